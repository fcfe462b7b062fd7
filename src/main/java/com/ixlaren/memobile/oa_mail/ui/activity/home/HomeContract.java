/*
 * Defines the MVP contract for the mail home screen: IHomeView lists what the presenter may ask
 * the screen to show or hand back (titles, mail and folder lists, refresh state, dialogs,
 * selection), IHomePresenter lists the user events the view forwards, and IHomeModel adds nothing
 * to IBaseModel. IBaseView ties the view to its presenter type, so each side sees the other only
 * through these interfaces. The int constants and the two source-retention annotations give
 * lint-checked names for the result of a load and for the first or last item.
 */
package com.ixlaren.memobile.oa_mail.ui.activity.home;

import android.support.annotation.IntDef;
import android.support.annotation.StringRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixlaren.memobile.base.interfaces.IBaseModel;
import com.ixlaren.memobile.base.interfaces.IBaseView;
import com.ixlaren.memobile.oa_mail.ui.activity.home.bean.homefolderlistbean.HomeFolderListBaseBean;
import com.ixlaren.memobile.oa_mail.ui.activity.home.bean.homemaillistbean.HomeMailListBaseBean;
import com.ixlaren.memobile.oa_mail.ui.base.IOAMailBasePresenter;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public interface HomeContract {

    interface IHomeView extends IBaseView<HomeContract.IHomePresenter> {

        /**
         * FAIL and FIRST share the value -1, so a raw -1 means one or the other only by which
         * annotated parameter it goes to; pass the named constant, not the number.
         */
        int FAIL = -1;//刷新,加载失败
        int SUCCESS = 1;//刷新,加载成功
        int NO_MORE_DATA = 0;//加载成功,但没有更多数据
        int FIRST = -1;//第一封邮件
        int LAST = -2;//最后一封邮件

        /**
         * Source retention means these annotations serve only lint and compile-time checks and
         * leave nothing at runtime.
         */
        @IntDef({FAIL,SUCCESS,NO_MORE_DATA})
        @Retention(RetentionPolicy.SOURCE)
        @interface FinishType{}

        @IntDef({FIRST,LAST})
        @Retention(RetentionPolicy.SOURCE)
        @interface GivenType{}

        void updateMainTitle(String title);
        void updateMainTitle(int resId);
        void updateSubTitle(String subTitle);
        void updateSubTitle(int resId);
        void showTitleOpenCloseIcon(boolean isShow);
        void showFolderList();
        void updateMailList(List<HomeMailListBaseBean> mailList);
        void addMailList(List<HomeMailListBaseBean> mailList);
        /**
         * position is FIRST or LAST rather than an index, so the presenter can insert at either
         * end without knowing the list size.
         */
        void addMailListInGivenPosition(@GivenType int position,
                                        HomeMailListBaseBean bean);
        HomeMailListBaseBean obtainMailListBeanByPosition(int position);
        HomeMailListBaseBean obtainGivenMailListBean(@GivenType int whichBean);
        void scrollMailListToPosition(int position);
        void scrollMailListToGivenPosition(@GivenType int position);

        void updateFolderList(List<HomeFolderListBaseBean> folderList);
        HomeFolderListBaseBean obtainFolderListBeanByPosition(int position);
        HomeFolderListBaseBean obtainGivenFolderListBean(@GivenType int whichBean);
        List<HomeFolderListBaseBean> obtainFolderList();

        void updateEmptyTips(int resId);
        void updateEmptyTips(String emptyTips);
        void showRefresh();
        void openRefresh(boolean openRefresh);
        /**
         * resultType tells the view whether the load failed, succeeded, or succeeded with nothing
         * further to load.
         */
        void loadMailListFinish(boolean isFinish,@FinishType int resultType);
        void showDialogLoading(boolean isShow,int resId);
        void showDialogLoading(boolean isShow,String resourceString);
        void showSelectUI(boolean isShow);
        void showSureDialog(@StringRes int messageId,
                            View.OnClickListener sureClick,
                            View.OnClickListener cancelClick);

        int obtainMailListBeanPosition(HomeMailListBaseBean bean);
        void updateMailItem(int position,HomeMailListBaseBean homeMailBean);
        List<HomeMailListBaseBean> obtainSelectedMailList();
    }

    interface IHomePresenter extends IOAMailBasePresenter {

        void onTitleViewClick();
        void onSearchClick();
        void onBackClick();
        void onEditMailClick();
        /**
         * The presenter receives the ViewHolder itself and reads the row from it, not a plain
         * position.
         */
        void onMailListItemClick(RecyclerView.ViewHolder holder);
        void onMailListItemLongClick(RecyclerView.ViewHolder holder);
        void onFolderListItemClick(RecyclerView.ViewHolder holder);
        void onRefresh();
        void onLoadMore();
        void onLoadingDismiss();
        void onLoadingDialogCancel();
        void onDeleteClick();
    }

    interface IHomeModel extends IBaseModel {

    }

}
