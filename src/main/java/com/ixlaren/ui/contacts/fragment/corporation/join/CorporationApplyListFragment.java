/*
 * Lists the current user's requests to join companies, with pull-up paging. On start it shows a
 * progress dialog and signs in again with the stored login id and password under
 * "Local_Sign_in_Get_Access_token". The LoginPerson that comes back supplies the access token and
 * user id for the first page request. Each page reply is parsed from JSON rows and appended to the
 * view's list, and each pull-up moves a window of mPlusNum records forward. mOnPushLodding marks a
 * pull-up in progress, so only a pull-up ends the refresh animation or, on a network error, rolls
 * the window back.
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
import com.ixlaren.business.message.send.account.signin.CAServerSignIn;
import com.ixlaren.business.message.send.addresslist.corporate.CorporateByHttp;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.contacts.fragment.corporation.view.CorporationApplyRecorderView;
import com.ixlaren.util.BusinessBroadcastUtils;

import java.util.ArrayList;

/**
 * 描述：    查询申请加入公司记录界面
 */
public class CorporationApplyListFragment extends MyBaseFragment implements View.OnClickListener {
    /**
     * Starts as an empty person so it is never null before arguments are read. A bundle without
     * "person" still sets it to null until the sign-in reply replaces it.
     */
    public LoginPerson mLoginPerson = new LoginPerson();
    protected CorporationApplyRecorderView mRecorderView;
    /**
     * 提示框
     */
    private ProgressHUD mProgressHUD;

    @Override
    protected View getRootView() {
        mRecorderView = new CorporationApplyRecorderView(getActivity());
        return mRecorderView;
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
        if(bundle!=null){
            mLoginPerson= (LoginPerson) bundle.getSerializable("person");
        }
        mRecorderView.getTopbar().initView(getString(R.string.back), R.drawable.public_topbar_back_arrow, 0, getResources().getString(R.string.my_apply_recorder), "", 0, 0);
        // The dialog doubles as the flag that lets the sign-in reply through; it is dismissed once
        // that reply arrives.
        mProgressHUD = ProgressHUD.show(getActivity(), "", false, true, null, null);
        CAServerSignIn bind = new CAServerSignIn("Local_Sign_in_Get_Access_token", getActivity());
        bind.sendSingIn(BusinessBroadcastUtils.USER_VALUE_LOGIN_ID, BusinessBroadcastUtils.USER_VALUE_PWD);
    }

    private  void loadMoreRecorder(){
        CorporateByHttp http = new CorporateByHttp("Local_corproation_apply_recorder", getActivity());
        // The window's start offset and the page size are sent. The first call, from the sign-in
        // reply, asks for offset 0 and 10 records.
        http.getApplyRecorder(mLoginPerson.getAccess_token(),mLoginPerson.getId(),"","",mCurrentPageIndexStart,mPlusNum);
    }

    @Override
    public void initUIView() {
        super.initUIView();
    }

    /**
     * Start is the offset sent to the server and end is the index just past the current page. With
     * mPlusNum 10, the first pull-up moves from 0/10 to 10/20.
     */
    private int mCurrentPageIndexEnd = 10;
    private int mCurrentPageIndexStart = 0;
    private boolean mOnPushLodding = false;
    private int mPlusNum = 10;
    @Override
    public void initListener() {
        mRecorderView.initListener(this);
        mRecorderView.setOnItemClick(new CallbackInterface() {
            @Override
            public void onCallback(Object... objects) {
                // The view passes the event type as the first argument; only "pullUp" triggers a
                // load.
                String type = (String) objects[0];
                if (type.equals("pullUp")) {
                    mCurrentPageIndexStart = mCurrentPageIndexEnd;
                    mCurrentPageIndexEnd = mCurrentPageIndexEnd + mPlusNum;
                    mOnPushLodding = true;
                    loadMoreRecorder();
                }
            }
        });
    }

    @Override
    public void getBroadcastReceiverMessage(String type, Object mode) {
        if (type.equals("Local_corproation_apply_recorder")) {
            if (mode != null) {
                // A ReceiveResultMode reply carries no rows. The empty message is shown only if no
                // earlier page has filled the list.
                if(mode instanceof ReceiveResultMode){
                    ArrayList<ApplyJoinCompanyMessage> allData = (ArrayList<ApplyJoinCompanyMessage>) mRecorderView.getListDatas();
                    if (allData.size() == 0) {
                        mRecorderView.getCompanyListView().setEmptyMsg(getString(R.string.list_nodata));
                    }
                }else {
                    ApplyJoinCompanyMode corporaInformation = (ApplyJoinCompanyMode) mode;
                    // getRows() is a JSON array string, parsed into message objects before being
                    // merged.
                    ArrayList<ApplyJoinCompanyMessage> listviewdatas = (ArrayList<ApplyJoinCompanyMessage>) JSON.parseArray(corporaInformation.getRows(), ApplyJoinCompanyMessage.class);
                    ArrayList<ApplyJoinCompanyMessage> allData = (ArrayList<ApplyJoinCompanyMessage>) mRecorderView.getListDatas();
                    // The total is compared with the window end. For example, a total of 15 with
                    // end 20 shows the end-of-data label, while a total of 25 keeps the loading
                    // label.
                    if (corporaInformation.getPageTotal() <= mCurrentPageIndexEnd) {
                        mRecorderView.getCompanyListView().getLoadingLayoutProxy().setLastUpdatedLabel("已经是最后一条数据...");
                    } else {
                        mRecorderView.getCompanyListView().getLoadingLayoutProxy().setLastUpdatedLabel("加载中...");
                    }
                    // Rows are appended to the view's existing list, so earlier pages stay visible
                    // and the combined list is handed back to the view.
                    allData.addAll(listviewdatas);
                    mRecorderView.initData(allData);
                    if (allData.size() == 0) {
                        mRecorderView.getCompanyListView().setEmptyMsg(getString(R.string.list_nodata));
                    }
                }

            }
            // Only a pull-up started a refresh animation, so the first load does not call
            // onRefreshComplete.
            if (mOnPushLodding) {
                mRecorderView.getCompanyListView().onRefreshComplete();
                mOnPushLodding = false;
            }
        }
        if (type.equals("Local_Sign_in_Get_Access_token")) {
            // The reply is handled once, while the dialog from initData is still showing, and the
            // dialog is dismissed whether the sign-in succeeded or not.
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
            // Unlike the sign-in reply, a network error is shown even when no dialog is showing,
            // and a null payload falls back to a generic connection message.
            if (mode != null) {
                ToastUtils.show(getActivity(), mode.toString());
            } else {
                ToastUtils.show(getActivity(), getResources().getString(R.string.connet_error));
            }
            if (mOnPushLodding) {
                mRecorderView.getCompanyListView().onRefreshComplete();
                mOnPushLodding = false;
                // The window is rolled back so the next pull-up asks for the same page again. For
                // example, start 10 and end 20 become start 0 and end 10, and the next pull-up
                // moves back to 10/20.
                mCurrentPageIndexEnd = mCurrentPageIndexStart;
                mCurrentPageIndexStart = mCurrentPageIndexStart - mPlusNum;
            }
        }
    }
    @Override
    public void onClick(View v) {
        // Only the left button is handled; any other click does nothing here.
        if (v == mRecorderView.getTopbar().getLeft_btn()) {
            FragmentHelper.popBackFragment(getActivity());
        }
    }
}
