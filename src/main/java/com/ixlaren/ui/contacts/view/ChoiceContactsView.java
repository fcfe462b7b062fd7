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
import com.android.miracle.widget.listview.sidebarListview.SideBarListView;
import com.ixlaren.business.message.receive.msg.chatmessage.MessageAction;
import com.ixlaren.memobile.R;

import java.util.ArrayList;
import java.util.List;

/***
 *	头部绑定listview
 *
 */
public class ChoiceContactsView extends LinearLayout {
    /**
     * Adapter for the header rows above the pinyin list. Each item is a JSONObject with name and
     * optional unreadNum, icon and showcheckbox.
     */
    class ContatctsHeadListViewAdapter<T> extends AbstractListViewAdpapter<T> {

        /**
         * 左侧图标是否显示
         */
        private boolean leftIconIsVisable = true;
        private boolean changeNameTextView = false;

        private int changeTextColor;
        private int changeTextSize;
        private String userid="";
        boolean user_noDisturb = false;
        boolean  user_setTop = false;

        public String getUserid() {
            return userid;
        }

        public void setUserid(String userid) {
            this.userid = userid;
            // Both flags are read once here from SpUtils, under userid plus the MessageAction
            // suffix, and default to false. Rows bound later show these cached values, so call
            // this again to pick up a changed preference.
            user_noDisturb = SpUtils.getBoolean(context,getUserid()+ MessageAction.noDisturb,false);
            user_setTop = SpUtils.getBoolean(context,getUserid()+ MessageAction.setTop,false);
        }

        public ContatctsHeadListViewAdapter(Context context, T data) {
            super(context, data);
        }


        @Override
        public void setDatas(T listviewdatas) {
            // Replaces the adapter's list reference, so the list given at construction is no
            // longer the one shown.
            this.listview_data = (List) listviewdatas;
            notifyDataSetChanged();
        }

        public List<JSONObject> getData() {
            return (List<JSONObject>) getDatas();
        }

        @Override
        public int getLayoutResourceId() {
            return R.layout.tab_contacts_listview_item;
        }

        @Override
        public T getViewHolder(Context context, View view) {
            return (T) new ViewHolder(context, view);
        }

        public void setLeftIconVisiable(boolean isVisable) {
            this.leftIconIsVisable = isVisable;
        }

        /**
         * Applies to rows bound after this call.
         */
        public void setNameTextViewStyle(int textSize, int textColor) {
            changeNameTextView = true;
            changeTextColor = textColor;
            changeTextSize = textSize;
        }

        private CallbackInterface noDisturbListener;
        private CallbackInterface checkCallback;
        public void setCheckCallBack(CallbackInterface callbackInterface){
            this.checkCallback = callbackInterface;
        }

        public class ViewHolder extends AbstractViewHolder {
            Context context;
            ImageView contatcs_icon;
            TextView contatcs_title_name;
            TextView message_notice_number_text;
            RelativeLayout message_number_background;
            CheckButton checkbox;
            JSONObject data;

            public ViewHolder(Context context, View view) {
                super(view);
                this.context = context;
            }

            @Override
            public void initUIView(View view) {
                contatcs_icon = (ImageView) view.findViewById(R.id.contatcs_icon);
                contatcs_title_name = (TextView) view.findViewById(R.id.contatcs_title_name);
                message_number_background = (RelativeLayout) view.findViewById(R.id.message_number_background);
                message_notice_number_text = (TextView) view.findViewById(R.id.message_notice_number_text);
                checkbox = (CheckButton) view.findViewById(R.id.cb_right_contacts);
            }

