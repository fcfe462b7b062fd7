package com.ixlaren.memobile.pattern;

import com.ixlaren.memobile.base.interfaces.IBasePresenter;

/**
 * Presenter side of the pattern (call) screens.
 */
public interface IPatternPresenter extends IBasePresenter {
}
