/*
 * Builds a company settings screen. initUI looks up each row of the inflated layout and sets its
 * label, value text and arrow. initdata fills the value texts from a CorporateInformation, putting
 * the not_set string wherever a value is empty, and setListener routes clicks from every row, the
 * portrait, the head area and both top-bar buttons to one listener. The area row is written both
 * by initdata and by the callback from getTextCallBack, and both go through formatArea, so they
 * show the same format. All other methods rely on the fields that initUI assigns.
 */
package com.ixlaren.ui.contacts.fragment.corporation.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.miracle.app.bean.ImageReqBean;
import com.android.miracle.app.interfaces.CallbackInterface;
import com.android.miracle.app.util.imgload.ImageLoadUtils;
import com.android.miracle.app.util.string.StringUtils;
import com.ixlaren.business.message.receive.addressList.corporate.CorporateInformation;
import com.ixlaren.business.message.send.addresslist.corporate.CorporateByHttp;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.common.view.TopNavigationBarView;
import com.ixlaren.ui.my.view.BaseCustomView;
import com.ixlaren.ui.my.view.MessageItemView;

/**
 * 企业设置界面
 */
public class CompnySettingView extends BaseCustomView {

    private MessageItemView mNameItemview;                // 企业名称
    private MessageItemView mCompanyPhoneItemView;        // 企业电话
    private ImageView mPortraitItemView;                  // 头像
    private MessageItemView mWebsiteItemView;             // 企业网站
    private MessageItemView mCompanyScopeItemView;        // 企业规模
    private MessageItemView mIndesturyItemView;           // 所属行业
    private MessageItemView mAreaItemView;                // 所属地区
    private MessageItemView mEmailItemView;               // 邮箱
    /**
     * Delegates to the two-argument constructor, so initUI runs exactly once on either path.
     */
    public CompnySettingView(Context context) {

        this(context, null);
    }

    /**
     * Clickable head area around the portrait; setListener gives it the same listener as the
     * portrait image itself.
     */
    private RelativeLayout mHeadRelativeLayout;

    private TopNavigationBarView mTopbar;

    public CompnySettingView(Context context, AttributeSet attrs) {

        super(context, attrs);
        // initUI runs inside the constructor, so every row field is assigned before a caller can
        // reach initdata, setListener or the getters.
        initUI(context);
    }

    @Override
    public void initUI(Context context) {

        mContext = context;
        setOrientation(VERTICAL);
        // Attaching to this view makes the layout's children descendants of it, which is what lets
        // the getViewById lookups below find the row ids.
        rootView = LayoutInflater.from(context)
                .inflate(R.layout.tab_contacts_address_company_setting_view, this, true);
        mHeadRelativeLayout = getViewById(R.id.rl_head);
        mNameItemview = getViewById(R.id.itemview_name);
        mEmailItemView = getViewById(R.id.view_company_email);
        mCompanyScopeItemView = getViewById(R.id.view_company_scope);
        mWebsiteItemView = getViewById(R.id.view_company_weisite);
        mIndesturyItemView = getViewById(R.id.view_belong_indestry);
        mPortraitItemView = getViewById(R.id.user_head_img);
        mCompanyPhoneItemView = getViewById(R.id.view_company_phone);
        mAreaItemView = getViewById(R.id.view_belong_area);
        // 企业名称
        mNameItemview.getNameTextView()
                .setText(getResources().getString(R.string.company_name));
        mNameItemview.getIntoImageView().setVisibility(VISIBLE);
        mNameItemview.getMsgTextView().setVisibility(VISIBLE);
        // Limits the name's value text to a width of nine ems; the phone row gets the same limit,
        // the other rows do not.
        mNameItemview.getMsgTextView().setMaxEms(9);
        // 企业电话
        mCompanyPhoneItemView.getNameTextView()
                .setText(getResources().getString(R.string.company_phone));
        mCompanyPhoneItemView.getMsgTextView().setVisibility(VISIBLE);
        mCompanyPhoneItemView.getIntoImageView().setVisibility(VISIBLE);
        mCompanyPhoneItemView.getMsgTextView().setMaxEms(9);
        // 邮箱
        mEmailItemView.getNameTextView()
                .setText(getResources().getString(R.string.company_email));
        mEmailItemView.getIntoImageView().setVisibility(INVISIBLE);
        mEmailItemView.getIntoImageView().setVisibility(VISIBLE);
        mEmailItemView.getMsgTextView().setVisibility(VISIBLE);
        // 企业规模
        mCompanyScopeItemView.getNameTextView()
                .setText(getResources().getString(R.string.company_scope));
        mCompanyScopeItemView.getMsgTextView().setVisibility(VISIBLE);
        mCompanyScopeItemView.getIntoImageView().setVisibility(VISIBLE);
        // 企业网站
        mWebsiteItemView.getNameTextView()
                .setText(getResources().getString(R.string.company_website));
        mWebsiteItemView.getMsgTextView().setVisibility(VISIBLE);
        mWebsiteItemView.getIntoImageView().setVisibility(VISIBLE);

        // 所属行业
        mIndesturyItemView.getNameTextView()
                .setText(getResources().getString(R.string.belong_industry));
        mIndesturyItemView.getMsgTextView().setVisibility(VISIBLE);
        mIndesturyItemView.getIntoImageView().setVisibility(VISIBLE);
        

        // 所在地区
        mAreaItemView.getNameTextView()
                .setText(getResources().getString(R.string.belong_area));
        mAreaItemView.getMsgTextView().setVisibility(VISIBLE);
        mAreaItemView.getIntoImageView().setVisibility(VISIBLE);
        // The top bar is looked up last, but setListener needs it for both of its buttons.
        mTopbar = getViewById(R.id.topbar_edit_info);

    }