            @Override
            public <T> void reSetData(final T itemData) {
                this.data = (JSONObject) itemData;
                if(data.get("unreadNum")!=null){
                    // unreadNum must hold an Integer. A missing value, or a count of 0 or less,
                    // hides the badge.
                    int num = (int) data.get("unreadNum");
                    if (num>0){
                        message_number_background.setVisibility(View.VISIBLE);
                        message_notice_number_text.setText(num+"");
                    }else{
                        message_number_background.setVisibility(View.GONE);
                    }
                }else{
                    message_number_background.setVisibility(View.GONE);
                }
                if (data.containsKey("icon")) {
                    // Set only when the key exists; otherwise the image from the layout or the
                    // recycled row stays.
                    int icon = data.getIntValue("icon");
                    contatcs_icon.setImageResource(icon);
                }
                // Hidden here but never made visible again by this method.
                if (!leftIconIsVisable) {
                    contatcs_icon.setVisibility(View.GONE);
                }
                if (ContatctsHeadListViewAdapter.this.changeNameTextView) {
                    // A size or colour of 0 keeps the layout default. setTextSize(float) takes sp.
                    if (changeTextSize != 0) {
                        contatcs_title_name.setTextSize(changeTextSize);
                    }
                    if (changeTextColor != 0) {
                        contatcs_title_name.setTextColor(changeTextColor);
                    }
                }

                contatcs_title_name.setText(data.getString("name"));
                if (data.get("showcheckbox") != null) {
                    boolean isshowCheckbox = data.getBooleanValue("showcheckbox");
                    if (isshowCheckbox) {
                        checkbox.setVisibility(View.VISIBLE);
                        // The row is recognised only by its displayed name compared with the
                        // localized strings. A row with any other name shows the checkbox with no
                        // stored state or listener.
                        if(data.getString("name").equals(ContatctsHeadListViewAdapter.this.context.getResources().getString(R.string.message_nodisturb))){
                        checkbox.setCheckState(user_noDisturb);
                        checkbox.setOnStateChangeListener(new CheckButton.OnStateChangeListener() {
                            @Override
                            public void onStateChanged(boolean isOn) {
                                if(checkCallback!=null){
                                    String type = ContatctsHeadListViewAdapter.this.context.getResources().getString(R.string.message_nodisturb);
                                    // Reports the localized label as the type, together with the
                                    // new state.
                                    checkCallback.onCallback(type,isOn);
                                }
                            }
                        });
                        }else if(data.getString("name").equals(ContatctsHeadListViewAdapter.this.context.getResources().getString(R.string.chat_top_stick))){
                            checkbox.setCheckState(user_setTop);
                            checkbox.setOnStateChangeListener(new CheckButton.OnStateChangeListener() {
                                @Override
                                public void onStateChanged(boolean isOn) {
                                    if(checkCallback!=null){
                                        String type = ContatctsHeadListViewAdapter.this.context.getResources().getString(R.string.chat_top_stick);
                                        checkCallback.onCallback(type,isOn);
                                    }
                                }
                            });
                        }

                    }
                }

            }
        }
    }

    public NestList contatcs_head_listView;
    protected SideBarListView pinyinListView;
    ContatctsHeadListViewAdapter<List<JSONObject>> mHeadListViewAdapter;
    private TextView contactNumDescTextView;
    private ImageView bottomLoaddingImageView;

    private LinearLayout contatcs_head_listView_Top_view;
    private TextView topbar_text;


    private List<JSONObject> listviewdatas;
    private AdapterView.OnItemClickListener onHeadViewItemClick;

    private AdapterView.OnItemClickListener onListviewItemClick;

    public ChoiceContactsView(Context context) {
        this(context, null);
    }

