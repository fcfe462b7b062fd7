/*
 * Search bar that opens a search popup when its text field is tapped and decides where a search is
 * run. Each tap builds a new DefinedSearchPopWindow, installs a callback that handles its "search"
 * event, and wires child clicks in the popup's expandable list to onChildClickCallback. A search
 * runs serachLocal when isSearchLocalOnly is set; otherwise it sends a socket search request when
 * online, or calls setTheSearchAdapter when offline. Both of those hooks are empty here, for
 * subclasses to fill.
 */
package com.ixlaren.ui.contacts.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.miracle.app.interfaces.CallbackInterface;
import com.app.coreutillib.R;
import com.ixlaren.ui.contacts.adapter.SearchBackAdapter;
import com.ixlaren.util.HttpMessageUtil;
import com.ixlaren.util.SocketMessageUtil;

import java.util.List;

/**
 * 搜索框
 */
public class SearchBarView extends LinearLayout {

	private View mRootView;
	TextView search_top_bar;
	private SearchBackAdapter<?> searchAdapter;
	private DefinedSearchPopWindow searchPopWindow;
	/**
	 * Subclasses set this to keep searches on local data whatever the network state.
	 */
	protected boolean isSearchLocalOnly = false;
	private CallbackInterface onChildClickCallback;
	/**
	 * Last keyword received from a search event.
	 */
	private String mkeyString;

	public SearchBackAdapter<?> getSearchAdapter() {
		return searchAdapter;
	}

	public void setOnChildClickCallback(CallbackInterface onChildClickCallback) {
		this.onChildClickCallback = onChildClickCallback;
	}

	public String getMkeyString() {
		return mkeyString;
	}

	public DefinedSearchPopWindow getSearchPopWindow() {
		return searchPopWindow;
	}

	public void setSearchPopWindow(DefinedSearchPopWindow searchPopWindow) {
		this.searchPopWindow = searchPopWindow;
	}

	public SearchBarView(Context context) {
		this(context, null);
	}

	public SearchBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The views must be inflated before initListener attaches the click handler.
		initView(context);
		initData();
		initListener();
	}

	protected void initView(Context context) {
		mRootView = LayoutInflater.from(context).inflate(R.layout.search_top_edittext, this, true);
		search_top_bar = (TextView) mRootView.findViewById(com.ixlaren.memobile.R.id.search_top_bar_input);

	}

	private void initData() {

	}

	private void initListener() {// 此处进行监听
		search_top_bar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				skipToSearchPopWindow();
			}
		});
	}

	/**
	 * 设置可否允许搜索,默认可以
	 * 
	 * @param isCanEdit
	 */
	public void setShowSearchCanInput(boolean isCanEdit) {

	}

	private void skipToSearchPopWindow() {
		// A new popup replaces any earlier one on every tap, so the child click listener is
		// attached again below.
		searchPopWindow = new DefinedSearchPopWindow<>(getContext());
		searchPopWindow.setCallBack(new CallbackInterface() {
			@Override
			public void onCallback(Object... objects) {
				// objects[0] must be a String tag. For "search", objects[1] carries the keyword.
				String type = (String) objects[0];
				if (type.equals("search")) {// :业务完成 一个重要的页面回调
					mkeyString = (String) objects[1];
					// Connectivity is checked even for local-only searches, where the result is
					// not used.
					boolean isConnectOk = HttpMessageUtil.checkConnect(getContext(), false);// :这里进行网络判断：联网和返回网络所有的数据
					if (isSearchLocalOnly) {// : 只本地搜索
						serachLocal(mkeyString);
					} else {
						if (isConnectOk) {// :此处可区分个数
							SocketMessageUtil.sendSearchUserMessage(mkeyString, true, 50);
						} else {
							setTheSearchAdapter();
						}
					}
				} else if (type.equals("dismiss")) {

				}
			}
		});
		OnChildClickListener();

	}

	/**
	 * 设置搜索的适配器
	 */
	public void setTheSearchAdapter() {

	}

	public void serachLocal(String mkeyString) {

	}

	private <T> void OnChildClickListener() {
		if (searchPopWindow != null) {
			searchPopWindow.getSearchdata_ListView().setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
				@Override
				public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
						long id) {
					// The adapter is read at click time, so an adapter set by setAdapter after
					// this listener is attached is still used.
					@SuppressWarnings("unchecked")
					T data = (T) searchAdapter.getChild(groupPosition, childPosition);
					// Called without a null check, so setOnChildClickCallback must come before any
					// child click.
					onChildClickCallback.onCallback(data);
					return false;
				}
			});
		}
	}

	/**
	 * 设置Adapter和数据
	 * 
	 * @param <T>
	 * @param groupArray
	 * @param childArray
	 */
	public <T> void setAdapter(List<String> groupArray, List<T> childArray) {
		// Requires searchPopWindow to exist, so call this only after the bar was tapped or
		// setSearchPopWindow was used.
		searchAdapter = new SearchBackAdapter<>(getContext(), groupArray, childArray);
		searchPopWindow.setSearchBarListviewAdapter(searchAdapter);

	}

}
