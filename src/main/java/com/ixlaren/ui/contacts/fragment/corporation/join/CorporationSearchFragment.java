/*
 * A fragment for searching companies the user can join, paging through the results and opening an
 * application screen for the chosen one. On start it shows a progress dialog and signs in to get a
 * LoginPerson, whose access token every search needs. Both replies come back through
 * getBroadcastReceiverMessage, keyed by the type string each request was created with. The search
 * button starts a fresh first page that replaces the list. A pull-up asks for the next window of
 * mPlusNum rows and appends it. A failed pull-up moves the window back.
 */
package com.ixlaren.ui.contacts.fragment.corporation.join;

import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.android.miracle.app.base.BaseFragment;
import com.android.miracle.app.interfaces.CallbackInterface;
import com.android.miracle.app.util.string.StringUtils;
import com.android.miracle.app.util.ui.KeyboardUtils;
import com.android.miracle.app.util.ui.ToastUtils;
import com.android.miracle.app.util.ui.helper.FragmentHelper;
import com.android.miracle.widget.progressbar.ProgressHUD;
import com.ixlaren.business.db.tables.Department;
import com.ixlaren.business.message.receive.BaseReceiveMode;
import com.ixlaren.business.message.receive.account.login.LoginPersonAddressMessage;
import com.ixlaren.business.message.receive.account.register.LoginPerson;
import com.ixlaren.business.message.receive.account.register.company.JoinableCompanies;
import com.ixlaren.business.message.receive.account.register.company.JoinableCompany;
import com.ixlaren.business.message.receive.addressList.listuser.AddressPersonBean;
import com.ixlaren.business.message.send.account.signin.CAServerSignIn;
import com.ixlaren.business.message.send.addresslist.corporate.CorporateByHttp;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.contacts.fragment.AddressCommonContract;
import com.ixlaren.ui.contacts.fragment.AddressCommonPresenter;
import com.ixlaren.ui.contacts.fragment.corporation.view.JoinCompanyView;
import com.ixlaren.util.BusinessBroadcastUtils;

import java.util.ArrayList;
import java.util.List;

public class CorporationSearchFragment extends BaseFragment implements View.OnClickListener,AddressCommonContract.AddressCommonView {
    private JoinCompanyView mJoinCompanyView;
    private LoginPerson mLoginPerson;
    /**
     * Default container for the next fragment. When arguments exist, Bundle.getInt returns 0 if
     * "resourceId" is absent, and that 0 replaces this default.
     */
    private int mFramelayoutId = R.id.framelayout_login;
    public static final String Type_Login_JoinComapny = "LoginJoinComapny";
    private ProgressHUD mProgressHUD;
    public String mBoundTypeString = "";
    /**
     * Start and end of the first result window. Every fresh search copies these into the current
     * window fields.
     */
    private int mPageIndexEnd = 10;
    private int mPageIndexStart = 0;
    /**
     * Window of the latest request. Only the start is sent, as the offset; the end is used only to
     * decide whether the last page has been reached.
     */
    private int mCurrentPageIndexEnd = 10;
    private int mCurrentPageIndexStart = 0;
    /**
     * True while a fresh search is pending, so its result replaces the list instead of being
     * appended.
     */
    private boolean mOnClickSearch = false;
    /**
     * True while a pull-up request is in flight. It lets an HTTP_ERROR reply roll the window back.
     */
    private boolean mOnPushLodding = false;
    /**
     * Page size, and the step the window moves on each pull-up.
     */
    private int mPlusNum = 10;

    @Override
    protected View getRootView() {
        // Kept in a field because every other method reads from this view.
        mJoinCompanyView = new JoinCompanyView(getActivity());
        return mJoinCompanyView;
    }

    @Override
    public void initFragment() {
        initUIView();
        initData();
        initListener();

    }

    @Override
    public void initUIView() {

    }

