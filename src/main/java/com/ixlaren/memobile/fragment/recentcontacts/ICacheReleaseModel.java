package com.ixlaren.memobile.fragment.recentcontacts;

import com.ixlaren.mmbusinesslogiclayer.message.bean.ChatBean;

/**
 * What is done with a message sent away from its chat screen (a forward or a share), once its
 * sending has ended.
 */
public interface ICacheReleaseModel {

    void onIoSilentlySuccess(ChatBean chatBean);

    void onIoSilentlyFail(String id, Throwable throwable);
}
