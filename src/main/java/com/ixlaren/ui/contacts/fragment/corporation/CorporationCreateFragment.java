/*
 * Collects a new company's name, industry and region, then sends a create-company request. On
 * start it shows a progress dialog and signs in with the stored login id and password; the
 * "Local_Sign_in_Get_Access_token" broadcast delivers the LoginPerson whose access token the
 * request later uses, then focuses the name field. Industry and region are chosen in child
 * fragments opened in mFramelayoutId, which report back through callbacks that fill the text views
 * and the province, city and industry fields. Submitting validates the three fields and sends the
 * request, whose "TYPE_local_Company_Create" result stores session values, broadcasts success and
 * closes the page. Each response branch acts only while mProgressHUD is showing, so a dialog
 * already dismissed makes late responses a no-op.
 */
package com.ixlaren.ui.contacts.fragment.corporation;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.miracle.app.base.BaseFragment;
import com.android.miracle.app.interfaces.CallbackInterface;
import com.android.miracle.app.util.sp.SpUtils;
import com.android.miracle.app.util.string.StringUtils;
import com.android.miracle.app.util.ui.KeyboardUtils;
import com.android.miracle.app.util.ui.ToastUtils;
import com.android.miracle.app.util.ui.helper.FragmentHelper;
import com.android.miracle.widget.progressbar.ProgressHUD;
import com.ixlaren.business.message.receive.ReceiveResultMode;
import com.ixlaren.business.message.receive.account.register.LoginPerson;
import com.ixlaren.business.message.receive.addressList.corporate.CorporateInformation;
import com.ixlaren.business.message.send.account.signin.CAServerSignIn;
import com.ixlaren.business.message.send.addresslist.corporate.CorporateByHttp;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.common.bean.Industry;
import com.ixlaren.ui.common.fragment.select.CommonSelectIndustryFragment;
import com.ixlaren.ui.common.fragment.select.CommonSelectLocalFragment;
import com.ixlaren.ui.common.view.TopNavigationBarView;
import com.android.miracle.widget.satusview.SoftKeyBoardSatusView;
import com.ixlaren.util.BusinessBroadcastUtils;

import java.util.ArrayList;

/**
 * @Moudle : 填写公司页面
 * @Descrip : 包括填写公司名称、选择所属行业、选择区域
 */
public class CorporationCreateFragment extends BaseFragment implements View.OnClickListener {
    public static final String Type_Login_CreateComapny = "LoginCreateComapny";
    private TopNavigationBarView mTopbar;
    private RelativeLayout mSelectIndustryLayout;
    private RelativeLayout mSelecetLocationLayout;
    private EditText mCompanyNameEditText;
    private TextView mIndustryTextView;
    private TextView mLocaltionTextView;
    /**
     * Industry and job names from the picker's TYPE_refresh_job result, passed back as presets
     * when the picker is reopened.
     */
    String mSelectIndustryNameStirng;
    String mSelectjobNameString;
    /**
     * Filled from the picker's TYPE_datas result so a reopened picker gets the list again; empty
     * on the first open.
     */
    private ArrayList<Industry> mIndustryList = new ArrayList<Industry>();
    /**
     * Province and city from the region picker; both are sent with the create request.
     */
    private String mCityString;
    protected String province;
    LinearLayout mCompleteinfoLayout;
    SoftKeyBoardSatusView mSatusView;
    private ProgressHUD mProgressHUD;
    /**
     * Container the pickers are shown in; replaced by the "resourceId" argument whenever an
     * arguments bundle exists.
     */
    private int mFramelayoutId = R.id.framelayout_login;
    /**
     * Replaced first by the "person" argument and then by the sign-in result; its access token
     * authorizes the create request.
     */
    private LoginPerson mLoginPerson = new LoginPerson();

    @Override
    public int getLayoutResId() {
        return R.layout.common_register_create_company;
    }

    @Override
    public void initFragment() {
        // Views are looked up first because initListener attaches handlers to them.
        initUIView();
        initData();
        initListener();
    }

    @Override
    public void initUIView() {
        mTopbar = (TopNavigationBarView) getViewById(R.id.topbar_register);
        mTopbar.initView(getString(R.string.back), R.drawable.public_topbar_back_arrow,
                0, getResources().getString(R.string.create_company), getResources().getString(R.string.submit)
                , 0, 0);
        mSelectIndustryLayout = (RelativeLayout) getViewById(R.id.rl_selecet_industry);
        mSelecetLocationLayout = (RelativeLayout) getViewById(R.id.rl_selecet_localtion);
        mCompanyNameEditText = (EditText) getViewById(R.id.edit_company_name);
        mIndustryTextView = (TextView) getViewById(R.id.tv_belong_industry);
        mLocaltionTextView = (TextView) getViewById(R.id.tv_belong_location);
        mCompleteinfoLayout = (LinearLayout) getViewById(R.id.ll_complete_register);
        mSatusView = (SoftKeyBoardSatusView) getViewById(R.id.soft_view_complete_register);

    }

