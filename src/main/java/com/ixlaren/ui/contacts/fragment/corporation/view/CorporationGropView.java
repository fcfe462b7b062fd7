/*
 * Shows one company's contact card above two lists, one for its organization structure and one for
 * its members, all inflated from a single layout into this view. Both constructors run initUI,
 * which finds the views and sets up the card icon border. initData must run after that to create
 * the two adapters, because setDepartmentLisDatas and refreshPersonList use them without a null
 * check. intCardData fills the card from one data bean, showing a placeholder for blank fields,
 * and starts loading the logo. Outside code reaches the lists, path view, card layout, buttons and
 * top bar through getters, and gives one click listener to all the buttons through initListener.
 */
package com.ixlaren.ui.contacts.fragment.corporation.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.miracle.app.util.imgload.ImageLoadUtils;
import com.android.miracle.app.util.string.StringUtils;
import com.android.miracle.app.util.ui.DensityUtil;
import com.android.miracle.widget.imageview.CircleImageView;
import com.android.miracle.widget.listview.AbstractListViewAdpapter;
import com.android.miracle.widget.listview.AbstractViewHolder;
import com.ixlaren.business.message.receive.corporationgroup.ReceiveCorporationGropData;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.common.view.TopNavigationBarView;
import com.ixlaren.ui.contacts.view.AddPathView;
import com.ixlaren.ui.my.view.BaseCustomView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：企业通讯录信息的显示
 */
public class CorporationGropView extends BaseCustomView {

    private ListView mPersonListView;//显示企业成员打信息
    private ListView mContatcsAddressHeadListView;//显示企业信息
    /**
     * Created in initData, so it stays null until then; refreshPersonList only asks it to redraw
     * whatever list it currently holds.
     */
    private CorporationGroupAdapter<List<ReceiveCorporationGropData>> mPersonListViewAdapter;//企业成员信息数据
    /**
     * Backs the structure list; setDepartmentLisDatas swaps its list, and
     * getmContatcsAddressHeadListView exposes the list view it is attached to.
     */
    private CorporationGroupAdapter<List<ReceiveCorporationGropData>> mDepartmentListViewAdapter;//企业信息数据表显示
    private TopNavigationBarView mTopbar;//菜单栏
    private Button mAddfridentButton;
    private Button mSendMessageButton;//添加好友按钮，发送消息按钮
    private View mCorporationCardLayout;//企业信息名片
    private CircleImageView mCorporationCardIcon;//企业信息名片的头像显示
    private TextView mCorporationCardName;//企业名称
    private TextView mCorporationCardIndustry;//企业行业
    private TextView mCorporationCardSize ;//企业规模
    private TextView mCorporationCardCity ;//企业所在城市
    private TextView mCorporationCardContactor ;//联系人
    private TextView mCorporationCardEmail ;//邮箱
    private TextView mCorporationCardPhone ;//企业电话
    private TextView mCorporationCardWebsite ;//企业网址
    private ImageView mCorporationCardStatus ;//企业验证状态
    private AddPathView mAddPathView;//添加路径视图


    /**
     * Passes null attributes to the two-argument constructor, so initUI runs exactly once on
     * either path.
     */
    public CorporationGropView(Context context) {
        this(context,null);
    }

