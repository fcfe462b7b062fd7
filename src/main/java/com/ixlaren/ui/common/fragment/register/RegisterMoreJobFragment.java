/*
 * Shows the sub-industries (job names) of one industry, passed in as an argument, in a grid with
 * the current job marked, and reports the tapped job to the caller through a callback before
 * leaving. initFragment runs initUIView, initData and initListener in that order, because initData
 * uses the views that initUIView finds. The callback must be set with setSendCallBack before a
 * tap: if it is null, tapping a job neither reports nor closes the screen.
 */
package com.ixlaren.ui.common.fragment.register;

import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.android.miracle.app.base.BaseFragment;
import com.android.miracle.app.interfaces.CallbackInterface;
import com.android.miracle.app.util.ui.KeyboardUtils;
import com.android.miracle.app.util.ui.helper.FragmentHelper;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.common.bean.Industry;
import com.ixlaren.ui.common.view.MoreJobView;
import com.ixlaren.ui.common.view.TopNavigationBarView;

import java.util.ArrayList;

public class RegisterMoreJobFragment extends BaseFragment implements View.OnClickListener {

    /**
     * String constants shared with callers. TYPE_datas is the first value passed to the callback
     * when a job is picked.
     */
    public static String TYPE = "type";
    public static String TYPE_result = "result";
    public static String TYPE_datas = "datas";
    public static String  Bound_Key_datas = "bound_datas";
    public static String  Bound_Key_select_job = "selectjob";

    private MoreJobView moreJobGridview;
    private TopNavigationBarView mTopbar;
    private Industry selectIndustry=new Industry();
    private CallbackInterface sendCallback;
    private ArrayList<Industry>  jobIndustryArrayList= new ArrayList<Industry>();
    String selectIndustryName,selectjobName;

    @Override
    public int getLayoutResId() {
        return R.layout.common_register_more_job;
    }
    @Override
    public void initFragment() {
        initUIView();
        initData();
        initListener();
    }
    @Override
    public void initUIView() {
        moreJobGridview=(MoreJobView)getViewById(R.id.moreview_job);
        mTopbar=(TopNavigationBarView)getViewById(R.id.topbar_register);
    }

    @Override
    public void initData() {
        Bundle bundle =getArguments();
        if (bundle != null) {
        		// Under Bound_Key_datas this fragment expects a single Industry, while
        		// RegisterSelectIndustryFragment reads a list under a key with the same text. The
        		// job name is read with the other fragment's Bound_Key_job key, and it stays null
        		// if it is absent.
        		selectIndustry=(Industry)bundle.get(Bound_Key_datas);
        		selectjobName= bundle.getString(RegisterSelectIndustryFragment.Bound_Key_job);
        }

		mTopbar.initView(getResources().getString(R.string.back), R.drawable.public_topbar_back_arrow, 0, getResources().getString(R.string.more),
				"", 0, 0);
        
        // getSubIndustries holds a JSON array of names, and each name becomes a name-only
        // Industry. For example, a two-name array gives two grid entries. The null check in the
        // loop condition covers a parse that returns null, which leaves the list empty.
        if(selectIndustry!=null){
            JSONArray subarray=JSONArray.parseArray(selectIndustry.getSubIndustries());
            for(int i=0;subarray!=null && i<subarray.size();i++){
                Industry mindustry=new Industry();
                mindustry.setName(subarray.getString(i));
                jobIndustryArrayList.add(mindustry);
            }
        }
        moreJobGridview.initdata(jobIndustryArrayList,selectjobName);
    }

    @Override
    public void initListener() {
        super.initListener();
        moreJobGridview.setTextOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // MoreJobView stores each job's name as the view tag, so the tag is the picked
                // job.
                String name=(String)v.getTag();
                if(sendCallback!=null){
                    // Sends three values: TYPE_datas, the parent industry's name and the tapped
                    // job name. The screen closes only inside this null check.
                    sendCallback.onCallback(
                            TYPE_datas,selectIndustry.getName(),name);
                    FragmentHelper.popBackFragment(getActivity());
                }
            }
        });
        mTopbar.getLeft_btn().setOnClickListener(this);
    }


    public void setSendCallBack(CallbackInterface callback) {
        sendCallback=callback;
    }

    @Override
    public void getBroadcastReceiverMessage(String type, Object mode) {

    }

    @Override
    public void onClick(View v) {
        // Hides the keyboard before popping, so it does not stay open over the previous screen.
        if(v==mTopbar.getLeft_btn()){
            KeyboardUtils.hideSoftInput(getActivity());
            FragmentHelper.popBackFragment(getActivity());
        }
    }
}
