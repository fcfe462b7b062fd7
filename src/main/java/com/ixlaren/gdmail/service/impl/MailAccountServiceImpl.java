/*
 * Asks the mail server for the settings of one mail address and hands the listener the "account"
 * object of the answer. The request goes out through the inherited tokenRetriever, with the
 * address as the "email" parameter.
 */
package com.ixlaren.gdmail.service.impl;

import com.google.inject.Singleton;
import com.ixlaren.api.ActionListener;
import com.ixlaren.common.util.Attributes;
import com.ixlaren.gdmail.model.GdModel;
import com.ixlaren.gdmail.model.GdModelListener;
import com.ixlaren.gdmail.model.MailAccount;
import com.ixlaren.gdmail.service.MailAccountService;
import com.ixlaren.http.Cancelable;
import com.ixlaren.http.request.PostRequest;
import com.ixlaren.oaoperation.service.impl.BaseCaHttpService;

import java.io.IOException;

/**
 * The mail account settings from the mail server.
 */
@Singleton
public class MailAccountServiceImpl extends BaseCaHttpService implements MailAccountService {

    @Override
    public Cancelable queryAccountConfig(String email, ActionListener<MailAccount> listener) {
        return tokenRetriever.httpTokenService(new PostRequest()
                .url(buildCaUrlWithSuffix("/api/v2/oak/mail/accountconfig"))
                .addParam("email", email), new GdModelListener<MailAccount>(listener) {
            @Override
            public MailAccount doConvert(GdModel model, Attributes data) throws IOException {
                // Deserializes the answer's "account" field into MailAccount.
                MailAccount account = model.asClz("account", MailAccount.class);
                // A missing account becomes an IOException, so the listener never receives a null
                // account.
                if (account == null) {
                    throw new IOException("no mail account for this address");
                }
                return account;
            }
        });
    }
}
