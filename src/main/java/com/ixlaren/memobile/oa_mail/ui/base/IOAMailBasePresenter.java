package com.ixlaren.memobile.oa_mail.ui.base;

import com.ixlaren.memobile.base.interfaces.IBasePresenter;

/**
 * The presenter side of the OA mail screens.
 */
public interface IOAMailBasePresenter extends IBasePresenter {
}
