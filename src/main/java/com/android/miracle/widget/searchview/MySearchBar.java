/*
 * Builds a search top bar by inflating the search_top_bar layout into this LinearLayout and
 * caching its child views: back button, input field, clear and search buttons, result list,
 * no-result panel and a loading panel. The constructor chain runs initView once, so every cached
 * field is set before any getter or setter can be used. The loading spinner inside the layout is
 * started during construction, and the protected loading panel field lets subclasses show or hide
 * it.
 */
package com.android.miracle.widget.searchview;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.miracle.widget.button.MyImageButton;
import com.android.miracle.widget.edittext.DelayListenerEditText;
import com.app.coreutillib.R;

public class MySearchBar extends LinearLayout {

	private RelativeLayout searchLayout_Top_Bar;// 搜索栏
	private MyImageButton search_Back_Button;// 返回按钮
	private ImageButton search_bar_search;// 当网格未显示时,是否需要搜索按钮
	private DelayListenerEditText searchLayout_Input;// 搜索栏输入
	private ListView searchdata_ListView;// 通过搜索后显示的LISTVIEW
	private ImageButton search_Clear_Button;// 搜索栏清除按钮
	/**
	 * Protected, so subclasses can toggle the loading panel directly.
	 */
	protected View loddingrRelativeLayout;
	protected TextView mSearchTextView;

	private RelativeLayout no_Result_Layout;// 搜索栏无结果返回界面
	private LinearLayout search_top_bar_listView_layout;

	public DelayListenerEditText getSearchLayout_Input() {
		return searchLayout_Input;
	}

	public ListView getSearchdata_ListView() {
		return searchdata_ListView;
	}

	/**
	 * Only replaces the cached reference; the inflated view hierarchy is left unchanged.
	 */
	public void setSearchdata_ListView(ListView searchdata_ListView) {
		this.searchdata_ListView = searchdata_ListView;
	}

	public LinearLayout getSearch_top_bar_listView_layout() {
		return search_top_bar_listView_layout;
	}

	public void setSearch_top_bar_listView_layout(
			LinearLayout search_top_bar_listView_layout) {
		this.search_top_bar_listView_layout = search_top_bar_listView_layout;
	}

	public MySearchBar(Context context) {
		this(context, null);
	}

	public MySearchBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		// With attachToRoot true, inflate adds the layout's children to this bar and returns this
		// bar, so the lookups below search its own subtree.
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.search_top_bar, this, true);

		searchLayout_Top_Bar = (RelativeLayout) view
				.findViewById(R.id.search_top_bar);
		search_Back_Button = (MyImageButton) view
				.findViewById(R.id.search_top_bar_back_button);
		searchLayout_Input = (DelayListenerEditText) view
				.findViewById(R.id.search_top_bar_input);
		mSearchTextView = (TextView) view
				.findViewById(R.id.searchTv);
		search_Clear_Button = (ImageButton) view
				.findViewById(R.id.search_top_bar_clear_button);
		searchdata_ListView = (ListView) view
				.findViewById(R.id.search_top_bar_listView);
		search_bar_search = (ImageButton) view
				.findViewById(R.id.search_top_bar_search);
		no_Result_Layout = (RelativeLayout) view
				.findViewById(R.id.search_top_bar_no_result_layout);
		search_top_bar_listView_layout = (LinearLayout) view
				.findViewById(R.id.search_top_bar_listView_layout);
		loddingrRelativeLayout = view.findViewById(R.id.rl_lodding);
		ImageView loading_imageView = (ImageView) view.findViewById(R.id.loading_imageView);
		// The cast requires the ImageView's background to be an AnimationDrawable; the animation
		// is started once, here, during construction.
		AnimationDrawable spinner = (AnimationDrawable)  loading_imageView.getBackground();
		spinner.start();
	}

	/**
	 * 设置SearchBar的背景颜色
	 * 
	 * @param colorId
	 */
	public void setTopBar_Background_Color(int colorId) {
		// Takes a packed ARGB colour value, not a colour resource id.
		searchLayout_Top_Bar.setBackgroundColor(colorId);
	}

	public TextView getSearchTextView() {
		return mSearchTextView;
	}

	/**
	 * 设置 Back button 是否显示
	 * 
	 * @param visibility
	 */
	private void setBackbuttonVisible(int visibility) {
		// Accepts View.VISIBLE, View.INVISIBLE or View.GONE.
		search_Back_Button.setVisibility(visibility);
	}

}
