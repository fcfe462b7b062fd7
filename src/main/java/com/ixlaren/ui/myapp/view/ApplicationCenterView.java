/*
 * A vertical tab screen that inflates tab_myapp into itself and holds on to its parts: a title
 * bar, an image carousel, a grid of app entries, an overlay layout and a loading indicator whose
 * icon starts spinning at construction. The grid is backed by one AppListAdapter made in initView,
 * and setDatas, addData, getDatas and refresh all pass straight through to it. The view registers
 * itself as the grid's click and long-click listener and forwards each event to whatever listener
 * was set from outside. The getters expose the child views so outside code can switch between
 * loading, list and overlay states.
 */
package com.ixlaren.ui.myapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.miracle.widget.gridview.LineGridView;
import com.ixlaren.business.message.receive.application.QueryApplyListItemData;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.common.view.TopNavigationBarView;
import com.ixlaren.ui.myapp.adapter.AppListAdapter;

import java.util.List;

public class ApplicationCenterView extends LinearLayout implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    private TopNavigationBarView title;
    
    // 顶部ViewPager
    private ViewpagerTopBar topBar;
    /**
     * Kept as a LineGridView, but getAppCollection hands it out typed only as a GridView.
     */
    private LineGridView appCollection;

    
    /**
     * 获取顶部的图片Bar的布局
     */
    public ViewpagerTopBar getTopBar() {
		return topBar;
	}

    /**
     * 获取菜单
     */
	public GridView getAppCollection() {
		return appCollection;
	}

	
	/**
	 * Only assigned in initView, so every data method and refresh act on the same adapter the grid
	 * displays.
	 */
	private AppListAdapter appAdapter;
	/**
	 * Overlay found by id rl_dialog; initView gives it a touch listener that consumes every touch,
	 * so while it is showing, touches do not reach the views beneath it.
	 */
	private RelativeLayout repairLayout;
    
	/**
	 * 返回菜单列表的总体控件
	 */
	public RelativeLayout getApplication_list_layout() {
		return application_list_layout;
	}

	
	private RelativeLayout application_list_layout;
	
	
	
		
	/**
	 * 获取加载菜单时的文字
	 */
	public TextView getLoding_myapptext() {
		return loding_myapptext;
	}

	/**
	 * 获取加载菜单时的图标
	 */
	public ImageView getLoding_myapp() {
		return loding_myapp;
	}
	
	/**
	 * 获取加载菜单时的整体控件
	 */
	public LinearLayout getLoding_myapp_layout() {
		return loding_myapp_layout;
	}


	private TextView loding_myapptext;
	private ImageView loding_myapp;
	private LinearLayout loding_myapp_layout;
	
	
	
	 public void setLongItemListener(AdapterView.OnItemLongClickListener longItemListener) {
	        this.longItemListener = longItemListener;
    }

    /**
     * While this is null, onItemLongClick returns false and the grid treats the long press as
     * unhandled.
     */
    private AdapterView.OnItemLongClickListener longItemListener;

    public void setItemListener(AdapterView.OnItemClickListener itemListener) {
        this.itemListener = itemListener;
    }
    
    /**
     * While this is null, taps on grid entries are ignored.
     */
    private AdapterView.OnItemClickListener itemListener;
    
	public ApplicationCenterView(Context context) {
        this(context, null);
    }

    public ApplicationCenterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs from the two-argument constructor, which the one-argument constructor also reaches,
        // so both construction paths build the same children.
        initView();
    }

    private void initView() {
        setOrientation(LinearLayout.VERTICAL);
        // attachToRoot is true, so the layout's children become children of this view and the
        // findViewById calls below search them.
        LayoutInflater.from(getContext()).inflate(R.layout.tab_myapp, this, true);
        title = (TopNavigationBarView) findViewById(R.id.tab_myapp_title);
        
        // 初始化顶部ViewPager
        topBar = (ViewpagerTopBar) findViewById(R.id.tab_myapp_vp_topbar);
        
        appCollection = (LineGridView) findViewById(R.id.application_list);
        repairLayout = (RelativeLayout) findViewById(R.id.rl_dialog);
        
        loding_myapptext = (TextView) findViewById(R.id.loding_myapptext);
        loding_myapp = (ImageView) findViewById(R.id.loding_myapp);
        loding_myapp_layout = (LinearLayout) findViewById(R.id.loding_myapp_layout);
        
        /**设置动画**/
		Animation ani_loading_myapp_anim = AnimationUtils.loadAnimation(getContext(),R.anim.loading_myapp_anim);
		// The animation starts whether or not the loading layout is visible; hiding it is left to
		// callers through getLoding_myapp_layout.
		loding_myapp.startAnimation(ani_loading_myapp_anim);  //开始动画		
		
		
        application_list_layout= (RelativeLayout) findViewById(R.id.application_list_layout);
               
        // The grid reports to this view, which relays the events to itemListener and
        // longItemListener; the grid itself never sees the outside listeners.
        appCollection.setOnItemClickListener(this);
        appCollection.setOnItemLongClickListener(this);
        
        // 拦截该层上的所有触摸事件
        repairLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true marks each touch as handled, so the overlay swallows it.
                return true;
            }
        });
        // The adapter starts empty; the grid shows nothing until setDatas or addData is called.
        appAdapter=new AppListAdapter(getContext());
        appCollection.setAdapter(appAdapter);
    }

    public void setTitle(String t) {
        title.setTitle(t);
    }

    public TopNavigationBarView getTitle() {
        return title;
    }

    public void setDatas(List<QueryApplyListItemData> mList) {
    	appAdapter.setDatas(mList);
    }

    public List<QueryApplyListItemData> getDatas() {
        return appAdapter.getDatas();
    }

    public void addData(QueryApplyListItemData data) {
    	appAdapter.addData(data);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (itemListener != null) {
            itemListener.onItemClick(parent, view, position, id);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (longItemListener != null) {
            // The delegate's return value decides whether the long press is consumed, for example
            // whether a normal click still follows it.
            return longItemListener.onItemLongClick(parent, view, position, id);
        }
        return false;
    }

    /**
     * Returns the same list as getDatas; both read from the adapter.
     */
    public List<QueryApplyListItemData> getAppDatas() {
        return appAdapter.getDatas();
    }

    public void refresh() {
    	// Redraws the grid from the adapter's current data, for example after entries in the list
    	// returned by getDatas were changed in place.
    	appAdapter.notifyDataSetChanged();
    }

    public RelativeLayout getRepairLayout() {
        return repairLayout;
    }
}
