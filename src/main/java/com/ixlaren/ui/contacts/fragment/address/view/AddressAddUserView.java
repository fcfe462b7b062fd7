/*
 * Builds the add-user form screen by inflating a layout into this view and keeping its inputs,
 * labels, row layouts and icons in fields. initUI runs from the constructor, so the getters return
 * the views looked up there as soon as construction ends. initListener then routes clicks from the
 * top bar buttons, the delete button and the tappable rows to one shared listener that the caller
 * supplies. Reading and writing the form's values is left to callers through the getters.
 */
package com.ixlaren.ui.contacts.fragment.address.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.miracle.widget.edittext.BoundEditText;
import com.android.miracle.widget.listview.AbstractListViewAdpapter;
import com.ixlaren.business.message.receive.addressList.listuser.AddressPersonBean;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.common.view.TopNavigationBarView;
import com.ixlaren.ui.my.view.BaseCustomView;

import java.util.List;

public class AddressAddUserView extends BaseCustomView {
    /**
     * 邮箱
     */
    private BoundEditText mEmailEditText;
    /**
     * 姓名
     */
    private BoundEditText mNameEditText;
    /**
     * 性别
     */
    private TextView mSexTextView;
    /**
     * 部门
     */
    private TextView mDepartmentTextView;
    /**
     * 头部操作栏
     */
    private TopNavigationBarView mTopbar = null;
    /**
     * 手机
     */
    private BoundEditText mMobileEditText;
    /**
     * 职位
     */
    private TextView mPostionTextView;
    /**
     * 电话
     */
    private BoundEditText mPhoneEditText;
    /**
     * 删除按钮
     */
    private Button mDeleteUserButton;
    /**
     * 指定账号人的列表
     */
    private AbstractListViewAdpapter<List<AddressPersonBean>> mPersonListViewAdapter;

    /**
     * Row layouts that act as tap targets: initListener attaches the shared click listener to each
     * of them, while the edit texts get none.
     */
    private LinearLayout mAccountTypeLinearLayout;

    private LinearLayout mPostionLinearLayout;

    private LinearLayout mSexLinearLayout;
    /**
     * Package-private, unlike the other fields, so classes in this package can reach it without
     * the getter.
     */
    LinearLayout mDepartmentLinearLayout;
    /**
     * Image views inside the sex and department rows, looked up by initUI and exposed through
     * getSexImgInto and getImgDepartInto.
     */
    private ImageView mSexImgInto;
    private ImageView mImgDepartInto;
    public BoundEditText getmNameEditText() {
        return mNameEditText;
    }
    public BoundEditText getmMobileEditText() {
        return mMobileEditText;
    }

    public TopNavigationBarView getmTopbar() {
        return mTopbar;
    }

    public TextView getmPostionTextView() {
        return mPostionTextView;
    }

    public TextView getmDepartmentTextView() {
        return mDepartmentTextView;
    }

    public BoundEditText getmEmailEditText() {
        return mEmailEditText;
    }


    public LinearLayout getmAccountTypeLinearLayout() {
        return mAccountTypeLinearLayout;
    }

    public LinearLayout getmPostionLinearLayout() {
        return mPostionLinearLayout;
    }

    public LinearLayout getmSexLinearLayout() {
        return mSexLinearLayout;
    }

    public TextView getmSexTextView() {
        return mSexTextView;
    }

    public Button getmDeleteUserButton() {
        return mDeleteUserButton;
    }
    public BoundEditText getmPhoneEditText() {
        return mPhoneEditText;
    }

    public LinearLayout getmDepartmentLinearLayout() {
        return mDepartmentLinearLayout;
    }

    public AddressAddUserView(Context context) {
        // Delegates with null attributes, so initUI runs exactly once whichever constructor is
        // used.
        this(context, null);
    }

    public AddressAddUserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs inside the constructor, so the fields are set before any getter or initListener
        // call. An initUI override in a subclass would run before that subclass's own field
        // initializers.
        initUI(context);
    }

    @Override
    public void initUI(Context context) {
        // Sets the inherited context and root view before the lookups, which all go through the
        // inherited getViewById.
        mContext = context;
        // With attachToRoot true the layout's contents are added under this view, and inflate
        // returns this view rather than the layout's own root.
        this.rootView = LayoutInflater.from(context).inflate(R.layout.manageorganization_add_user, this, true);
        mTopbar = (TopNavigationBarView) getViewById(R.id.topbar);
        mNameEditText = (BoundEditText) getViewById(R.id.et_name);
        mSexTextView  = (TextView) getViewById(R.id.et_sex);
        mPhoneEditText = (BoundEditText) getViewById(R.id.et_phone);
        mEmailEditText = (BoundEditText) getViewById(R.id.et_email);
        mMobileEditText = (BoundEditText) getViewById(R.id.et_mobile);
        mPostionTextView = (TextView) getViewById(R.id.et_zhiwei);
        mDepartmentTextView = (TextView) getViewById(R.id.et_department);
        mDepartmentLinearLayout = (LinearLayout) getViewById(R.id.et_department_layout);
        mDeleteUserButton = (Button) getViewById(R.id.user_remove_btn);
        mAccountTypeLinearLayout = (LinearLayout) getViewById(R.id.account_type_layout);
        mPostionLinearLayout = (LinearLayout) getViewById(R.id.et_zhiwei_layout);
        mSexLinearLayout = (LinearLayout) getViewById(R.id.et_sex_layout);
        mSexImgInto = (ImageView) getViewById(R.id.imgSextInto);
        mImgDepartInto = (ImageView) getViewById(R.id.imgDepartInto);
    }

    /**
     * 初始化事件的监听
     *
     * @param listener
     */
    @Override
    public void initListener(OnClickListener listener) {
        // All seven click sources share one listener, so its onClick must branch on the clicked
        // view or its id to tell the two top bar buttons, the delete button and the four rows
        // apart.
        mTopbar.getLeft_btn().setOnClickListener(listener);
        mTopbar.getRight_btn().setOnClickListener(listener);

        mDeleteUserButton.setOnClickListener(listener);
        mAccountTypeLinearLayout.setOnClickListener(listener);
        mPostionLinearLayout.setOnClickListener(listener);
        mSexLinearLayout.setOnClickListener(listener);
        mDepartmentLinearLayout.setOnClickListener(listener);
    }

    public ImageView getImgDepartInto() {
        return mImgDepartInto;
    }

    public ImageView getSexImgInto() {
        return mSexImgInto;
    }
}
