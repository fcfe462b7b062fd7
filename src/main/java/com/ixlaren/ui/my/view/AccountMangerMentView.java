/*
 * Shows the account-binding screen: a top bar above a list of linked accounts. The constructor
 * inflates the layout through initUI, but initData must then run to set up the top bar and create
 * the adapter before setDatas is called. setDatas keeps only mobile and email entries and orders
 * mobile first. It hands that same list to both the click handler and the adapter, so a clicked
 * position matches the row shown. The nested adapter's holder turns each BindMessage type into a
 * label and shows either the account or an unbound text.
 */
package com.ixlaren.ui.my.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.miracle.app.interfaces.CallbackInterface;
import com.android.miracle.widget.listview.AbstractListViewAdpapter;
import com.android.miracle.widget.listview.AbstractViewHolder;
import com.ixlaren.business.message.receive.account.bind.BindMessage;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.common.view.TopNavigationBarView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * @Summary:账号管理
 */
public class AccountMangerMentView extends BaseCustomView {

    private TopNavigationBarView mTopbar;

    private ListView bindListView;// 绑定
    private BindListViewAdapter<List<BindMessage>> listviewAdapter;
    /**
     * The filtered, sorted list from setDatas; it stays unset until then, and the item click
     * handler reads from it by position.
     */
    private List<BindMessage> bindMessages;
    /**
     * Empty list the adapter starts with in initData; setDatas replaces the adapter's data instead
     * of filling this list.
     */
    private List<BindMessage> mChatGroupList;
    private Context mContext;

    public AccountMangerMentView(Context context) {
        this(context, null);
    }

