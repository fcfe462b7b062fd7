/*
 * Shows a pull-to-refresh list of departments and people built from AddressPersonBean rows, inside
 * a custom view that also holds a top bar and a path scroll view. The outer view inflates the
 * layout and creates the inner adapter over an empty list. It then forwards data, checkbox flags
 * and the row callback to that adapter, and callers use refresh so the next bind reads the new
 * values. The adapter's ViewHolder picks a department or person layout for each bean. Clicks on a
 * department's next-level area go to the callback set with setCallBack.
 */
package com.ixlaren.ui.contacts.fragment.friendlyfactory.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.miracle.app.interfaces.CallbackInterface;
import com.android.miracle.app.util.headimg.UserHeadImageUtils;
import com.android.miracle.app.util.string.StringUtils;
import com.android.miracle.widget.imageview.CircleImageView;
import com.android.miracle.widget.listview.AbstractListViewAdpapter;
import com.android.miracle.widget.listview.AbstractViewHolder;
import com.android.miracle.widget.listview.pulltorefresh.MyPullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ixlaren.business.db.util.ColleagueUtil;
import com.ixlaren.business.message.base.UserInfo;
import com.ixlaren.business.message.receive.addressList.listuser.AddressPersonBean;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.common.view.TopNavigationBarView;
import com.ixlaren.ui.contacts.fragment.address.view.NaviScrollView;
import com.ixlaren.ui.my.view.BaseCustomView;
import com.ixlaren.util.ConfigUtil;

import java.util.ArrayList;
import java.util.List;

public class FriendlyFactoryListview extends BaseCustomView {

    protected TopNavigationBarView mTopBar;

    /**
     * 结果路径视图
     **/
    private NaviScrollView mAddPathView;

    MyPullToRefreshListView mListView;

    /**
     * Built raw in initUI, so its type parameter is unchecked. The same T is taken by the
     * constructor as data and returned by getViewHolder, which is why getDatas has to cast through
     * a raw List.
     */
    private FriendlyFactoryListviewAdapter<List<AddressPersonBean>> mListViewAdapter;

    private List<AddressPersonBean> mFactoryList;

    Context context;

    public FriendlyFactoryListview(Context context){
        this(context, null);
    }

    public FriendlyFactoryListview(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflation and adapter setup run during construction, so the getters and setters below
        // can rely on the child views and the adapter already existing.
        initUI(context);
    }

    @Override
    public void initUI(Context context) {
        this.context = context;
        // attachToRoot is true, so inflate adds the layout as children of this view and returns
        // this view; the lookups below search that tree.
        rootView = LayoutInflater.from(context).inflate(
                R.layout.tab_contacts_friendlyfactory, this, true);
        mListView = (MyPullToRefreshListView)rootView.findViewById(R.id.lv_menu);
        mTopBar = (TopNavigationBarView) getViewById(R.id.tab_contact_friendlyfactory_topbar);
        mAddPathView = (NaviScrollView) getViewById(R.id.friendlyfactory_addPathView);

        // The adapter starts with this empty list, so the view shows no rows until setDatas is
        // called.
        mFactoryList = new ArrayList<>();
        mListViewAdapter = new FriendlyFactoryListviewAdapter(context, mFactoryList);
        mListView.setAdapter(mListViewAdapter);
        // Only pulling from the bottom end is enabled, so the pull gesture acts at the end of the
        // list, not the top.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        // The loading image is replaced by a transparent drawable, so the loading label is the
        // only visible part of the pull indicator.
        mListView.getLoadingLayoutProxy().setLoadingDrawable(
                getResources().getDrawable(com.app.zxing.R.drawable.transparent));
        mListView.getLoadingLayoutProxy().setLastUpdatedLabel(
                getResources().getString(R.string.loading));
    }
    /**
     * 设置listview下拉刷新监听
     *
     * @param onItemClick
     */
    public void setOnPullCallBack(CallbackInterface onItemClick) {
        mListView.setCallbackInterface(onItemClick);
    }
    /**
     * 设置listview FootView 可见性
     *
     * @param Visiable
     */
    public void setFootViewVisable(int Visiable) {
        mListView.setFootViewVisable(Visiable);
    }

    public TopNavigationBarView getTopbar() {
        return mTopBar;
    }

