/*
 * The approval screen for a request to join a company. It inflates its layout, looks up the top
 * bar, advice field, counter, department and notify-approver items, submit button, divider line,
 * keyboard status view and bottom view, and exposes them through getters so the caller can react
 * to clicks and keyboard changes. After construction, initData sets the title and labels, shows
 * the chosen department's name, and puts a 30-character limit with a live counter on the advice
 * field. initListener wires one click listener to the back button, the submit button and the
 * department item.
 */
package com.ixlaren.ui.contacts.fragment.corporation.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.miracle.app.util.ui.TextViewLimitInputUtils;
import com.android.miracle.widget.satusview.SoftKeyBoardSatusView;
import com.ixlaren.business.message.receive.account.register.LoginPerson;
import com.ixlaren.business.message.receive.addressList.corporate.ApplyJoinCompanyMessage;
import com.ixlaren.business.message.receive.addressList.listuser.AddressPersonBean;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.common.view.TopNavigationBarView;
import com.ixlaren.ui.my.view.MessageItemView;

public class ApprovalJoinCompanyView extends RelativeLayout {
    private TopNavigationBarView mTopbar;
    private EditText mAddValidateEditText;
    private TextView mRemaindeSigntureTextView;
    private TextView mNoticeTextView;
    private MessageItemView mBelongDepartmentView;
    private MessageItemView mNoticeAdminItemView;
    private View mDepartementLineView;
    private Button mSumbitButton;
    /**
     * Maximum length of the advice text, shared by the counter and the limit helper.
     */
    private static final int Signture_MAX_COUNT = 30;
    /**
     * Exposed through a getter so the caller can adjust the content area, for example when the
     * keyboard opens.
     */
    LinearLayout mApprovalContentLayout;
    /**
     * Keyboard status view, exposed through getSatusView.
     */
    SoftKeyBoardSatusView satusView;
    View mBottomView;

    public ApprovalJoinCompanyView(Context context) {
        this(context, null);
    }

    public ApprovalJoinCompanyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.tab_contacts_corporation_approval, this, true);
        mTopbar = (TopNavigationBarView) findViewById(R.id.tab_validate_topbar);
        mApprovalContentLayout = (LinearLayout) findViewById(R.id.approvalContentLayout);
        mAddValidateEditText = (EditText) findViewById(R.id.et_advice);
        mRemaindeSigntureTextView = (TextView) findViewById(R.id.tv_remainde);
        mNoticeTextView = (TextView) findViewById(R.id.tv_approval_advice);
        mBelongDepartmentView = (MessageItemView) findViewById(R.id.itemview_department);
        mNoticeAdminItemView = (MessageItemView) findViewById(R.id.itemview_notice_admin);
        mDepartementLineView = findViewById(R.id.departementLineView);
        mSumbitButton = (Button) findViewById(R.id.sumbitButton);
        satusView = (SoftKeyBoardSatusView) findViewById(R.id.approval_status_view);
        mBottomView = findViewById(R.id.bottomView);
    }

    /**
     * Lets the caller hide or show the divider under the department item.
     */
    public View getDepartementLineView() {
        return mDepartementLineView;
    }

    /**
     * mAddressData must be non-null, because its name fills the department row.
     */
    public void initData(AddressPersonBean mAddressData, ApplyJoinCompanyMessage company, LoginPerson person) {
        mTopbar.initView(getResources().getString(R.string.back), R.drawable.public_topbar_back_arrow, 0,
                getResources().getString(R.string.agree_join_company), "", 0, 0);
        mBelongDepartmentView.getNameTextView().setText(getContext().getString(R.string.belong_department));
        mNoticeAdminItemView.getNameTextView().setText(getContext().getString(R.string.notice_approver));
        // The notify-approver row shows its check button. The department row shows its value text
        // and its arrow, which marks it as tappable.
        mNoticeAdminItemView.getRightCheckButton().setVisibility(VISIBLE);
        mBelongDepartmentView.getMsgTextView().setVisibility(VISIBLE);
        mBelongDepartmentView.getIntoImageView().setVisibility(VISIBLE);
        mBelongDepartmentView.getMsgTextView().setText(mAddressData.getName());
        // The counter starts from the field's current length, converted to text for the format
        // call.
        String text = mAddValidateEditText.getText().length() + "";
        String text1 = String.format(getResources().getString(com.app.coreutillib.R.string.can_input), text, Signture_MAX_COUNT);
        mAddValidateEditText.setHint(getResources().getString(R.string.please_input_content));
        mRemaindeSigntureTextView.setText(text1);
        TextViewLimitInputUtils signtrueLimit = new TextViewLimitInputUtils(mAddValidateEditText, Signture_MAX_COUNT);
        signtrueLimit.setNoticeTextView(mRemaindeSigntureTextView);
        // Turns on a toast when input goes over the limit, with an empty custom text.
        signtrueLimit.setShowOverMaxToast(true,"");
    }

    public View getmBottomView() {
        return mBottomView;
    }

    public LinearLayout getmApprovalContentLayout() {
        return mApprovalContentLayout;
    }

    public SoftKeyBoardSatusView getSatusView() {
        return satusView;
    }

    public EditText getAddValidateMsgEditText() {
        return mAddValidateEditText;
    }

    /**
     * The notify-approver row gets no listener here; its check button is reached through
     * getNoticeAdminItemView.
     */
    public void initListener(View.OnClickListener clickListener) {
        mTopbar.getLeft_btn().setOnClickListener(clickListener);
        mSumbitButton.setOnClickListener(clickListener);
        mBelongDepartmentView.setOnClickListener(clickListener);
    }

    public Button getSumbitButton() {
        return mSumbitButton;
    }

    public TopNavigationBarView getTopbar() {
        return mTopbar;
    }

    public MessageItemView getNoticeAdminItemView() {
        return mNoticeAdminItemView;
    }

    public MessageItemView getBelongDepartmentView() {
        return mBelongDepartmentView;
    }
}
