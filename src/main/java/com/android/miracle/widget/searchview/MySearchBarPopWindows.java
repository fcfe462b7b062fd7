/*
 * Hosts a full-screen search UI in a PopupWindow: the search_bar_test layout is inflated on its
 * own, not added to this RelativeLayout, and becomes the window's content. Construction first
 * creates and configures the window around that view, then looks up its children, wires listeners
 * and installs a list adapter over an internal list. Typed text, backspace, back, list and grid
 * clicks and window dismissal are forwarded to the callback interfaces at the bottom, which are
 * called directly, so each must be set before its event can occur. The horizontal grid of entries
 * is sized so all items sit in one row, and the search button shows only while that grid is empty.
 */
package com.android.miracle.widget.searchview;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.android.miracle.app.bean.SearchBarPersonBean;
import com.android.miracle.widget.button.MyImageButton;
import com.android.miracle.widget.searchview.adapter.SearchBarGridviewAdapter;
import com.android.miracle.widget.searchview.adapter.SearchBarListviewAdapter;
import com.app.coreutillib.R;

import java.util.ArrayList;
import java.util.List;

public class MySearchBarPopWindows extends RelativeLayout {

	private RelativeLayout searchLayout_Top_Bar;// 搜索栏
	private MyImageButton search_Back_Button;// 返回按钮
	private ImageButton search_bar_search;// 当网格未显示时,是否需要搜索按钮
	private EditText searchLayout_Input;// 搜索栏输入
	private ListView searchdata_ListView;// 通过搜索后显示的LISTVIEW
	private ImageButton search_Clear_Button;// 搜索栏清除按钮
	private SearchBarListviewAdapter<List<SearchBarPersonBean>> searchbaradpter;
	private GridView search_bar_grid;// 搜索栏设置的序列
	private HorizontalScrollView grid_scrollView;// 横向滚动
	private SearchBarGridviewAdapter<List<SearchBarPersonBean>> searchbar_gridview_adpter;

	private RelativeLayout no_Result_Layout;// 搜索栏无结果返回界面

	private PopupWindow mWindow;
	private Context mContext;
	private View mRootView;

	/**
	 * Pixel sizes of one grid column and the gap between columns, scaled from a 480-pixel-wide
	 * design by setGridviewStyle; both stay 0 until setGridviewAdapter has run.
	 */
	private int columnWidth, horizontalSpacing;

	/**
	 * Owned by this view and handed once to the list adapter; the data setters change its
	 * contents, never the reference, so the adapter keeps seeing it.
	 */
	private List<SearchBarPersonBean> listviewList;// 定义LISTVIEW显示的数组
	/**
	 * The caller's own list, kept by reference; the grid adapter reads the same object.
	 */
	private List<SearchBarPersonBean> gridviewReceiveList;

	private OnListview_ItemClick_Callback			 callback;
	private OnGridview_ItemClick_Callback 			 gridviewCallback;
	private OnSearch_Data_Callback 					 searchData_callback;
	private OnSearchBox_back_Callback 				 backCallBack;				// 返回按钮回调
	private OnSoftKeyBoardDel_back_Callback 		 del_CallBack;				// 软键盘删除键回调
	private OnDismiss_Callback 						 dismiss_CallBack;			// 退出界面
	private RelativeLayout search_bar_rootlayout;

	private View view;
	private List<SearchBarPersonBean> receive_gridviewList = new ArrayList<SearchBarPersonBean>();

	public SearchBarListviewAdapter<List<SearchBarPersonBean>> getSearchbaradpter() {
		return searchbaradpter;
	}

	public void setSearchbaradpter(
			SearchBarListviewAdapter<List<SearchBarPersonBean>> searchbaradpter) {
		this.searchbaradpter = searchbaradpter;
	}

	public SearchBarGridviewAdapter<List<SearchBarPersonBean>> getSearchbar_gridview_adpter() {
		return searchbar_gridview_adpter;
	}

