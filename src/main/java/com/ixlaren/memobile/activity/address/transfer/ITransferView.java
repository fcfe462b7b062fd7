package com.ixlaren.memobile.activity.address.transfer;

import com.ixlaren.memobile.activity.chat.bean.SimpleTarget;
import com.ixlaren.memobile.base.interfaces.IBaseView;
import com.ixlaren.memobile.view.topnavigationbar.bean.NavigationBarLayoutBean;
import com.ixlaren.mmbusinesslogiclayer.message.bean.ChatBean;

import java.util.List;

/**
 * The member-picking screen as its presenter drives it.
 */
public interface ITransferView extends IBaseView<ITransferSelectPresenter> {

    void showNavigationBar(List<NavigationBarLayoutBean> beans);

    void showToast(String s);

    void transferSuccess();

    void shareSuccess();

    void showLoadingDialog(String tips, boolean isShow);

    /**
     * Asks whether the messages go to the targets; the answer goes back with this id.
     */
    void showAskDialog(long id, List<ChatBean> messages, List<SimpleTarget> targets);
}
