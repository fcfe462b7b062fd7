package com.ixlaren.gdmail.service;

import com.google.inject.ImplementedBy;
import com.ixlaren.api.ActionListener;
import com.ixlaren.gdmail.model.Mail4AInfo;
import com.ixlaren.gdmail.service.impl.Mail4AServiceImpl;
import com.ixlaren.http.Cancelable;

/**
 * The 4A accounts that the signed-in mail user may work as.
 */
@ImplementedBy(Mail4AServiceImpl.class)
public interface Mail4AService {

    /**
     * The 4A accounts of the user and the one bound now.
     */
    Cancelable mail4AInfo(ActionListener<Mail4AInfo> listener);

    /**
     * Binds the mail user to another 4A account of the group.
     */
    Cancelable rebindMail4AAccount(String mail4AId, String userId, ActionListener<Boolean> listener);
}