    public ChoiceContactsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.tab_contacts_pinlistview_layout, this, true);
        pinyinListView = (SideBarListView) findViewById(R.id.contatcts_pinyin_listView);
        // Inflated without a parent so it can be added as a list header below.
        View headView = LayoutInflater.from(getContext()).inflate(R.layout.tab_contacts_head_listview, null);
        contatcs_head_listView = (NestList) headView.findViewById(R.id.contatcs_head_listView);
        contatcs_head_listView_Top_view = (LinearLayout) headView.findViewById(R.id.contatcs_head_listView_Top_view);
        // This id comes from the coreutillib resources, not this module's R.
        topbar_text = (TextView) headView.findViewById(com.app.coreutillib.R.id.com_widget_pinylist_headview_topbar_text);
        contatcs_head_listView_Top_view = (LinearLayout) headView.findViewById(R.id.contatcs_head_listView_Top_view);
        listviewdatas = new ArrayList<JSONObject>();
        mHeadListViewAdapter = new ContatctsHeadListViewAdapter<>(getContext(), listviewdatas);
        contatcs_head_listView.setAdapter(mHeadListViewAdapter);
        pinyinListView.addHeaderView(headView);
        bottomShowLayout = (RelativeLayout)findViewById(R.id.rl_bottom);
        bottomLodingLayout = (LinearLayout)findViewById(R.id.ll_bottom_lodingview);
        contactNumDescTextView = (TextView)findViewById(R.id.tv_contact_num_desc);
        bottomLoaddingImageView = (ImageView) findViewById(R.id.img_bottom_loading);
        listMarginBottomView = findViewById(R.id.view_margin_bottom);

        // Hidden at start; callers show it through getListMarginBottomView.
        listMarginBottomView.setVisibility(GONE);
    }


    // 绑定头部header数据用的
    public void setHeadViewData(List<JSONObject> listviewdatas) {
        mHeadListViewAdapter.setDatas(listviewdatas);
        // Uses the listener stored at this moment, so setHeadViewClick has to be called before
        // this.
        contatcs_head_listView.setOnItemClickListener(onHeadViewItemClick);
    }

    public SideBarListView getPinyinListView() {
        return pinyinListView;
    }

    public void updateAdapter() {
        mHeadListViewAdapter.notifyDataSetChanged();
    }

    public void setHeadViewClick(AdapterView.OnItemClickListener grideViewItemClick) {
        this.onHeadViewItemClick = grideViewItemClick;
    }

    public LinearLayout getContatcs_head_listView_Top_view() {
        return contatcs_head_listView_Top_view;
    }

    /**
     * Returns the same view as getPinyinListView.
     */
    public SideBarListView getContatcts_pinyin_listView() {
        return pinyinListView;
    }

    public void removetopHeadView() {
    }


    public void removeHeadListView() {
        pinyinListView.getListView().removeHeaderView(contatcs_head_listView);
    }

    //绑定数据
    public <T> void setPinListAdapter(List<T> datas) {
        // A null list keeps the current data. The item click listener is re-applied either way.
        if (datas != null) {
            pinyinListView.setDatas(datas);
        }
        pinyinListView.setOnItemClickListener(onListviewItemClick);
    }

    public void setLeftCheckBoxShow(boolean isshow) {
        pinyinListView.setLeftCheckBoxShow(isshow);
    }

    public void setPinyListViewVisible(int vi) {
        pinyinListView.setVisibility(vi);
    }

    public void setListViewClick(AdapterView.OnItemClickListener listviewClick) {
        // Applied now and also kept, so later setPinListAdapter calls apply it again.
        this.onListviewItemClick = listviewClick;
        if (pinyinListView != null) {
            pinyinListView.setOnItemClickListener(onListviewItemClick);
        }

    }


    public NestList getContatcs_head_listView() {
        return contatcs_head_listView;
    }

    public TextView getTopbar_text() {
        return topbar_text;
    }

    /**
     * Replaces only the reference returned by getTopbar_text; the view shown in the header is
     * unchanged.
     */
    public void setTopbar_text(TextView topbar_text) {
        this.topbar_text = topbar_text;
    }

    private RelativeLayout bottomShowLayout;
    private LinearLayout bottomLodingLayout;
    private View listMarginBottomView;

    public View getListMarginBottomView() {
        return listMarginBottomView;
    }

    public RelativeLayout getBottomShowLayout() {
        return bottomShowLayout;
    }

    public LinearLayout getBottomLodingLayout() {
        return bottomLodingLayout;
    }

    public TextView getContactNumDescTextView() {
        return contactNumDescTextView;
    }

    public ImageView getBottomLoaddingImageView() {
        return bottomLoaddingImageView;
    }
}
