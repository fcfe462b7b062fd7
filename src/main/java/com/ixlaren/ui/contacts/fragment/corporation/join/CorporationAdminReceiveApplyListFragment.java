/*
 * Lists join-company applications for the admin and lets the admin approve or refuse each one. On
 * start it shows a progress dialog and signs in again to get an access token; that reply triggers
 * the first page load, and later pages come from pull-up events. Replies arrive in
 * getBroadcastReceiverMessage and are told apart by type: apply records are appended to the list,
 * approval results update the status of the item being decided, and HTTP errors roll back the
 * paging window. The companyId and addressData arguments choose the company and the department
 * that an approved applicant joins.
 */
package com.ixlaren.ui.contacts.fragment.corporation.join;

import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.android.miracle.app.interfaces.CallbackInterface;
import com.android.miracle.app.util.ui.ToastUtils;
import com.android.miracle.app.util.ui.helper.FragmentHelper;
import com.android.miracle.widget.progressbar.ProgressHUD;
import com.ixlaren.base.MyBaseFragment;
import com.ixlaren.business.message.receive.ReceiveResultMode;
import com.ixlaren.business.message.receive.account.register.LoginPerson;
import com.ixlaren.business.message.receive.addressList.corporate.ApplyJoinCompanyMessage;
import com.ixlaren.business.message.receive.addressList.corporate.ApplyJoinCompanyMode;
import com.ixlaren.business.message.receive.addressList.listuser.AddressPersonBean;
import com.ixlaren.business.message.send.account.signin.CAServerSignIn;
import com.ixlaren.business.message.send.addresslist.corporate.CorporateByHttp;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.contacts.fragment.corporation.view.CorporationAdminReceiveApplyView;
import com.ixlaren.util.BusinessBroadcastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：    管理员收到的加入公司申请：分页查看，同意（加入当前部门）或拒绝
 */
public class CorporationAdminReceiveApplyListFragment extends MyBaseFragment implements View.OnClickListener {

    /**
     * Replaced by the sign-in reply; before that its access token is whatever a new LoginPerson
     * holds, so requests are sent only after the reply.
     */
    public LoginPerson mLoginPerson = new LoginPerson();
    protected CorporationAdminReceiveApplyView mReceiveView;
    private ProgressHUD mProgressHUD;
    private String mCompanyId;
    private AddressPersonBean mAddressData;
    /** 正在审批的申请 */
    private ApplyJoinCompanyMessage mApprovingData;
    /**
     * The decision for the pending approval. Together with mApprovingData it tells the reply
     * handler which status to write. Only one approval is tracked, so a second tap before the
     * reply replaces the first.
     */
    private boolean mApproved;

    /**
     * Paging window: start is the offset sent to the server, end is the offset just past the last
     * requested row, and mPlusNum is the page size. After the first load start is 0 and end is 10;
     * a pull-up moves them to 10 and 20.
     */
    private int mCurrentPageIndexEnd = 10;
    private int mCurrentPageIndexStart = 0;
    /**
     * True while a pull-up load is running, so the reply or error handler knows to end the list's
     * refresh animation.
     */
    private boolean mOnPushLodding = false;
    private int mPlusNum = 10;

    @Override
    protected View getRootView() {
        mReceiveView = new CorporationAdminReceiveApplyView(getActivity());
        return mReceiveView;
    }

    @Override
    public void initFragment() {
        initUIView();
        initData();
        initListener();
    }

