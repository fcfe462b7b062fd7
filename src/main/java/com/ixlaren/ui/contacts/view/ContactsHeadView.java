package com.ixlaren.ui.contacts.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.miracle.app.interfaces.CallbackInterface;
import com.android.miracle.app.util.sp.SpUtils;
import com.android.miracle.widget.button.CheckButton;
import com.android.miracle.widget.listview.AbstractListViewAdpapter;
import com.android.miracle.widget.listview.AbstractViewHolder;
import com.android.miracle.widget.listview.NestList;
import com.ixlaren.business.message.receive.msg.chatmessage.MessageAction;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.my.view.BaseCustomView;

import java.util.ArrayList;
import java.util.List;

/**
 * Head rows of the contacts tab, each a JSONObject read by key: "name", "icon", "unreadNum" and
 * "showcheckbox". Row clicks go to the callback given to setCallBack.
 */
public class ContactsHeadView extends BaseCustomView{

    private NestList headNestList;
    private HeadListViewAdapter<List<JSONObject>> mHeadListViewAdapter;
    private boolean isShowCreateCorportion=false;

    public ContactsHeadView(Context context,AttributeSet attrs) {
        super(context, attrs);
        initUI(context);
    }

    public ContactsHeadView(Context context) {
        this(context,null);
        initUI(context);
    }

    @Override
    public void initUI(final Context context) {
        this.mContext=context;
        rootView= LayoutInflater.from(context).inflate(R.layout.tab_contacts_head_listview, this,true);
        headNestList= (NestList) rootView.findViewById(R.id.contatcs_head_listView);
        // Starts with an empty list so the adapter exists before setHeadViewData is called.
        List<JSONObject> listviewdatas=new ArrayList<JSONObject>();

        mHeadListViewAdapter=new HeadListViewAdapter(getContext(),listviewdatas);
        headNestList.setAdapter(mHeadListViewAdapter);
    }

    /**
     * 初始化数据
     * @param listviewdatas
     */
    public void setHeadViewData(List<JSONObject> listviewdatas){
        mHeadListViewAdapter.setDatas(listviewdatas);
        headNestList.setAdapter(mHeadListViewAdapter);
    }

