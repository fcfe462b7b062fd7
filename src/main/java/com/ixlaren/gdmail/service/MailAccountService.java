package com.ixlaren.gdmail.service;

import com.google.inject.ImplementedBy;
import com.ixlaren.api.ActionListener;
import com.ixlaren.gdmail.model.MailAccount;
import com.ixlaren.gdmail.service.impl.MailAccountServiceImpl;
import com.ixlaren.http.Cancelable;

/**
 * The mail accounts of the signed-in user.
 */
@ImplementedBy(MailAccountServiceImpl.class)
public interface MailAccountService {

    /**
     * The settings of the mail account of this address.
     */
    Cancelable queryAccountConfig(String email, ActionListener<MailAccount> listener);
}
