/*
 * Reads the signed-in session from the SDK's JimContext. It fetches the context afresh on every
 * call and keeps no copy, so each value reflects the context at the moment of the call.
 */
package com.ixlaren.mmbusinesslogiclayer.statuscache;

import com.ixlaren.InternalJim;
import com.ixlaren.addressBook.model.User;
import com.ixlaren.context.JimContext;

/**
 * The signed-in session as the SDK's JimContext holds it after login ("user.id", "user.ticket",
 * "current_user"); everything is null before login.
 */
public final class TempStatus {

    /**
     * An eager singleton that holds no state of its own.
     */
    private static final TempStatus INSTANCE = new TempStatus();

    private TempStatus() {
    }

    public static TempStatus get() {
        return INSTANCE;
    }

    private JimContext context() {
        return InternalJim.getInstance().getInstance(JimContext.class);
    }

    public String getUserId() {
        return context().getAttribute("user.id", String.class);
    }

    public String getTicket() {
        return context().getAttribute("user.ticket", String.class);
    }

    public User getUser() {
        return context().getAttribute("current_user", User.class);
    }

    public String getUserName() {
        // getUser is null before login, so the name is null then too instead of throwing.
        User user = getUser();
        return user == null ? null : user.getName();
    }
}
