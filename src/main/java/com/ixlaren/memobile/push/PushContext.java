/*
 * Process-wide holder of the last push CI, stored as an attribute of a singleton Context. Setting
 * a CI triggers updateCI2Server, whose ExecuteLater annotation ties it to the
 * LoginCommands.CommandSuccess event. Clearing the CI removes both the value and any calls of this
 * class still queued in CmdCacheHelper.
 */
package com.ixlaren.memobile.push;

import android.text.TextUtils;

import com.ixlaren.annotations.aspect.ExecuteLater;
import com.ixlaren.common.util.Context;
import com.ixlaren.context.JimContext;
import com.ixlaren.memobile.activity.login.CmdCacheHelper;
import com.ixlaren.memobile.activity.login.LoginModel;
import com.ixlaren.mmbusinesslogiclayer.MMClient;
import com.ixlaren.memobile.event.LoginCommands;
import com.ixlaren.memobile.utils.log.VLogger;

public class PushContext extends Context {

    private static final String ATTRIBUTE_LAST_CI = "AttributeLastCI";

    /**
     * Holder idiom: the instance is created by class initialization on the first get() call.
     */
    private static class InstanceHolder{
        private static final PushContext INSTANCE = new PushContext();
    }

    public static PushContext get(){
        return InstanceHolder.INSTANCE;
    }

    private PushContext(){}

    public void setCI(String CI){
        setAttribute(ATTRIBUTE_LAST_CI,CI);
        updateCI2Server();
    }

    public String getCI(){
        return getAttribute(ATTRIBUTE_LAST_CI,String.class);
    }


    public void clearCI() {
        removeAttribute(ATTRIBUTE_LAST_CI);
        // 清除缓存队列内本类的待执行操作
        CmdCacheHelper.get().dequeueByClz(PushContext.class);
    }

    // 登录成功后才执行
    @ExecuteLater(identifyCmdEventClz = LoginCommands.CommandSuccess.class)
    private void updateCI2Server(){
        JimContext jimContext = MMClient.get().getJimInstance(JimContext.class);
        String loginCI = jimContext.getAttribute("login.ci", String.class);
        final String pushCI = getCI();
        // Sends the push CI only when it is non-empty and differs from the login CI. With login.ci
        // A and push CI B, B is sent; equal values or an empty push CI skip the call.
        if(!TextUtils.isEmpty(pushCI) && !pushCI.equals(loginCI) ){
            LoginModel loginModel = new LoginModel();
            loginModel.setCI(pushCI,null);
        }
        VLogger.d("Try 2  UpdateCI2Server loginCI=%s ,pushCI=%s" ,loginCI, pushCI);
    }
}
