/*
 * Application-wide push facade that starts with the NoPush placeholder as its delegate. Once
 * attachBaseApplicationContext runs, the channel chosen by DefaultPushStrategy replaces it. Most
 * IPush calls forward straight to the delegate, so any call made before attaching reaches the
 * no-op channel and reports success. register and unregister go instead to a PushTaskCache keyed
 * by one fixed account id, with separate methods to add or remove callbacks under that id.
 */
package com.ixlaren.memobile.push;

import android.content.Context;

import com.ixlaren.api.ActionListener;

/**
 * Description:推送管理类
 */

public class PushManager implements IPush{


    /**
     * Package-private and not volatile; replaced in attachBaseApplicationContext.
     */
    IPush delegate = NoPush.EMPTY;


    /**
     * Created once in the private constructor and used by every registration and callback method.
     */
    private PushTaskCache mPushTaskCache;


    /**
     * Every cache call uses this one key, so all registration and unregistration callbacks share a
     * single entry.
     */
    private static final String DEFAULT_ACCOUNT_ID = "DefaultAccountId";


    private static class InstanceHolder{
        private static final PushManager INSTANCE = new PushManager();
    }

    public static PushManager get(){
        return InstanceHolder.INSTANCE;
    }


    private PushManager() {
        mPushTaskCache = new PushTaskCache();
    }

    @Override
    public void attachBaseApplicationContext(Context context) {

        //获得推送策略，创建推送实例
        delegate = new DefaultPushStrategy().createPush(context);
        // The new channel receives the same context, which sets its context field before any
        // initialize call made through this manager.
        delegate.attachBaseApplicationContext(context);
    }

    @Override
    public void initialize() {
        delegate.initialize();
    }

    @Override
    public void stop(ActionListener<Boolean> listener) {
        delegate.stop(listener);
    }

    @Override
    public boolean isStopped() {
       return delegate.isStopped();
    }

    @Override
    public void resume() {
      delegate.resume();
    }


    @Override
    public void setAlias(String alias, ActionListener<Boolean> listener) {
       delegate.setAlias(alias,listener);

    }

    @Override
    public void unsetAlias(String alias, ActionListener<Boolean> listener) {
       delegate.unsetAlias(alias,listener);
    }

    @Override
    public void setTag(String tag, ActionListener<Boolean> listener) {
        delegate.setTag(tag,listener);

    }

    @Override
    public void unsetTag(String tag, ActionListener<Boolean> listener) {
       delegate.unsetTag(tag,listener);
    }


    @Override
    public void register(ActionListener<Boolean> listener) {
        // A null listener turns into an empty varargs call rather than an array holding null.
        if(listener!=null){
            registers(listener);
        }else {
            registers();
        }

    }

    @Override
    public void unregister(ActionListener<Boolean> listener) {
        if(listener != null){
            unregisters(listener);
        }else {
            unregisters();
        }

    }


    @Override
    public String getChannel() {
        return delegate.getChannel();
    }


    /**
     * 批量触发注册回调
     */
    @SafeVarargs
    public final void registers(ActionListener<Boolean>... listeners) {
        // Always the default id; no per-account choice happens here.
        String ACCOUNT_ID = DEFAULT_ACCOUNT_ID;
        mPushTaskCache.register(ACCOUNT_ID, listeners);
    }

    /**
     * 追加注册回调。
     */
    public final void addRegisterCallback(ActionListener<Boolean> listener) {
        mPushTaskCache.addRegisterCallback(DEFAULT_ACCOUNT_ID, listener);
    }

    /**
     * 移除注册回调。
     */
    public final void removeRegisterCallback(ActionListener<Boolean> listener) {
        mPushTaskCache.removeRegisterCallback(DEFAULT_ACCOUNT_ID, listener);
    }


    /**
     * 批量触发反注册回调
     */
    @SafeVarargs
    public final void unregisters(ActionListener<Boolean>... listeners) {
        String ACCOUNT_ID = DEFAULT_ACCOUNT_ID;
        // Uses the same fixed id as registers, so unregistration works on the same cache entry.
        mPushTaskCache.unregister(ACCOUNT_ID, listeners);
    }

    /**
     * 追加反注册回调。
     */
    public final void addUnregisterCallback(ActionListener<Boolean> listener) {
        mPushTaskCache.addUnregisterCallback(DEFAULT_ACCOUNT_ID, listener);
    }

    /**
     * 移除反注册回调。
     */
    public final void removeUnregisterCallback(ActionListener<Boolean> listener) {
        mPushTaskCache.removeUnregisterCallback(DEFAULT_ACCOUNT_ID, listener);
    }

}
