/*
 * Search popup that joins the header and content layouts, inflated together, and shows them full
 * screen in a PopupWindow over the activity's decor view. showPopWindow builds and shows a new
 * window, wires the header listeners and schedules the keyboard. After that, header text events
 * toggle the content's loading panel. The app's callback from setCallBack receives search text
 * from the header, item clicks from the content, and a dismiss event from dismiss. Methods that
 * use popupWindow need showPopWindow first, because the field is only assigned there, and the
 * context must be an Activity.
 */
package com.android.miracle.widget.searchpop;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.android.miracle.app.interfaces.CallbackInterface;
import com.android.miracle.widget.button.MyImageButton;
import com.android.miracle.widget.edittext.DelayListenerEditText;
import com.app.coreutillib.R;

public class SearchPopLayout extends RelativeLayout implements View.OnClickListener {
	public final static String TYPE_SEARCH ="search";
	public final static String TYPE_SEARCH_CLEAN ="search_clean";
	public final String TYPE_FOURCE ="fource";
	public final static String TYPE_DISMISS ="dismiss";
	/**
	 * Called from the window's dismiss listener, so it fires however the popup closes.
	 */
	public  interface onDismissCallback{
		public void doDismissCallback();
	}

    SearchPopContentLayout searchPopContentLayout;
	private CallbackInterface mOutSideCallbackInterface;
	private onDismissCallback dissmissCallback;
	private View mRootView;
	Context context;
	SearchPopHeadLayout searchHeadLayout;
	private PopupWindow popupWindow;
	
	public SearchPopLayout(Context context) {
		this(context, null);

	}

