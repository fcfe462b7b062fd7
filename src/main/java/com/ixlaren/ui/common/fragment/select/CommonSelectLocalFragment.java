/*
 * Shows a province and region picker filled from the JSON file province_data.json and hands the
 * user's pick to the host through the callback set with setSendCallBack. The picker view is built
 * in code. initFragment loads the list into it and then wires its callbacks. A pick sends the
 * select_location string plus the view's two values, then closes the screen. A region reply
 * arriving by broadcast can replace the list while a progress HUD is showing.
 */
package com.ixlaren.ui.common.fragment.select;

import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.android.miracle.app.base.BaseFragment;
import com.android.miracle.app.interfaces.CallbackInterface;
import com.android.miracle.app.util.string.StringUtils;
import com.android.miracle.app.util.system.AppJsonFileReader;
import com.android.miracle.app.util.ui.KeyboardUtils;
import com.android.miracle.app.util.ui.ToastUtils;
import com.android.miracle.app.util.ui.helper.FragmentHelper;
import com.android.miracle.widget.progressbar.ProgressHUD;
import com.ixlaren.business.message.receive.account.register.ReceiveRegister;
import com.ixlaren.business.message.receive.account.register.region.RegionResult;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.common.bean.LocalJsonData;
import com.ixlaren.ui.common.bean.LocalProvince;
import com.ixlaren.ui.common.view.SelectLocalView;

import java.util.ArrayList;
import java.util.List;

public class CommonSelectLocalFragment extends BaseFragment implements View.OnClickListener{

    public static String TYPE = "type";
    public static String TYPE_result = "result";
    public static String TYPE_refresh_job = "refresh_job";
    public static String TYPE_datas = "datas";

    /**
     * Argument keys for the preselected names; both stay null when no arguments are set.
     */
    public static String Bound_Key_datas = "bound_datas";
    public static String Bound_Key_industry = "bound_industry";
    public static String Bound_Key_job = "bound_job";

    private SelectLocalView industryView;
    private ProgressHUD progressHUD;

    String selectIndustryName;
    String currentSelectjobName;

    CallbackInterface callback;

    protected String[] mProvinceDatas;
    protected String mCurrentProviceName;
    protected String mCurrentCityName;
    protected String mCurrentDistrictName ="";

    /**
     * Replaced when a region reply is parsed; initData uses its own locally parsed list instead of
     * this field.
     */
    ArrayList<LocalProvince> regionList = new ArrayList<LocalProvince>();

    @Override
    protected View getRootView() {
        industryView = new SelectLocalView(getActivity());
        return industryView;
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
        if (bundle != null ) {
            selectIndustryName = bundle.getString(Bound_Key_industry);
            currentSelectjobName = bundle.getString(Bound_Key_job);
        }

        // The province list is read through AppJsonFileReader from province_data.json, not
        // requested, so no HUD is shown during loading.
        String jsonString = AppJsonFileReader.readLocalJson(getActivity(), "province_data.json");
        LocalJsonData data = JSON.parseObject(jsonString,
                LocalJsonData.class);
        // The citylist field is itself a JSON array string, so it is parsed a second time into
        // LocalProvince objects.
        String region = data.getCitylist();
        List<LocalProvince> regionList = JSON.parseArray(region,
                LocalProvince.class);

        industryView.initdata(regionList , selectIndustryName ,currentSelectjobName);
    }

    @Override
    public void initListener() {
        super.initListener();
        industryView.initListener(this);
        // The host gets the select_location string as the type, followed by the first two values
        // the view supplies. With no callback set, a pick is ignored and the screen stays open.
        industryView.setAddViewitemClickCallback(new CallbackInterface() {
            @Override
            public void onCallback(Object... objects) {
                if(callback != null){
                    String type = getResources().getString(R.string.select_location);
                    callback.onCallback(type,objects[0],objects[1]);
                    FragmentHelper.popBackFragment(getActivity());
                }
            }
        });
    }


    public void setSendCallBack(CallbackInterface callback) {
        this.callback = callback;
    }

    @Override
    public void getBroadcastReceiverMessage(String type, Object mode) {
        if (type.equals("local_Get_Region")) {
            // A region reply is applied only while progressHUD exists and is showing. Dismissing
            // it first means a second reply is ignored.
            if (progressHUD != null) {
                if (progressHUD.isShowing()) {
                    progressHUD.dismiss();

                    if (mode != null) {
                        if (mode instanceof RegionResult) {
                            RegionResult regionResult = (RegionResult) mode;
                            if (StringUtils.isNotEmpty(regionResult.getRegion())) {
                                regionList.clear();
                                regionList = (ArrayList<LocalProvince>) JSON.parseArray(regionResult.getRegion(), LocalProvince.class);

                                // Rebuilds the view from the reply, keeping the preselected names
                                // from the arguments.
                                industryView.initListData(regionList, selectIndustryName, currentSelectjobName);
                            }

                        } else {
                            // Any reply that is not a RegionResult is treated as a ReceiveRegister
                            // and its message is toasted.
                            ReceiveRegister mReceiveMode = (ReceiveRegister) mode;
                            ToastUtils.show(getActivity(), mReceiveMode.getMsg());
                        }
                    }
                }
            }
        }else if (type.equals("HTTP_ERROR")) {
            // Error text is toasted only while the HUD is up; otherwise the error is ignored.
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

    @Override
    public void onClick(View v) {
        // Only the top bar's left button is handled, and the keyboard is hidden before popping.
        if (v == industryView.getmTopbar().getLeft_btn()) {
            KeyboardUtils.hideSoftInput(getActivity());
            FragmentHelper.popBackFragment(getActivity());
        }
    }


}
