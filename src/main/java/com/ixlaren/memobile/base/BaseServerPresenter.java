/*
 * Presenter base that subscribes itself to the event bus when constructed. It hands each
 * ServerRequestAction, on the main thread, to EventAssistSupport together with this presenter.
 */
package com.ixlaren.memobile.base;

import com.ixlaren.memobile.base.interfaces.IBaseModel;
import com.ixlaren.memobile.base.interfaces.IBaseView;
import com.ixlaren.memobile.event.EventAssistSupport;
import com.ixlaren.memobile.event.EventManager;
import com.ixlaren.memobile.event.ServerRequestAction;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

public abstract class BaseServerPresenter<V extends IBaseView, M extends IBaseModel> extends BasePresenter<V,M> {
    public BaseServerPresenter(V view) {
        super(view);
        // Registering in the constructor exposes the presenter to events before subclass
        // constructors finish.
        EventManager.register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onServerRequest(ServerRequestAction requestAction){
        EventAssistSupport.serverSupport(this,requestAction);
    }

}
