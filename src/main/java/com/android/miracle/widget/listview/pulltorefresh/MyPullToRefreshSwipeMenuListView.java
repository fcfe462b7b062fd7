/*
 * Pull-to-refresh swipe-menu list that registers itself as the library's refresh listener, stamps
 * the header with the current time on either pull direction, and forwards to a listener set
 * through setOnRefreshListener2. An inflated empty view shows the stored no-data or error text.
 * Callers drive it by hand: setInitMsg before loading hides the empty view and starts the view's
 * animation, and setCompleteMsg, setNoData or setErrorMsg afterwards cancel the animation and end
 * the refresh. The class registers no adapter observer, so none of these calls happen on their
 * own.
 */
package com.android.miracle.widget.listview.pulltorefresh;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.miracle.app.util.string.StringUtils;
import com.android.miracle.app.util.ui.ToastUtils;
import com.app.coreutillib.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshSwipeMenuListView;
import com.swipemenulistview.pulltorefresh.SwipeMenuListView;

public class MyPullToRefreshSwipeMenuListView extends
		PullToRefreshSwipeMenuListView implements
		PullToRefreshBase.OnRefreshListener2<SwipeMenuListView> {
	private TextView emptyTextView;
	private RelativeLayout emptyView;
	private String upPullText;
	private String downPullText;
	private String errorText;
	private String noDataText;
	private OnRefreshListener2<SwipeMenuListView> onRefreshListener = null;

	private Animation animation;

	public MyPullToRefreshSwipeMenuListView(Context context) {
		super(context);
		initView();
	}

	public MyPullToRefreshSwipeMenuListView(Context context, Mode mode) {
		super(context, mode);
		initView();
	}

	public MyPullToRefreshSwipeMenuListView(Context context, Mode mode,
			AnimationStyle animStyle) {
		super(context, mode, animStyle);
		initView();
	}

	public MyPullToRefreshSwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	/**
	 * Called from every constructor, so emptyView and emptyTextView are set once construction
	 * finishes, unless the layout lacks android.R.id.title.
	 */
	private void initView() {
		setShowIndicator(false);
		this.upPullText = getResources().getString(R.string.pull_up_to_load);
		this.downPullText = getResources().getString(
				R.string.pull_down_to_load);
		this.noDataText = getResources().getString(
				R.string.pull_to_load_nodata);
		this.errorText = getResources().getString(R.string.pull_to_load_error);

		emptyView = (RelativeLayout) LayoutInflater.from(getContext()).inflate(
				R.layout.pulltorefresh_empty_view, null);
		emptyTextView = (TextView) emptyView.findViewById(android.R.id.title);
		setEmptyView(emptyView);
		
		// May be null, hence the checks in setInitMsg and stopAnimation.
		this.animation = getAnimation();

		setOnRefreshListener(this);
	}

	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase<SwipeMenuListView> refreshView) {
		getLoadingLayoutProxy().setLastUpdatedLabel(getLastUpdateLabel());
		if (onRefreshListener != null) {
			onRefreshListener.onPullDownToRefresh(refreshView);
		}
	}

	@Override
	public void onPullUpToRefresh(
			PullToRefreshBase<SwipeMenuListView> refreshView) {
		getLoadingLayoutProxy().setLastUpdatedLabel(getLastUpdateLabel());
		if (onRefreshListener != null) {
			onRefreshListener.onPullUpToRefresh(refreshView);
		}
	}

	protected String getLastUpdateLabel() {
		String label = DateUtils.formatDateTime(getContext(),
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		return getResources().getString(R.string.update_time) + ":" + label;
	}

	/**
	 * 错误的时候显示
	 */
	public void setErrorMsg(String msg) {
		// The empty view always shows the stored errorText. msg appears only as a toast, and only
		// when StringUtils.isEmpty reports it non-empty.
		emptyView.setVisibility(View.VISIBLE);
		emptyTextView.setText(errorText);
		if (!StringUtils.isEmpty(msg)) {
			ToastUtils.show(getContext(), msg);
		}
		stopAnimation();
		onRefreshComplete();
	}
	
	/**
	 *访问无数据的时候调用
	 */
	public void setNoData() {
		// Makes only the text view visible; if setInitMsg or setCompleteMsg hid emptyView, it
		// stays hidden.
		emptyTextView.setVisibility(View.VISIBLE);
		emptyTextView.setText(noDataText);
		stopAnimation();
		onRefreshComplete();
	}

	/**
	 *正在加载数据的时候调用
	 */
	public void setInitMsg(){
		emptyView.setVisibility(View.GONE);
		if(animation!=null){
			animation.start();
		}
	}

	/**
	 *加载数据完成，没有错误的时候调用
	 */
	public void setCompleteMsg(){
		// Used when loading succeeds; stopAnimation is null-safe, so this also works when the view
		// had no animation.
		emptyView.setVisibility(View.GONE);
		stopAnimation();
		onRefreshComplete();
	}
	
	public void setEmptyTextView(TextView emptyTextView) {
		this.emptyTextView = emptyTextView;
	}

	public void setOnRefreshListener2(
			OnRefreshListener2<SwipeMenuListView> onRefreshListener) {
		// This is the only way for outside code to receive the forwarded pull events; null turns
		// the forwarding off.
		this.onRefreshListener = onRefreshListener;
	}

	public String getUpPullText() {
		return upPullText;
	}

	public void setUpPullText(String upPullText) {
		this.upPullText = upPullText;
	}

	public String getDownPullText() {
		return downPullText;
	}

	public void setDownPullText(String downPullText) {
		this.downPullText = downPullText;
	}

	private void stopAnimation(){
		if(animation!=null){
			animation.cancel();
		}
	}

}
