package com.ixlaren.memobile.base;

import com.ixlaren.memobile.base.interfaces.IBaseModel;
import com.ixlaren.memobile.base.interfaces.IBasePresenter;
import com.ixlaren.memobile.base.interfaces.IBaseView;

import java.lang.ref.WeakReference;

/**
 * Base of the presenters: holds its view weakly and builds its model through initModel.
 */
public abstract class BasePresenter<V extends IBaseView, M extends IBaseModel> implements IBasePresenter {

    /**
     * Work to run against the view while it is still attached.
     */
    public interface ViewHandler<V> {
        void onHandle(V view);
    }

    private WeakReference<V> mViewRef;
    private M mModel;

    public BasePresenter(V view) {
        mViewRef = new WeakReference<>(view);
        mModel = initModel();
    }

    protected abstract M initModel();

    /**
     * Null once the view is gone or the presenter was destroyed.
     */
    public V getIView() {
        return mViewRef != null ? mViewRef.get() : null;
    }

    public M getIModel() {
        return mModel;
    }

    /**
     * Runs the handler only while the view is attached.
     */
    protected void handleInView(ViewHandler<V> handler) {
        V view = getIView();
        if (view != null && handler != null) {
            handler.onHandle(view);
        }
    }

    @Override
    public void onDestroy() {
        if (mViewRef != null) {
            mViewRef.clear();
            mViewRef = null;
        }
    }
}
