/*
 * Edits one contact field, and the title passed in the arguments decides which kind of field it
 * is. For the company scope title it shows five fixed size-range rows that act as a single-choice
 * list. For any other title it shows a text box filled with the passed content. initFragment runs
 * initUIView, initData and initListener in that order, because the later two use views that
 * initUIView looks up. The chosen range is kept in mCompanyScopeNumString and typed text in
 * mContentEditText; validate reads whichever one the title calls for, checks it, gives the title
 * and value to the callback from setEditCallBack, then pops this fragment and hides the keyboard.
 */
package com.ixlaren.ui.contacts.fragment.corporation;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.miracle.app.interfaces.CallbackInterface;
import com.android.miracle.app.util.string.StringUtils;
import com.android.miracle.app.util.ui.KeyboardUtils;
import com.android.miracle.app.util.ui.ToastUtils;
import com.android.miracle.app.util.ui.helper.FragmentHelper;
import com.android.miracle.widget.edittext.BoundEditText;
import com.ixlaren.base.MyBaseFragment;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.common.view.TopNavigationBarView;
import com.ixlaren.ui.my.view.MessageItemView;

public class CorporationInputInformationFragment extends MyBaseFragment implements View.OnClickListener {

	/**
	 * Argument keys: the caller stores the field title and its current value under these names,
	 * and initData reads them back.
	 */
	public static String bound_String_title="title";
	public static String bound_String_content="content";
	private String mBackButtonDesc;
	private TopNavigationBarView mTopbar;
	/**
	 * Receives the title and the checked value from validate; when it is null, validate skips
	 * every check and only closes the screen.
	 */
	private CallbackInterface mEditContentCallback;
	/**
	 * Starts empty so the equals calls in initData and validate have a string to compare when the
	 * fragment gets no arguments at all.
	 */
	private String mTitleString="";
	private String mContentString="";
	private RelativeLayout mNameLayout;
	private MessageItemView mJobItemView;
	private EditText mContentEditText;
	private BoundEditText mTelPhoneEditText;
	private MessageItemView mFiftyItemView;
	private MessageItemView mHundredItemView;
	private MessageItemView mOverHundredItemView;
	private MessageItemView mOverFiveHundredItemView;
	private MessageItemView mOverThousandItemView;
	/**
	 * Label of the chosen company-scope row; empty means no row is chosen, which validate refuses
	 * for the company scope title.
	 */
	private String mCompanyScopeNumString="";
	private LinearLayout mCompanyScopeLayout;
	private EditText mSigntrueEditText;
	private ImageView mCleanSigntrueImageView;
	private ImageView mCleanNameImageView;

	@Override
	public int getLayoutResId() {
		return R.layout.tab_address_comamy_input_info;
	}

	@Override
	public void initFragment() {
		initUIView();
		initData();
		initListener();
	}

	@Override
	public void initUIView() {
		mTopbar=(TopNavigationBarView) getViewById(R.id.topbar_input_info);
		mJobItemView=(MessageItemView) getViewById(R.id.itemview_input_job);
		mNameLayout=(RelativeLayout) getViewById(R.id.layout_input_name);
		mContentEditText=(EditText) getViewById(R.id.et_content);
		mTelPhoneEditText=(BoundEditText) getViewById(R.id.et_telphone_info);
		mFiftyItemView=(MessageItemView) getViewById(R.id.view_fifty);
		mHundredItemView=(MessageItemView) getViewById(R.id.view_hundred);
		mOverHundredItemView=(MessageItemView) getViewById(R.id.view_over_hundred);
		mOverFiveHundredItemView=(MessageItemView) getViewById(R.id.view_over_five_hundred);
		mOverThousandItemView=(MessageItemView) getViewById(R.id.view_thousand);
		mCompanyScopeLayout=(LinearLayout) getViewById(R.id.layout_companny_scope);
		mSigntrueEditText=(EditText) getViewById(R.id.et_singture_input_info);
		mCleanSigntrueImageView=(ImageView) getViewById(R.id.img_clean_signtrue);
		mCleanNameImageView=(ImageView) getViewById(R.id.img_clean_name);
	}

