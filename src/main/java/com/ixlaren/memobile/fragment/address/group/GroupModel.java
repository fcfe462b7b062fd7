/*
 * Serves group data to the address book screens. queryGroup reads a stored group at once from the
 * injected GroupService. searchSystemGroup and removeGroupMember build named JimRequests and send
 * them through a BaseService subclass fetched from MMClient. Every answer passes through
 * BaseModel's getActionDelegate before it reaches the caller.
 */
package com.ixlaren.memobile.fragment.address.group;

import com.google.gson.reflect.TypeToken;
import com.google.inject.Inject;
import com.ixlaren.JimServiceException;
import com.ixlaren.addressBook.model.Group;
import com.ixlaren.addressBook.model.User;
import com.ixlaren.addressBook.request.SearchSystemGroupRequest;
import com.ixlaren.addressBook.service.GroupService;
import com.ixlaren.api.ActionListener;
import com.ixlaren.api.JimRequest;
import com.ixlaren.api.JimResponse;
import com.ixlaren.api.service.BaseService;
import com.ixlaren.memobile.base.BaseModel;
import com.ixlaren.memobile.fragment.address.addressbook.bean.SimpleUser;
import com.ixlaren.mmbusinesslogiclayer.MMClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Groups from the SDK's group service (the stored group with its members); the system group's
 * paging and member removal are requests to the IM server.
 */
public class GroupModel extends BaseModel implements IGroupModel {

    /** Sends the group requests through the SDK's transport. */
    static class GroupRequests extends BaseService {
    }

    /**
     * Injected by Guice, so queryGroup needs the model to have been filled by the injector first.
     */
    @Inject
    GroupService groupService;

    private GroupRequests requests() {
        // Looked up on each call rather than cached, so each request uses the instance MMClient
        // holds at that moment.
        return MMClient.get().getJimInstance(GroupRequests.class);
    }

    @Override
    public void queryGroup(String groupId, ActionListener<Group> listener, Object tag) {
        ActionListener<Group> delegate = getActionDelegate(listener);
        // A missing group is reported through onFailure rather than as a null response; an unknown
        // id "g1", for example, fails with "no group g1".
        Group group = groupService.get(groupId);
        if (group == null) {
            delegate.onFailure(new IllegalStateException("no group " + groupId));
        } else {
            delegate.onResponse(group);
        }
    }

    @Override
    public void searchSystemGroup(SearchSystemGroupRequest request, ActionListener<List<User>> listener, Object tag) {
        final ActionListener<List<User>> delegate = getActionDelegate(listener);
        JimRequest jimRequest = JimRequest.newRequest("searchSystemGroup");
        jimRequest.putData("groupId", request.getGroupId());
        jimRequest.putData("start", request.getStart());
        requests().execute(jimRequest, new ActionListener<JimResponse>() {
            @Override
            public void onResponse(JimResponse response) {
                // An unsuccessful reply is thrown inside this callback with the server's code and
                // message, and it does not reach delegate.onFailure from here.
                if (!response.isSuccess()) {
                    throw new JimServiceException(response.getCode(), response.getMsg());
                }
                // The TypeToken keeps the List<User> element type that a plain class literal would
                // lose when Gson reads the "list" field.
                List<User> users = response.asClass("list", new TypeToken<List<User>>() {
                }.getType());
                // A missing list becomes an empty one, so a successful reply never hands the
                // listener null.
                delegate.onResponse(users == null ? Collections.<User>emptyList() : users);
            }

            @Override
            public void onFailure(Throwable throwable) {
                delegate.onFailure(throwable);
            }
        });
    }

    @Override
    public void removeGroupMember(String groupId, String groupName, List<SimpleUser> users, ActionListener<Boolean> listener) {
        final ActionListener<Boolean> delegate = getActionDelegate(listener);
        // Both lists are filled in one pass, so index i of ids and of names belongs to the same
        // user; an empty users list sends two empty lists.
        List<String> ids = new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (SimpleUser user : users) {
            ids.add(user.getUserId());
            names.add(user.getUserName());
        }
        JimRequest jimRequest = JimRequest.newRequest("removeGroupMember");
        jimRequest.putData("groupId", groupId);
        jimRequest.putData("groupName", groupName);
        jimRequest.putData("userIds", ids);
        jimRequest.putData("names", names);
        requests().execute(jimRequest, new ActionListener<JimResponse>() {
            @Override
            public void onResponse(JimResponse response) {
                // Unlike searchSystemGroup, a failed reply is not thrown: the success flag itself
                // is the answer, and false means the server did not remove the users.
                delegate.onResponse(response.isSuccess());
            }

            @Override
            public void onFailure(Throwable throwable) {
                delegate.onFailure(throwable);
            }
        });
    }
}
