package com.ixlaren.memobile.pattern;

import com.ixlaren.memobile.base.BasePresenter;
import com.ixlaren.memobile.base.interfaces.IBaseModel;
import com.ixlaren.memobile.base.interfaces.IBaseView;

/**
 * Presenter of the pattern (call) screens. The model is optional: initModel returns null unless a
 * subclass builds one.
 */
public abstract class PatternPresenter<V extends IBaseView, M extends IBaseModel> extends BasePresenter<V, M> implements IPatternPresenter {

    /**
     * Work to run against the view while it is still attached.
     */
    public interface ViewHandler<V> extends BasePresenter.ViewHandler<V> {
    }

    public PatternPresenter(V view) {
        super(view);
    }

    @Override
    protected M initModel() {
        return null;
    }

    @Override
    public void handleInView(BasePresenter.ViewHandler<V> handler) {
        super.handleInView(handler);
    }
}
