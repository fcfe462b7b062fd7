/*
 * Adds behaviour to a search bar with an expandable result list: button images and bar colour set
 * from resource ids, adapter installation with all groups expanded, and forwarding of focus, text
 * and click events to optional CallbackInterface handlers. The constructor registers the listeners
 * once, and each listener reads its handler field at event time, so handlers can be set or
 * replaced at any point. Entering text shows the loading panel and hands the trimmed keyword to
 * the search handler; installing an adapter hides that panel again.
 */
package com.android.miracle.widget.searchview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

import com.android.miracle.app.interfaces.CallbackInterface;
import com.android.miracle.widget.edittext.DelayListenerEditText;

public class MySearchBarPop extends OriginalSearchBarPop {
	private CallbackInterface onItemClickcallback;
	private CallbackInterface onSearchDataCallback;
	private CallbackInterface onFocusCallback;	
	private CallbackInterface onCancleBtnCallBack;
	
	public MySearchBarPop(Context context) {
		this(context, null);
	}

	public  MySearchBarPop(Context context, AttributeSet attrs) {
		super(context, attrs);

		initListner();
	}
	

	/**
	 * A zero id means the element is not wanted: the back and search buttons are hidden, and the
	 * clear button is hidden instead of restyled. A nonzero clear image only sets the background
	 * and leaves visibility to the text listener. A zero colour leaves the bar's colour unchanged,
	 * so fully transparent black cannot be set here.
	 */
	public void initView(int backImageId,int searchImageId,int clearbuttonImageId,int backgroundcolor){
		if (backImageId != 0) {
			getSearch_bar_btn_back().getImageView().setVisibility(VISIBLE);
			getSearch_bar_btn_back().setLeftImageResource(backImageId);
		} else {
			getSearch_bar_btn_back().setVisibility(GONE);
		}
		if (searchImageId != 0) {
			getSearch_bar_search().setVisibility(VISIBLE);
			getSearch_bar_search().setBackgroundResource(searchImageId);
		} else {
			getSearch_bar_search().setVisibility(GONE);
		}
		if (clearbuttonImageId != 0) {
			getSearch_Clear_Button().setBackgroundResource(clearbuttonImageId);
		} else {
			getSearch_Clear_Button().setVisibility(GONE);
		}
		if(backgroundcolor != 0) {
			setTopBar_Background_Color(backgroundcolor);
		}
	}
	
	/**
	 * Every group is expanded so results read as one flat list; for an adapter with three groups,
	 * groups 0, 1 and 2 are expanded. Groups added to the adapter afterwards stay collapsed unless
	 * this is called again.
	 */
	public void setSearchBarListviewAdapter(BaseExpandableListAdapter adapter) {
			getSearchdata_ListView().setAdapter(adapter);
			for(int i=0; i<adapter.getGroupCount();i++)
			getSearchdata_ListView().expandGroup(i);
			getSearchdata_ListView().setGroupIndicator(null);
			// Hides the loading panel that was shown when a keyword went to the search handler.
			loddingrRelativeLayout.setVisibility(GONE);
	}

	private void initListner() {

		getSearchLayout_Input().setOnFocusChangeListener(
				new OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						// Only gaining focus is reported, so the handler always receives true.
						if (hasFocus) {
							if (onFocusCallback!=null) {
								onFocusCallback.onCallback(hasFocus);
							}
						}

					}
				});
		getSearchLayout_Input().setOnTextChangerListener(new DelayListenerEditText.onTextChangerListener() {
			
			@Override
			public void onTextChanger(String text) {
				// Reads the field itself and trims it, so "  abc " becomes "abc" and input of only
				// spaces counts as empty.
				String keyString = getSearchLayout_Input().getText().toString().trim();
				if (!keyString.equals("")) {
					getSearch_Clear_Button().setVisibility(VISIBLE);
					
					// The loading panel is shown only when a handler exists to receive the
					// keyword.
					if (onSearchDataCallback!=null) {
						loddingrRelativeLayout.setVisibility(VISIBLE);
						onSearchDataCallback.onCallback(keyString);
					}
				} else {
					// Clearing the text hides the clear button but leaves the loading panel as it
					// is.
					getSearch_Clear_Button().setVisibility(GONE);
				}
			}
		});

		getSearchdata_ListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						if (onItemClickcallback!=null) {
							onItemClickcallback.onCallback(view,position);
						}

					}
				});

		getSearchdata_ListView().setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

					@Override
					public boolean onGroupClick(ExpandableListView parent, View v,
							int groupPosition, long id) {
						// Converts the group to its flat row index, so group and child clicks
						// share one numbering: with group 0 expanded to two children, group 1's
						// header is row 3.
						if (onItemClickcallback!=null) {
							onItemClickcallback.onCallback(v, parent.getFlatListPosition(
									ExpandableListView.getPackedPositionForGroup(groupPosition)));
						}
						// Returning false lets the list still expand or collapse the group.
						return false;
					}
				});

		getSearchdata_ListView().setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

					@Override
					public boolean onChildClick(ExpandableListView parent, View v,
							int groupPosition, int childPosition, long id) {
						if (onItemClickcallback!=null) {
							// In the same example, group 1's first child is row 4.
							onItemClickcallback.onCallback(v, parent.getFlatListPosition(
									ExpandableListView.getPackedPositionForChild(groupPosition, childPosition)));
						}
						return false;
					}
				});

	}

	public void setOnItemClickcallback(CallbackInterface onItemClickcallback) {
		this.onItemClickcallback = onItemClickcallback;
	}

	public void setOnSearchDataCallback(CallbackInterface onSearchDataCallback) {
		this.onSearchDataCallback = onSearchDataCallback;
	}

	public void setOnFocusCallback(CallbackInterface onFocusCallback) {
		this.onFocusCallback = onFocusCallback;
	}
}