	@Override
	public void initData() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			mBackButtonDesc = bundle.getString(TopNavigationBarView.bound_String_backDesc);
			mTitleString=bundle.getString(bound_String_title);
			mContentString=bundle.getString(bound_String_content);
		}
		// Uses the shared back text when the caller passed no back description, or passed an empty
		// one.
		if (StringUtils.isEmpty(mBackButtonDesc)) {
			mBackButtonDesc = getString(R.string.back);
		}
		// Only the name, personal signature and telephone titles get a save label on the right
		// button; every other title gets empty text there.
		String right_desc="";
		if (mTitleString.equals(getString(R.string.name))|mTitleString.equals(getString(R.string.person_signtrue))|mTitleString.equals(getString(R.string.telphone_setting))) {
			right_desc=getString(R.string.save);
		}
		mTopbar.initView(mBackButtonDesc, R.drawable.public_topbar_back_arrow, 0, mTitleString, right_desc, 0, 0);
		// Company scope mode: the text-box layout is hidden and the range list is shown, with each
		// row labelled and its right icon made visible so a check mark can be drawn in it.
		if (mTitleString.equals(getString(R.string.company_scope))) {
			mNameLayout.setVisibility(View.GONE);
			mCompanyScopeLayout.setVisibility(View.VISIBLE);
			mFiftyItemView.getNameTextView().setText(getString(R.string.fifty_below));
			mHundredItemView.getNameTextView().setText(getString(R.string.fifty_to_hundred));
			mOverHundredItemView.getNameTextView().setText(getString(R.string.over_hundred));
			mOverFiveHundredItemView.getNameTextView().setText(getString(R.string.five_hundred_to_thousand));
			mOverThousandItemView.getNameTextView().setText(getString(R.string.over_thousand));
			mFiftyItemView.getRightIconImageView().setVisibility(View.VISIBLE);
			mHundredItemView.getRightIconImageView().setVisibility(View.VISIBLE);
			mOverHundredItemView.getRightIconImageView().setVisibility(View.VISIBLE);
			mOverFiveHundredItemView.getRightIconImageView().setVisibility(View.VISIBLE);
			mOverThousandItemView.getRightIconImageView().setVisibility(View.VISIBLE);
			// The no-set text stands for no value, so it is cleared first and no row starts
			// checked.
			if (mContentString.equals(getString(R.string.no_set))) {
				mContentString="";
			}
			// A stored value is copied into mCompanyScopeNumString, so leaving without a tap keeps
			// it. The row whose label matches gets the check mark. A value that matches no label
			// leaves every row unchecked but is still kept.
			if (StringUtils.isNotEmpty(mContentString)) {
				mCompanyScopeNumString=mContentString;
				if (mContentString.equals(getString(R.string.fifty_below))) {
					mFiftyItemView.getRightIconImageView().setImageResource(com.app.coreutillib.R.drawable.common_bottom_dialog_checked_icon);
				} else if (mContentString.equals(getString(R.string.fifty_to_hundred))) {
					mHundredItemView.getRightIconImageView().setImageResource(com.app.coreutillib.R.drawable.common_bottom_dialog_checked_icon);
				} else if (mContentString.equals(getString(R.string.over_hundred))) {
					mOverHundredItemView.getRightIconImageView().setImageResource(com.app.coreutillib.R.drawable.common_bottom_dialog_checked_icon);
				} else if (mContentString.equals(getString(R.string.five_hundred_to_thousand))) {
					mOverFiveHundredItemView.getRightIconImageView().setImageResource(com.app.coreutillib.R.drawable.common_bottom_dialog_checked_icon);
				} else if (mContentString.equals(getString(R.string.over_thousand))) {
					mOverThousandItemView.getRightIconImageView().setImageResource(com.app.coreutillib.R.drawable.common_bottom_dialog_checked_icon);
				}
			}
		} else {
			mNameLayout.setVisibility(View.VISIBLE);
			// Text mode: the no-set text is replaced with empty so the box opens blank instead of
			// showing it.
			if (mContentString.equals(getString(R.string.no_set))) {
				mContentString="";
			}
			mContentEditText.setText(mContentString);
			// Company email uses plain text input. Company phone switches to a phone keypad, a new
			// hint and a limit of 11 characters. Other titles keep the input settings from the
			// layout.
			if (mTitleString.equals(getString(R.string.company_email))) {
				mContentEditText.setInputType(InputType.TYPE_CLASS_TEXT);
			} else if (mTitleString.equals(getString(R.string.company_phone))) {
				mContentEditText.setInputType(InputType.TYPE_CLASS_PHONE);
				mContentEditText.setHint(getString(R.string.input_new_company_phone));
				mContentEditText.setFilters( new InputFilter[] {new InputFilter.LengthFilter(11)});
			} 
			// The clear button is shown only when the box starts with text.
			if (StringUtils.isNotEmpty(mContentString)) {
				if (mContentString.length()>0) {
					mCleanNameImageView.setVisibility(View.VISIBLE);
				}
			} 
			// Puts the caret at the end of the filled-in text.
			mContentEditText.setSelection(mContentEditText.getText().length());
			// Posts the keyboard request on the edit box with a 500 ms delay, so it runs on the UI
			// thread after initData has returned.
			mContentEditText.postDelayed(new Runnable() {

				@Override
				public void run() {
					showKeyboard(mContentEditText);
				}
			}, 500);
		}
	}

	/**
	 * 弹出软键盘
	 * 
	 * @param inputNameEditText
	 */
	private void showKeyboard(EditText inputNameEditText) {
		// Makes the box focusable by touch and gives it focus before asking KeyboardUtils to raise
		// the soft keyboard, because the keyboard is shown for the focused view.
		inputNameEditText.setFocusableInTouchMode(true);
		inputNameEditText.requestFocus();
		inputNameEditText.requestFocusFromTouch();
		KeyboardUtils.showSoftInputFormDismiss(getActivity(), inputNameEditText);
	}
	
	@Override
	public void initListener() {
		// Every tappable view sends its clicks to this fragment's onClick, which tells them apart
		// by object identity.
		mTopbar.getLeft_btn().setOnClickListener(this);
		mTopbar.getRight_btn().setOnClickListener(this);
		mFiftyItemView.setOnClickListener(this);
		mCleanSigntrueImageView.setOnClickListener(this);
		mCleanNameImageView.setOnClickListener(this);
		mJobItemView.setOnClickListener(this);
		mContentEditText.setOnClickListener(this);
		mSigntrueEditText.setOnClickListener(this);
		mTelPhoneEditText.setOnClickListener(this);
		
		mFiftyItemView.setOnClickListener(this);
		mHundredItemView.setOnClickListener(this);
		mOverHundredItemView.setOnClickListener(this);
		mOverFiveHundredItemView.setOnClickListener(this);
		mOverThousandItemView.setOnClickListener(this);
	}
	
	@Override
	public void getBroadcastReceiverMessage(String type, Object mode) {
		// A back-key broadcast from the main activity goes through validate, so the hardware back
		// key saves and closes the same way as the top bar buttons.
		if (type.equals("Local_MainFragmentActivity_onKey_BACK")) {
			validate();
		}
	}
	
	/**
	 * 验证控件内容合法性
	 */
	public void validate() {
		if (mEditContentCallback != null) {
			// The text-box value with outer spaces trimmed; for the company scope title it is
			// replaced by the chosen row label.
			String string=mContentEditText.getText().toString().trim();
			// Empty input shows a toast and returns early, which leaves the screen open. For
			// example, a box holding only spaces trims to empty and is refused.
			if (mTitleString.equals(getString(R.string.company_scope))) {
				string=mCompanyScopeNumString;
				if (StringUtils.isEmpty(string)) {
					ToastUtils.show(getActivity(), getString(R.string.please_select_scope_cannot_null));
					return;
				}
			}else {
				if (StringUtils.isEmpty(string)) {
					ToastUtils.show(getActivity(), getString(R.string.content_cannot_null));
					return;
				}	
			}
			// Format checks run only after the empty check passes. Company phone must pass
			// StringUtils.isPhoneNumber and company email must pass StringUtils.isEmail; a failure
			// also shows a toast and keeps the screen open.
			if (mTitleString.equals(getString(R.string.company_phone))) {
				if (!StringUtils.isPhoneNumber(string)) {
					ToastUtils.show(getActivity(), getString(R.string.phone_format_error));
					return;
				}
			} else if (mTitleString.equals(getResources().getString(R.string.company_email))) {
				if (!StringUtils.isEmail(string)) {
					ToastUtils.show(getActivity(), getString(R.string.mail_format_error));
					return;
				}
			}
			mEditContentCallback.onCallback(mTitleString, string);
		}
		// Reached after the callback has been given the value, or straight away when no callback
		// is set; the fragment is popped first and then the keyboard is hidden.
		FragmentHelper.popBackFragment(getActivity());
		KeyboardUtils.hideSoftInput(getActivity());
	}
	
	@Override
	public void onClick(View v) {
		// Both top bar buttons run validate, so back and save behave the same way.
		if (v == mTopbar.getLeft_btn()) {
			validate();
		} else if (v == mTopbar.getRight_btn()) {
			validate();
		} else if (v == mJobItemView) {
			// The job row only shows a notice that the function is not available.
			ToastUtils.show(getActivity(), getResources().getString(R.string.no_function_notice));
		} else if (v == mCleanSigntrueImageView) {
			mSigntrueEditText.setText("");
		} else if (v == mCleanNameImageView) {
			mContentEditText.setText("");
		} else if (v == mFiftyItemView) {
			mFiftyItemView.getRightIconImageView().setImageResource(com.app.coreutillib.R.drawable.common_bottom_dialog_checked_icon);
			mHundredItemView.getRightIconImageView().setImageResource(com.app.zxing.R.drawable.transparent);
			mOverHundredItemView.getRightIconImageView().setImageResource(com.app.zxing.R.drawable.transparent);
			mOverFiveHundredItemView.getRightIconImageView().setImageResource(com.app.zxing.R.drawable.transparent);
			mOverThousandItemView.getRightIconImageView().setImageResource(com.app.zxing.R.drawable.transparent);
			mCompanyScopeNumString=getResources().getString(R.string.fifty_below);
		} else if (v == mHundredItemView) {
			mHundredItemView.getRightIconImageView().setImageResource(com.app.coreutillib.R.drawable.common_bottom_dialog_checked_icon);
			mFiftyItemView.getRightIconImageView().setImageResource(com.app.zxing.R.drawable.transparent);
			mOverHundredItemView.getRightIconImageView().setImageResource(com.app.zxing.R.drawable.transparent);
			mOverFiveHundredItemView.getRightIconImageView().setImageResource(com.app.zxing.R.drawable.transparent);
			mOverThousandItemView.getRightIconImageView().setImageResource(com.app.zxing.R.drawable.transparent);
			mCompanyScopeNumString=getResources().getString(R.string.fifty_to_hundred);
		} else if (v == mOverHundredItemView) {
			mOverHundredItemView.getRightIconImageView().setImageResource(com.app.coreutillib.R.drawable.common_bottom_dialog_checked_icon);
			mFiftyItemView.getRightIconImageView().setImageResource(com.app.zxing.R.drawable.transparent);
			mHundredItemView.getRightIconImageView().setImageResource(com.app.zxing.R.drawable.transparent);
			mOverFiveHundredItemView.getRightIconImageView().setImageResource(com.app.zxing.R.drawable.transparent);
			mOverThousandItemView.getRightIconImageView().setImageResource(com.app.zxing.R.drawable.transparent);
			mCompanyScopeNumString=getResources().getString(R.string.over_hundred);
		} else if (v == mOverFiveHundredItemView) {
			mOverFiveHundredItemView.getRightIconImageView().setImageResource(com.app.coreutillib.R.drawable.common_bottom_dialog_checked_icon);
			mOverThousandItemView.getRightIconImageView().setImageResource(com.app.zxing.R.drawable.transparent);
			mOverHundredItemView.getRightIconImageView().setImageResource(com.app.zxing.R.drawable.transparent);
			mHundredItemView.getRightIconImageView().setImageResource(com.app.zxing.R.drawable.transparent);
			mFiftyItemView.getRightIconImageView().setImageResource(com.app.zxing.R.drawable.transparent);
			mCompanyScopeNumString=getResources().getString(R.string.five_hundred_to_thousand);
		} else if (v == mOverThousandItemView) {
			mOverThousandItemView.getRightIconImageView().setImageResource(com.app.coreutillib.R.drawable.common_bottom_dialog_checked_icon);
			mOverFiveHundredItemView.getRightIconImageView().setImageResource(com.app.zxing.R.drawable.transparent);
			mOverHundredItemView.getRightIconImageView().setImageResource(com.app.zxing.R.drawable.transparent);
			mHundredItemView.getRightIconImageView().setImageResource(com.app.zxing.R.drawable.transparent);
			mFiftyItemView.getRightIconImageView().setImageResource(com.app.zxing.R.drawable.transparent);
			mCompanyScopeNumString=getResources().getString(R.string.over_thousand);
		}
	}
	
	/**
	 * 设置编辑内容的回调
	 * 
	 * @param saveCallback
	 */
	public void setEditCallBack(CallbackInterface saveCallback) {
		this.mEditContentCallback = saveCallback;
	}
}
