/*
 * Keeps a row of five tab buttons in step with a ViewPager. The constructor looks up each button
 * by id in the activity, sets its title, highlights the one at
 * FileMangeHomeActivity.m_setCurrentItem, and gives each a MyPageOnClickListener that carries its
 * index and the pager. When the pager reports a selected page, onPageSelected passes the position
 * to changeButtonUI, which recolors every button from the tabs array. The constructor must
 * therefore have filled that array before any page event arrives.
 */
package com.ixlaren.ui.my.widget.viewpagerindicator;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;

import com.android.miracle.app.base.BaseFragmentActivity;
import com.ixlaren.listener.MyPageOnClickListener;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.my.widget.filemanger.FileMangeHomeActivity;

public class FileHomeChangeListener implements ViewPager.OnPageChangeListener {
	/**
	 * Fragment上下文
	 */
	BaseFragmentActivity baseFragment;
	
	/**
	 * 选中时字体颜色
	 */
	int Select_titleColor; 
	
	/**
	 * 未选中时字体颜色
	 */
	int UnSelect_titleColor; 
	
	/**
	 * 分类按钮数组
	 */
	private IndicatorButton[] tabs = new IndicatorButton[5]; 

	@Override
	public void onPageScrollStateChanged(int state) {
	
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// 委派给changeButtonUI来设置页面选中时的按钮状态
		changeButtonUI(position);
	}
	/**
	 * 初始化分类按钮点击事件监听
	 * @param context
	 * @param Fragment
	 * @param viewpager
	 */
	public FileHomeChangeListener(Context context,BaseFragmentActivity Fragment,ViewPager viewpager) {
		this.baseFragment = Fragment;
	
		String[] tab_title = new String[] { baseFragment.getResources()
				.getString(R.string.audio_video),
				baseFragment.getResources().getString(R.string.image),
				baseFragment.getResources().getString(R.string.document),
				baseFragment.getResources().getString(R.string.appliance),
				baseFragment.getResources().getString(R.string.other)};
		
		// The two colors are parsed once here and reused by changeButtonUI for every later page
		// change.
		Select_titleColor = Color.parseColor("#12bdcd");
		UnSelect_titleColor =Color.parseColor("#646464");

		// The title array, this id array and the tabs array all hold five entries, and index i in
		// each is matched to the others and to pager page i.
		int[] tabbtn_Views = { 
				R.id.tab1_file_app, 
				R.id.tab2_file_doc,
				R.id.tab3_file_photo, 
				R.id.tab4_file_audio,
				R.id.tab5_file_other};

		// Only the styling differs between the two branches; the lookup, title and click listener
		// are the same for every index.
		for (int i = 0; i < tab_title.length; ++i) {
			// 当前选中页对应的按钮显示为选中状态
			if (i == FileMangeHomeActivity.m_setCurrentItem) {
				tabs[i] = (IndicatorButton) baseFragment.getViewById(tabbtn_Views[i]);
				tabs[i].getTab_TextView().setText(tab_title[i]);
				tabs[i].getTab_TextView().setTextColor(Select_titleColor);
				tabs[i].setBackgroundResource(R.drawable.tab_my_hometab_unselected_holo);
			} else {
				tabs[i] = (IndicatorButton) baseFragment.getViewById(tabbtn_Views[i]);
				tabs[i].getTab_TextView().setText(tab_title[i]);
				tabs[i].getTab_TextView().setTextColor(UnSelect_titleColor);
				tabs[i].setBackgroundResource(com.app.zxing.R.drawable.transparent);
			}

			// 给按钮设置事件监听器，自定义的事件监听器，来实现按钮的选中时的样式
			// 以及点击后切换ViewPager的对应Tab
			tabs[i].setOnClickListener(new MyPageOnClickListener(context,i,viewpager));
		}
	}
	
	/**
	 * 修改按钮选中时的样式
	 * @param position
	 */
	public void changeButtonUI(int position){
		// Each button is reset, not just the old and new ones. A position outside 0 to 4 leaves
		// all five in the unselected style.
		for (int i = 0; i < tabs.length; ++i) {
			if (i == position) {
				tabs[i].getTab_TextView().setTextColor(Select_titleColor);
				tabs[i].setBackgroundResource(R.drawable.tab_my_hometab_unselected_holo);
			} else {
				tabs[i].getTab_TextView().setTextColor(UnSelect_titleColor);
				tabs[i].setBackgroundResource(com.app.zxing.R.drawable.transparent);
			}
		}
	}

}
