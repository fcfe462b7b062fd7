package com.ixlaren.memobile.base;

import com.ixlaren.memobile.base.interfaces.IBaseModel;
import com.ixlaren.memobile.base.interfaces.IBasePresenter;
import com.ixlaren.memobile.base.interfaces.IBaseView;

import android.os.Handler;
import android.os.Looper;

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

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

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
     * Runs the handler only while the view is attached, on the main thread: at once when called
     * there, else posted to it (signalling and engine callbacks arrive on other threads).
     */
    protected void handleInView(final ViewHandler<V> handler) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            MAIN_HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    handleInView(handler);
                }
            });
            return;
        }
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
