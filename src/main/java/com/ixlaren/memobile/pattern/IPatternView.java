package com.ixlaren.memobile.pattern;

import com.ixlaren.memobile.base.interfaces.IBaseView;

/**
 * View side of the pattern (call) screens.
 */
public interface IPatternView<P extends IPatternPresenter> extends IBaseView<P> {
}
