package com.ixlaren.memobile.fragment.address.manager;

import com.ixlaren.addressBook.model.User;
import com.ixlaren.addressBook.service.UserService;
import com.ixlaren.context.JimContext;
import com.ixlaren.memobile.fragment.address.bean.SelectBean;
import com.ixlaren.mmbusinesslogiclayer.MMClient;

import java.util.ArrayList;
import java.util.List;

/**
 * The users the member picker offers (the signed-in user's friends stored on the device), read
 * once per picking and dropped by destory() when the picking screen closes.
 */
public class SelectMemberEntrancesManger {

    private static List<User> sUsers;

    private SelectMemberEntrancesManger() {
    }

    /**
     * The users to pick from; the signed-in user only when showLoginUser.
     */
    public static synchronized List<SelectBean> users(boolean showLoginUser) {
        if (sUsers == null) {
            List<User> friends = MMClient.get().getJimInstance(UserService.class).localFriends();
            sUsers = friends == null ? new ArrayList<User>() : friends;
        }
        String loginUserId = MMClient.get().getJimInstance(JimContext.class).getAttribute("user.id", String.class);
        List<SelectBean> beans = new ArrayList<>();
        for (User user : sUsers) {
            if (!showLoginUser && user.getUserId() != null && user.getUserId().equals(loginUserId)) {
                continue;
            }
            beans.add(new SelectBean(user.getUserId(), user.getName()));
        }
        return beans;
    }

    public static synchronized void destory() {
        sUsers = null;
    }
}