	public void setSearchbar_gridview_adpter(
			SearchBarGridviewAdapter<List<SearchBarPersonBean>> searchbar_gridview_adpter) {
		this.searchbar_gridview_adpter = searchbar_gridview_adpter;
	}

	public PopupWindow getmWindow() {
		return mWindow;
	}

	public void setmWindow(PopupWindow mWindow) {
		this.mWindow = mWindow;
	}

	public EditText getSearchLayout_input() {
		return searchLayout_Input;
	}

	public void setSearchLayout_input(EditText searchLayout_input) {
		this.searchLayout_Input = searchLayout_input;
	}

	public MySearchBarPopWindows(Context context) {
		this(context, null);
	}

	public MySearchBarPopWindows(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;

		// Order matters: initView looks up children in the root view that initPopWindow inflates.
		initPopWindow(context);
		initView();
	}

	private void initPopWindow(Context context) {
		// Inflated with no parent; the view lives only inside the popup, so this layout itself
		// stays empty.
		view = LayoutInflater.from(context).inflate(R.layout.search_bar_test,
				null);
		mRootView = view;
		mWindow = new PopupWindow(context);
		preShow(mRootView);
	}

	private void setWindowBackground(Drawable background) {
		// A null background is replaced with an empty bitmap drawable, so the window always gets a
		// non-null background.
		if (background == null) {
			mWindow.setBackgroundDrawable(new BitmapDrawable());
		} else {
			mWindow.setBackgroundDrawable(background);
		}
	}

