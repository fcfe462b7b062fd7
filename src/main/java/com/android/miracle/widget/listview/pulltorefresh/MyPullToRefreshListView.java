/*
 * Pull-to-refresh list that registers itself as the library's refresh listener and forwards events
 * to listeners set through setOnRefreshListener2 and setOnPullEventListener, and to a
 * CallbackInterface on pull-up. It adds an inflated empty view for loading, no-data or custom
 * messages, and a footer that starts hidden. setInitMsg hides the empty view and starts the view's
 * animation, while setCompleteMsg, setNoData and setEmptyMsg cancel the animation and end the
 * refresh. A DataSetObserver on the adapter calls these itself, so each notifyDataSetChanged ends
 * the refresh and shows or hides the empty state according to the item count.
 */
package com.android.miracle.widget.listview.pulltorefresh;

import android.content.Context;
import android.database.DataSetObserver;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.miracle.app.interfaces.CallbackInterface;
import com.app.coreutillib.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class MyPullToRefreshListView extends PullToRefreshListView implements
		PullToRefreshBase.OnRefreshListener2<ListView>, PullToRefreshBase.OnPullEventListener<ListView> {
	/**
	 * Inflated in initView and passed to setEmptyView; emptyTextView is its android.R.id.title
	 * child, or whatever setEmptyTextView later supplies.
	 */
	private TextView emptyTextView;
	private RelativeLayout emptyView;
	private String upPullText;
	private String downPullText;
	private String errorText;
	private String noDataText;
	private OnRefreshListener2<ListView> onRefreshListener;
	private OnPullEventListener<ListView> onPullEventListener;

	private Animation animation;
	public static final String PULLUP = "pullUp";
	public static final String PULLDOWN = "pulldown";
	/**
	 * Kept so the observer can be moved off it when another adapter is set, and so onChanged can
	 * read its count.
	 */
	private ListAdapter myAdapter;// 原始adapter

	public MyPullToRefreshListView(Context context) {
		super(context);
		initView(context);
	}

	public MyPullToRefreshListView(Context context, Mode mode) {
		super(context, mode);
		initView(context);
	}

	public MyPullToRefreshListView(Context context, Mode mode, AnimationStyle animStyle) {
		super(context, mode, animStyle);
		initView(context);
	}

	public MyPullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		setShowIndicator(false);
		this.upPullText = getResources().getString(R.string.pull_up_to_load);
		this.downPullText = getResources().getString(R.string.pull_down_to_load);
		this.noDataText = getResources().getString(R.string.pull_to_load_nodata);
		this.errorText = getResources().getString(R.string.pull_to_load_error);
		// The view's own animation at construction time, possibly null. setInitMsg starts it and
		// stopAnimation cancels it, both after null checks.
		this.animation = getAnimation();

		emptyView = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.pulltorefresh_empty_view, null);
		emptyTextView = (TextView) emptyView.findViewById(android.R.id.title);
		setEmptyView(emptyView);

		// Library refresh events arrive in this class; outside code receives them through
		// setOnRefreshListener2.
		setOnRefreshListener(this);
		// The footer is added in the constructor, before any adapter is set, and starts GONE until
		// setFootViewVisable shows it.
		mListFootView= LayoutInflater.from(context).inflate(R.layout.pull_bottomview,null);
		getRefreshableView().addFooterView(mListFootView);
		mListFootView.setVisibility(View.GONE);
	}

	View mListFootView;

	public void setFootViewVisable(int Visiable){
		if(mListFootView!=null)
		mListFootView.setVisibility(Visiable);
	}

	/**
	 * Has an effect only when the footer layout's root is itself a TextView; otherwise the message
	 * is ignored.
	 */
	public void setEndDatasText(String msg){
		if(mListFootView instanceof TextView){
			TextView mBottomLastTextView= (TextView) mListFootView;
			mBottomLastTextView.setText(msg);
		}
	}


	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (onRefreshListener != null) {
			onRefreshListener.onPullDownToRefresh(refreshView);
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Unlike pull-down, pull-up stamps the loading header with the current time before
		// forwarding, and then also sends PULLUP to mCallBack.
		getLoadingLayoutProxy().setLastUpdatedLabel(getLastUpdateLabel());
		if (onRefreshListener != null) {
			onRefreshListener.onPullUpToRefresh(refreshView);
		}

		if(mCallBack!=null){
			mCallBack.onCallback(PULLUP);
		}
	}

	CallbackInterface mCallBack;
	@Override
	public void onPullEvent(PullToRefreshBase<ListView> refreshView, State state,
			Mode direction) {
		if (onPullEventListener != null) {
			onPullEventListener.onPullEvent(refreshView, state, direction);
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Moves the observer from the previous adapter to the new one before the list gets it. A
		// null adapter gets no observer, which matters because onChanged reads myAdapter's count.
		if (this.myAdapter != null) {
			this.myAdapter.unregisterDataSetObserver(dataSetObserver);
		}
		this.myAdapter = adapter;
		if (myAdapter != null) {
			myAdapter.registerDataSetObserver(dataSetObserver);
		}
		super.setAdapter(myAdapter);
	}

	protected String getLastUpdateLabel() {
		// The result is the update_time string, a colon, then the current date and time in
		// DateUtils' abbreviated form.
		String label = DateUtils.formatDateTime(getContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME|DateUtils.FORMAT_SHOW_DATE|DateUtils.FORMAT_ABBREV_ALL);
		return getResources().getString(R.string.update_time)+":"+label;
	}
	
	/**
	 *空列表，没有正在加载数据的时候调用
	 */
	public void setEmptyMsg(String msg){
		// Shows the caller's message rather than a stored text, then stops the animation and ends
		// the refresh.
		emptyView.setVisibility(View.VISIBLE);
		emptyTextView.setText(msg);
		stopAnimation();
		onRefreshComplete();
	}
	
	/**
	 *访问无数据的时候调用
	 */
	public void setNoData() {
		// Only the text view is made visible, not emptyView itself; the data-set observer makes
		// emptyView visible separately after calling this.
		emptyTextView.setVisibility(View.VISIBLE);
		emptyTextView.setText(noDataText);
		stopAnimation();
		onRefreshComplete();
	}

	public void setCallbackInterface(CallbackInterface callBack){
		mCallBack=callBack;
	}

	/**
	 *正在加载数据的时候调用
	 */
	public void setInitMsg(){
		// Does not end the refresh; a completing method must follow to cancel the animation and
		// call onRefreshComplete.
		emptyView.setVisibility(View.GONE);
		if(animation!=null){
			animation.start();
		}
	}

	/**
	 *加载数据完成，没有错误的时候调用
	 */
	public void setCompleteMsg(){
		emptyView.setVisibility(View.GONE);
		stopAnimation();
		onRefreshComplete();
	}
	
	public String getNoDataText() {
		return noDataText;
	}

	public void setNoDataText(String noDataText) {
		this.noDataText = noDataText;
	}
	
	/**
	 * Clears both the stored no-data text and the text shown now, so later setNoData calls show
	 * blank text until setNoDataText sets a new one.
	 */
	public void cleanNoDataText(){
		this.noDataText = "";
		this.emptyTextView.setText("");
	}

	public String getErrorText() {
		return errorText;
	}

	public void setErrorText(String errorText) {
		this.errorText = errorText;
	}

	public OnRefreshListener2<ListView> getOnRefreshListener() {
		return onRefreshListener;
	}

	public void setOnRefreshListener2(OnRefreshListener2<ListView> onRefreshListener) {
		this.onRefreshListener = onRefreshListener;
	}

	public TextView getEmptyTextView() {
		return emptyTextView;
	}

	public void setEmptyTextView(TextView emptyTextView) {
		this.emptyTextView = emptyTextView;
	}

	public OnPullEventListener<ListView> getOnPullEventListener() {
		return onPullEventListener;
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

	@Override
	public void setOnPullEventListener(
			OnPullEventListener<ListView> onPullEventListener) {
		// The given listener is stored and this object is registered with the base class instead,
		// so events pass through onPullEvent, which forwards them; null stops the forwarding.
		this.onPullEventListener = onPullEventListener;
		super.setOnPullEventListener(this);
	}

	private void stopAnimation(){
		if(animation!=null){
			animation.cancel();
		}
	}

	/**
	 * Registered only on the adapter held in myAdapter. onInvalidated does nothing, so only
	 * onChanged updates the empty state.
	 */
	private DataSetObserver dataSetObserver = new DataSetObserver() {

		@Override
		public void onChanged() {
			// Every change marks the refresh complete. An empty adapter shows the no-data text
			// instead of hiding the empty view.
			if (myAdapter.getCount() == 0) {
				setNoData();
				emptyView.setVisibility(View.VISIBLE);
			} else {
				setCompleteMsg();
			}
		}

		@Override
		public void onInvalidated() {
		}
	};

	/**
	 * The listener is attached to the whole empty view, not only its text.
	 */
	public void setEmptyClick(View.OnClickListener mOnClickListener){
		emptyView.setOnClickListener(mOnClickListener);
	}

}
