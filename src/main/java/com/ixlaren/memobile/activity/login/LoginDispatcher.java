/*
 * Holds the automatic login for the whole process. autoLogin hands the request to a fresh
 * LoginModel and raises an atomic flag that stays up until either callback runs; callers read it
 * through isAutoLoginProcessing.
 */
package com.ixlaren.memobile.activity.login;

import com.ixlaren.addressBook.model.User;
import com.ixlaren.api.ActionListener;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Runs the automatic login (with the ticket of the last login) and tells whether one is under way.
 */
public class LoginDispatcher {

    /**
     * The holder class creates the single instance the first time get() is called.
     */
    private static class InstanceHolder {
        private static final LoginDispatcher INSTANCE = new LoginDispatcher();
    }

    public static LoginDispatcher get() {
        return InstanceHolder.INSTANCE;
    }

    private final AtomicBoolean autoLoginProcessing = new AtomicBoolean(false);

    private LoginDispatcher() {
    }

    public boolean isAutoLoginProcessing() {
        return autoLoginProcessing.get();
    }

    public void autoLogin(final ActionListener<User> listener) {
        // The flag is raised before the request starts. Both callbacks lower it before the
        // listener runs, so a listener that checks isAutoLoginProcessing sees false. listener may
        // be null.
        autoLoginProcessing.set(true);
        new LoginModel().autoLogin(new ActionListener<User>() {
            @Override
            public void onResponse(User user) {
                autoLoginProcessing.set(false);
                if (listener != null) {
                    listener.onResponse(user);
                }
            }

            @Override
            public void onFailure(Throwable e) {
                autoLoginProcessing.set(false);
                if (listener != null) {
                    listener.onFailure(e);
                }
            }
        });
    }
}
