/*
 * Wraps a pull-to-refresh list, pulled from the top, around a ChatAdapter that holds the chat
 * messages; most public methods forward straight to the adapter or to the inner ListView. The list
 * never scrolls on its own; the methods that jump to the newest message select a position equal to
 * the adapter count. Touches on the inner list go to an optional listener, and a GIF update from
 * ImageChatHolder refreshes the adapter.
 */
package com.android.miracle.chat.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.android.miracle.app.interfaces.CallbackInterface;
import com.android.miracle.chat.adapter.ChatAdapter;
import com.android.miracle.chat.entity.ChatMessageEntity;
import com.android.miracle.chat.holder.ImageChatHolder;
import com.android.miracle.widget.listview.pulltorefresh.MyPullToRefreshListView;
import com.app.coreutillib.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.List;

/**
 * 功能:聊天轮子
 */
public class ChatListView extends MyPullToRefreshListView implements
		View.OnTouchListener {
	/**
	 * The inner ListView, taken from the pull-to-refresh wrapper in initView.
	 */
	private ListView listview;
	private ChatAdapter chatAdapter;
	private OnTouchListener listTouchListener;
	
	public void setListTouchListener(OnTouchListener listTouchListener) {
		this.listTouchListener = listTouchListener;
	}

	public ChatListView(Context context) {
		this(context, null);
	}

	public ChatListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
		// Registered through a static setter so that image holders can reach this instance's
		// adapter. The first callback argument must be a String.
		ImageChatHolder.setUpdateGifInteface(new CallbackInterface() {
			
			@Override
			public void onCallback(Object... resultData) {
				String type = (String) resultData[0];
				if (type!= null && type.equals(ImageChatHolder.UPDATE_GIFIMG)) {
					chatAdapter.notifyDataSetChanged();
				}
				
			}
		});
	}
	
    @SuppressLint("NewApi")
	private void initView(Context context) {
		setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listview = getRefreshableView();
		listview.setStackFromBottom(false); 
		// Zero is a fully transparent colour, so the cache background, selector and list
		// background draw nothing and touched rows get no highlight.
		listview.setDrawingCacheBackgroundColor(0);
		listview.setSelector(new ColorDrawable(0));
		listview.setBackgroundColor(0);
		listview.setCacheColorHint(0);
		listview.setDivider(null);
		listview.setDividerHeight(0);
		listview.setOnTouchListener(this);
		// Disabled so that new rows do not move the list; refresh and setTheLastSelection scroll
		// explicitly.
		listview.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
		// Assigned here, before the constructor registers the GIF callback that uses it.
		chatAdapter = new ChatAdapter(context,listview);	
		getLoadingLayoutProxy().setLoadingDrawable(
                getResources().getDrawable(R.anim.progress_large_white));
		// Set on the wrapper rather than directly on the inner ListView.
		setAdapter(chatAdapter);
		listview.setVerticalScrollBarEnabled(false);
		listview.setHorizontalScrollBarEnabled(false);
		listview.setFadingEdgeLength(0);
		listview.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
		// Empty text for the wrapper's no-data state.
		setNoDataText("");  
	}


	public ListView getListview() {
		return listview;
	}

	/**
	 * Only replaces the field; the wrapper keeps its own inner list, and the setup in initView is
	 * not repeated.
	 */
	public void setListview(ListView listview) {
		this.listview = listview;
	}
	
    public void addDatas(ChatMessageEntity messageEntity, boolean toLastest) {
        chatAdapter.addDatas(messageEntity, toLastest);
    }

	/**
	 * context must be an Activity, because the swap and notify run on its UI thread. A null list
	 * is ignored, and when location is true the list jumps to the last message.
	 */
	public void setDatas(final Context context, final List<ChatMessageEntity> datas, final boolean location) {
		if (datas != null) {
		    ((Activity) context).runOnUiThread(new Runnable() {
                
                @Override
                public void run() {
                    chatAdapter.setDatas(datas);
                    chatAdapter.notifyDataSetChanged();
                    if (location) {
                        listview.setSelection(chatAdapter.getCount());
                    }
                    
                }
            });
		}
	}
	/**
	 * Does not notify the adapter; call refresh or refreshNotBottom afterwards to redraw.
	 */
	public void setDatas(List<ChatMessageEntity> datas) {
        chatAdapter.setDatas(datas);
    }
	
	public List<ChatMessageEntity> getDatas(){
		return chatAdapter.getDatas();
	}

	/**
	 * Redraws and jumps to the end, while refreshNotBottom redraws without moving.
	 */
	public void refresh() {
	    chatAdapter.notifyDataSetChanged();
	    listview.setSelection(chatAdapter.getCount());
	}
	
	public void refreshNotBottom() {
		chatAdapter.notifyDataSetChanged();
	}
	
	public void setTheLastSelection() {
		listview.setSelection(chatAdapter.getCount());
	}



	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
        // Returning the listener's result lets it consume the event; returning false leaves normal
        // list handling in place.
        if (listTouchListener != null) {
            return listTouchListener.onTouch(view, motionEvent);
        } else {
            return false;
        }
	}
	
	public void setItemDeleteAble(boolean able){
		chatAdapter.setCheckShow(able);
	}
	
	public void setHeadImgClick(CallbackInterface clickListener) {
		chatAdapter.setHeadImgClick(clickListener);
	}
	
    public void setPosition(int position) {
        chatAdapter.fixedPosition(position);
    }
    
    public void setListViewScrollListener(AbsListView.OnScrollListener listener) {
        listview.setOnScrollListener(listener);
    }
    
    public void setLastMessageLocation(int location){
    	chatAdapter.setLastestViewShow(location);
    }
    
    public void cleanList(){
    	chatAdapter.cleanChatList();
    }
    
    public void setDeleteCallback(CallbackInterface deleteCallback) {
        chatAdapter.setDeleteCallback(deleteCallback);
    }
    public void setRemovemessageCallback(CallbackInterface removemessageCallback) {
    	chatAdapter.setRemovemessageCallback(removemessageCallback);
    }
    public void removeData(ChatMessageEntity entity) {
    	chatAdapter.removeData(entity);
    }
    public void setForwardCallback(CallbackInterface forwardCallback){
    	chatAdapter.setForwardCallback(forwardCallback);
    }
    public void setSaveImageCallback(CallbackInterface SaveImageCallback){
    	chatAdapter.setSaveImageCallback(SaveImageCallback);
    }

	public void setSelection(int position) {
		listview.setSelection(position);
	}
	public ChatAdapter getChatAdapter() {
		return chatAdapter;
	}
	/**
	 * Only reassigns the field; the list keeps the adapter attached in initView.
	 */
	public void setChatAdapter(ChatAdapter chatAdapter) {
		this.chatAdapter = chatAdapter;
	}
}
