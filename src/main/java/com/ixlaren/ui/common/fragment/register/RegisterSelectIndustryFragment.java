/*
 * Industry and job picker used during registration. It reads the login id, the captcha, any cached
 * industry list and the current industry and job names from its arguments, and shows them in
 * SelectIndustryView. If the list is missing or empty, it asks for industries through
 * Register.getIndustry and shows a progress dialog. The reply comes back through
 * getBroadcastReceiverMessage as type "isUser_exit" and is handled only while that dialog is still
 * showing: it is parsed into the list, the view is refreshed, and the list is sent to the caller.
 * Tapping an industry records its name, and tapping a job reports both names and closes the
 * screen.
 */
package com.ixlaren.ui.common.fragment.register;

import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.miracle.app.base.BaseFragment;
import com.android.miracle.app.interfaces.CallbackInterface;
import com.android.miracle.app.util.ui.KeyboardUtils;
import com.android.miracle.app.util.ui.ToastUtils;
import com.android.miracle.app.util.ui.helper.FragmentHelper;
import com.android.miracle.widget.progressbar.ProgressHUD;
import com.ixlaren.business.message.receive.account.register.ReceiveRegister;
import com.ixlaren.business.message.send.account.register.Register;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.common.bean.Industry;
import com.ixlaren.ui.common.view.SelectIndustryView;

import java.util.ArrayList;

public class RegisterSelectIndustryFragment extends BaseFragment implements View.OnClickListener{

    /**
     * Callback tags and argument keys. Callers use Bound_Key_datas, Bound_Key_industry and
     * Bound_Key_job to pass the cached list and the current selection.
     */
    public static String TYPE = "type";
    public static String TYPE_result = "result";
    public static String TYPE_refresh_job = "refresh_job";
    public static String TYPE_datas = "datas";
    public static String  Bound_Key_datas = "bound_datas";
    public static String  Bound_Key_industry = "bound_industry";
    public static String  Bound_Key_job = "bound_job";

    private SelectIndustryView industryView;
    private ProgressHUD progressHUD;
    private String captcha;
    private String loginId;
    private CallbackInterface sendCallback;
    private ArrayList<Industry> industries = new ArrayList<Industry>();

    String selectIndustryName,currentSelectjobName;

    @Override
    public int getLayoutResId() {
        return R.layout.common_register_select_industry;
    }

    @Override
    public void initFragment() {
        initUIView();
        initData();
        initListener();
    }

    @Override
    public void initUIView() {
        industryView = (SelectIndustryView) getViewById(R.id.selectview_register);

    }

    @Override
    public void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            loginId = bundle.getString("id");
            captcha = bundle.getString("captcha");
            // The cached list may be null here; the check below treats null and empty the same
            // way.
            industries=(ArrayList<Industry>) bundle.get(Bound_Key_datas);
            selectIndustryName=bundle.getString(Bound_Key_industry);
            currentSelectjobName=bundle.getString(Bound_Key_job);
        }
        // The view is set up before any request is sent, so the current selection shows at once;
        // initListData later refills it with the fetched list.
        industryView.initdata(industries,selectIndustryName,currentSelectjobName);

        if(industries == null || industries.size()<= 0){
            Register register = new Register(getActivity(), loginId);
            register.getIndustry();
            // The dialog also acts as a gate: getBroadcastReceiverMessage handles a reply only
            // while it is showing.
            progressHUD = ProgressHUD
                    .show(getActivity(), "", false, true, null,null);
        }
    }

    @Override
    public void initListener() {
        super.initListener();
        industryView.initListener(this);

        industryView.setListviewitemClickCallback(listviewitemClickCallback);
        industryView.setAddViewitemClickCallback(addViewitemClickCallback);
    }

    public void setSendCallBack(CallbackInterface callback) {
        sendCallback=callback;
    }

    @Override
    public void getBroadcastReceiverMessage(String type, Object mode) {
        // type must not be null, since equals is called on it. Other message types are ignored.
        if (type.equals("isUser_exit")) {
            // Dismissing before parsing means that a second reply of this type finds no showing
            // dialog and is dropped, so the list is filled at most once per request.
            if (progressHUD != null && progressHUD.isShowing()) {
                progressHUD.dismiss();
                if (mode != null) {
                    ReceiveRegister mReceiveMode = (ReceiveRegister) mode;
                    // Only the error code "0" counts as success. Any other code, including null,
                    // goes to the else branch and shows the reply's message as a toast.
                    if (mReceiveMode.getErrorCode() != null
                            && mReceiveMode.getErrorCode().equals("0")) {
                        String result = mReceiveMode.getResult();
                        if (result != null && result.length() > 0) {
                            // The reply's result text is parsed into an object and mapped to
                            // Industry. Its industry value is text that is parsed again as a JSON
                            // array of industry objects, so an array with three objects gives
                            // three list entries.
                            JSONObject mJSONObject = JSON
                                    .parseObject(result);
                            Industry industryBean = JSON
                                    .toJavaObject(mJSONObject,
                                            Industry.class);
                            mJSONObject.getJSONArray("result");
                            if (industryBean.getIndustry() != null
                                    && industryBean.getIndustry().length() > 0) {
                                String indsutry=industryBean.getIndustry();
                                JSONArray array = JSONArray.parseArray(indsutry);
                                // The arguments may have left the list null, so it is created
                                // here; it is then cleared so that the reply replaces the old
                                // entries instead of adding to them.
                                if (industries == null) {
                                    industries = new ArrayList<Industry>();
                                }
                                industries.clear();
                                for (int i = 0; i < array.size(); i++) {
                                    Industry itemBean = JSON
                                            .toJavaObject(array
                                                            .getJSONObject(i),
                                                    Industry.class);
                                    industries.add(itemBean);
                                }
                                // The refresh keeps the same industry and job selection that
                                // initData used.
                                industryView.initListData(industries,selectIndustryName,currentSelectjobName);
                                if(sendCallback!=null){
                                    // The caller receives the fetched list under TYPE_datas.
                                    sendCallback.onCallback(
                                            TYPE_datas,industries);
                                }
                            }
                        }
                    } else {
                        ToastUtils.show(getActivity(), mReceiveMode.getMsg());
                    }
                }

            }
        }
    }

    /**
     * Called when an industry row is tapped. objects[0] must be the industry name as a String, and
     * it becomes the industry that a later job tap reports.
     */
    CallbackInterface listviewitemClickCallback=new CallbackInterface() {
        @Override
        public void onCallback(Object... objects) {
            String industryname=(String) objects[0];
            selectIndustryName=industryname;
        }
    };
    
    /**
     * Called when a job is tapped. A null job name is ignored; otherwise the screen sends
     * TYPE_refresh_job with the industry name (from the arguments or the last tap) and the job
     * name, then closes.
     */
    CallbackInterface addViewitemClickCallback=new CallbackInterface() {
        @Override
        public void onCallback(Object... objects) {
            String jobname=(String) objects[0];

            if(jobname!=null){
                sendCallback.onCallback(
                        TYPE_refresh_job,selectIndustryName,jobname);
                FragmentHelper.popBackFragment(getActivity());
            }
        }
    };

    @Override
    public void onClick(View v) {
        // The back button belongs to industryView's top bar. initListener registers this fragment
        // as its click listener.
        if(v==industryView.getmTopbar().getLeft_btn()){
            KeyboardUtils.hideSoftInput(getActivity());
            FragmentHelper.popBackFragment(getActivity());
        }
    }
}
