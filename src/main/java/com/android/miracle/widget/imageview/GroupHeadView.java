/*
 * Shows a group avatar as a LinearLayout of up to four rounded image slots, inflated from a layout
 * chosen by member count, or replaces them with one drawable. initView must run before the slot
 * fields are used. It removes the current children, inflates the layout for the count, binds the
 * slots and then applies the background and rounding to each bound slot. setEntyGroupHead hides
 * every bound slot and shows a drawable as the background instead.
 */
package com.android.miracle.widget.imageview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.app.coreutillib.R;

public class GroupHeadView extends LinearLayout {
	public SelectableRoundedImageView imageView1, imageView2, imageView3,
			imageView4;
	/**
	 * Root of the current inflation; initSetting and setEntyGroupHead set its background, so it
	 * must be non-null before either runs.
	 */
	View view = null;
	Context context = null;

	/**
	 * This constructor inflates nothing; view is this layout itself, as inflating into it returns.
	 */
	public GroupHeadView(Context context) {
		super(context);
		this.context = context;
		view = this;
	}

	@SuppressLint("NewApi")
	public GroupHeadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 用于加载Layout文件
		view = LayoutInflater.from(getContext()).inflate(R.layout.grouphead,
				this, true);
		// The layout inflated here is removed again by the first initView call.
		view.setBackground(getResources().getDrawable(
				R.drawable.grouphead_backgroud));// 布局背景
	}

	/**
	 * 初始布局设置
	 * @param userCount 用户对象数量
	 */
	public void initView(int userCount) {
		this.setOrientation(LinearLayout.VERTICAL);
		this.setGravity(Gravity.CENTER);
		// Slots are bound before initSetting so the rounding reaches them.
		initGroupHeadConutUI(userCount);
		initSetting();
	}

	/**
	 * 根据人数加载布局
	 * @param userCount 用户对象数量
	 */
	private void initGroupHeadConutUI(int userCount) {
		// The layout attached before (by the constructor or an earlier call) is removed first.
		// Counts 1, 3 and 4 inflate grouphead and count 2 inflates grouphead2. Any other count
		// inflates nothing and leaves the fields as they were.
		removeAllViews();
		if (userCount == 1) {
			// 用于加载Layout文件
			view = LayoutInflater.from(getContext()).inflate(
					R.layout.grouphead, this, true);
			imageView1 = (SelectableRoundedImageView) view
					.findViewById(R.id.imageView1);
			imageView2 = (SelectableRoundedImageView) view
					.findViewById(R.id.imageView2);
			// The second slot is shown but emptied, so only the first carries an image.
			imageView1.setVisibility(View.VISIBLE);
			imageView2.setVisibility(View.VISIBLE);
			imageView2.setImageBitmap(null);
		} else if (userCount == 2) {
			// 用于加载Layout文件
			view = LayoutInflater.from(getContext()).inflate(
					R.layout.grouphead2, this, true);
			imageView1 = (SelectableRoundedImageView) view
					.findViewById(R.id.imageView1);
			imageView2 = (SelectableRoundedImageView) view
					.findViewById(R.id.imageView2);
			imageView1.setVisibility(View.VISIBLE);
			imageView2.setVisibility(View.VISIBLE);
		} else if (userCount == 3) {
			// 用于加载Layout文件
			view = LayoutInflater.from(getContext()).inflate(
					R.layout.grouphead, this, true);
			imageView1 = (SelectableRoundedImageView) view
					.findViewById(R.id.imageView1);
			imageView2 = (SelectableRoundedImageView) view
					.findViewById(R.id.imageView2);
			imageView3 = (SelectableRoundedImageView) view
					.findViewById(R.id.imageView3);
			imageView4 = (SelectableRoundedImageView) view
					.findViewById(R.id.imageView4);
			imageView1.setVisibility(View.VISIBLE);
			imageView2.setVisibility(View.VISIBLE);
			imageView3.setVisibility(View.VISIBLE);
			imageView4.setVisibility(View.VISIBLE);
			// The fourth slot is shown but emptied, leaving three images.
			imageView4.setImageBitmap(null);

		} else if (userCount == 4) {
			// 用于加载Layout文件
			view = LayoutInflater.from(getContext()).inflate(
					R.layout.grouphead, this, true);
			imageView1 = (SelectableRoundedImageView) view
					.findViewById(R.id.imageView1);
			imageView2 = (SelectableRoundedImageView) view
					.findViewById(R.id.imageView2);
			imageView3 = (SelectableRoundedImageView) view
					.findViewById(R.id.imageView3);
			imageView4 = (SelectableRoundedImageView) view
					.findViewById(R.id.imageView4);

			imageView1.setVisibility(View.VISIBLE);
			imageView2.setVisibility(View.VISIBLE);
			imageView3.setVisibility(View.VISIBLE);
			imageView4.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 属性设置
	 */
	@SuppressLint("NewApi")
	private void initSetting() {
		view.setBackground(getResources().getDrawable(
				R.drawable.grouphead_backgroud));
		initGroupUserHeadRound(imageView1);
		initGroupUserHeadRound(imageView2);
		initGroupUserHeadRound(imageView3);
		initGroupUserHeadRound(imageView4);

	}
	/**
	 * 头像的形状和圆角大小
	 * @param imageView
	 */
	private void initGroupUserHeadRound(SelectableRoundedImageView imageView) {
		// Null slots are skipped, so the call is harmless for slots not yet bound; each bound slot
		// gets centre crop, 5 dp corner radii and the oval flag.
		if (imageView != null) {
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setCornerRadiiDP(5, 5, 5, 5);
			imageView.setOval(true);
		}

	}

	/**
	 * @Description :TODO(设置组内群成员头像,用图片替换群头像)
	 * @param drawable
	 */
	@SuppressLint("NewApi")
	public void setEntyGroupHead(Drawable drawable) {
		// Slots are hidden with GONE rather than removed; a later initView removes and re-inflates
		// the layout anyway.
		view.setBackground(drawable);
		if (imageView1 != null)
			imageView1.setVisibility(View.GONE);
		if (imageView2 != null)
			imageView2.setVisibility(View.GONE);
		if (imageView3 != null)
			imageView3.setVisibility(View.GONE);
		if (imageView4 != null)
			imageView4.setVisibility(View.GONE);
	}
}