    @Override
    public void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mLoginPerson = (LoginPerson) bundle.getSerializable("person");
            mFramelayoutId = bundle.getInt("resourceId");

        }
        // The dialog's showing state is what lets the sign-in branch of
        // getBroadcastReceiverMessage act on the reply.
        mProgressHUD = ProgressHUD.show(getActivity(), "", false, true,
                null, null);
        // This type string routes the sign-in reply to the first branch of
        // getBroadcastReceiverMessage.
        CAServerSignIn ca = new CAServerSignIn("Local_Sign_in_Get_Access_token", getActivity());
        ca.sendSingIn(BusinessBroadcastUtils.USER_VALUE_LOGIN_ID, BusinessBroadcastUtils.USER_VALUE_PWD);

    }

    /**
     * Checks the untrimmed text of all three fields; returns false if any is empty, with a toast
     * only when isShowToast is true.
     */
    public boolean validate(boolean isShowToast) {
        String companyName = mCompanyNameEditText.getEditableText().toString();
        String industry = mIndustryTextView.getText().toString();
        String localtion = mLocaltionTextView.getText().toString();
        if (companyName.isEmpty() || industry.isEmpty() || localtion.isEmpty()) {
            if (isShowToast)
                ToastUtils.show(getActivity(), getResources().getString(R.string.check_no_input));
            return false;
        }
        return true;
    }
    @Override
    public void initListener() {
        super.initListener();
        mTopbar.getLeft_btn().setOnClickListener(this);
        mSelectIndustryLayout.setOnClickListener(this);
        mSelecetLocationLayout.setOnClickListener(this);
        mTopbar.getRight_btn().setOnClickListener(this);
    }

    @Override
    public void getBroadcastReceiverMessage(String type, Object mode) {
        if (type.equals("Local_Sign_in_Get_Access_token")) {
            // Replies with no payload, or arriving after the dialog was dismissed, are ignored.
            if (mode == null || mProgressHUD == null || !mProgressHUD.isShowing()) return;
            mProgressHUD.dismiss();
            // Any payload other than a LoginPerson counts as failure: the previous LoginPerson is
            // kept and a toast is shown, but the name field is still focused below.
            if (mode instanceof LoginPerson) {
                mLoginPerson = (LoginPerson) mode;
            } else {
                ToastUtils.show(getActivity(), getResources().getString(R.string.get_accesstoken_fails));
            }
            // Delayed 500 ms before requesting focus and opening the soft keyboard on the name
            // field.
            mCompanyNameEditText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mCompanyNameEditText.requestFocus();
                    KeyboardUtils.showSoftInputFormDismiss(getActivity(), mCompanyNameEditText);
                }
            },500);

        }
        // A separate if rather than else-if, so the HTTP_ERROR branch below pairs with this check,
        // not with the sign-in one.
        if (type.equals("TYPE_local_Company_Create")) {
            if (mProgressHUD != null && mProgressHUD.isShowing()) {
                mProgressHUD.dismiss();
                if (mode != null) {
                    // A CorporateInformation payload means success; any other non-null payload is
                    // read as a ReceiveResultMode and its message is shown.
                    if (mode instanceof CorporateInformation) {
                        // Current session values from BusinessBroadcastUtils are saved to
                        // preferences before success is announced.
                        SpUtils.putString(getActivity(), "ticket", BusinessBroadcastUtils.USER_VALUE_TICKET);
                        SpUtils.putString(getActivity(), "password", BusinessBroadcastUtils.USER_VALUE_PWD);
                        ToastUtils.show(getActivity(), getString(R.string.create_sucess));

                        // Success is broadcast before this page is popped.
                        BusinessBroadcastUtils.sendBroadcast(getActivity(), "Local_create_corproation_sucess", null);
                        FragmentHelper.popBackFragment(getActivity());
                    } else {
                        ReceiveResultMode mReceiveMode = (ReceiveResultMode) mode;
                        ToastUtils.show(getActivity(),mReceiveMode.getMsg());
                    }
                }
            }
        } else if (type.equals("HTTP_ERROR")) {
            // Shows the error payload's text, or a generic connection error when it is null, and
            // only while the dialog is still up.
            if (mProgressHUD != null && mProgressHUD.isShowing()) {
                mProgressHUD.dismiss();
                if (mode != null) {
                    ToastUtils.show(getActivity(), mode.toString());
                } else {
                    ToastUtils.show(getActivity(), getResources().getString(R.string.connet_error));
                }
            }
        }
    }

    /**
     * 行业相关参数
     */
    private CallbackInterface selectIndustryCallback = new CallbackInterface() {
        @Override
        public void onCallback(Object... objects) {
            // objects[0] is a tag: TYPE_result carries display text, TYPE_datas carries the
            // industry list to cache, TYPE_refresh_job carries industry then job names, and the
            // job name is what gets displayed.
            String type = (String) objects[0];
            if (type.equals(CommonSelectIndustryFragment.TYPE_result)) {
                String reuultString = (String) objects[1];
                mIndustryTextView.setText(reuultString);

            } else if (type.equals(CommonSelectIndustryFragment.TYPE_datas)) {
                mIndustryList = (ArrayList<Industry>) objects[1];

            } else if (type.equals(CommonSelectIndustryFragment.TYPE_refresh_job)) {
                mSelectIndustryNameStirng = (String) objects[1];
                mSelectjobNameString = (String) objects[2];
                mIndustryTextView.setText(mSelectjobNameString);

            }
        }
    };

    /**
     * 地区联动
     */
    private CallbackInterface selectProvinceInterFace = new CallbackInterface() {
        @Override
        public void onCallback(Object... objects) {
            // objects[0] is not read; objects[1] is the province and objects[2] the city, shown
            // joined as "province-city", e.g. "A" and "B" give "A-B".
            province = (String) objects[1];
            mCityString = (String) objects[2];
            mLocaltionTextView.setText(province + "-" + mCityString);

        }
    };

    @Override
    public void onClick(View view) {
        if (view == mTopbar.getLeft_btn()) {
            // The keyboard is hidden first and the page is popped 500 ms later.
            KeyboardUtils.hideSoftInput(getActivity());
            mTopbar.postDelayed(new Runnable() {
                @Override
                public void run() {
                    FragmentHelper.popBackFragment(getActivity());
                }
            },500);
        } else if (view == mTopbar.getRight_btn()) {
            KeyboardUtils.hideSoftInput(getActivity());
            // The request is sent only when validation passes; otherwise the toast explains why.
            if (validate(true)) {
                requestApply();
            }

        } else if (view == mSelectIndustryLayout) {
            KeyboardUtils.hideSoftInput(getActivity());
            // Presets the picker with the previous industry and job so it can reopen on the
            // earlier choice.
            Bundle bundle = new Bundle();
            bundle.putString(CommonSelectIndustryFragment.Bound_Key_industry, mSelectIndustryNameStirng);
            bundle.putString(CommonSelectIndustryFragment.Bound_Key_job, mSelectjobNameString);
            CommonSelectIndustryFragment selectIndustry = new CommonSelectIndustryFragment();
            selectIndustry.setSendCallBack(selectIndustryCallback);
            selectIndustry.setIndustryData(mIndustryList);
            FragmentHelper.showFrag(getActivity(), mFramelayoutId, selectIndustry, bundle);
        } else if (view == mSelecetLocationLayout) {
            KeyboardUtils.hideSoftInput(getActivity());
            Bundle bundle = new Bundle();
            // The region picker receives province and city under the industry picker's bundle
            // keys.
            bundle.putString(CommonSelectIndustryFragment.Bound_Key_industry, province);
            bundle.putString(CommonSelectIndustryFragment.Bound_Key_job, mCityString);
            CommonSelectLocalFragment selectLocal = new CommonSelectLocalFragment();
            selectLocal.setSendCallBack(selectProvinceInterFace);
            FragmentHelper.showFrag(getActivity(), mFramelayoutId, selectLocal, bundle);
        }
    }

    private void requestApply() {
        // A fresh dialog replaces the earlier reference; the create-result branch only handles the
        // reply while this one is showing.
        mProgressHUD = ProgressHUD.show(getActivity(), "", false, true,
                null, null);
        CorporateByHttp c = new CorporateByHttp("TYPE_local_Company_Create", getActivity());
        // The token comes from the argument or the sign-in reply, whichever set mLoginPerson last.
        String access_token = mLoginPerson.getAccess_token();
        String company_name = mCompanyNameEditText.getText().toString().trim();
        String indusry = mIndustryTextView.getText().toString().trim();
        // A trimmed-empty industry is sent as the localized "unselected" string instead of an
        // empty value.
        if (StringUtils.isEmpty(indusry)) {
            indusry = getResources().getString(R.string.un_selected);
        }
        c.createCompany(access_token, company_name, indusry, province, mCityString);
    }
}
