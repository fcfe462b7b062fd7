/*
 * Confirms a request to join one company: initData reads the login person and the target company
 * from the fragment arguments and shows them in the view, and the top bar's right button calls
 * apply(). apply() shows a progress dialog and sends the join request under the tag
 * "local_Company_Edit". The reply comes back through getBroadcastReceiverMessage under that same
 * tag. The dialog acts as the "request in flight" flag: replies that arrive while it is not
 * showing are dropped. A reply with code "0000" saves the ticket and password, broadcasts the join
 * success and leaves the screen. Any other code shows the server message.
 */
package com.ixlaren.ui.contacts.fragment.corporation.join;

import android.os.Bundle;
import android.view.View;

import com.android.miracle.app.base.BaseFragment;
import com.android.miracle.app.util.sp.SpUtils;
import com.android.miracle.app.util.ui.KeyboardUtils;
import com.android.miracle.app.util.ui.ToastUtils;
import com.android.miracle.app.util.ui.helper.FragmentHelper;
import com.android.miracle.widget.progressbar.ProgressHUD;
import com.ixlaren.business.message.receive.account.login.ReceiveLoginData;
import com.ixlaren.business.message.receive.account.register.LoginPerson;
import com.ixlaren.business.message.receive.account.register.ReceiveRegister;
import com.ixlaren.business.message.receive.account.register.company.JoinableCompany;
import com.ixlaren.business.message.send.addresslist.corporate.CorporateByHttp;
import com.ixlaren.memobile.MyApplication;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.contacts.fragment.corporation.view.ApplyJoinCompanyView;
import com.ixlaren.util.BusinessBroadcastUtils;

/**
 * 描述：    申请加入公司确认
 */
public class CorporationApplyJoinFragment extends BaseFragment implements View.OnClickListener {

    /**登陆用户数据**/
    public LoginPerson mloginPerson;
    public ReceiveLoginData mReceiveLoginData;
    private ApplyJoinCompanyView mApplyJoinCompanyView;
    private JoinableCompany mCompany;
    /**
     * 提示框
     */
    private ProgressHUD mProgressHUD;

    @Override
    protected View getRootView() {
        mApplyJoinCompanyView=new ApplyJoinCompanyView(getActivity());
        return mApplyJoinCompanyView;
    }

    @Override
    public void initFragment() {
        initData();
        initListener();
    }

    @Override
    public void initData() {
        Bundle bundle = getArguments();
        // The arguments are required here, unlike in the list fragment: "person" and "company"
        // must both be present, because apply() later reads the access token and department id
        // from them.
        mloginPerson= (LoginPerson) bundle.getSerializable("person");
        mCompany= (JoinableCompany) bundle.getSerializable("company");
        // "bound_object" is optional, so mReceiveLoginData keeps its previous value (null on first
        // creation) when it is absent.
        if (bundle.getSerializable("bound_object")!=null){
            mReceiveLoginData= (ReceiveLoginData) bundle.getSerializable("bound_object");
        }
        mApplyJoinCompanyView.initData(mCompany, mloginPerson);

    }

    @Override
    public void initListener() {
        mApplyJoinCompanyView.initListener(this);
    }

    @Override
    public void getBroadcastReceiverMessage(String type, Object mode) {
        if(type.equals("local_Company_Edit")){
            // A reply with no dialog showing belongs to no request started here, so it is ignored
            // before anything is dismissed or saved.
            if(mProgressHUD==null||!mProgressHUD.isShowing()){
                return;
            }
            if(mProgressHUD!=null)mProgressHUD.dismiss();
            if(mode!=null){
                ReceiveRegister mReceiveMode=(ReceiveRegister)mode;
                // The code is null-checked first because a reply may carry no code, and that case
                // falls through to the message toast.
                if(mReceiveMode.getCode()!=null&&mReceiveMode.getCode().equals("0000")){
                    // The ticket and password are taken from static values held on
                    // BusinessBroadcastUtils, not from the reply object.
                    SpUtils.putString(getActivity(), "ticket", BusinessBroadcastUtils.USER_VALUE_TICKET);
                    SpUtils.putString(getActivity(), "password", BusinessBroadcastUtils.USER_VALUE_PWD);
                    BusinessBroadcastUtils.sendBroadcast(getActivity(), "Local_join_corproation_sucess", null);
                    FragmentHelper.popBackFragment(getActivity());
                }else{
                    ToastUtils.show(MyApplication.myApplication,mReceiveMode.getMsg());
                }
            }
        }
        // A LoginPerson reply replaces the stored person and runs apply() again with its fresh
        // access token. Any other non-null reply only shows the token failure toast. Both paths
        // act only while the dialog is showing.
        if(type.equals("Local_Sign_in_Get_Access_token")){
            if(mode!=null&&mProgressHUD!=null&&mProgressHUD.isShowing()){
                if(mode instanceof LoginPerson){
                    mloginPerson=(LoginPerson)mode;
                    mProgressHUD.dismiss();
                    apply();
                }else {
                    mProgressHUD.dismiss();
                    ToastUtils.show(getActivity(),getResources().getString(R.string.get_accesstoken_fails));
                }
            }
        }else  if(type.equals("HTTP_ERROR")){
            // Network errors are reported only while a request is in flight, so a late error after
            // the user has left the flow stays silent.
            if(mProgressHUD!=null&&mProgressHUD.isShowing()){
                if(mProgressHUD!=null)mProgressHUD.dismiss();
                if(mode!=null){
                    ToastUtils.show(getActivity(),mode.toString());
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if(v== mApplyJoinCompanyView.getTopbar().getLeft_btn()){
            // The keyboard is hidden before popping so it does not stay open over the previous
            // screen.
            KeyboardUtils.hideSoftInput(getActivity());
            FragmentHelper.popBackFragment(getActivity());
        }
        if(v== mApplyJoinCompanyView.getTopbar().getRight_btn()){
            apply();
        }
    }

    private void apply() {
        // The dialog must be shown before the request is sent, since the reply handler uses
        // isShowing() to decide whether to act.
        mProgressHUD = ProgressHUD.show(getActivity(), "", false, true, null, null);
        CorporateByHttp register = new CorporateByHttp("local_Company_Edit", getActivity());
        String access_token = mloginPerson.getAccess_token();
        String company_id=mCompany.getRefDeptId();
        // The typed validation message is sent as-is, so an empty field sends an empty
        // description.
        String description= mApplyJoinCompanyView.getAddValidateMsgEditText().getText().toString();
        register.joinCompany(access_token,company_id,description);
        KeyboardUtils.hideSoftInput(getActivity());
    }

}
