package com.ixlaren.memobile.fragment.recentcontacts;

import com.ixlaren.memobile.utils.log.VLogger;
import com.ixlaren.message.service.MessageService;
import com.ixlaren.mmbusinesslogiclayer.MMClient;
import com.ixlaren.mmbusinesslogiclayer.mapper.MessageMapper;
import com.ixlaren.mmbusinesslogiclayer.message.bean.ChatBean;

/**
 * A message sent away from its chat screen is stored on the device, so its chat shows it when
 * opened; a failure is only logged.
 */
public class CacheReleaseModel implements ICacheReleaseModel {

    @Override
    public void onIoSilentlySuccess(ChatBean chatBean) {
        MMClient.get().getJimInstance(MessageService.class).create(new MessageMapper().untransformed(chatBean));
    }

    @Override
    public void onIoSilentlyFail(String id, Throwable throwable) {
        VLogger.e(throwable, "send failed: " + id);
    }
}
