package com.ixlaren.memobile.base;

import com.ixlaren.api.ActionListener;
import com.ixlaren.memobile.base.interfaces.IBaseModel;
import com.ixlaren.mmbusinesslogiclayer.MMClient;
import com.ixlaren.mmbusinesslogiclayer.http.cb.ActionDelegate;

/**
 * Base of the models: fills the models' injected services from the Jim SDK and wraps listeners.
 */
public class BaseModel implements IBaseModel {

    public BaseModel() {
        MMClient.get().injectMembers(this);
    }

    /**
     * Wraps the listener so that its callbacks reach the main thread.
     */
    protected <T> ActionDelegate<T> getActionDelegate(ActionListener<T> listener) {
        return new ActionDelegate<>(listener);
    }
}
