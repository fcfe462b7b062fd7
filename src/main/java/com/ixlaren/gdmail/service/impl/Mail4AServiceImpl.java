/*
 * Posts to the mail server's 4A endpoints through the inherited tokenRetriever and turns each
 * answer into the caller's result. mail4AInfo reads the "info" object of the answer.
 * rebindMail4AAccount sends the two ids as form parameters and reads nothing back. For the rebind,
 * a successful conversion is the only result.
 */
package com.ixlaren.gdmail.service.impl;

import com.google.inject.Singleton;
import com.ixlaren.api.ActionListener;
import com.ixlaren.common.util.Attributes;
import com.ixlaren.gdmail.model.GdModel;
import com.ixlaren.gdmail.model.GdModelListener;
import com.ixlaren.gdmail.model.Mail4AInfo;
import com.ixlaren.gdmail.service.Mail4AService;
import com.ixlaren.http.Cancelable;
import com.ixlaren.http.request.PostRequest;
import com.ixlaren.oaoperation.service.impl.BaseCaHttpService;

import java.io.IOException;

/**
 * The 4A accounts from the mail server.
 */
@Singleton
public class Mail4AServiceImpl extends BaseCaHttpService implements Mail4AService {

    @Override
    public Cancelable mail4AInfo(ActionListener<Mail4AInfo> listener) {
        return tokenRetriever.httpTokenService(new PostRequest()
                .url(buildCaUrlWithSuffix("/api/v2/oak/mail/mail4ainfo")), new GdModelListener<Mail4AInfo>(listener) {
            @Override
            public Mail4AInfo doConvert(GdModel model, Attributes data) throws IOException {
                Mail4AInfo info = model.asClz("info", Mail4AInfo.class);
                // An answer without an "info" object is treated as an error rather than handed
                // back as a null result.
                if (info == null) {
                    throw new IOException("no 4A account for this user");
                }
                return info;
            }
        });
    }

    @Override
    public Cancelable rebindMail4AAccount(String mail4AId, String userId, ActionListener<Boolean> listener) {
        return tokenRetriever.httpTokenService(new PostRequest()
                .url(buildCaUrlWithSuffix("/api/v2/oak/mail/rebind4a"))
                .addParam("mail4AId", mail4AId)
                .addParam("userId", userId), new GdModelListener<Boolean>(listener) {
            @Override
            public Boolean doConvert(GdModel model, Attributes data) throws IOException {
                // The answer body carries nothing needed, so reaching this point is itself the
                // success: the result is always TRUE.
                return Boolean.TRUE;
            }
        });
    }
}
