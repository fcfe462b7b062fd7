/*
 * Sends job role requests to the CA server by POST: create a role, rename one, list a user's
 * roles, search all roles and remove roles by id. The constructor starts a shared params map with
 * localType. Each method adds its own keys plus the local_Super_Type_CA tag, wraps params in a new
 * HttpReq and passes it to HttpMessageListener. Keys stay in params between calls, except that the
 * search removes userId and roleId first.
 */
package com.ixlaren.business.message.send.addresslist.corporate;

import android.content.Context;

import com.android.miracle.app.bean.HttpReq;
import com.android.miracle.app.util.string.StringUtils;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ixlaren.business.message.listener.HttpMessageListener;
import com.ixlaren.util.ConfigUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PostionByHttp {
    public static String postion_Url_Create = ConfigUtil.CA_SERVICE_ADDRESS + "/api/v2/role/create";//新建岗位的URL;
    public static String postion_Url_Update = ConfigUtil.CA_SERVICE_ADDRESS + "/api/role/update";//编辑岗位的URL;
    public static String postion_Url_GetUserRoles = ConfigUtil.CA_SERVICE_ADDRESS + "/api/role/list_roles";//获取岗位列表
    public static String postion_Url_RemoveRoles = ConfigUtil.CA_SERVICE_ADDRESS + "/api/role/remove";//删除岗位
    public static String postion_Url_serarh = ConfigUtil.CA_SERVICE_ADDRESS + "/api/role/list_all";//搜索岗位列表

    /**
     * Shared by every call on this instance, and a later put with the same key replaces the
     * earlier value.
     */
    public Map<String, String> params = null;
    /**
     * Body参数
     */
    public Map<String, List<String>> bodyParams = null;
    /**
     * 请求参数封装类
     */
    protected HttpReq req = null;
    Context context;

    public PostionByHttp(String localType, Context context) {
        this.context = context;
        params = new HashMap<String, String>();
        bodyParams = new HashMap<String, List<String>>();
        params.put("localType", localType);
    }

    //新建岗位
    public void createRole(String roleName) {
        if (!StringUtils.isEmpty(postion_Url_Create)) {
            req = new HttpReq(postion_Url_Create);
            params.put("roleName", roleName);
            // local_Super_Type is set by each send method, not the constructor, so it is in params
            // only after the first send.
            params.put("local_Super_Type", "local_Super_Type_CA");
            req.setParams(params);
            HttpMessageListener.requset(HttpRequest.HttpMethod.POST, context, req);
        }
    }

    //编辑职位
    public void updateRole(String roleId, String roleName) {
        if (!StringUtils.isEmpty(postion_Url_Update)) {
            req = new HttpReq(postion_Url_Update);
            params.put("roleId", roleId);
            params.put("roleName", roleName);
            params.put("local_Super_Type", "local_Super_Type_CA");
            req.setParams(params);
            HttpMessageListener.requset(HttpRequest.HttpMethod.POST, context, req);
        }
    }

    //获取用户的职位列表
    public void getRolesByUserId(String userid) {
        if (!StringUtils.isEmpty(postion_Url_GetUserRoles)) {
            req = new HttpReq(postion_Url_GetUserRoles);
            // userId stays in params after this call until searchRolesBykey removes it.
            params.put("userId", userid);
            params.put("local_Super_Type", "local_Super_Type_CA");
            req.setParams(params);
            HttpMessageListener.requset(HttpRequest.HttpMethod.POST, context, req);
        }
    }

    //搜索岗位列表
    public void searchRolesBykey(String key) {
        if (!StringUtils.isEmpty(postion_Url_serarh)) {
            req = new HttpReq(postion_Url_serarh);
            // Removing userId and roleId keeps ids from an earlier getRolesByUserId or updateRole
            // out of the search. Other earlier keys, such as roleName or accessToken, are still
            // sent.
            params.remove("userId");
            params.remove("roleId");
            params.put("search", key);
            params.put("local_Super_Type", "local_Super_Type_CA");
            req.setParams(params);
            HttpMessageListener.requset(HttpRequest.HttpMethod.POST, context, req);
        }
    }

    //删除岗位
    public void removeRoleByIds(String access_token, List<String> roleIds) {
        if (!StringUtils.isEmpty(postion_Url_RemoveRoles)) {
            req = new HttpReq(postion_Url_RemoveRoles);
            params.put("accessToken", access_token);
            params.put("local_Super_Type", "local_Super_Type_CA");
            req.setParams(params);
            // The id list goes in bodyParams under roleIds[] and is attached through
            // setArrayParams, while the token goes in params.
            bodyParams.put("roleIds[]", roleIds);
            req.setArrayParams(bodyParams);
            HttpMessageListener.requset(HttpRequest.HttpMethod.POST, context, req);

        }
    }

    public static void reSetPositonUrl(String position_url) {
        // Rebuilds every URL from the value ConfigUtil.CA_SERVICE_ADDRESS holds when this is
        // called.
        postion_Url_Create = ConfigUtil.CA_SERVICE_ADDRESS + "/api/v2/role/create";//新建岗位的URL;
        postion_Url_Update = ConfigUtil.CA_SERVICE_ADDRESS+ "/api/role/update";//编辑岗位的URL;
        postion_Url_GetUserRoles = ConfigUtil.CA_SERVICE_ADDRESS + "/api/role/list_roles";//获取岗位列表

        postion_Url_RemoveRoles = ConfigUtil.CA_SERVICE_ADDRESS+ "/api/role/remove";//删除岗位
        postion_Url_serarh = ConfigUtil.CA_SERVICE_ADDRESS + "/api/role/list_all";//搜索岗位列表


    }
}
