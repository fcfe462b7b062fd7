/*
 * Builds the personal-information editing screen from a column of MessageItemView rows, a round
 * portrait and two company views. initUI, called by the constructor, inflates the layout and sets
 * each row's label and which arrow and value views show. initdata then fills the values from a
 * Colleague and the department tables, and setListener attaches one click listener to the editable
 * rows. Several corporations go to MoreCompanyView, which reports the chosen department and job
 * back through textCallBack. A single corporation is written straight into the company, department
 * and job rows.
 */
package com.ixlaren.ui.my.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.miracle.app.bean.ImageReqBean;
import com.android.miracle.app.interfaces.CallbackInterface;
import com.android.miracle.app.util.headimg.UserHeadImageUtils;
import com.android.miracle.app.util.imgload.ImageLoadUtils;
import com.android.miracle.app.util.string.StringUtils;
import com.android.miracle.widget.imageview.CircleImageView;
import com.ixlaren.business.db.tables.Colleague;
import com.ixlaren.business.db.tables.Corporation;
import com.ixlaren.business.db.tables.Department;
import com.ixlaren.business.db.tables.DepartmentColleague;
import com.ixlaren.business.db.util.DepartmentColleagueUtil;
import com.ixlaren.business.db.util.DepartmentUtil;
import com.ixlaren.memobile.R;
import com.ixlaren.multiimageselector.utils.ApkUtil;
import com.ixlaren.ui.common.view.TopNavigationBarView;
import com.ixlaren.util.ConfigUtil;

import java.util.List;

/**
 * @Summary: 编辑个人信息
 */
public class EditInformationView extends BaseCustomView {

    private TopNavigationBarView mTopbar;

    private MessageItemView nameItemview;
    private MessageItemView sexItemView;
    private MessageItemView jobItemView;
    private MessageItemView itemview_department;
    private MessageItemView telphoneItemView;
    private MessageItemView dirSupervisorItemView;
    private MessageItemView mobileItemView;
    private MessageItemView signtureItemView;
    private MessageItemView mailItemView;
    private MessageItemView qqItemView;
    private MessageItemView wechatItemView;
    private CircleImageView portraitItemView;

    /**
     * Made visible only when the user belongs to more than one corporation; department and job are
     * then filled through textCallBack.
     */
    private MoreCompanyView more_company_view;// 多公司
    /**
     * Made visible when there is exactly one corporation, and holds its name.
     */
    private MessageItemView one_company_view;// 单公司

    /**
     * Header area; its clicks go to the same listener as the portrait.
     */
    private RelativeLayout headRelativeLayout;

    private MessageItemView idNumberItemView;
    private MessageItemView roomItemView;

    public EditInformationView(Context context) {
        this(context, null);
    }