    /**
     * 初始化view
     */
    public void init(String backButtonDesc) {
        // Reads the title through the base class's mContext and puts the back text and back arrow
        // on the left button; the right-side text is left empty.
        mTopBar.initView(backButtonDesc, R.drawable.public_topbar_back_arrow,
                0, mContext.getResources().getString(R.string.friend_factory), "", 0, 0);
    }
    @Override
    public void initListener(View.OnClickListener listener) {
        mTopBar.getLeft_btn().setOnClickListener(listener);
    }

    public NaviScrollView getmAddPathView() {
        return mAddPathView;
    }

    public MyPullToRefreshListView getMenuListView() {
        return mListView;
    }

    /**
     * 设置listview数据
     *
     * @param listviewdatas
     */
    public void setDatas(List<AddressPersonBean> listviewdatas) {
        mListViewAdapter.setDatas(listviewdatas);
    }

    /**
     * 获取列表数据
     *
     * @return
     */
    public List<AddressPersonBean> getDatas() {
        // The double cast through a raw List turns the adapter's return into a bean list with no
        // compile-time check. A wrong element type would only fail when an element is read.
        return (List<AddressPersonBean>) (List) mListViewAdapter.getDatas();
    }

    /**
     * 设置显示checkbox
     *
     * @param isshow
     */
    public void setShowCheckBox(boolean isshow) {
        // Applies to person rows only, because department rows follow setCanSelectDepartment. The
        // flag is read at bind time, so call refresh for visible rows to change.
        mListViewAdapter.setShowCheckBox(isshow);
    }

    /**
     * 部门列表是否可以选择
     *
     * @param isShow
     */
    public void setCanSelectDepartment(boolean isShow) {
        // When true, department rows show their checkbox and the next-level area whose click fires
        // the callback. When false, both stay hidden.
        mListViewAdapter.setCanSelectDepartment(isShow);
    }

    /**
     * 设置点击listviewitem监听
     *
     * @param callBack
     */
    public void setCallBack(CallbackInterface callBack) {
        // The callback receives the clicked department row's AddressPersonBean. The click handler
        // calls it directly, so set it before department selection is enabled.
        mListViewAdapter.setCallBack(callBack);
    }

    public boolean getIsShowCheckBox() {
        return mListViewAdapter.getIsShow();
    }

    /**
     * 刷新列表
     */
    public void refresh() {
        // Rebinds the rows, which is how changed flags or bean select states reach the screen.
        mListViewAdapter.notifyDataSetChanged();
    }

    /**
     * An inner class, so each ViewHolder can read the adapter's flags and callback and the outer
     * view's context.
     */
    public class FriendlyFactoryListviewAdapter<T> extends AbstractListViewAdpapter<T> {
        /**
         * 是否可以选择部门
         * **/
        private boolean mCanSelectDepartment = false;
        private CallbackInterface mCallBack;
        /**
         * Checkbox flag for person rows; it stays false until setShowCheckBox is called.
         */
        private boolean isshowCheckBox;

        public FriendlyFactoryListviewAdapter(Context context, T data) {
            super(context, data);
        }

        public void setShowCheckBox(boolean isshow) {
            isshowCheckBox = isshow;
        }

        public boolean getIsShow() {
            return isshowCheckBox;
        }

        @Override
        public int getLayoutResourceId() {
            return R.layout.tab_contacts_address_listview_item;
        }

        @Override
        public T getViewHolder(Context context, View view) {
            // Unchecked cast, because the holder is returned through the same type parameter the
            // adapter uses for its data.
            return (T) new ViewHolder(context, view);
        }

        public void setCanSelectDepartment(boolean isCanSelectDepartment) {
            mCanSelectDepartment = isCanSelectDepartment;
        }

        public void setCallBack(CallbackInterface callBack) {
            this.mCallBack = callBack;
        }

        /**
         * The avatar URL is built from the user id; rows with a blank or null name get no load
         * call and their image view is cleared.
         */
        protected void fillPic(AddressPersonBean bean, ImageView view){
            String avatar = ConfigUtil.getUserIdImgUrl(true, bean.getUserId());
            if(!StringUtils.isBlank(bean.getName())){
                UserHeadImageUtils.loadUserHead(context, bean.getUserId(), avatar, bean.getName(), view);
            } else {
                view.setImageDrawable(null);
            }
        }

        public class ViewHolder extends AbstractViewHolder {
            Context context;
            private ImageView address_item_department_next;
            TextView contatcs_title_name;
            CircleImageView contatcs_icon;
            ImageView address_department_item_icon;
            private TextView address_item_hint;
            CheckBox checkBox;
            RelativeLayout nextDeaprtmentLayout;

