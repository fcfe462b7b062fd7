/*
 * Warning dialog body with a cancel and a confirm text view, inflated from its layout at
 * construction. Each setter passes a colour, text or click listener straight to one of the two
 * views, so any setter may be called after construction. The view holds no state of its own.
 */
package com.ixlaren.ui.chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlaren.memobile.R;

/**
 * 清空警告窗体
 */
public class WarnDialogView extends RelativeLayout {
	private TextView cancelView;
	private TextView sureView;
	public WarnDialogView(Context context) {
	    this(context,null);
    }
	public WarnDialogView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	/**
	 * Both lookups must succeed here, since every setter dereferences these views without a null
	 * check.
	 */
	private void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.clean_warn_dialog_view, this, true);
		cancelView = (TextView) findViewById(R.id.cancel_view);
		sureView = (TextView) findViewById(R.id.sure_view);
	}

	public void setSureColor(int color) {
		sureView.setTextColor(color);
	}

	public void setCancelColor(int color) {
		cancelView.setTextColor(color);
	}

	public void setSureClick(OnClickListener clickso) {
		sureView.setOnClickListener(clickso);
	}

	public void setCancelClick(OnClickListener clickso) {
		cancelView.setOnClickListener(clickso);
	}

	public void setSureText(CharSequence charsqu) {
		sureView.setText(charsqu);
	}

	public void setCancelText(CharSequence charsqu) {
		cancelView.setText(charsqu);
	}
}