    @Override
    public void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mLoginPerson = (LoginPerson) bundle.getSerializable("person");
            mFramelayoutId = bundle.getInt("resourceId");
            mBoundTypeString = bundle.getString("bound_type");

        }
        // Back arrow on the left and the join title, with no right-button text.
        mJoinCompanyView.getTopbar().initView(getResources().getString(R.string.back), R.drawable.public_topbar_back_arrow,
                0, getResources().getString(R.string.join_company), "", 0, 0);
        //获取Accesstoken
        mProgressHUD = ProgressHUD.show(getActivity(), "", false, true, null, null);
        // The type string is the key that getBroadcastReceiverMessage matches to receive the
        // LoginPerson reply.
        CAServerSignIn bind = new CAServerSignIn("Local_Sign_in_Get_Access_token", getActivity());
        bind.sendSingIn(BusinessBroadcastUtils.USER_VALUE_LOGIN_ID, BusinessBroadcastUtils.USER_VALUE_PWD);
    }


    @Override
    public void initListener() {
        super.initListener();
        mJoinCompanyView.initListener(this);
        // The callback's first argument names the event: "itemdata" carries the tapped company as
        // its second argument, and "pullUp" asks for the next page.
        mJoinCompanyView.setOnItemClick(new CallbackInterface() {
            @Override
            public void onCallback(Object... objects) {
                String type = (String) objects[0];
                if (type.equals("itemdata")) {
                    JoinableCompany company = (JoinableCompany) objects[1];
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("company", company);
                    // The person and bound type are passed on so the apply screen keeps the same
                    // token and context.
                    bundle.putSerializable("person", mLoginPerson);
                    bundle.putString("bound_type", mBoundTypeString);
                    CorporationApplyJoinFragment applyJoinCompanyFragment = new CorporationApplyJoinFragment();
                    FragmentHelper.showFrag(getActivity(), mFramelayoutId, applyJoinCompanyFragment, bundle);

                } else if (type.equals("pullUp")) {
                    // The window slides forward by one page: after the first page, 0..10 becomes
                    // 10..20.
                    mCurrentPageIndexStart = mCurrentPageIndexEnd;
                    mCurrentPageIndexEnd += mPlusNum;
                    mOnPushLodding = true;
                    // search() reads the token from mLoginPerson, so without it only a toast is
                    // shown.
                    if (mLoginPerson == null) {
                        ToastUtils.show(getContext(), getString(R.string.connet_server_error));
                    }else {
                        search();
                    }
                }

            }
        });


    }

    @Override
    public void getBroadcastReceiverMessage(String type, Object mode) {

        // Search reply. The spinner and pull-to-refresh are stopped first, so they also end when
        // the reply carries no data.
        if (type.equals("local_Search_Company")) {
            if (mProgressHUD != null) {
                mProgressHUD.dismiss();
            }
            mJoinCompanyView.getCompanyListView().onRefreshComplete();
            mOnPushLodding = false;
            if (mode != null) {
                if (mode instanceof JoinableCompanies) {
                    JoinableCompanies companies = (JoinableCompanies) mode;
                    // Example: with the window at 10..20 and a page total of 20, 20 <= 20 holds,
                    // so the end-of-data label is shown instead of the loading label.
                    if (companies.getPageTotal() <= mCurrentPageIndexEnd) {
                        mJoinCompanyView.getCompanyListView().getLoadingLayoutProxy().setLastUpdatedLabel(
                                "已经是最后一条数据...");
                    } else {
                        mJoinCompanyView.getCompanyListView().getLoadingLayoutProxy().setLastUpdatedLabel(
                                "加载中...");
                    }
                    List<JoinableCompany> datas = mJoinCompanyView.getDatas();
                    ArrayList<JoinableCompany> joinableCompanies = new ArrayList<>();
                    if (companies.getRows() != null) {
                        // The rows are serialised back to text and parsed as JoinableCompany. When
                        // there are no rows the list stays empty.
                        joinableCompanies = (ArrayList<JoinableCompany>) JSON.parseArray(companies.getRows().toString(), JoinableCompany.class);
                    }
                    if (!mOnClickSearch) {
                        datas.addAll(joinableCompanies);
                    } else {
                        // A fresh search points datas at the new list and leaves the view's old
                        // list untouched, so only the new rows are shown.
                        datas = joinableCompanies;
                    }
                    mOnClickSearch = false;
                    // Companies are marked before display so the view can show which ones are
                    // already joined.
                    judgeCompanyCanjoined(datas);
                    mJoinCompanyView.initData(datas);


                } else {
                    // Any other reply object is treated as a BaseReceiveMode error, and its
                    // message is shown.
                    BaseReceiveMode receiveMode = (BaseReceiveMode) mode;
                    ToastUtils.show(getActivity(), receiveMode.getMsg());
                }
            }
        }

        if (type.equals("Local_Sign_in_Get_Access_token")) {
            // Only handled while the startup dialog is still showing, so a repeated reply after
            // dismissal is ignored.
            if (mode != null && mProgressHUD != null && mProgressHUD.isShowing()) {
                mProgressHUD.dismiss();
                if (mode instanceof LoginPerson) {
                    mLoginPerson = (LoginPerson) mode;
                } else {
                    ToastUtils.show(getActivity(), getResources().getString(R.string.get_accesstoken_fails));
                }
                // After 500 ms the search field gets focus and the keyboard opens, whether or not
                // the token was obtained.
                mJoinCompanyView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mJoinCompanyView.getSearchEditText().requestFocus();
                        KeyboardUtils.showSoftInputFormDismiss(getActivity(), mJoinCompanyView.getSearchEditText());
                    }
                }, 500);
            }
        } else if (type.equals("Local_join_corproation_sucess")) {
            // A successful join elsewhere closes this search screen too.
            FragmentHelper.popBackFragment(getActivity());
        } else if (type.equals("HTTP_ERROR") && (mOnPushLodding || (mProgressHUD != null && mProgressHUD.isShowing()))) {
            // Runs only when a request from this screen is pending, either a pull-up or a visible
            // progress dialog.
            if (mProgressHUD != null) {
                mProgressHUD.dismiss();
            }
            if (mode != null) {
                ToastUtils.show(getActivity(), mode.toString());
            }
            if(mOnPushLodding){
                mJoinCompanyView.getCompanyListView().onRefreshComplete();
                mOnPushLodding = false;
                // Undoes the pull-up's window shift: a failed 10..20 request goes back to 0..10,
                // so the next pull-up asks for the same page again.
                mCurrentPageIndexEnd = mCurrentPageIndexStart;
                mCurrentPageIndexStart -= mPlusNum;
            }
        }


    }

    /**
     * Sets canJoined to false for every listed company whose refDeptId equals the corpId of one of
     * the user's own entries. Entries without a corpId are skipped. Each company's refDeptId must
     * be non-null for the equals call.
     */
    private void judgeCompanyCanjoined(List<JoinableCompany> datas) {
        List<AddressPersonBean> entrancelistviewdatas = JSON.parseArray(LoginPersonAddressMessage.loginEntranceListString,
                AddressPersonBean.class);
        // The login entrance list is the main source. The locally stored departments are used only
        // when it is empty.
        if (entrancelistviewdatas.size() != 0) {
            for (AddressPersonBean personBean : entrancelistviewdatas) {
                String corpId = personBean.getCorpId();
                if(corpId==null){
                    continue;
                }
                for (JoinableCompany company : datas) {
                    if (company != null && company.getRefDeptId().equals(corpId)) {
                        company.setCanJoined(false);
                    }
                }
            }
        } else {
            // The presenter is built with this fragment as its view but is used only to read
            // departments. The view callbacks below do nothing here.
            AddressCommonPresenter utils = new AddressCommonPresenter<AddressCommonContract.AddressCommonView>(getContext(),this);
            List<Department> departments = utils.getDepartment();
            if (departments.size() != 0) {

                for (Department department : departments) {
                    String corpId = department.getCorpId();
                    if (corpId != null) {
                        for (JoinableCompany company : datas) {
                            if (company != null && company.getRefDeptId().equals(corpId)) {
                                company.setCanJoined(false);
                            }
                        }
                    }else{
                        continue;
                    }

                }
            }
        }
    }



    @Override
    public void onClick(View v) {
        if (v == mJoinCompanyView.getTopbar().getLeft_btn()) {
            // The keyboard is hidden first, and the fragment is popped 500 ms later.
            KeyboardUtils.hideSoftInput(getActivity());
            mJoinCompanyView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    FragmentHelper.popBackFragment(getActivity());
                }
            }, 500);

        } else if (v == mJoinCompanyView.getSearchRelativeLayout()) {
            KeyboardUtils.hideSoftInput(getActivity());
            // An empty keyword only shows the hint toast, and no request is sent.
            if (StringUtils.isEmpty(mJoinCompanyView.getSearchEditText().getText().toString())) {
                ToastUtils.show(getActivity(), getResources().getString(R.string.search_company_hint));
            } else {
                if (mLoginPerson == null) {
                    ToastUtils.show(getContext(), getString(R.string.connet_server_error));
                } else {
                    mProgressHUD = ProgressHUD.show(getActivity(), "", false, true, null, null);
                    // A fresh search resets the window to the first page and sets the replace
                    // flag.
                    mOnClickSearch = true;
                    mCurrentPageIndexStart = mPageIndexStart;
                    mCurrentPageIndexEnd = mPageIndexEnd;
                    search();
                }

            }


        }
    }

    /**
     * Sends the trimmed keyword, an empty third argument, the window start as the offset and
     * mPlusNum as the row count. The reply arrives as "local_Search_Company".
     */
    private void search() {
        CorporateByHttp register = new CorporateByHttp("local_Search_Company", getActivity());
        register.searchCompny(mLoginPerson.getAccess_token(), mJoinCompanyView.getSearchEditText().getText().toString().trim(), "",mCurrentPageIndexStart,mPlusNum);
    }

    /**
     * The contract callbacks are left empty because this screen shows no department or person
     * lists.
     */
    @Override
    public void refreshDepartmentList(List<AddressPersonBean> departmentList) {

    }

    @Override
    public void refreshPersonList(List<AddressPersonBean> personList) {

    }

    @Override
    public void changeSplitmentView(List<AddressPersonBean> departmentListviewDatas, List<AddressPersonBean> personListviewDatas) {

    }
}