    public EditInformationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI(context);
    }

    @Override
    public void initUI(Context context) {
        this.mContext = context;
        this.setOrientation(VERTICAL);
        // Inflate first, because every getViewById below searches rootView.
        rootView = LayoutInflater.from(context).inflate(R.layout.tab_my_person_edit_message_view, this, true);
        headRelativeLayout = getViewById(R.id.rl_head);
        nameItemview = getViewById(R.id.itemview_name);
        sexItemView = getViewById(R.id.itemview_sex);
        jobItemView = getViewById(R.id.itemview_job);
        dirSupervisorItemView = getViewById(R.id.itemview_dir_supervisor);
        mobileItemView = getViewById(R.id.itemview_mobile);
        telphoneItemView = getViewById(R.id.itemview_phone);
        mailItemView = getViewById(R.id.itemview_mail);
        portraitItemView = getViewById(R.id.user_head_img);
        signtureItemView = getViewById(R.id.itemview_signture_edit);
        more_company_view = getViewById(R.id.more_company_view);
        one_company_view = getViewById(R.id.one_company_view);
        itemview_department = getViewById(R.id.itemview_department);
        qqItemView = getViewById(R.id.itemview_qq);
        wechatItemView = getViewById(R.id.itemview_wechat);
        idNumberItemView = getViewById(R.id.itemview_idNumber);
        // The ID-number row is hidden when the application name equals
        // ApkUtil.APP_NAME_ZHONGTIEJIAN; its label and listener are still set later.
        if (ApkUtil.getApplicationName(context).equals(ApkUtil.APP_NAME_ZHONGTIEJIAN)) {
            idNumberItemView.setVisibility(View.GONE);
        }
        roomItemView = getViewById(R.id.itemview_room);

        // Rows get their labels here. Name, job and supervisor hide the arrow image, while sex,
        // signature, phone, mail and the contact rows show it. Company and department leave the
        // arrow as the layout has it.
        nameItemview.getNameTextView().setText(getResources().getString(R.string.edit_person_name));
        nameItemview.getIntoImageView().setVisibility(View.GONE);
        nameItemview.getMsgTextView().setVisibility(View.VISIBLE);
        // setMaxEms(9) limits the value text to a width of nine ems.
        nameItemview.getMsgTextView().setMaxEms(9);

        signtureItemView.getNameTextView().setText(getResources().getString(R.string.person_signtrue));
        signtureItemView.getMsgTextView().setVisibility(View.VISIBLE);
        signtureItemView.getIntoImageView().setVisibility(View.VISIBLE);
        signtureItemView.getMsgTextView().setMaxEms(9);

        sexItemView.getNameTextView().setText(getResources().getString(R.string.edit_person_sex));
        // The next line overrides this INVISIBLE setting, so the sex arrow ends up visible.
        sexItemView.getIntoImageView().setVisibility(View.INVISIBLE);
        sexItemView.getIntoImageView().setVisibility(View.VISIBLE);
        sexItemView.getMsgTextView().setVisibility(View.VISIBLE);

        jobItemView.getNameTextView().setText(getResources().getString(R.string.job));
        jobItemView.getIntoImageView().setVisibility(View.GONE);
        jobItemView.getMsgTextView().setVisibility(View.VISIBLE);

        dirSupervisorItemView.getNameTextView().setText(getResources().getString(R.string.dirSupervisor));
        dirSupervisorItemView.getIntoImageView().setVisibility(View.GONE);
        dirSupervisorItemView.getMsgTextView().setVisibility(View.VISIBLE);
        mobileItemView.getNameTextView().setText(getResources().getString(R.string.mobile_num));
        mobileItemView.getMsgTextView().setVisibility(View.VISIBLE);
        mobileItemView.getIntoImageView().setVisibility(View.VISIBLE);

        telphoneItemView.getNameTextView().setText(getResources().getString(R.string.phone_num));
        telphoneItemView.getMsgTextView().setVisibility(View.VISIBLE);
        telphoneItemView.getIntoImageView().setVisibility(View.VISIBLE);
        mailItemView.getNameTextView().setText(getResources().getString(R.string.e_mail));
        mailItemView.getMsgTextView().setVisibility(View.VISIBLE);
        mailItemView.getIntoImageView().setVisibility(View.VISIBLE);

        one_company_view.getNameTextView().setText(getResources().getString(R.string.person_company));// 公司名称
        one_company_view.getMsgTextView().setVisibility(View.VISIBLE);//公司具体内容

        // The QQ, WeChat, ID-number and room rows do not make their value views visible here;
        // initdata does that only when a value exists.
        qqItemView.getNameTextView().setText(getResources().getString(R.string.qq));
        qqItemView.getIntoImageView().setVisibility(View.VISIBLE);
        wechatItemView.getNameTextView().setText(getResources().getString(R.string.wechat));
        wechatItemView.getIntoImageView().setVisibility(View.VISIBLE);
        idNumberItemView.getNameTextView().setText(getResources().getString(R.string.idNumber));
        idNumberItemView.getIntoImageView().setVisibility(View.VISIBLE);
        roomItemView.getNameTextView().setText(getResources().getString(R.string.room));
        roomItemView.getIntoImageView().setVisibility(View.VISIBLE);

        itemview_department.getNameTextView().setText(getResources().getString(R.string.department));
        itemview_department.getMsgTextView().setVisibility(View.VISIBLE);


        // The top bar is looked up last; nothing above this line uses it.
        mTopbar = getViewById(R.id.topbar_edit_info);
    }


    /**
     * Fills every row from owner; with a null owner only the top bar is set. title is the first
     * initView argument, the slot where AccountMangerMentView passes its back label.
     */
    public void initdata(String title, Colleague owner) {
        mTopbar.initView(title, R.drawable.public_topbar_back_arrow, 0, getResources().getString(R.string.my_info), "", 0, 0);
        if (owner != null) {
            // The colleague's department link supplies the job text and, for a single company, the
            // department id. Without a link, job stays empty and the department name is blank.
            DepartmentColleague departmentColleague = DepartmentColleagueUtil.getDepartmentByColleagueId(owner.getUserId());
            String position = "";
            if (departmentColleague != null) {
                position = departmentColleague.getPosition();
            }
            nameItemview.getMsgTextView().setText(owner.getName());
            // Sex codes: 1 shows male, 2 female, and any other value, such as 0, shows the not-set
            // string.
            int sex = owner.getSex();

            String sexString = getResources().getString(R.string.no_set);
            if (sex == 1) {//男
                sexString = getResources().getString(R.string.male);
            } else if (sex == 2) {//女
                sexString = getResources().getString(R.string.female);
            } else {
                sexString = getResources().getString(R.string.no_set);
            }

            sexItemView.getMsgTextView().setText(sexString);

            // An empty signature clears the text and shows the not-set string as a hint instead.
            if (StringUtils.isNotEmpty(owner.getSignature())) {
                signtureItemView.getMsgTextView().setText(owner.getSignature());
            } else {//没有设置
                signtureItemView.getMsgTextView().setText("");
                signtureItemView.getMsgTextView().setHint(getResources().getString(R.string.no_set));
            }
            telphoneItemView.getMsgTextView().setText(owner.getTelephone());
            String mobile = owner.getMobile();

            mobileItemView.getMsgTextView().setText(mobile);
            String mail = owner.getEmail();

            mailItemView.getMsgTextView().setText(mail);

            // The portrait is loaded from a URL built for the user id, and the owner's name is
            // passed to the loader as well.
            String imgFilePath = ConfigUtil.getUserIdImgUrl(true, owner.getUserId());//图片地址
            UserHeadImageUtils.loadUserHead(mContext, owner.getUserId(), imgFilePath, owner.getName(), portraitItemView);

            // The corporation count decides the layout. More than one hands the list to
            // MoreCompanyView, which fills department and job later through textCallBack. Exactly
            // one writes name, department and job directly. Zero makes neither company view
            // visible here and leaves department and job untouched.
            List<Corporation> mCorporationList = more_company_view.getCorporationList(owner.getUserId());
            if (mCorporationList.size() > 1) {

                more_company_view.setTextCallBack(textCallBack);
                more_company_view.setVisibility(View.VISIBLE);
                more_company_view.initData(owner.getUserId(), mCorporationList);
            } else if (mCorporationList.size() == 1) {
                one_company_view.setVisibility(View.VISIBLE);
                one_company_view.getMsgTextView().setText(mCorporationList.get(0).getName());
                // The department lookup is skipped when the colleague has no department link,
                // which leaves an empty department name.
                Department department = departmentColleague != null
                        ? DepartmentUtil.getDepartment(departmentColleague.getDepartmentId()) : null;
                String departMentName = "";
                if (department != null) {
                    departMentName = department.getName();
                }
                itemview_department.getMsgTextView().setText(departMentName);
                jobItemView.getMsgTextView().setText(position);
            }
            // The four contact rows change only for non-empty values, so an empty value leaves
            // whatever text the row already had, such as from an earlier initdata call.
            String qq = owner.getQq();//QQ
            if (!StringUtils.isEmpty(qq)) {
                qqItemView.getMsgTextView().setText(qq);
                qqItemView.getMsgTextView().setVisibility(View.VISIBLE);
            }
            String weixin = owner.getWeiXin();
            if (!StringUtils.isEmpty(weixin)) {
                wechatItemView.getMsgTextView().setText(weixin);
                wechatItemView.getMsgTextView().setVisibility(View.VISIBLE);
            }
            String idNumber = owner.getIdNumber();
            if (!StringUtils.isEmpty(idNumber)) {
                idNumberItemView.getMsgTextView().setText(idNumber);
                idNumberItemView.getMsgTextView().setVisibility(View.VISIBLE);
            }
            String room = owner.getRoom();
            if (!StringUtils.isEmpty(room)) {
                roomItemView.getMsgTextView().setText(room);
                roomItemView.getMsgTextView().setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Reloads only the portrait for ownerID, passing name to the loader; the name row's text does
     * not change here.
     */
    public void changeNameAndHeadView(String ownerID, String name) {
        String imgFilePath = ConfigUtil.getUserIdImgUrl(true, ownerID);//图片地址
        UserHeadImageUtils.loadUserHead(mContext, ownerID, imgFilePath, name, portraitItemView);
    }

    /**
     * MoreCompanyView calls this with the department name first and the job second. Both must be
     * Strings, and at least two params are required.
     */
    CallbackInterface textCallBack = new CallbackInterface() {
        @Override
        public void onCallback(Object... params) {
            String departMentName = (String) params[0];
            String job = (String) params[1];
            jobItemView.getMsgTextView().setText(job);
            itemview_department.getMsgTextView().setText(departMentName);

        }
    };

    /**
     * One listener serves every row, the portrait, the header and the top bar's left button, so
     * the listener must tell views apart, for example by comparing against this view's getters.
     * The department and company rows get no listener here.
     */
    public void setListener(OnClickListener clickListener) {
        mTopbar.getLeft_btn().setOnClickListener(clickListener);
        portraitItemView.setOnClickListener(clickListener);//修改头像
        nameItemview.setOnClickListener(clickListener);//姓名 (the fragments' onClick edit it)
        mobileItemView.setOnClickListener(clickListener);//手机号
        mailItemView.setOnClickListener(clickListener);//邮箱
        telphoneItemView.setOnClickListener(clickListener);//电话
        dirSupervisorItemView.setOnClickListener(clickListener);//直属上级
        jobItemView.setOnClickListener(clickListener);//职位
        sexItemView.setOnClickListener(clickListener);//性别
        signtureItemView.setOnClickListener(clickListener);//个性签名
        qqItemView.setOnClickListener(clickListener);
        wechatItemView.setOnClickListener(clickListener);
        idNumberItemView.setOnClickListener(clickListener);
        roomItemView.setOnClickListener(clickListener);

        headRelativeLayout.setOnClickListener(clickListener);// 头像
    }


    /**
     * Shows a local image file in the portrait and names the default user drawable as the image to
     * use when loading fails.
     */
    public void displayPortrait(String filePath) {
        ImageReqBean requestbean = new ImageReqBean(portraitItemView, filePath);
        requestbean.setFailedImgResId(R.drawable.public_default_user);
        ImageLoadUtils.displayLocalImage(requestbean);

    }

    /**
     * The getters hand out single rows, so callers can update one row after an edit without
     * refilling the whole screen.
     */
    public ImageView getPortraitItemView() {
        return portraitItemView;
    }

    public MessageItemView getNameItemview() {
        return nameItemview;
    }

    public MessageItemView getTelPhoneItemView() {
        return telphoneItemView;
    }

    public MessageItemView getMobileItemView() {
        return mobileItemView;
    }

    public MessageItemView getDirSupervisorItemView() {
        return dirSupervisorItemView;
    }

    public MessageItemView getSexItemView() {
        return sexItemView;
    }

    public MessageItemView getJobItemView() {
        return jobItemView;
    }

    public MessageItemView getMailItemView() {
        return mailItemView;
    }

    public MessageItemView getSigntureItemView() {
        return signtureItemView;
    }

    public RelativeLayout getHeadRelativeLayout() {
        return headRelativeLayout;
    }

    public TopNavigationBarView getTopbar() {
        return mTopbar;
    }

    public MoreCompanyView getMore_company_view() {
        return more_company_view;
    }

    public MessageItemView getQQItemView() {
        return qqItemView;
    }

    public MessageItemView getWechatItemView() {
        return wechatItemView;
    }


    public MessageItemView getRoomItemView() {
        return roomItemView;
    }

    public MessageItemView getIdNumberItemView() {
        return idNumberItemView;
    }
}