            public ViewHolder(Context cont, View view) {
                super(view);
                context = cont;
            }

            @Override
            public void initUIView(View view) {
                contatcs_icon = (CircleImageView)view.findViewById(R.id.address_item_icon);
                contatcs_title_name = (TextView)view.findViewById(R.id.address_item_name);
                address_department_item_icon = (ImageView)view.findViewById(R.id.address_department_item_icon);
                address_item_hint = (TextView)view.findViewById(R.id.address_item_hint);
                address_item_department_next = (ImageView)view.findViewById(R.id.address_item_department_next);
                checkBox = (CheckBox)view.findViewById(R.id.address_item_check_bt);
                nextDeaprtmentLayout = (RelativeLayout)view.findViewById(R.id.layout_next);
            }

            @Override
            public <T> void reSetData(T itemData) {
                // Rows are recycled, so the next-level area is hidden first and shown again only
                // for a department row while departments are selectable.
                nextDeaprtmentLayout.setVisibility(View.GONE);

                final AddressPersonBean data = (AddressPersonBean) itemData;
                final boolean isDepartment = data.isDepartment();
                // Department rows use the fixed department icon instead of the round avatar and
                // hide the hint. They show the checkbox and the next-level area only when
                // mCanSelectDepartment is set, with the checkbox mirroring the bean's select flag.
                if (isDepartment) {
                    if (mCanSelectDepartment) {
                        nextDeaprtmentLayout.setVisibility(View.VISIBLE);
                        if (!data.isSelect()) {
                            checkBox.setChecked(false);
                        } else {
                            checkBox.setChecked(true);
                        }
                        checkBox.setVisibility(View.VISIBLE);
                    } else {
                        checkBox.setVisibility(View.GONE);
                    }
                    address_department_item_icon.setBackgroundResource(R.drawable.friendly_factory_icon);
                    contatcs_icon.setVisibility(View.GONE);
                    address_department_item_icon.setVisibility(View.VISIBLE);
                    address_item_department_next.setVisibility(View.VISIBLE);
                    address_item_hint.setVisibility(View.GONE);

                    // 判断是否是本人部门
                    if (data.getUserId() != null) {
                        UserInfo userInfo = ColleagueUtil.getUserInfo(context);
                        // 增加“我的部门”三个字符
                        if (data.getUserId().equals(userInfo.getUserId())) {
                            address_item_hint.setVisibility(View.VISIBLE);
                            address_department_item_icon.setVisibility(View.VISIBLE);
                            address_item_department_next.setVisibility(View.GONE);
                            address_item_hint.setText(FriendlyFactoryListview.this.mContext.getString(R.string.mydepartment));
                            address_department_item_icon.setBackgroundResource(R.drawable.tab_contatcts_address_children_node);
                        }
                    }
                } else {
                    // Person rows hide the department icon, arrow and hint, and load the round
                    // avatar through fillPic. They show a checkbox matching the bean's select flag
                    // only when isshowCheckBox is set.
                    address_item_department_next.setVisibility(View.GONE);
                    address_item_hint.setVisibility(View.GONE);
                    address_department_item_icon.setVisibility(View.GONE);
                    contatcs_icon.setVisibility(View.VISIBLE);
                    fillPic(data, contatcs_icon);
                    if (isshowCheckBox) {
                        checkBox.setVisibility(View.VISIBLE);
                        if (!data.isSelect()) {
                            checkBox.setChecked(false);
                        } else {
                            checkBox.setChecked(true);
                        }
                    } else {
                        checkBox.setVisibility(View.GONE);
                    }
                }
                // The name is set for both row kinds, so a recycled row never keeps the previous
                // row's text.
                contatcs_title_name.setText(data.getName());

                // A new listener is attached on every bind so that it captures this row's bean.
                // For person rows the area is GONE, so it cannot be clicked.
                nextDeaprtmentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mCallBack.onCallback(data);
                    }
                });
            }
        }
    }

    /**
     * Replaces only this field; nothing in this file passes the new list to the adapter, whose
     * rows come from setDatas.
     */
    public void setmFactoryList(List<AddressPersonBean> mFactoryList) {
        this.mFactoryList = mFactoryList;
    }

    public List<AddressPersonBean> getmFactoryList() {
        return mFactoryList;
    }
}