    /**
     * 添加回调
     * @param onHeadItemClickCallback
     */
    public void setCallBack(final CallbackInterface onHeadItemClickCallback){
        headNestList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
                if (onHeadItemClickCallback!=null){
                    // position indexes the list passed to setHeadViewData.
                    onHeadItemClickCallback.onCallback(parent,position);
                }
            }
        });
    }

    /**
     * 更新隐藏 立即创建群组
     * @param isShow
     */
    public void setHideCreateCorportion(boolean isShow){
        isShowCreateCorportion=false;
        mHeadListViewAdapter.notifyDataSetChanged();
    }

    public void refresh(){
        mHeadListViewAdapter.notifyDataSetChanged();
    }

    /**
     * 更新显示 立即创建群组
     * @param isShow
     */
    public void setShowCreateCorportion(boolean isShow){
        // Read in reSetData; takes effect for rows on the next notify.
        isShowCreateCorportion=isShow;
        mHeadListViewAdapter.notifyDataSetChanged();
    }

    public List<JSONObject> getDatas(){
        return mHeadListViewAdapter.getData();
    }

    class HeadListViewAdapter<T> extends AbstractListViewAdpapter<T> {

        /**
         * Zero in changeTextSize or changeTextColor keeps the layout's value; neither is applied
         * unless changeNameTextView is true.
         */
        private int changeTextColor;
        private int changeTextSize;
        private CallbackInterface checkCallback;
        private boolean leftIconIsVisable=true;

        private boolean changeNameTextView=false;
        private  String userid="";
        boolean user_noDisturb=false;
        boolean user_setTop=false;

        public HeadListViewAdapter(Context context,T data) {
            super(context, data);
        }
        public String getUserid() {
            return userid;
        }
        public void setUserid(String userid) {
            this.userid = userid;
            // Preference keys are the user id followed by a MessageAction suffix; both default to
            // false when absent.
            user_noDisturb=SpUtils.getBoolean(context, getUserid()+ MessageAction.noDisturb,false);
            user_setTop=SpUtils.getBoolean(context, getUserid()+ MessageAction.setTop,false);

        }


        @Override
        public void setDatas(T listviewdatas) {
            // The caller's list is held as given, so later changes to it show up after refresh().
            listview_data = (List) listviewdatas;
            notifyDataSetChanged();
        }
        public List<JSONObject> getData(){
            return (List<JSONObject>) getDatas();
        }
        @Override
        public int getLayoutResourceId() {
            return R.layout.tab_contacts_listview_item;
        }

        @Override
        public T getViewHolder(Context context,View view) {
            return (T) new ViewHolder(context,view);
        }

        public class ViewHolder extends AbstractViewHolder {
            Context context;
            ImageView contatcs_icon;
            TextView contatcs_title_name;
            RelativeLayout message_number_background;
            TextView message_notice_number_text;
            JSONObject data;
            CheckButton checkbox;

            private LinearLayout msgLayout;
            private TextView rightTextView;

            public ViewHolder(Context context,View view) {
                super(view);
                this.context=context;
            }

            @Override
            public void initUIView(View view) {
                contatcs_icon= (ImageView) view.findViewById(R.id.contatcs_icon);
                contatcs_title_name= (TextView) view.findViewById(R.id.contatcs_title_name);
                message_number_background= (RelativeLayout) view.findViewById(R.id.message_number_background);
                message_notice_number_text= (TextView) view.findViewById(R.id.message_notice_number_text);
                checkbox= (CheckButton) view.findViewById(R.id.cb_right_contacts);
                msgLayout= (LinearLayout) view.findViewById(R.id.msg_layout);
                rightTextView = (TextView) view.findViewById(R.id.tv_right);
            }

            @Override
            public <T> void reSetData(T itemData) {
                // Each data item must be a JSONObject.
                data= (JSONObject) itemData;

                if (data.get("unreadNum") != null) {
                    // "unreadNum" must be stored as an Integer; any other number type fails this
                    // cast. Zero, negative or missing hides the badge.
                    int num = (int) data.get("unreadNum");
                    if (num > 0) {
                        message_number_background.setVisibility(View.VISIBLE);
                        message_notice_number_text.setText(num + "");
                    } else {
                        message_number_background.setVisibility(View.GONE);
                    }
                } else {
                    message_number_background.setVisibility(View.GONE);
                }
                if (data.containsKey("icon")){
                    int icon=data.getIntValue("icon");
                    contatcs_icon.setImageResource(icon);
                }
                if (!leftIconIsVisable){
                    contatcs_icon.setVisibility(View.GONE);
                }
                if (changeNameTextView){
                    if (changeTextSize!=0){
                        contatcs_title_name.setTextSize(changeTextSize);
                    }
                    if (changeTextColor!=0){
                        contatcs_title_name.setTextColor(changeTextColor);
                    }
                }
                // "name" must be present whenever isShowCreateCorportion or showcheckbox is set,
                // since equals is called on it below.
                contatcs_title_name.setText(data.getString("name"));

                // 通讯录项在需要时显示“立即创建”
                if (isShowCreateCorportion) {
                    if (data.getString("name").equals(HeadListViewAdapter.this.context.getResources().getString(R.string.contatcs_address))) {
                        msgLayout.setVisibility(View.VISIBLE);
                        rightTextView.setText(ContactsHeadView.this.getResources().getString(R.string.create_immediately));
                    } else
                        msgLayout.setVisibility(View.GONE);
                }else
                    msgLayout.setVisibility(View.GONE);

                if (data.get("showcheckbox")!=null){
                    boolean isshowCheckbox=data.getBooleanValue("showcheckbox");
                    if (isshowCheckbox){
                        checkbox.setVisibility(View.VISIBLE);
                        // Which switch a checkbox row drives is decided by comparing "name" with
                        // the localized label; a row with showcheckbox true but neither label
                        // shows the checkbox with no listener set here.
                        if (data.getString("name").equals(HeadListViewAdapter.this.context.getResources().getString(R.string.message_nodisturb))){//判断是否为消息免打扰
                            // user_noDisturb and user_setTop are read from preferences only in
                            // setUserid, so setUserid must run before rows bind, or both switches
                            // start off.
                            checkbox.setCheckState(user_noDisturb);
                            checkbox.setOnStateChangeListener(new CheckButton.OnStateChangeListener() {
                                @Override
                                public void onStateChanged(boolean isOn) {
                                    if (checkCallback!=null) {
                                        String type = HeadListViewAdapter.this.context.getResources().getString(R.string.message_nodisturb);
                                        // The callback gets the localized label as its type and
                                        // the new switch state, so receivers must compare against
                                        // the same string resource.
                                        checkCallback.onCallback(type, isOn);//开关免打扰的回调
                                    }
                                }
                            });
                        }else if (data.getString("name").equals(HeadListViewAdapter.this.context.getResources().getString(R.string.chat_top_stick))){//判断是否置顶
                            checkbox.setCheckState(user_setTop);
                            checkbox.setOnStateChangeListener(new CheckButton.OnStateChangeListener() {
                                @Override
                                public void onStateChanged(boolean isOn) {
                                    if (checkCallback!=null) {
                                        String type = HeadListViewAdapter.this.context.getResources().getString(R.string.chat_top_stick);
                                        checkCallback.onCallback(type, isOn);
                                    }
                                }
                            });
                        }
                    }
                }
            }
        }

    }

}
