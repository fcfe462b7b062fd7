/*
 * Content area of the search popup. It inflates a layout holding a loading panel with an animated
 * spinner, a no-result panel, a content image and an expandable result list. Setting an adapter
 * expands every group and hides the loading panel. Other code can also toggle that panel through
 * its getter. Item clicks on the list go to a callback registered with setCallBack, with a fixed
 * type tag, the clicked view and its position.
 */
package com.android.miracle.widget.searchpop;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.miracle.app.interfaces.CallbackInterface;
import com.android.miracle.widget.expandableListview.MyExpandableListview;
import com.app.coreutillib.R;

public class SearchPopContentLayout extends LinearLayout {
	/**
	 * Type tag passed as the first callback argument for item clicks. It is an instance field, not
	 * static, so callers read it through an instance.
	 */
	public final String TYPE_CLICK_ITEM = "click_item";
	Context context;
	 private RelativeLayout noResultLayout;
	 private MyExpandableListview searchDataExandableLv;
	 private View mRootView;
	 private TextView noResultTv;
	 protected  View loddingrRelativeLayout;
	 private ImageView searchContentIv;
	 private CallbackInterface mCallbackInterface;

	public SearchPopContentLayout(Context context) {
		super(context, null);
		initView(context);
	}

	public SearchPopContentLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);

	}

	private void initView(Context context) {
		this.context = context;
		// With this layout as the parent and attachToRoot true, the returned root is this layout
		// itself, so the lookups below search the inflated children.
		mRootView =LayoutInflater.from(context).inflate(R.layout.search_pop_content, this, true);
		noResultLayout = (RelativeLayout)mRootView.findViewById(R.id.search_bar_no_result_layout);
		noResultTv = (TextView)mRootView.findViewById(R.id.search_bar_no_result);
		searchDataExandableLv =(MyExpandableListview)mRootView.findViewById(R.id.search_bar_listView);
		searchContentIv=(ImageView)mRootView.findViewById(R.id.search_content_btn);
		loddingrRelativeLayout=mRootView.findViewById(R.id.rl_lodding);
		ImageView loading_imageView = (ImageView)mRootView. findViewById(R.id.loading_imageView);
		// The cast requires the image's background to be an AnimationDrawable. The spinner starts
		// at construction whether or not the loading panel is visible.
		AnimationDrawable spinner = (AnimationDrawable) loading_imageView
				.getBackground();
		spinner.start();
	}
	 /**
	  * Showing the no-result panel also hides the content image and sets the empty-result text.
	  * Hiding the panel leaves that image as it is, so the two branches are not mirror images.
	  */
	 public void setNo_ResultVisible(boolean visible ){
	    	if(visible){
	    		noResultLayout.setVisibility(View.VISIBLE);
	    		searchContentIv.setVisibility(View.GONE);
	    		noResultTv.setText(getResources().getString(R.string.search_bar_empty_result));
	    	}else{
	    		noResultLayout.setVisibility(View.GONE);
	    	}
	    }
		/**
		 * Groups are expanded once, right after the adapter is set, so all children show
		 * immediately. The null indicator removes the expand arrow, and hiding the loading panel
		 * marks that results have arrived.
		 */
		public void setSearchBarListviewAdapter(BaseExpandableListAdapter adapter){
			searchDataExandableLv.setAdapter(adapter);
			int groupCount = adapter.getGroupCount();
			for(int i = 0; i< groupCount;i++){
				searchDataExandableLv.expandGroup(i);
			}
	          searchDataExandableLv.setGroupIndicator(null);
	          loddingrRelativeLayout.setVisibility(View.GONE);
		}
	/**
	 * The listener checks the field at click time, so a later call with null stops forwarding
	 * without removing the listener.
	 */
	public void setCallBack(CallbackInterface callbackInterface) {
	   this.mCallbackInterface =callbackInterface;
	   searchDataExandableLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		   
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if(mCallbackInterface !=null){
					mCallbackInterface.onCallback(TYPE_CLICK_ITEM,view,position);
				}
			}
	   });
	}
	public ImageView getSearchContentIv() {
		return searchContentIv;
	}
	public MyExpandableListview getSearchDataExandableLv() {
		return searchDataExandableLv;
	}
	/**
	 * The owning popup uses this to show the panel when a search starts and hide it when the input
	 * is cleared.
	 */
	public View getLoddingrRelativeLayout() {
		return loddingrRelativeLayout;
	}

}