	public SearchPopLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		initView();
	}

	private void initView() {
	    // Inflated with no parent, so the views are not children of this layout. They appear only
	    // as the popup's content.
	    mRootView = LayoutInflater.from(context).inflate(R.layout.search_pop, null);
	    searchHeadLayout = (SearchPopHeadLayout)mRootView.findViewById(R.id.headLayout);
	    searchPopContentLayout = (SearchPopContentLayout)mRootView.findViewById(R.id.searchContentlayout);
	}
   public ImageView getSearch_content_btn(){
	   return searchPopContentLayout.getSearchContentIv();
   }
   public  ExpandableListView getSearchdata_ListView(){
	   return searchPopContentLayout.getSearchDataExandableLv();
   }
	/**
	 * Each call creates and shows a fresh window, replacing the reference in popupWindow, then
	 * wires listeners and posts the keyboard request.
	 */
	public void showPopWindow() {
		initPopWindow();
		initListner();
		searchHeadLayout.showSoftInput();
	}
   private void initPopWindow(){
	 popupWindow =  new PopupWindow(context);  
	   popupWindow.setBackgroundDrawable(new BitmapDrawable());  
	   popupWindow.setWidth(LayoutParams.MATCH_PARENT);  
	   popupWindow.setHeight(LayoutParams.MATCH_PARENT); 
	   popupWindow.setTouchable(true);
	   popupWindow.setFocusable(true);
	   popupWindow.setOutsideTouchable(true);
	   popupWindow.setContentView(mRootView); 
	   // This listener runs for each way the window closes, including back button, outside touch
	   // and dismiss(). TYPE_DISMISS is sent only by dismiss().
	   popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
		   
		   @Override
		   public void onDismiss() {
			if(dissmissCallback !=null){
				dissmissCallback.doDismissCallback();
			}
			   
		   }
	   });
	   popupWindow.setTouchInterceptor(new OnTouchListener() {
		   
		   @Override
		   public boolean onTouch(View v, MotionEvent event) {
				   // Outside touches dismiss the window and are consumed. Every other event
				   // returns false and is handled normally.
				   if(event.getAction() == MotionEvent.ACTION_OUTSIDE){
					   popupWindow.dismiss();  
					   return true;   
				   }  
			return false;
		   }
	   });
	   // The cast throws if the context is not an Activity. The window is placed at offset 0,0
	   // over the decor view with no gravity.
	   popupWindow.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0); 
   }
	

	/**
	 * This popup becomes the back button's click listener. The internal callback shows the loading
	 * panel on each search text and hides it on clean; a later adapter set also hides it.
	 */
	protected void initListner() {
	     searchHeadLayout.initListner(this);
	     searchHeadLayout.setOnCallBack(new CallbackInterface() {
			
			@Override
			public void onCallback(Object... objects) {
				  // The header always passes a type string as the first argument, which selects
				  // the branch.
				  String type =(String)objects[0];
				  if (type.equals(TYPE_SEARCH)) {             
					  searchPopContentLayout.getLoddingrRelativeLayout().setVisibility(View.VISIBLE);
				  } else if (type.equals(TYPE_SEARCH_CLEAN)) {		       
					  searchPopContentLayout.getLoddingrRelativeLayout().setVisibility(View.GONE);
	            }
			}
		});
	}
	 /**
	  * One callback receives search text from the header, "click_item" events from the content and
	  * TYPE_DISMISS from dismiss(), so it must tell them apart by the first argument.
	  */
	 public void setCallBack(CallbackInterface callbackInterface) {
		  this.mOutSideCallbackInterface=callbackInterface;
		  searchHeadLayout.setCustomOnCallBack(callbackInterface);
		  searchPopContentLayout.setCallBack(callbackInterface);
	  }
	  public void showSoftInput() {
		    searchHeadLayout.showSoftInput();
	}
	  /**
	 * 显示在控件的下方
	 * 
	 * @param view
	 *          相对于哪个控件
	 */
	public void showAtDown(View view) {
	    // Anchors the window created by showPopWindow below the given view.
	    popupWindow.showAsDropDown(view);
	  }
	@Override
	public void onClick(View view) {
		 // The back button hides the keyboard before closing. This path triggers onDismissCallback
		 // but not the TYPE_DISMISS callback.
		 if (view == searchHeadLayout.getBackBtn()) {
			   searchHeadLayout.hideKeyboard();
			   popupWindow.dismiss();
		 }
	  }
   /**
    * The outside callback gets TYPE_DISMISS even when the window was already closed, because the
    * call does not check whether it was showing.
    */
   public void dismiss(){
	   popupWindow.dismiss();
	    if(mOutSideCallbackInterface !=null){
	    	 mOutSideCallbackInterface.onCallback(TYPE_DISMISS);
	     }
   }
    public void setNo_ResultVisible(boolean visible ){
    	searchPopContentLayout.setNo_ResultVisible(visible);
    }
	public void setOnDismissCallback(onDismissCallback dissmiss_callback) {
		this.dissmissCallback = dissmiss_callback;
	}
	public void initCustomView(int backImageId,int searchImageId,int clearbuttonImageId,int backgroundcolor){
		searchHeadLayout.initCustomView(backImageId, searchImageId, clearbuttonImageId, backgroundcolor);
	}
	public void setSearchBarListviewAdapter(BaseExpandableListAdapter adapter){
		searchPopContentLayout.setSearchBarListviewAdapter(adapter);
	}
	public ImageButton getSearchClearBtn(){
		return  searchHeadLayout.getSearchClearBtn();
     }             
	public ImageButton getLeftSearchBtn() {
		return searchHeadLayout.getLeftSearchBtn();
	}
	public MyImageButton getBackBtn() {
		return searchHeadLayout.getBackBtn();
	}
	public DelayListenerEditText getSearchEt() {
		return searchHeadLayout.getSearchEt();
	}

	// 按下时隐藏软键盘
	OnTouchListener dismissKeyboard = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// The keyboard is hidden at the start of a touch. Returning false leaves the event to
			// the touched view's normal handling.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				searchHeadLayout.hideKeyboard();
			}
			return false;
		}
	};


};