    public AccountMangerMentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI(context);
    }

    @Override
    public void initUI(Context context) {
        this.setOrientation(VERTICAL);
        this.mContext = context;
        // Inflation has to come before the lookups below, because getViewById searches rootView
        // and returns null while it is unset.
        rootView = LayoutInflater.from(context).inflate(R.layout.tab_my_setting_account_mangement_view, this, true);

        bindListView = (ListView) getViewById(R.id.lv_bind);
        mTopbar = getViewById(R.id.mysafte_setting_topbar);
    }

    public TopNavigationBarView getTopbar() {
        return mTopbar;
    }

    @Override
    public void initData() {

        mTopbar.initView(getResources().getString(R.string.back), R.drawable.public_topbar_back_arrow, 0,
                getResources().getString(R.string.account_management), "", 0, 0);

        mChatGroupList = new ArrayList<BindMessage>();
        // The adapter is only created here, so setDatas must not run before initData.
        listviewAdapter = new BindListViewAdapter<List<BindMessage>>(getContext(), mChatGroupList);
        bindListView.setAdapter(listviewAdapter);
    }


    public void initListener(View.OnClickListener clickInterface, final CallbackInterface callbackInterface) {
        mTopbar.getLeft_btn().setOnClickListener(clickInterface);
        // Clicks only make sense after setDatas, because the handler indexes bindMessages, which
        // is the same list the adapter displays.
        bindListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BindMessage bindMessage = bindMessages.get(position);
                if (callbackInterface != null) {
                    callbackInterface.onCallback(bindMessage);
                }
            }
        });
    }


    /**
     * Builds a new list from the input. For example, [email, weibo, mobile] gets showIndex 2 on
     * the email entry and 1 on the mobile entry, drops weibo, and sorts to [mobile, email]. Every
     * entry needs a non-null type, since equals is called on it. The incoming objects are changed
     * in place by setShowIndex.
     */
    public void setDatas(List<BindMessage> newbindMessages) {
        List<BindMessage> newDatas = new ArrayList<>();//新的返回值
        for (BindMessage bindMessage : newbindMessages) {//遍历list
            if (bindMessage.getType().equals("mobile")) {//如果等于手机
                bindMessage.setShowIndex(1);//设置排序值
                newDatas.add(bindMessage);//添加到newdatas当中
            } else if (bindMessage.getType().equals("email")) {//如果等于邮箱
                bindMessage.setShowIndex(2);//设置排序值
                newDatas.add(bindMessage);//添加到newdatas当中
            }
        }

        // Subtracting show indexes is enough here because they are only ever 1 or 2.
        // Collections.sort is stable, so two mobile entries keep their input order.
        Collections.sort(newDatas, new Comparator<BindMessage>() {

            @Override
            public int compare(BindMessage lhs, BindMessage rhs) {
                return lhs.getShowIndex() - rhs.getShowIndex();
            }

        });//升序算法

        // Storing the list before the adapter update keeps click positions and displayed rows on
        // one list.
        bindMessages = newDatas;

        listviewAdapter.setDatas(bindMessages);
    }

    /**
     * T is the list type given at construction. The holder's reSetData writes the row it is
     * binding into the public data field.
     */
    public class BindListViewAdapter<T> extends AbstractListViewAdpapter<T> {

        /**
         * Holds the last BindMessage bound by any ViewHolder; all rows share it, and it changes on
         * every bind.
         */
        public BindMessage data;

        public BindListViewAdapter(Context context, T listData) {
            super(context, listData);
        }

        public List<BindMessage> getListData() {
            return (List<BindMessage>) listview_data;
        }

        public class ViewHolder extends AbstractViewHolder {

            Context context;
            public RelativeLayout item_bg;
            public TextView item_name_tv;
            public TextView item_desc_tv;
            public ImageView item_into_img;
            public ImageView item_left_icon;
            public TextView new_notity_tv;

            public ViewHolder(Context context, View view) {
                super(view);
                this.context = context;
            }

            @Override
            public void initUIView(View view) {

                item_bg = (RelativeLayout) view.findViewById(R.id.item_bg);
                item_name_tv = (TextView) view.findViewById(R.id.item_name);
                item_desc_tv = (TextView) view.findViewById(R.id.item_desc);
                item_into_img = (ImageView) view.findViewById(R.id.item_into_img);
                item_left_icon = (ImageView) view.findViewById(R.id.item_left_icon);
                new_notity_tv = (TextView) view.findViewById(R.id.new_notity);

            }

            /**
             * Label lookup: email, mobile, oa, weibo and qq get a localized string, and any other
             * type is shown as its raw value. setDatas only lets mobile and email through, so the
             * other three branches are reached only by data that skipped that filter.
             */
            @Override
            public <T> void reSetData(T itemData) {
                data = (BindMessage) itemData;


                String name = data.getType();

                if (data.getType().equals("email")) {
                    name = getResources().getString(R.string.email);//邮箱
                } else if (data.getType().equals("mobile")) {
                    name = getResources().getString(R.string.mobile_nb);//手机号
                } else if (data.getType().equals("oa")) {
                    name = getResources().getString(R.string.oa_account);
                } else if (data.getType().equals("weibo")) {
                    name = getResources().getString(R.string.weibo);
                } else if (data.getType().equals("qq")) {
                    name = getResources().getString(R.string.qq_num);
                }
                item_name_tv.setText(name);

                // A bound entry shows its account text in the description; an unbound one shows
                // the fixed unbinding string.
                boolean isBind = data.getBound();//绑定

                String bindString = getResources().getString(R.string.unbindding);

                if (isBind) {
                    bindString = data.getAccount();
                }
                item_desc_tv.setText(bindString);

            }
        }

        @Override
        public int getLayoutResourceId() {
            return R.layout.bind_item;
        }

        @Override
        public void setDatas(T listviewdatas) {
            // The argument must be an ArrayList, which holds for lists built by setDatas; the old
            // list reference is replaced, not merged.
            listview_data = (ArrayList) listviewdatas;
            notifyDataSetChanged();
        }

        @Override
        public T getViewHolder(Context context, View view) {
            return (T) new ViewHolder(context, view);
        }

    }

}
