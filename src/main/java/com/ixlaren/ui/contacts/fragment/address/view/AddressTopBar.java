/*
 * Extends the shared top navigation bar with the contacts buttons: search, notice, add and
 * user-ok. All four are inflated from one right-side layout and set up with their icons during
 * construction, then added into the inherited right custom area while the inherited right button
 * is hidden. The getters only hand the buttons out, so the screen that owns the bar attaches every
 * click listener.
 */
package com.ixlaren.ui.contacts.fragment.address.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.android.miracle.widget.button.MyImageButton;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.common.view.TopNavigationBarView;

/**
 * 企业通讯录头部TopNavigationBarView
 *
 */
public class AddressTopBar extends TopNavigationBarView {
	// 右侧布局
	private MyImageButton mAddImageView;// 添加，菜单键
	private MyImageButton mNoticeImageView;// 全部申请提醒
	private MyImageButton mImgUserOkImageView;//查看我的申请
	private MyImageButton mSearchImageView;// 搜索

	public AddressTopBar(Context context) {
		this(context,null);
	}

	public AddressTopBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initUI(context);
	}

	private void initUI(Context context) {
		// Inflated with no parent, so the root's XML layout params are not applied, and addView
		// below gives it default params.
		View searchview=LayoutInflater.from(context).inflate(R.layout.tab_contacts_address_right, null);
		mSearchImageView = (MyImageButton) searchview.findViewById(R.id.global_top_bar_search_btn);
		mNoticeImageView = (MyImageButton) searchview.findViewById(R.id.imgNotice);
		mAddImageView = (MyImageButton) searchview.findViewById(R.id.imgAdd);
		mImgUserOkImageView=(MyImageButton) searchview.findViewById(R.id.imgUserOk);
		mSearchImageView.setLeftImageResource(R.drawable.search_bar_btn);
		mNoticeImageView.setLeftImageResource(R.drawable.address_apply_remind);
		mImgUserOkImageView.setLeftImageResource(R.drawable.address_apply_user);
		mAddImageView.setLeftImageResource(R.drawable.public_topbar_more_btn);
		rightcCustomLayout.addView(searchview);
		// Hides the base bar's single right button so that only the custom buttons appear.
		this.right_btn.setVisibility(View.GONE);
	}

	/**
	 * 添加按钮
	 * @return
     */
	public MyImageButton getAddImageView() {
		return mAddImageView;
	}

	/**
	 * 搜索事件
	 * @return
     */
	public MyImageButton getSearchImageView() {
		return mSearchImageView;
	}

	/**
	 * 管理员申请列表事件
	 * @return
     */
	public MyImageButton getNoticeImageView() {
		return mNoticeImageView;
	}

	/**
	 * 普通成员查看待审批的入职列表
	 * @return
     */
	public MyImageButton getImgUserOkImageView() {
		return mImgUserOkImageView;
	}

}
