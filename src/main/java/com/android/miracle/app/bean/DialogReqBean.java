/*
 * Options holder for showing a view in a PopupWindow: the content view, an optional view to align
 * against, an alignment rule, offsets, animation, background, key and dismiss listeners, and
 * whether a back press or outside touch closes it. The PopupWindow itself is stored in it through
 * setPop, and dismiss uses that stored window to close the popup and clear the shared showing flag
 * in DialogUtils.
 */
package com.android.miracle.app.bean;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.android.miracle.app.interfaces.CallbackInterface;
import com.android.miracle.app.util.ui.DialogUtils;

public class DialogReqBean {
	
	private PopupWindow pop;
	private Context context;
	private View showView;
	private View alignView;
	private int animationStyle;
	private boolean touchBackClose = true;
	private CallbackInterface closeCallback;
	/**
	 * Both offsets start at 0, so without setters the popup sits exactly at its aligned position.
	 */
	private int offX,offY;   //偏移量
	private PopupWindow.OnDismissListener dismissListener;
	/**
	 * Zero is the default and means no background colour resource was chosen.
	 */
	private int backgroundColorId;
	private View.OnKeyListener keyListener;
	/**
	 * Focusable and touchBackClose both default to true, so a new bean describes a popup that
	 * takes focus and can be closed from outside.
	 */
	private boolean focusable = true;
	/**
	 * Holds a RelativeLayout rule constant rather than a gravity value; the default centres the
	 * content in its parent.
	 */
	private int verb = RelativeLayout.CENTER_IN_PARENT;   //对齐方式，如RelativeLayout.CENTER_IN_PARENT
	
	public DialogReqBean(View showView, View alignView){
		offX = offY = 0;
		backgroundColorId = 0;
		this.showView = showView;
		this.alignView = alignView;
	}
	
	/**
	 * Leaves alignView null, for popups that are not placed relative to another view.
	 */
	public DialogReqBean(View showView){
		offX = offY = 0;
		backgroundColorId = 0;
		this.showView = showView;
	}
	
	public PopupWindow.OnDismissListener getDismissListener() {
		return dismissListener;
	}
	public void setDismissListener(PopupWindow.OnDismissListener dismissListener) {
		this.dismissListener = dismissListener;
	}
	public int getBackgroundColorId() {
		return backgroundColorId;
	}
	public void setBackgroundColorId(int backgroundColorId) {
		this.backgroundColorId = backgroundColorId;
	}
	public View.OnKeyListener getKeyListener() {
		return keyListener;
	}
	public void setKeyListener(View.OnKeyListener keyListener) {
		this.keyListener = keyListener;
	}
	public int getVerb() {
		return verb;
	}
	public void setVerb(int verb) {
		this.verb = verb;
	}
	public Context getContext() {
		return context;
	}
	public void setContext(Context context) {
		this.context = context;
	}
	public View getShowView() {
		return showView;
	}
	public void setShowView(View showView) {
		this.showView = showView;
	}
	public View getAlignView() {
		return alignView;
	}
	public void setAlignView(View alignView) {
		this.alignView = alignView;
	}
	public int getAnimationStyle() {
		return animationStyle;
	}
	public void setAnimationStyle(int animationStyle) {
		this.animationStyle = animationStyle;
	}
	public PopupWindow getPop() {
		return pop;
	}
	public void setPop(PopupWindow pop) {
		this.pop = pop;
	}
	public boolean isTouchBackClose() {
		return touchBackClose;
	}
	public void setTouchBackClose(boolean touchBackClose) {
		this.touchBackClose = touchBackClose;
	}
	public CallbackInterface getCloseCallback() {
		return closeCallback;
	}
	public void setCloseCallback(CallbackInterface closeCallback) {
		this.closeCallback = closeCallback;
	}
	public int getOffX() {
		return offX;
	}
	public void setOffX(int offX) {
		this.offX = offX;
	}
	public int getOffY() {
		return offY;
	}
	public void setOffY(int offY) {
		this.offY = offY;
	}
	
	public boolean isFocusable() {
		return focusable;
	}
	public void setFocusable(boolean focusable) {
		this.focusable = focusable;
	}
	
	/**
	 * Does nothing until a PopupWindow has been stored with setPop; only in that case is the
	 * showing flag in DialogUtils reset to false.
	 */
	public void dismiss(){
		if(pop != null){
			pop.dismiss();
			DialogUtils.setShowing(false);
		}
	}

}