    @Override
    public void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mCompanyId = bundle.getString("companyId");
            mAddressData = (AddressPersonBean) bundle.getSerializable("addressData");
        }
        mReceiveView.getTopbar().initView(getString(R.string.back), R.drawable.public_topbar_back_arrow, 0, getResources().getString(R.string.receive_apply_recorder), "", 0, 0);
        // This dialog is closed by the sign-in reply branch, which acts only while the dialog is
        // still showing.
        mProgressHUD = ProgressHUD.show(getActivity(), "", false, true, null, null);
        CAServerSignIn bind = new CAServerSignIn(BusinessBroadcastUtils.TYPE_LOCAL_SIGN_IN_GET_ACCESSTOKEN, getActivity());
        bind.sendSingIn(BusinessBroadcastUtils.USER_VALUE_LOGIN_ID, BusinessBroadcastUtils.USER_VALUE_PWD);
    }

    private void loadMoreRecorder() {
        CorporateByHttp http = new CorporateByHttp(BusinessBroadcastUtils.TYPE_LOCAL_CORPORATION_ACCOUNT_APPLY_RECORDER, getActivity());
        // Asks for mPlusNum rows starting at mCurrentPageIndexStart, with both filter strings
        // empty.
        http.getAccountApplyRecorder(mLoginPerson.getAccess_token(), mCompanyId, "", "", mCurrentPageIndexStart, mPlusNum);
    }

    private void approval(ApplyJoinCompanyMessage data, boolean approved) {
        mApprovingData = data;
        mApproved = approved;
        List<String> departmentIds = new ArrayList<String>();
        // Only an approval carries a department, the one from addressData; a refusal, or missing
        // address data, sends an empty list.
        if (approved && mAddressData != null && mAddressData.getDepartmentId() != null) {
            departmentIds.add(mAddressData.getDepartmentId());
        }
        mProgressHUD = ProgressHUD.show(getActivity(), "", false, true, null, null);
        CorporateByHttp http = new CorporateByHttp(BusinessBroadcastUtils.TYPE_LOCAL_APPROVAL_JOIN_COMPANY_EDIT, getActivity());
        http.accountApplyApproval(mLoginPerson.getAccess_token(), data.getId(), true, "", approved, departmentIds);
    }

    @Override
    public void initListener() {
        mReceiveView.initListener(this);
        mReceiveView.setOnItemClick(new CallbackInterface() {
            @Override
            public void onCallback(Object... objects) {
                // objects[0] names the event; agree and refuse also pass the application as
                // objects[1]. Unknown names are ignored.
                String type = (String) objects[0];
                if (type.equals("pullUp")) {
                    mCurrentPageIndexStart = mCurrentPageIndexEnd;
                    mCurrentPageIndexEnd = mCurrentPageIndexEnd + mPlusNum;
                    mOnPushLodding = true;
                    loadMoreRecorder();
                } else if (type.equals("agree")) {
                    approval((ApplyJoinCompanyMessage) objects[1], true);
                } else if (type.equals("refuse")) {
                    approval((ApplyJoinCompanyMessage) objects[1], false);
                }
            }
        });
    }

    @Override
    public void getBroadcastReceiverMessage(String type, Object mode) {
        if (type.equals(BusinessBroadcastUtils.TYPE_LOCAL_CORPORATION_ACCOUNT_APPLY_RECORDER)) {
            if (mode != null) {
                // New rows are appended to the list the view already holds, so pages add up
                // instead of replacing each other.
                ArrayList<ApplyJoinCompanyMessage> allData = (ArrayList<ApplyJoinCompanyMessage>) mReceiveView.getListDatas();
                if (mode instanceof ApplyJoinCompanyMode) {
                    ApplyJoinCompanyMode corporaInformation = (ApplyJoinCompanyMode) mode;
                    List<ApplyJoinCompanyMessage> listviewdatas = JSON.parseArray(corporaInformation.getRows(), ApplyJoinCompanyMessage.class);
                    // The page total is compared with the end offset: with a total of 25, an end
                    // of 20 still shows the loading label and an end of 30 shows the last-data
                    // label.
                    if (corporaInformation.getPageTotal() <= mCurrentPageIndexEnd) {
                        mReceiveView.getCompanyListView().getLoadingLayoutProxy().setLastUpdatedLabel("已经是最后一条数据...");
                    } else {
                        mReceiveView.getCompanyListView().getLoadingLayoutProxy().setLastUpdatedLabel("加载中...");
                    }
                    allData.addAll(listviewdatas);
                    mReceiveView.initData(allData);
                }
                // The empty message is set only when the list still holds nothing after the
                // append.
                if (allData.size() == 0) {
                    mReceiveView.getCompanyListView().setEmptyMsg(getString(R.string.list_nodata));
                }
            }
            // Runs even when mode is null, so a pull-up's refresh animation is still ended.
            if (mOnPushLodding) {
                mReceiveView.getCompanyListView().onRefreshComplete();
                mOnPushLodding = false;
            }
        } else if (type.equals(BusinessBroadcastUtils.TYPE_LOCAL_APPROVAL_JOIN_COMPANY_EDIT)) {
            dismissProgress();
            if (mode instanceof ReceiveResultMode && "0000".equals(((ReceiveResultMode) mode).getCode())) {
                if (mApprovingData != null) {
                    // On success the status is set locally, "02" for approved and "03" for
                    // refused, and the view redraws without reloading.
                    mApprovingData.setStatus(mApproved ? "02" : "03");
                    mReceiveView.refresh();
                }
            } else if (mode instanceof ReceiveResultMode) {
                ToastUtils.show(getActivity(), ((ReceiveResultMode) mode).getMsg());
            }
        } else if (type.equals(BusinessBroadcastUtils.TYPE_LOCAL_SIGN_IN_GET_ACCESSTOKEN)) {
            // The reply is used only while the first progress dialog is still up, so a sign-in
            // reply that arrives after it closed is dropped.
            if (mode != null && mProgressHUD != null && mProgressHUD.isShowing()) {
                mProgressHUD.dismiss();
                if (mode instanceof LoginPerson) {
                    mLoginPerson = (LoginPerson) mode;
                    loadMoreRecorder();
                } else {
                    ToastUtils.show(getActivity(), getResources().getString(R.string.get_accesstoken_fails));
                }
            }
        } else if (type.equals("HTTP_ERROR")) {
            dismissProgress();
            if (mode != null) {
                ToastUtils.show(getActivity(), mode.toString());
            } else {
                ToastUtils.show(getActivity(), getResources().getString(R.string.connet_error));
            }
            if (mOnPushLodding) {
                // Moves the window back one page so the next pull-up asks for the same rows again:
                // start 10 and end 20 go back to start 0 and end 10.
                mCurrentPageIndexEnd = mCurrentPageIndexStart;
                mCurrentPageIndexStart = mCurrentPageIndexEnd - mPlusNum;
                mReceiveView.getCompanyListView().onRefreshComplete();
                mOnPushLodding = false;
            }
        }
    }

    private void dismissProgress() {
        if (mProgressHUD != null && mProgressHUD.isShowing()) {
            mProgressHUD.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the top bar's left button is handled; it pops this fragment.
        if (v == mReceiveView.getTopbar().getLeft_btn()) {
            FragmentHelper.popBackFragment(getActivity());
        }
    }
}
