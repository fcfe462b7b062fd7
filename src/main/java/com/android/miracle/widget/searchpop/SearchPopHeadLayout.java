/*
 * Header of the search popup: a bar with a text input, a clear button, a search icon, a back
 * button and a clean area, with the input focused at construction. Once initListner is called,
 * each text change reported by the input is trimmed. Non-empty text shows the clear button and is
 * sent with the search type to the internal callback and then to the outside callback. Empty text
 * sends the clean type to the internal callback only and hides the clear button. Tapping the clean
 * area empties the input.
 */
package com.android.miracle.widget.searchpop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.miracle.app.interfaces.CallbackInterface;
import com.android.miracle.app.util.ui.KeyboardUtils;
import com.android.miracle.widget.button.MyImageButton;
import com.android.miracle.widget.edittext.DelayListenerEditText;
import com.app.coreutillib.R;

public class SearchPopHeadLayout extends LinearLayout implements
		View.OnClickListener {
	private RelativeLayout searchLayout;
	private DelayListenerEditText searchEt;
	private ImageButton searchClearBtn, leftSearchBtn;
	private MyImageButton backBtn;
	Context context;
	private View mRootView;
	private RelativeLayout cleanLayout;
	/**
	 * The first callback is set by the owning popup to drive the loading panel. The second is the
	 * app's callback passed through the popup's setCallBack.
	 */
	private CallbackInterface mCallbackInterface,mOutSideCallbackInterface;

	public SearchPopHeadLayout(Context context) {
		super(context, null);
		initView(context);
	}

	public SearchPopHeadLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		this.context = context;
		mRootView = LayoutInflater.from(context).inflate(
				R.layout.search_pop_head, this, true);
		searchLayout = (RelativeLayout) mRootView
				.findViewById(R.id.search_bar_top_bar);
		searchEt = (DelayListenerEditText) mRootView
				.findViewById(R.id.search_bar_input);
		searchClearBtn = (ImageButton) mRootView
				.findViewById(R.id.search_bar_clear_button);
		leftSearchBtn = (ImageButton) mRootView
				.findViewById(R.id.search_bar_search);
		backBtn = (MyImageButton) mRootView
				.findViewById(R.id.search_bar_btn_back);
		cleanLayout = (RelativeLayout) mRootView.findViewById(R.id.rl_clean);
		searchEt.setFocusable(true);
		searchEt.setFocusableInTouchMode(true);
		// Focus is taken at construction so the delayed keyboard request in showSoftInput has a
		// focused field to open on.
		searchEt.requestFocus();
	}

	/**
	 * Text changes reach no callback until this runs. The clean area uses this class as its click
	 * listener, while the back button uses the listener passed in.
	 */
	public void initListner(OnClickListener listener) {
		// 输入框相关
		cleanLayout.setOnClickListener(this);
		backBtn.setOnClickListener(listener);
		searchEt.setOnFocusChangeListener(new OnFocusChangeListener() {// 搜索框获得焦点时

					@Override
					public void onFocusChange(View view, boolean hasFocus) {

						if (hasFocus) {
							if (mCallbackInterface != null) {
							}
						}

					}
				});
		searchEt
				.setOnTextChangerListener(new DelayListenerEditText.onTextChangerListener() {
					public void onTextChanger(String content) {
						// The field's current text is read instead of the content argument, then
						// trimmed, so input such as "   " counts as empty and takes the clean
						// branch.
						String keyString = getSearchEt().getText().toString()
								.trim();

						if (!keyString.equals("")) {

							getSearchClearBtn().setVisibility(View.VISIBLE);
							// The internal callback runs before the outside one, so the loading
							// panel is already shown when the app receives the search text.
							if (mCallbackInterface != null) {
								mCallbackInterface.onCallback(SearchPopLayout.TYPE_SEARCH,
										keyString);
							}
							if (mOutSideCallbackInterface != null) {
								mOutSideCallbackInterface.onCallback(SearchPopLayout.TYPE_SEARCH,
										keyString);
							}

						} else {

							// Clearing is reported only to the internal callback; the outside
							// callback is not told the input became empty.
							if (mCallbackInterface != null) {
								mCallbackInterface
										.onCallback(SearchPopLayout.TYPE_SEARCH_CLEAN);
							}
							getSearchClearBtn().setVisibility(View.GONE);
						}

					}
				});
	}

	public void setOnCallBack(CallbackInterface callbackInterface) {
		this.mCallbackInterface = callbackInterface;

	}
	public void setCustomOnCallBack(CallbackInterface callbackInterface) {
		this.mOutSideCallbackInterface = callbackInterface;
	}
	public void hideKeyboard() {
		if (searchEt != null) {
			InputMethodManager imm = (InputMethodManager) getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// Flag 0 passes no extra hide options; the window token ties the request to the window
			// holding the input.
			imm.hideSoftInputFromWindow(searchEt.getWindowToken(), 0);
		}
	}
	/**
	 * The request is posted to the input and runs 500 ms later, after the calling code has
	 * returned, for example after showPopWindow has shown the popup.
	 */
	public void showSoftInput() {
		// 延迟500毫秒后显示软键盘
		searchEt.postDelayed(new Runnable() {
			@Override
			public void run() {
				KeyboardUtils.showSoftInputFormDismiss(getContext(), searchEt);
			}
		}, 500);
	}
	/**
	 * The value goes straight to setBackgroundColor, so it is treated as a color int, not a
	 * resource id.
	 */
	public void setTopBar_Background_Color(int id) {
		searchLayout.setBackgroundColor(id);
	}

	/**
	 * Zero means unset for every argument. A zero back image hides the whole back button, while a
	 * non-zero one only makes its inner image visible. A zero color keeps the current background,
	 * so a fully transparent color (0) cannot be applied here.
	 */
	public void initCustomView(int backImageId, int searchImageId,
			int clearbuttonImageId, int backgroundcolor) {

		if (backImageId != 0) {
			backBtn.getImageView().setVisibility(View.VISIBLE);
			backBtn.setLeftImageResource(backImageId);
		} else {
			backBtn.setVisibility(View.GONE);
		}
		if (searchImageId != 0) {
			leftSearchBtn.setVisibility(View.VISIBLE);
			leftSearchBtn.setBackgroundResource(searchImageId);
		} else {
			leftSearchBtn.setVisibility(View.GONE);
		}
		if (clearbuttonImageId != 0) {

			// Visibility is not set here. The text-change handler shows the clear button on any
			// non-empty text, even after a zero argument hid it.
			searchClearBtn.setBackgroundResource(clearbuttonImageId);
		} else {
			searchClearBtn.setVisibility(View.GONE);

		}
		if (backgroundcolor != 0) {
			setTopBar_Background_Color(backgroundcolor);
		}
	}

	public RelativeLayout getCleanLayout() {
		return cleanLayout;
	}

	public RelativeLayout getSearchLayout() {
		return searchLayout;
	}

	public DelayListenerEditText getSearchEt() {
		return searchEt;
	}

	public ImageButton getSearchClearBtn() {
		return searchClearBtn;
	}

	public ImageButton getLeftSearchBtn() {
		return leftSearchBtn;
	}

	public MyImageButton getBackBtn() {
		return backBtn;
	}
	@Override
	public void onClick(View view) {
		// Only the clean area is routed here. The back button's clicks go to the listener given to
		// initListner.
		if (view == cleanLayout) {
			searchEt.setText("");
		}

	}

}
