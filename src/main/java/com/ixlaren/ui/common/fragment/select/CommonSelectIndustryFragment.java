/*
 * Lets the user pick an industry and then a job inside it, and reports the choice to the host
 * through the callback set with setSendCallBack. The list comes from setIndustryData or, when that
 * leaves it empty, from a network request whose reply arrives in getBroadcastReceiverMessage.
 * Tapping an industry only records its name. Tapping a job sends TYPE_refresh_job with both names
 * and closes the screen. A freshly loaded list is also sent to the host under TYPE_datas.
 */
package com.ixlaren.ui.common.fragment.select;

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
import com.ixlaren.business.message.receive.account.register.ReceiveRegister;
import com.ixlaren.business.message.receive.account.register.industry.IndustryResult;
import com.ixlaren.business.message.send.account.register.Register;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.common.bean.Industry;
import com.ixlaren.ui.common.view.SelectIndustryView;

import java.util.ArrayList;

public class CommonSelectIndustryFragment extends BaseFragment implements View.OnClickListener{

    public static String TYPE = "type";
    public static String TYPE_result = "result";
    public static String TYPE_refresh_job = "refresh_job";
    public static String TYPE_datas = "datas";

    /**
     * Argument keys read in initData for the industry and job names preselected when the screen
     * opens; both names stay null when no arguments are set.
     */
    public static String Bound_Key_datas = "bound_datas";
    public static String Bound_Key_industry = "bound_industry";
    public static String Bound_Key_job = "bound_job";

    private SelectIndustryView industryView;
    private ProgressHUD progressHUD;
    /**
     * Starts as an empty list so initData can pass it to the view at once; setIndustryData may
     * replace it before initFragment runs, and a successful load replaces it again.
     */
    private ArrayList<Industry> industries = new ArrayList<Industry>();

    String selectIndustryName;
    String currentSelectjobName;

    private CallbackInterface sendCallback;

    @Override
    public int getLayoutResId() {
        return R.layout.common_register_select_industry ;
    }

    /**
     * The order matters: initData and initListener both use industryView, which initUIView must
     * look up first.
     */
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
        if (bundle != null ) {
            selectIndustryName = bundle.getString(Bound_Key_industry);
            currentSelectjobName = bundle.getString(Bound_Key_job);
        }

        if (industries == null) {
            industries = new ArrayList<Industry>();
        }

        // The view is filled before any request, so with an empty list it shows nothing until the
        // reply arrives and initListData runs.
        industryView.initdata(industries , selectIndustryName ,currentSelectjobName);

        if (industries == null | industries.size()<=0) {
            //行业 请求
            Register register = new Register("local_Get_Industury", getActivity());
            register.getIndustry();
            // The HUD also serves as a pending flag: replies are handled only while it exists and
            // is still showing.
            progressHUD = ProgressHUD.show(getActivity(), "", false, true, null, null);
        }
    }

    public void setIndustryData(ArrayList<Industry> industries ){
        this.industries = industries;
    }

    @Override
    public void initListener() {
        super.initListener();
        industryView.initListener(this);
        industryView.setListviewitemClickCallback(listviewitemClickCallback);
        industryView.setAddViewitemClickCallback(addViewitemClickCallback);

    }

    public void setSendCallBack(CallbackInterface callback) {
        this.sendCallback = callback;
    }

    @Override
    public void getBroadcastReceiverMessage(String type, Object mode) {
        if (type.equals("local_Get_Industury")) {
            if (progressHUD != null) {
                if (progressHUD.isShowing()) {
                    progressHUD.dismiss();

                    // A reply that is not an IndustryResult is treated as a ReceiveRegister and
                    // its message is shown as a toast. An empty industry string leaves the current
                    // list and view unchanged.
                    if (mode != null) {
                        if (mode instanceof IndustryResult) {
                            IndustryResult industryResult = (IndustryResult) mode;
                            if (StringUtils.isNotEmpty(industryResult.getIndustry())) {
                                // The old list object is emptied before the reference is replaced,
                                // so any holder of that object, such as a list passed to
                                // setIndustryData, sees it empty.
                                industries.clear();
                                industries = (ArrayList<Industry>) JSON.parseArray(industryResult.getIndustry(), Industry.class);

                                industryView.initListData(industries , selectIndustryName ,currentSelectjobName);
                                if (sendCallback != null) {
                                    // Hands the newly parsed list to the host so it does not have
                                    // to be fetched again.
                                    sendCallback.onCallback(TYPE_datas , industries);
                                }
                            }

                        } else {
                            ReceiveRegister mReceiveMode = (ReceiveRegister) mode;
                            ToastUtils.show(getActivity(), mReceiveMode.getMsg());
                        }
                    }
                }
            }
        }else if (type.equals("HTTP_ERROR")) {
            // An HTTP_ERROR is shown only while the HUD is still up; it is ignored if no request
            // is pending or the HUD was already dismissed.
            if (progressHUD != null) {
                if (progressHUD.isShowing()) {
                    if (progressHUD != null) {
                        progressHUD.dismiss();
                    }
                    if (mode != null) {
                        ToastUtils.show(getActivity(), mode.toString());
                    }
                }
            }
        }
    }

    /*监听GridView item click事件*/
    CallbackInterface listviewitemClickCallback = new CallbackInterface() {
        @Override
        public void onCallback(Object... objects) {
            String industryname = (String) objects[0];
            // Only remembers the industry. Nothing is sent until a job is picked, and that report
            // carries this name.
            selectIndustryName = industryname;
        }
    };
    /*右侧顶部条目增加监听类*/
    CallbackInterface addViewitemClickCallback = new CallbackInterface() {
        @Override
        public void onCallback(Object... objects) {
            String jobname = (String) objects[0];
            // A non-null job name sends TYPE_refresh_job with the remembered industry and the job,
            // then closes the screen. If no industry was tapped, the industry sent is still the
            // preselected argument value.
            if (jobname != null) {
                sendCallback.onCallback(TYPE_refresh_job, selectIndustryName, jobname);
                FragmentHelper.popBackFragment(getActivity());
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Only the top bar's left button is handled, and the soft keyboard is hidden before the
        // fragment is popped.
        if (v == industryView.getmTopbar().getLeft_btn()) {
            KeyboardUtils.hideSoftInput(getActivity());
            FragmentHelper.popBackFragment(getActivity());
        }
    }
}
