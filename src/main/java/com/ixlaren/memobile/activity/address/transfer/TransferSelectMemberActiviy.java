/*
 * Hosts a single-selection member picker and decides what to do with the pick from the launch
 * extras. In send-message mode, the chosen users and departments go to the presenter along with a
 * message type and an attachment map. When a chat bean is supplied they go to the presenter for
 * forwarding, and otherwise they are returned to the caller as an activity result. The presenter
 * reports back through the view methods here: navigation bar content, toasts, a loading dialog, a
 * confirmation dialog before forwarding, and success, which closes the screen with a result code.
 */
package com.ixlaren.memobile.activity.address.transfer;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixlaren.memobile.R;
import com.ixlaren.memobile.activity.chat.bean.SimpleTarget;
import com.ixlaren.memobile.base.BackHandlerHelper;
import com.ixlaren.memobile.base.BaseActivity;
import com.ixlaren.memobile.voiplib.dialog.CustomDialog;
import com.ixlaren.memobile.voiplib.manager.DialogManager;
import com.ixlaren.memobile.fragment.address.bean.SelectBean;
import com.ixlaren.memobile.fragment.address.manager.SelectMemberEntrancesManger;
import com.ixlaren.memobile.fragment.address.select.SelectMemberContract;
import com.ixlaren.memobile.fragment.address.select.SelectMemberFragment;
import com.android.miracle.app.util.ui.helper.FragmentHelper;
import com.ixlaren.memobile.utils.ToastUtils;
import com.ixlaren.memobile.view.topnavigationbar.NavigationBar;
import com.ixlaren.memobile.view.topnavigationbar.bean.NavigationBarLayoutBean;
import com.ixlaren.mmbusinesslogiclayer.mapper.SimpleMap;
import com.ixlaren.mmbusinesslogiclayer.message.ChatType;
import com.ixlaren.mmbusinesslogiclayer.message.MsgType;
import com.ixlaren.mmbusinesslogiclayer.message.bean.ChatBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TransferSelectMemberActiviy extends BaseActivity<ITransferSelectPresenter> implements ITransferView {

    /**
     * Intent extra keys read in initData; the caller uses them to choose between sending,
     * forwarding and plain selection.
     */
    public static final String KEY_CHAT_BEAN = "key_chatbean";
    public static final String SEND_MESSAGE_MODE = "send_message_mode";
    public static final String SEND_MESSAGE_TYPE = "send_message_type";
    public static final String MESSAGE_ATTACHMENT_INFO = "message_attachment_info";

    /**
     * Chat being forwarded; it stays null when the extra is missing, and the pick is then returned
     * as a result unless send mode is on.
     */
    ChatBean mForwardBean;
    @BindView(R.id.navigationBar)
    public NavigationBar mNBarNavigation;
    /**
     * Result code sent back with the selected lists under section_user and section_department.
     */
    public static final int SELECT_RESPONSE_CODE = 1001;
    /**
     * Result code sent, without data, after a send, forward or share succeeds.
     */
    public static final int TRANSFER_SUCCESS_CODE = 1012;
    /**
     * Loading dialog; it is null whenever it has been dismissed through showLoadingDialog.
     */
    protected CustomDialog mDialog;
    private boolean mIsSendMessageMode;
    private MsgType mMsgType;
    private SimpleMap mAttachmentInfo;

    @Override
    protected ITransferSelectPresenter initPresenter() {
        return new TransferSelectPresenter(this);
    }

    @Override
    protected View initRootView() {
        return getRootViewByID(R.layout.activity_common_container);
    }

    @Override
    protected void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey(KEY_CHAT_BEAN)) {
                mForwardBean = (ChatBean) bundle.getSerializable(KEY_CHAT_BEAN);
            }
            mIsSendMessageMode = bundle.getBoolean(SEND_MESSAGE_MODE, false);
            // The message type and attachment are read only in send mode; otherwise they stay
            // null.
            if (mIsSendMessageMode) {
                mMsgType = (MsgType) bundle.getSerializable(SEND_MESSAGE_TYPE);
                mAttachmentInfo = new SimpleMap((HashMap) bundle.getSerializable(MESSAGE_ATTACHMENT_INFO));
            }
        }
    }

    @Override
    protected void initViews() {
        ButterKnife.bind(this);
        // The activity's own bar is hidden; showNavigationBar fills it with content but never
        // makes it visible again.
        mNBarNavigation.setVisibility(View.GONE);

        SelectMemberFragment selectMemberFragment = new SelectMemberFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key_title", getString(R.string.transfer));
        //选择类型
        bundle.putString("selectType", SelectMemberContract.SelectTypeEnum.GET_USER_CHANG_SINGLE.toString());
        bundle.putBoolean("isShowLoginUser", false);
        selectMemberFragment.setOnSelectCallBack(new SelectMemberContract.OnSelectCallBack() {

            @Override
            public void callBackSelectedList(List<SelectBean> departmentList, List<SelectBean> usersList) {
                Map<ChatType, List<SelectBean>> listMap = new HashMap<>();
                listMap.put(ChatType.USER, usersList);
                listMap.put(ChatType.GROUP, departmentList);
                // Send mode is checked first, so a chat bean passed along with send mode is
                // ignored.
                if (mIsSendMessageMode) {
                    getIPresenter().sendMessage(mMsgType, mAttachmentInfo, listMap);
                } else if (mForwardBean != null) {
                    // The single forwarded chat is wrapped in a one-element list for the
                    // presenter.
                    getIPresenter().preForwardChat(Collections.singletonList(mForwardBean), listMap);
                } else {
                    Intent newResultIntent = new Intent();
                    Bundle mBundle = new Bundle();
                    // These casts need the lists to be Serializable at runtime, as ArrayList is;
                    // any other List type throws ClassCastException here.
                    mBundle.putSerializable("section_user", (Serializable) usersList);
                    mBundle.putSerializable("section_department", (Serializable) departmentList);
                    newResultIntent.putExtras(mBundle);
                    setResult(SELECT_RESPONSE_CODE, newResultIntent);
                    finishActivity();
                }
            }

            @Override
            public void backPress() {
                finishActivity();
            }
        });
        FragmentHelper.showFrag(this, R.id.contentFlyt, selectMemberFragment, bundle);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void onDestroy() {
        // Static manager state is cleared before the activity is torn down.
        SelectMemberEntrancesManger.destory();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The back press is offered to BackHandlerHelper first, and the activity finishes only
        // when that call returns false.
        if (!BackHandlerHelper.handleBackPress(this)) {
            finishActivity();
        }
    }

    @Override
    public void showNavigationBar(List<NavigationBarLayoutBean> beans) {
        for (NavigationBarLayoutBean bean : beans) {
            // Centre beans are added by style alone; the others are placed at the location each
            // bean gives.
            if (bean.isCenterLayout()) {
                mNBarNavigation.addCenterContent(bean.getStyle(), bean.getBean());
            } else {
                mNBarNavigation.setContent(bean.getLocation(), bean.getStyle(), bean.getBean());
            }
        }
    }

    @Override
    public void showToast(String s) {
        ToastUtils.showShort(s);
    }

    @Override
    public void transferSuccess() {
        // The result and close are posted with a 300 ms delay through the bar view, so they run on
        // the UI thread.
        mNBarNavigation.postDelayed(new Runnable() {
            @Override
            public void run() {
                setResult(TRANSFER_SUCCESS_CODE);
                finishActivity();
            }
        }, 300);
    }

    @Override
    public void showLoadingDialog(String tips, boolean isShow) {
        // A show request with null tips does nothing; the first one builds and shows the dialog,
        // and later ones update its text and re-show it if hidden.
        if (isShow) {
            if (tips != null) {
                if (mDialog == null) {
                    mDialog = DialogManager.buildLoadingDialog(this, tips);
                    mDialog.show();
                } else {
                    DialogManager.setLoadingDialogTips(mDialog, tips);
                    if (!mDialog.isShowing()) {
                        mDialog.show();
                    }
                }
            }
        } else if (mDialog != null) {
            mDialog.dismiss();
            // Dropping the reference makes the next show build a fresh dialog.
            mDialog = null;
        }
    }

    @Override
    public void shareSuccess() {
        // A successful share ends the screen the same way as a transfer.
        transferSuccess();
    }

    @Override
    public void showAskDialog(final long id, List<ChatBean> messages, final List<SimpleTarget> targets) {
        List<String> names = new ArrayList<>();
        for (SimpleTarget target : targets) {
            // Target names are joined with "、" to form the dialog message.
            names.add(target.getTargetName());
        }
        // The dialog cannot be cancelled, so the user must either confirm, which forwards to the
        // targets under this id, or cancel, which tells the presenter to drop the send with this
        // id.
        new AlertDialog.Builder(this)
                .setTitle(R.string.transfer_ask_title)
                .setMessage(TextUtils.join("、", names))
                .setPositiveButton(R.string.confirm, (dialog, which) -> getIPresenter().forwardChat(id, targets))
                .setNegativeButton(R.string.cancel, (dialog, which) -> getIPresenter().cancelSendMessage(id))
                .setCancelable(false)
                .show();
    }
}