	private void preShow(View mRootView) {

		if (mRootView == null) {
			throw new IllegalStateException(
					"setContentView was not called with a view to display.");
		}
		mWindow.setBackgroundDrawable(new BitmapDrawable());
		mWindow.setWidth(LayoutParams.MATCH_PARENT);
		mWindow.setHeight(LayoutParams.MATCH_PARENT);
		mWindow.setTouchable(true);
		mWindow.setFocusable(true);
		// Focusable lets the input field inside the popup receive keyboard input.
		mWindow.setOutsideTouchable(true);

		mWindow.setContentView(mRootView);
		mWindow.setTouchInterceptor(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				boolean flag = false;
				// A touch outside the window closes it and is consumed; any other touch returns
				// false and reaches the content normally.
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					dismiss();
					flag = true;
				}
				return flag;
			}
		});
		mWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				// Runs on every dismissal, including outside touches, so the dismiss callback must
				// be set before the window is shown.
				dismiss_CallBack.OnDismiss_Callback();
			}
		});
	}

	private void initView() {
		// 设置标题栏
		searchLayout_Top_Bar = (RelativeLayout) mRootView
				.findViewById(R.id.search_bar_top_bar);
		search_bar_rootlayout = (RelativeLayout) mRootView
				.findViewById(R.id.search_bar_rootlayout);
		// 初始化显示无结果界面
		no_Result_Layout = (RelativeLayout) mRootView
				.findViewById(R.id.search_bar_no_result_layout);

		// 初始化标题栏按钮
		search_Back_Button = (MyImageButton) mRootView 
				.findViewById(R.id.search_bar_back_button);

		// 设置搜索栏的输入框
		searchLayout_Input = (EditText) mRootView
				.findViewById(R.id.search_bar_input);

		// 设置清除按钮
		search_Clear_Button = (ImageButton) mRootView
				.findViewById(R.id.search_bar_clear_button);

		// 设置listview
		searchdata_ListView = (ListView) mRootView
				.findViewById(R.id.search_bar_listView);

		// 设置gridview
		search_bar_grid = (GridView) mRootView.findViewById(R.id.search_bar_grid);

		grid_scrollView = (HorizontalScrollView) mRootView
				.findViewById(R.id.grid_scrollView);

		search_bar_search = (ImageButton) mRootView
				.findViewById(R.id.search_bar_search);

		// Starts with the search_bar_bg colour; the text listener switches it to white.
		search_bar_rootlayout.setBackgroundColor(mContext.getResources().getColor(R.color.search_bar_bg));

		initListner();

		// 初始化显示listview的数据
		listviewList = new ArrayList<SearchBarPersonBean>();
		
		// Installs the adapter over the still-empty list, so the data setters only need to notify
		// it.
		setSearchBarListviewAdapter();
	}

	private void initListner() {

		searchLayout_Input.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Reads the field rather than the Editable and trims it, so whitespace-only input
				// counts as empty.
				String keyString = searchLayout_Input.getText().toString()
						.trim();
				if (!keyString.equals("")) {
					// Only nonblank text changes the background; clearing the field does not
					// restore search_bar_bg.
					search_bar_rootlayout.setBackgroundColor(mContext.getResources().getColor(R.color.white));
					// The no-result panel and clear button are passed along, leaving their
					// visibility to the callback; this listener never shows the clear button
					// itself.
					searchData_callback.onSearch_Data_back(keyString,
							no_Result_Layout, search_Clear_Button);
				} else {
					search_Clear_Button.setVisibility(View.GONE);
				}
			}
		});
		searchLayout_Input.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				// Only the key-down event of a delete press is reported.
				if (keyCode == KeyEvent.KEYCODE_DEL
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					// The key listener runs before the field applies the deletion, so this is the
					// length before it: "ab" reports 2, an empty field reports 0.
					String content = searchLayout_Input.getText().toString();
					int edit_content_length = content.length();
					del_CallBack
							.OnSoftKeyBoardDel_back_Callback(edit_content_length);
				}
				// Returning false lets the field still perform the deletion.
				return false;
			}
		});
		search_Clear_Button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Setting empty text fires afterTextChanged, which hides this button.
				searchLayout_Input.setText("");
			}
		});
		search_Back_Button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				backCallBack.onSearchBox_back_Callback(v);
			}
		});
		searchdata_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The adapter row index is passed straight through.
				callback.Listview_ItemClick_Callback(view, position);
			}
		});
		search_bar_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				gridviewCallback.Gridview_ItemClick_Callback(view, position);
			}
		});
	}
	
	private void setSearchBarListviewAdapter() {
	
		if(listviewList != null) {
			searchbaradpter = new SearchBarListviewAdapter<List<SearchBarPersonBean>>(mContext, listviewList);
			searchdata_ListView.setAdapter(searchbaradpter);
		}
	}
	
	// 设置listview的对应的数据
	public void setSearchBarListviewData(List<SearchBarPersonBean> listviewList) {
		// Copies into the owned list instead of replacing it, because the adapter holds that list
		// object; replacing 3 shown items with a 5-item result leaves exactly those 5.
		this.listviewList.clear();
		this.listviewList.addAll(listviewList);
		this.searchbaradpter.notifyDataSetChanged();
	}

	// 添加listview的对应的数据
	public void addSearchBarListviewData(SearchBarPersonBean data) {
		// Appends one entry and refreshes; equal beans added twice appear twice.
		this.listviewList.add(data);
		this.searchbaradpter.notifyDataSetChanged();
	}

	// 添加gridview的适配器
	public void setGridviewAdapter(List<SearchBarPersonBean> receiveList,SearchBarPersonBean bean) {
		// A null list is ignored and leaves any earlier grid adapter in place.
		if(receiveList != null) {
			gridviewReceiveList = receiveList;
			searchbar_gridview_adpter = new SearchBarGridviewAdapter<List<SearchBarPersonBean>>(
					mContext, gridviewReceiveList);
			search_bar_grid.setAdapter(searchbar_gridview_adpter);
			// Computes column width and spacing first, then sizes the grid for the current item
			// count.
			setGridviewStyle(receiveList.size(),bean);
		}
	}

	// 添加gridview的对应的数据
	public void addGridviewData(SearchBarPersonBean data) {

		// Requires setGridviewAdapter to have run; the item goes into the caller's list that the
		// adapter reads, and the grid width is not recomputed here.
		gridviewReceiveList.add(data);
		searchbar_gridview_adpter.notifyDataSetChanged();
	}




	private void setGridviewStyle(int size,SearchBarPersonBean bean) {
		// Design values 60 and 5 on a 480-pixel-wide screen; on a 720-pixel screen they become 90
		// and 7 pixels after truncation.
		columnWidth = (int) getNewX(60);
		horizontalSpacing = (int) getNewX(5);
		setGridWidth(size,bean);
	}

	public void notifyGridview(SearchBarPersonBean bean,List<SearchBarPersonBean> gridviewReceiveList) {

		// Resizes from the size of the list passed in, which needs to be the list given to
		// setGridviewAdapter for width and adapter to agree.
		setGridWidth(gridviewReceiveList.size(),bean);
		// Scrolls right by 95 dp per item, converted to pixels, to bring the newest item into
		// view; HorizontalScrollView clamps to its content, so larger offsets stop at the right
		// edge. With 3 items at density 2 the target is 570 px.
		grid_scrollView.scrollTo(dip2px(mContext, gridviewReceiveList.size()*95), 0); 
		searchbar_gridview_adpter.notifyDataSetChanged();
	}

	private static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to nearest: 7 dp at density 1.5 gives 10.5 + 0.5 = 11.
		return (int) (dpValue * scale + 0.5f);
	}

	private float getNewX(int oldX) {
		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);

		int screenW = wm.getDefaultDisplay().getWidth();
		// screenW * oldX is integer math before the float division: a 1080-pixel width and 60 give
		// 64800 / 480 = 135.
		return (screenW * oldX / 480.0F);// 获得自适应该屏幕的X坐标。

	}

	private void setGridWidth(int size,SearchBarPersonBean bean) {

		search_bar_grid.setVerticalSpacing(0);
		// One column per item keeps every item in a single row inside the horizontal scroller.
		search_bar_grid.setNumColumns(size);
		// Three items with 90-pixel columns and 7-pixel gaps give 3*90 + 2*7 = 284; for size 0 the
		// formula goes negative, so that case is set to 0 below.
		int width = columnWidth * size + (size - 1) * horizontalSpacing;
		// The cast requires the grid's parent to be a LinearLayout.
		android.widget.LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) search_bar_grid
				.getLayoutParams();

		// The search button is shown only while the grid has no items.
		if (size > 0) {
			params.width = width;
			setSearchButtonVisible(View.GONE);
		} else {
			params.width = 0;
			setSearchButtonVisible(View.VISIBLE);
		}
		params.height = LayoutParams.MATCH_PARENT;
		search_bar_grid.setLayoutParams(params);
	}

	// 设置返回按钮背景
	public void setBackButton_Background(int imageId) {
		// Zero keeps the current image.
		if (imageId != 0) {
			search_Back_Button.setLeftImageResource(imageId);
		}
	}

	// 设置输入框背景
	public void setEdit_Background(int imageId) {
		if (imageId != 0) {
			searchLayout_Input.setBackgroundResource(imageId);
		}
	}

	// 设置title栏背景
	public void setTopBar_Background(int imageId) {
		// Takes a drawable resource id, whereas setTopBar_Background_Color takes a colour value.
		searchLayout_Top_Bar.setBackgroundResource(imageId);
	}

	// 设置title栏背景颜色
	public void setTopBar_Background_Color(int colorId) {
		searchLayout_Top_Bar.setBackgroundColor(colorId);
	}

	// 设置清除按钮的背景
	public void setClearButton_Background(int imageId) {
		search_Clear_Button.setBackgroundResource(imageId);
	}

	public void showAtDown(View view) {
		mWindow.showAsDropDown(view);
	}

	public void show(View view) {
		// NO_GRAVITY with offsets 0,0 places the popup at the top-left of the window that owns the
		// view.
		mWindow.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
	}

	private void dismiss() {
		mWindow.dismiss();
	}

	public void setHint(String hint) {
		searchLayout_Input.setHint(hint);
	}

	public void setLeftDrawable(int imageid) {
		Drawable drawable = mContext.getResources().getDrawable(imageid);
		// setCompoundDrawables draws with the bounds as given, so they are set to the drawable's
		// minimum size first; with empty bounds nothing would show.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		this.searchLayout_Input.setCompoundDrawables(drawable, null, null, null);
	}

	/**
	 * 当集合为true为显示输入法，为false则关闭输入法
	 */
	private void showkeyboard(boolean Focusable) {

		// Focus is requested in both cases; only the keyboard step differs.
		this.searchLayout_Input.setFocusable(true);
		this.searchLayout_Input.setFocusableInTouchMode(true);
		this.searchLayout_Input.requestFocus();
		this.searchLayout_Input.requestFocusFromTouch();

		if (Focusable) {
			InputMethodManager inputManager = (InputMethodManager) mContext
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// toggleSoftInput flips the keyboard state, so this opens the keyboard only when it is
			// currently hidden.
			inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		} else {
			InputMethodManager imm = (InputMethodManager) mContext
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// Hiding needs the token of the window holding the field.
			imm.hideSoftInputFromWindow(searchLayout_Input.getWindowToken(), 0);
		}
	}

	// 设置搜索按钮是否显现
	public void setSearchButtonVisible(int visibility) {
		search_bar_search.setVisibility(visibility);
	}

	// 设置监听的Listview控件点击监听

	public void setOnListview_ItemClick_Callback(
			OnListview_ItemClick_Callback callback) {
		this.callback = callback;
	}

	// 设置Gridview控件点击点击监听
	public void setOnGridview_ItemClick_Callback(
			OnGridview_ItemClick_Callback callback) {
		this.gridviewCallback = callback;
	}

	// 设置输入框改变监听
	public void setOnSearch_Data_Callback(OnSearch_Data_Callback searchData_callback) {
		this.searchData_callback = searchData_callback;
	}

	// 设置返回按钮点击监听
	public void setOnSearchBox_back_Callback(OnSearchBox_back_Callback callback) {
		this.backCallBack = callback;
	}

	// 设置软键盘删除按键监听
	public void setOnSoftKeyBoardDel_back_Callback(
			OnSoftKeyBoardDel_back_Callback callback) {
		this.del_CallBack = callback;
	}

	// 设置窗口关闭监听
	public void setOnDismiss_Callback(OnDismiss_Callback callback) {
		this.dismiss_CallBack = callback;
	}

	// 自定义实现Listview_ItemClick回调接口
	public interface OnListview_ItemClick_Callback {
		void Listview_ItemClick_Callback(View v, int position);
	}

	// 自定义实现Gridview_ItemClick回调接口
	public interface OnGridview_ItemClick_Callback {
		void Gridview_ItemClick_Callback(View v, int position);
	}

	// 自定义输入框值改变的回调接口
	public interface OnSearch_Data_Callback {
		/**
		 * Receives the trimmed keyword plus the no-result panel and clear button, whose visibility
		 * the implementation controls.
		 */
		void onSearch_Data_back(String str, RelativeLayout no_Result_Layout,
				ImageButton close_Button);
	}

	// 自定义回退按钮点击事件
	public interface OnSearchBox_back_Callback {
		void onSearchBox_back_Callback(View view);
	}

	// 自定义软键盘删除按键回调
	public interface OnSoftKeyBoardDel_back_Callback {
		/**
		 * Receives the field length from before the delete takes effect.
		 */
		void OnSoftKeyBoardDel_back_Callback(int edit_content_length);
	}

	// 窗口关闭回调
	public interface OnDismiss_Callback {
		void OnDismiss_Callback();
	}

}
