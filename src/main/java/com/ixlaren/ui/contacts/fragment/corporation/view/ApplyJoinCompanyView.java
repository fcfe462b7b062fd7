/*
 * A form for applying to join a company. It inflates its layout, and initData fills the top bar, a
 * prefilled validation message, a notice naming the company and a character counter. initData must
 * run after construction, because the message and counter start empty until then.
 */
package com.ixlaren.ui.contacts.fragment.corporation.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.miracle.app.util.ui.TextViewLimitInputUtils;
import com.ixlaren.business.message.receive.account.register.LoginPerson;
import com.ixlaren.business.message.receive.account.register.company.JoinableCompany;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.common.view.TopNavigationBarView;

public class ApplyJoinCompanyView  extends LinearLayout {
	private TopNavigationBarView mTopbar;
	private EditText mAddValidateMsgEditText;
	private TextView mRemaindeSigntureTextView;
	private TextView mNoticeTextView;

	public ApplyJoinCompanyView(Context context) {
		this(context, null);
	}

	public ApplyJoinCompanyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.common_apply_company_validate, this, true);
		mTopbar = (TopNavigationBarView) findViewById(R.id.tab_validate_topbar);
		mAddValidateMsgEditText = (EditText) findViewById(R.id.et_addvalidate_msg);
		mRemaindeSigntureTextView = (TextView) findViewById(R.id.tv_remainde);
		mNoticeTextView = (TextView) findViewById(R.id.tv_notice);

	}

	public void initData(JoinableCompany company, LoginPerson person) {
		mTopbar.initView(getResources().getString(R.string.back), R.drawable.public_topbar_back_arrow, 0,
				getResources().getString(R.string.input_apply_desc), getResources().getString(R.string.submit), 0, 0);
		String vaildateString = String.format(getResources().getString(R.string.im_apply_company_foramat),
				person.getName(), company != null ? company.getName() : "");
		mAddValidateMsgEditText.setText(vaildateString);
		if (company != null) {
			mNoticeTextView.setText(getResources().getString(R.string.you_are_applying_join) + company.getName());
		}

		// Limit on the validation message length.
		int Signture_MAX_COUNT = 30;
		// The counter starts from the length of the prefilled message, not from zero.
		String text = String.format(getContext().getString(com.app.coreutillib.R.string.can_input), mAddValidateMsgEditText.getText().length(), Signture_MAX_COUNT);
		mRemaindeSigntureTextView.setText(text);
		// The limit helper enforces the maximum and keeps the counter text up to date while the
		// user edits.
		TextViewLimitInputUtils signtrueLimit = new TextViewLimitInputUtils(mAddValidateMsgEditText, Signture_MAX_COUNT);
		signtrueLimit.setNoticeTextView(mRemaindeSigntureTextView);
	}

	public EditText getAddValidateMsgEditText() {
		return mAddValidateMsgEditText;
	}

	/**
	 * Both top-bar buttons share one listener, so the caller tells back from submit by comparing
	 * the clicked view.
	 */
	public void initListener(View.OnClickListener clickListener) {
		mTopbar.getLeft_btn().setOnClickListener(clickListener);
		mTopbar.getRight_btn().setOnClickListener(clickListener);
	}

	public TopNavigationBarView getTopbar() {
		return mTopbar;
	}
}
