/*
 * Declares what a push channel offers: attaching a context, initialize, stop and resume, register
 * and unregister, and alias and tag management. Outcomes are delivered through
 * ActionListener<Boolean> callbacks.
 */
package com.ixlaren.memobile.push;

import android.content.Context;

import com.ixlaren.api.ActionListener;

/**
 * Description:推送的接口
 */

public interface IPush {
    void attachBaseApplicationContext(Context context);

    void initialize();

    void stop(ActionListener<Boolean> listener);

    boolean isStopped();

    void resume();

    void setAlias(String alias,ActionListener<Boolean> listener);

    void unsetAlias(String alias,ActionListener<Boolean> listener);

    void setTag(String tag,ActionListener<Boolean> listener);

    void unsetTag(String tag,ActionListener<Boolean> listener);

    void register(ActionListener<Boolean> listener);
    void unregister(ActionListener<Boolean> listener);


    /**
     * Names the channel; BasePush appends it to every log line.
     */
    String getChannel();

}