    /**
     * 初始化数据
     */
    public void initdata(CorporateInformation company) {

        // A null company leaves every row and the portrait exactly as initUI left them.
        if (company != null) {
            // Unlike the other rows, the name is set without an empty check, so an empty name
            // shows blank rather than not_set.
            mNameItemview.getMsgTextView().setText(company.getName());
            if (StringUtils.isNotEmpty(company.getPhone())) {
                mCompanyPhoneItemView.getMsgTextView().setText(company.getPhone());
            } else {
                mCompanyPhoneItemView.getMsgTextView().setText(getResources().getString(R.string.not_set));
            }
            if (StringUtils.isNotEmpty(company.getWebsite())) {
                mWebsiteItemView.getMsgTextView().setText(company.getWebsite());
            }else {
                mWebsiteItemView.getMsgTextView().setText(getResources().getString(R.string.not_set));
            }
            if (StringUtils.isNotEmpty(company.getSize())) {
                mCompanyScopeItemView.getMsgTextView().setText(company.getSize());
            } else {
                mCompanyScopeItemView.getMsgTextView().setText(getResources().getString(R.string.not_set));
            }
            if (StringUtils.isNotEmpty(company.getIndustry())) {
                mIndesturyItemView.getMsgTextView().setText(company.getIndustry());
            } else {
                mIndesturyItemView.getMsgTextView().setText(getResources().getString(R.string.not_set));
            }
            // The area shows "province-city" when both parts pass isNotEmpty, or the single part
            // that does. For example, province 广东 and city 深圳 give 广东-深圳. Both operands of | are always evaluated.
            if (StringUtils.isNotEmpty(company.getProvince())|StringUtils.isNotEmpty(company.getCity())) {
                mAreaItemView.getMsgTextView().setText(formatArea(company.getProvince(), company.getCity()));
            } else {
                mAreaItemView.getMsgTextView().setText(getResources().getString(R.string.not_set));
            }
            if (StringUtils.isNotEmpty(company.getEmail())) {
                mEmailItemView.getMsgTextView().setText(company.getEmail());
            } else {
                mEmailItemView.getMsgTextView().setText(getResources().getString(R.string.not_set));
            }
            // 设置头像
            String imageHeadUrl = CorporateByHttp.getCorporationIconUrl(company.getLogoFileId(), getContext());
            ImageReqBean bean = new ImageReqBean(imageHeadUrl, mPortraitItemView);
            bean.setRadian(20);
            // With no logo id the load can only fail, so empty_photo is set as the fallback; with
            // an id the loader's own failure handling applies.
            if(StringUtils.isEmpty(company.getLogoFileId())) {
                bean.setFailedImgResId(R.drawable.empty_photo);
            }
            ImageLoadUtils.get(bean);
        }
    }

