package com.ixlaren.memobile.oa_mail.ui.activity.mailDetails;

import com.ixlaren.memobile.base.interfaces.IBaseView;
import com.ixlaren.memobile.oa_mail.ui.base.IOAMailBasePresenter;

/**
 * The mail details screen's view and presenter sides.
 */
public interface MailDetailsContract {

    interface IMailDetailsView extends IBaseView<IMailDetailsPresenter> {
    }

    interface IMailDetailsPresenter extends IOAMailBasePresenter {
    }
}