    public CorporationGropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only initUI runs here; initData is left for the owner to call, so the adapters do not
        // exist until it does.
        initUI(context);
    }

    @Override
    public void initUI(Context context) {
        mContext = context;
        // With attachToRoot set to true, the layout's children are added to this view and inflate
        // returns this view, so later getViewById calls search the inflated layout.
        rootView = LayoutInflater.from(context).inflate(R.layout.tab_contacts_corporation_group,this,true);
        mTopbar= (TopNavigationBarView) getViewById(R.id.tab_contact_corporation_group_topbar);
        mPersonListView= (ListView) getViewById(R.id.corporation_group_listView);//显示企业成员的view
        mCorporationCardLayout=getViewById(R.id.corporation_group_card_layout);//企业信息名片布局
        mCorporationCardIcon= (CircleImageView) getViewById(R.id.corporation_card_icon);//企业信息头像显示
        mAddPathView= (AddPathView) getViewById(R.id.corporation_group_addPathView);
        mContatcsAddressHeadListView= (ListView) getViewById(R.id.contatcs_address_head_listView);//显示企业的组织结构数据表
        //设置头像边框
        int borderwith= DensityUtil.dip2px(context, 4);
        mCorporationCardIcon.setBorderColor(context.getResources().getColor(R.color.corporation_card_icon_stroke));
		mCorporationCardIcon.setBorderWidth(borderwith);
        //初始化企业名片的控件
        initCardView();

    }

    //初始化企业名片的控件
    private void initCardView() {
        // These fields and the two buttons below are used by intCardData and initListener without
        // null checks, so they must be found here first.
        mCorporationCardName= (TextView) getViewById(R.id.corporation_card_name);//企业名称
        mCorporationCardIndustry= (TextView) getViewById(R.id.corporation_card_industry);//企业行业
        mCorporationCardSize = (TextView) getViewById(R.id.corporation_card_size);//企业人数
        mCorporationCardStatus = (ImageView) getViewById(R.id.corporation_card_status);//企业认证状态
        mCorporationCardCity = (TextView) getViewById(R.id.corporation_card_city);//企业城市
        mCorporationCardContactor = (TextView) getViewById(R.id.corporation_card_contactor);//企业联系人
        mCorporationCardEmail = (TextView) getViewById(R.id.corporation_card_email);//企业邮箱
        mCorporationCardPhone = (TextView) getViewById(R.id.corporation_card_phone);//企业电话号码
        mCorporationCardWebsite = (TextView) getViewById(R.id.corporation_card_website);//企业网址
        mSendMessageButton= (Button) getViewById(R.id.bt_sendmsg);//发送消息按钮
        mAddfridentButton= (Button) getViewById(R.id.bt_addfrident);//添加好友按钮
    }

    @Override
    public void initData() {
        // The same empty list instance is passed to both adapters. Only setDepartmentLisDatas
        // later gives the structure adapter a different list.
        ArrayList<ReceiveCorporationGropData> mylistviewdatas=new ArrayList<ReceiveCorporationGropData>();
        mPersonListViewAdapter = new CorporationGroupAdapter<List<ReceiveCorporationGropData>>(mContext,mylistviewdatas);
        mDepartmentListViewAdapter = new CorporationGroupAdapter<List<ReceiveCorporationGropData>>(mContext,mylistviewdatas);
        mContatcsAddressHeadListView.setAdapter(mDepartmentListViewAdapter);
        mPersonListView.setAdapter(mPersonListViewAdapter);
    }





    //返回企业组织结构的listview
    public ListView getmContatcsAddressHeadListView() {
        return mContatcsAddressHeadListView;
    }

    @Override
    public void initListener(View.OnClickListener listener) {
        // The left button is used without a check. The right button may be null, so only the right
        // one is guarded.
        mTopbar.getLeft_btn().setOnClickListener(listener);
        if(mTopbar.getRight_btn() != null){
            mTopbar.getRight_btn().setOnClickListener(listener);
        }

        // All the views share one listener, which has to tell clicks apart by the View it
        // receives.
        mAddfridentButton.setOnClickListener(listener);//添加好友
        mSendMessageButton.setOnClickListener(listener);//发送消息
    }

    //路径标签的控件
    public AddPathView getmAddPathView() {
        return mAddPathView;
    }

    /**
     * getStatus must not be null, because equals is called on it. The certified badge is set only
     * when the status equals the has_validate string; for any other status the status image keeps
     * its current background.
     */
    public void intCardData(ReceiveCorporationGropData bean){
        mCorporationCardName.setText(bean.getName());
        mCorporationCardIndustry.setText(bean.getIndustry());
        if(bean.getStatus().equals(mContext.getString(R.string.has_validate)))
            mCorporationCardStatus.setBackgroundResource(R.drawable.tab_corporation_group_certified);
        mCorporationCardSize.setText(bean.getSize());
        String city=bean.getCity();
        String contactor =bean.getContact();
        String email =bean.getEmail();
        String phone=bean.getPhone();
        String website=bean.getWebsite();
        // Each of the five optional fields falls back to the no_set text when StringUtils.isEmpty
        // reports it as empty. For example, a bean without an email shows the placeholder instead
        // of an empty line.
        if(StringUtils.isEmpty(city)){
            city=getContext().getString(R.string.no_set);
        }
        if(StringUtils.isEmpty(contactor)){
            contactor=getContext().getString(R.string.no_set);
        }
        if(StringUtils.isEmpty(email)){
            email=getContext().getString(R.string.no_set);
        }
        if(StringUtils.isEmpty(phone)){
            phone=getContext().getString(R.string.no_set);
        }
        if(StringUtils.isEmpty(website)){
            website=getContext().getString(R.string.no_set);
        }
        mCorporationCardCity.setText(city);
        mCorporationCardContactor.setText(contactor);
        mCorporationCardEmail.setText(email);
        mCorporationCardPhone.setText(phone);
        mCorporationCardWebsite.setText(website);
        // A null logo skips loading entirely and leaves the icon as it was. An empty but non-null
        // logo is still passed to the loader, where the empty-URI image option applies.
        String logo = bean.getLogo();
		if (logo != null) {
			// This replaces the static options field of ImageLoadUtils, which other callers also
			// share, right before the logo is loaded. The settings stay in place for later loads
			// until someone assigns new ones.
			ImageLoadUtils.options = new DisplayImageOptions.Builder()
	        // 保证此过程中不会跳动的view内容被设置成新的内容
	        .resetViewBeforeLoading(true)
	        // 设置下载延迟
	        .delayBeforeLoading(200)
	        //设置图片加载失败时显示的图片
	        .showImageOnFail(R.drawable.public_default_user)
	        //显示图片加载中的头像
	        .showImageOnLoading(R.drawable.public_default_user)
	        //显示图片路径为空的头像
	        .showImageForEmptyUri(R.drawable.public_default_user)
	        //设置下载的图片是否缓存在内存中
	        .cacheInMemory(true)
	        //设置下载的图片是否缓存在SD卡中
	        .cacheOnDisk(true)
	        //是否考虑JPEG图像EXIF参数（旋转，翻转）
	        .considerExifParams(true)
	        .build();
			// The logo is loaded into the round card icon that got its border in initUI.
			ImageLoadUtils.get(logo, mCorporationCardIcon);
		}
    }

    /**
     * Goes through the adapter's setListDatas, which both stores the list and refreshes the
     * structure rows.
     */
    public void setDepartmentLisDatas(List<ReceiveCorporationGropData> mMoreEntranceFirstList){
        mDepartmentListViewAdapter.setListDatas(mMoreEntranceFirstList);
    }

    /**
     * Only triggers a redraw, so any changes to the member rows must already be in the person
     * adapter's current list.
     */
    public void refreshPersonList(){
        mPersonListViewAdapter.notifyDataSetChanged();
    }
    //返回企业名片布局
    public View getmCorporationCardLayout() {
        return mCorporationCardLayout;
    }



    public ListView getPersonListView(){
        return mPersonListView;
    }
    //返回加好友按钮
    public Button getAddfridentButton() {
        return mAddfridentButton;
    }
    //返回发送消息按钮
    public Button getSendMessageButton() {
        return mSendMessageButton;
    }

    //返回顶部菜单栏
    public TopNavigationBarView getTopbar() {
        return mTopbar;
    }



    /**
     * T stands for the list type. setListDatas casts it to a raw List, and getViewHolder returns
     * the holder cast to T. Both casts compile because generics are erased.
     */
    public class CorporationGroupAdapter<T>   extends AbstractListViewAdpapter<T>{

        public CorporationGroupAdapter(Context context, T listviewdatas) {
            super(context, listviewdatas);
        }

        @SuppressWarnings("unchecked")
        public void setListDatas(T listviewdatas) {
            // Keeps a reference to the list passed in and then redraws, so the rows show that
            // list's current contents.
            this.listview_data = (List) listviewdatas;
            notifyDataSetChanged();
        }

        public T getListDatas(){
            return (T) this.listview_data;
        }

        @Override
        public int getLayoutResourceId() {
            // Rows in both the structure list and the member list use this same item layout.
            return R.layout.tab_contacts_address_listview_item;
        }

        @Override
        public T getViewHolder(Context context, View view) {
            return (T) new ViewHolder(context, view);
        }

        /**
         * Binds one ReceiveCorporationGropData to one row. The outer view's mContext is used for
         * the hint text.
         */
        public class ViewHolder extends AbstractViewHolder {
            Context context;
            ReceiveCorporationGropData data;
            CircleImageView contatcs_icon;
            ImageView address_department_item_icon;
            TextView contatcs_title_name;
            private TextView address_item_hint;//分组部门人数
            private ImageView address_item_department_next;//分组箭头
            public ViewHolder( Context context, View view) {
                super(view);
                this.context = context;
            }

            @Override
            public void initUIView(View view) {
                contatcs_icon = (CircleImageView) view.findViewById(R.id.address_item_icon);
                contatcs_title_name = (TextView) view.findViewById(R.id.address_item_name);
                address_department_item_icon = (ImageView) view.findViewById(R.id.address_department_item_icon);
                address_item_hint=(TextView)view.findViewById(R.id.address_item_hint);
                address_item_department_next=(ImageView)view.findViewById(R.id.address_item_department_next);

            }

            @Override
            public <T> void reSetData(T itemData) {
                data = (ReceiveCorporationGropData) itemData;
                // All four visibilities are set on every bind, so a row's look depends only on the
                // item being bound and not on the item it showed before.
                address_item_hint.setVisibility(View.VISIBLE);
                address_department_item_icon.setVisibility(View.VISIBLE);
                address_item_department_next.setVisibility(View.GONE);
                contatcs_icon.setVisibility(View.GONE);
                //处理组织结构同人员结构界面显示
                if(StringUtils.isEmpty(data.getLogo())){
                    address_item_hint.setText(CorporationGropView.this.mContext.getString(R.string.organize_structs));
                }else{
                    address_item_hint.setText("");
                    address_item_hint.setVisibility(View.GONE);
                }
                // Every row gets the same factory icon, whether it is a structure node or not.
                address_department_item_icon.setBackgroundResource(R.drawable.enterprise_group_factory_icon);
                contatcs_title_name.setText(data.getName());
            }
        }

    }

}