    /**
     * 初始化点击事件
     *
     * @param listener
     */
    public void setListener(View.OnClickListener listener) {

        // One listener serves every clickable view here, so it has to tell the sources apart by
        // the clicked view, for example by its id. Calling again replaces the listener on all of
        // them.
        mTopbar.getRight_btn()
                .setOnClickListener(listener);
        mTopbar.getLeft_btn()
                .setOnClickListener(listener);
        mPortraitItemView.setOnClickListener(listener);
        mCompanyScopeItemView.setOnClickListener(listener);
        mAreaItemView.setOnClickListener(listener);
        mIndesturyItemView.setOnClickListener(listener);
        mWebsiteItemView.setOnClickListener(listener);
        mEmailItemView.setOnClickListener(listener);
        mNameItemview.setOnClickListener(listener);
        mCompanyPhoneItemView.setOnClickListener(listener);
        mHeadRelativeLayout.setOnClickListener(listener);
    }
    
    /**
     * Loads a local image file into the same portrait view that initdata fills from the server
     * URL; on failure it shows public_default_user, not the empty_photo used by initdata.
     */
    public void displayPortrait(String imgFilePath) {
        ImageReqBean requestbean = new ImageReqBean(mPortraitItemView, imgFilePath);
        requestbean.setFailedImgResId(com.ixlaren.memobile.R.drawable.public_default_user);
        ImageLoadUtils.displayLocalImage(requestbean);
    }

    /**
     * The getters return the live row views themselves, so callers can read or overwrite what is
     * shown after editing.
     */
    public MessageItemView getNameItemview() {

        return mNameItemview;
    }

    public MessageItemView getWebsiteItemView() {

        return mWebsiteItemView;
    }

    public MessageItemView getCompanyScopeItemView() {

        return mCompanyScopeItemView;
    }

    public MessageItemView getEmailItemView() {

        return mEmailItemView;
    }

    public MessageItemView getIndesturyItemView() {

        return mIndesturyItemView;
    }

    public ImageView getPortraitItemView() {

        return mPortraitItemView;
    }

    public MessageItemView getCompanyPhoneItemView() {

        return mCompanyPhoneItemView;
    }

    public MessageItemView getAreaItemView() {

        return mAreaItemView;
    }
    
    

    /**
     * Joins province and city as "province-city", or returns the single part that is not empty.
     */
    private String formatArea(String province, String city) {

        // For example, an empty province and city 深圳 give 深圳. When both parts are empty, the city
        // value is returned as it is; initdata never calls this in that case.
        if (StringUtils.isNotEmpty(province) && StringUtils.isNotEmpty(city)) {
            return province + "-" + city;
        }
        return StringUtils.isNotEmpty(province) ? province : city;
    }

    /**
     * Hands out the city-choice callback that writes the chosen province and city into the area row.
     */
    public CallbackInterface getTextCallBack() {

        return textCallBack;
    }

    /**
     * 城市选择回调
     */
    CallbackInterface textCallBack = new CallbackInterface() {

        @Override
        public void onCallback(Object... objects) {

            // Expects at least two arguments, province first and then city, both Strings. Fewer
            // arguments throw ArrayIndexOutOfBoundsException, and other types throw
            // ClassCastException.
            String province = (String)objects[0];
            String city = (String)objects[1];
            // The row shows the same "province-city" form that initdata sets.
            mAreaItemView.getMsgTextView().setText(formatArea(province, city));
        }
    };

    public RelativeLayout getHeadRelativeLayout() {

        return mHeadRelativeLayout;
    }

    public TopNavigationBarView getTopbar() {

        return mTopbar;
    }

}
