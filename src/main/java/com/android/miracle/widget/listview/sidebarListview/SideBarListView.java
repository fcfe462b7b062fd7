/*
 * A vertical LinearLayout that inflates a list and an alphabet Sidebar, wires them to a
 * ContactSideBarAdapter, and adds a footer showing the contact total. setDatas is the main entry
 * point: it sets footer and sidebar visibility from the list size and the flags set earlier, sorts
 * the list in place by first sort letter, and hands it to the adapter. The flag setters should be
 * called before setDatas for their thresholds to apply. The remaining methods pass straight
 * through to the inner ListView or the adapter.
 */
package com.android.miracle.widget.listview.sidebarListview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.coreutillib.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SideBarListView extends LinearLayout {
    //显示Sidebar所需的最少数量
    int mLeastNumShowSidebar=0;
    //需要显示FooterView
    boolean mFooterViewVisable=false;
    //Sidebar是否显示
    boolean mIsSidebarVisable=true;
    //显示FooterView的最少数量
    int mLeastNumShowFooter=3;
    //ListView底部
    View mFooterView; 
    //联系人总数
    TextView mTotalTextView;
    protected View mRootView;
    protected Context mContext;
    private ListView mListView;
    private Sidebar sidebar;

    private ContactSideBarAdapter mSectionAdapter;

    /**
     * This constructor does not set orientation; initUI still sets mContext.
     */
    public SideBarListView(Context context) {
        super(context);
        this.initUI(context);
    }

    public SideBarListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        setOrientation(VERTICAL);
        this.initUI(context);
    }

    public SideBarListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        setOrientation(VERTICAL);
        this.initUI(context);
    }

    /**
     * Builds the list, the footer, the sidebar and an adapter over an empty list; the footer
     * starts hidden until setDatas or setFooterViewVisable shows it.
     */
    public void initUI(Context context) {
        this.mContext = context;
        mRootView = LayoutInflater.from(context).inflate(R.layout.sidebar_listview, this, true);
        mListView = (ListView) mRootView.findViewById(R.id.list);
        List<PinySimpleData> contactList = new ArrayList<PinySimpleData>();
        mFooterView = LayoutInflater.from(context).inflate(R.layout.item_contact_list_footer, null);
        
        mTotalTextView=(TextView) mFooterView.findViewById(R.id.tv_total);
        // Added before setAdapter, which older Android releases require for footer views.
        mListView.addFooterView(mFooterView);
        sidebar = (Sidebar) findViewById(R.id.sidebar);
        mSectionAdapter = new ContactSideBarAdapter(getContext(), R.layout.sidebar_listview_item, contactList);
        mListView.setAdapter(mSectionAdapter);
        // Links the sidebar to this list so it can scroll it.
        sidebar.setListView(mListView);
        mFooterView.setVisibility(View.GONE); 
        
    }
    /**
     * Footer example with the footer flag on and default threshold 3: 4 items show the total "4"
     * plus the num_friend string, while 3 items hide the footer.
     */
    public <T> void setDatas(List<T> datas){
    	if(datas.size()==0){
    		if(mFooterView!=null){
    		mFooterView.setVisibility(View.GONE);
    		}
    		mListView.setFooterDividersEnabled(false);
    	}else if(mFooterView!=null&&mFooterViewVisable&&datas.size()>mLeastNumShowFooter){
    		mTotalTextView.setText(datas.size()+getResources().getString(R.string.num_friend));
    		mFooterView.setVisibility(View.VISIBLE); 
    		mListView.setFooterDividersEnabled(true);
    		
    	}else{
    		if(mFooterView!=null){
    		mFooterView.setVisibility(View.GONE); 
    		}
    	}
    	// With threshold 10, 9 items hide the sidebar and 10 show it. With no threshold it is
    	// shown when the flag is on; when the flag is off it is left as setSidebarVisable set it.
    	if(mLeastNumShowSidebar>0&&mIsSidebarVisable){
    		
    		if(datas.size()>=mLeastNumShowSidebar){
    			sidebar.setVisibility(View.VISIBLE); 
    		}else{
    			sidebar.setVisibility(View.GONE); 
    		}
    		
    		
    	}else{
    		if(mIsSidebarVisable){
        		sidebar.setVisibility(View.VISIBLE); 
        	}
    	}
    	
        
    	// Elements must really be PinySimpleData, or the comparator throws ClassCastException when
    	// it reads them.
    	@SuppressWarnings("unchecked")
		List<PinySimpleData> newDatas=(List<PinySimpleData>) datas;
    	
        // Sorts the caller's list in place; Collections.sort is stable, so items with the same
        // first letter keep their input order.
        Collections.sort(newDatas, new PinyinComparator());
        mSectionAdapter.setData(newDatas);
        
    }
    /**
     * 设置最少数量显示Sidebar
     * @param num
     */
    public void setLeastNumShowSidebar(int num){
    	mLeastNumShowSidebar=num;
    }
    public void setSidebarVisable(boolean isVisable){
    	mIsSidebarVisable=isVisable;
    	if(isVisable){
    		sidebar.setVisibility(View.VISIBLE); 
    	}else{
    		sidebar.setVisibility(View.GONE); 
    	}
    	
    }
    
    /**
     * Shows or hides the footer at once, but the next setDatas call recomputes it from the item
     * count.
     */
    public void setFooterViewVisable(boolean isVisable){
    	
    	mFooterViewVisable=isVisable;
    	if(mFooterView!=null){
	    	if(isVisable){
				mFooterView.setVisibility(View.VISIBLE); 
			}else{
	    		mFooterView.setVisibility(View.GONE); 
			} 
    	}
    	mListView.setFooterDividersEnabled(false);
    	
    }
    
    
    /**
     * Replaces only the field used by this class's pass-through methods; it does not call
     * setAdapter on the ListView.
     */
    public void setAdapter(ContactSideBarAdapter mSectionAdapter){
    	this. mSectionAdapter=mSectionAdapter;
    }

    @SuppressLint("DefaultLocale")
    public class PinyinComparator implements Comparator<PinySimpleData> {
        @Override
        @SuppressLint("DefaultLocale")
        public int compare(PinySimpleData o1, PinySimpleData o2) {
            int result;
            String py1 = o1.getSortLetters();
            String py2 = o2.getSortLetters();
            if (isEmpty(py1) && isEmpty(py2)) {
                result = 0;
            } else {
                if (isEmpty(py1)) {
                    result = -1;
                } else if (isEmpty(py2)) {
                    result = 1;
                } else {
                    String letter1 = "";
                    String letter2 = "";
                    try {
                        letter1 = o1.getSortLetters().toUpperCase().substring(0, 1);
                        letter2 = o2.getSortLetters().toUpperCase().substring(0, 1);
                    } catch (Exception e) {
                        System.out.println("某个str为\" \" 空");
                    }
                  
                    result = letter1.compareTo(letter2);
                }
            }
            return result;
        }

        private boolean isEmpty(String str) {
            // Whitespace-only strings count as empty.
            return str == null || "".equals(str.trim());
        }
    }
    public void setCheckShow(boolean isshow){
    	mSectionAdapter.setCheckShow(isshow);
    }
    
    public void setLeftCheckBoxShow(boolean isshow){
    	mSectionAdapter.setLeftCheckBoxShow(isshow);
    }
    
    public void addHeaderView(View headListView){
    	mListView.addHeaderView(headListView);
    }
    /**
     * Redraws rows after flags or item fields change outside setData.
     */
    public void  refresh(){
    	mSectionAdapter.notifyDataSetChanged();
    }
    public List<PinySimpleData> getDatas(){
    	return mSectionAdapter.getDatas();
    }
    
    public ListView getListView(){
    	return mListView;
    }
    
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener){
    	mListView.setOnItemClickListener(listener);
    }
    
    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener){
    	mListView.setOnItemLongClickListener(listener);
    }
}
