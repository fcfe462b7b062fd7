/*
 * Shows pages of grids in a ViewPager with a circle indicator, one grid per inner list of JSON
 * items. setDatas rebuilds all pages and addData appends one; both go through ViewPagerAdapter,
 * whose page objects are the grid views themselves. The item click listener is copied onto grids
 * as they are built, so it must be set before setDatas. onTouch keeps drags inside the pager while
 * a gesture moves.
 */
package com.android.miracle.chat.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONObject;
import com.android.miracle.widget.gridview.SmiliesGridView;
import com.android.miracle.widget.indicator.CirclePageIndicator;
import com.app.coreutillib.R;

import java.util.ArrayList;
import java.util.List;

public class EffectCollectionView extends RelativeLayout implements ViewPager.OnPageChangeListener, View.OnTouchListener {

    /**
     * Protected so subclasses can reach it. Grids built before it is set keep no listener.
     */
    protected AdapterView.OnItemClickListener onitemClick;
    private ViewPager viewPager;
    /**
     * Shared with FunctionCollectionView, which fills it with its own grid type.
     */
    protected ViewPagerAdapter adapter;
    private CirclePageIndicator view_pager_indicator;
    public void setEffectClick(AdapterView.OnItemClickListener effectClick) {
        this.onitemClick = effectClick;
    }



    public EffectCollectionView(Context context) {
        this(context, null);
    }

    public EffectCollectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        LayoutInflater.from(this.getContext()).inflate(R.layout.effect_collection_view, this, true);
        viewPager = (ViewPager) findViewById(R.id.effet_view_pager);
        viewPager.setClickable(false);
        viewPager.setFocusable(false);
        setFocusable(false);
        view_pager_indicator = (CirclePageIndicator) findViewById(R.id.view_pager_indicator);
        adapter = new ViewPagerAdapter();
        viewPager.setAdapter(adapter);
        setFocusable(false);
        view_pager_indicator.setViewPager(viewPager);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    /**
     * An empty outer list leaves the pager with no pages.
     */
    public void setDatas(List<List<JSONObject>> datas) {
        List<View> gridList = new ArrayList<View>();
        for (List<JSONObject> data : datas) {
            SmiliesGridView gridView = new SmiliesGridView(getContext());
            gridView.setDatas(data);
            gridView.requestFocus();
            gridView.setFocusable(true);

            if (onitemClick != null) {
                gridView.setOnItemClickListener(onitemClick);
            }
            gridList.add(gridView);
        }

        adapter.setDatas(gridList);
    }

    public void addData(List<JSONObject> data){
        if(data == null || data.isEmpty()){
            return;
        }

        // Pages added here get no item click listener, unlike those built by setDatas.
        SmiliesGridView gridView = new SmiliesGridView(getContext());
        gridView.setDatas(data);
        adapter.addData(gridView);
    }

    /**
     * @Title:EffectCollectionView
     * @Description:Adapter
     */
    class ViewPagerAdapter extends PagerAdapter {
        /**
         * Null until the first setDatas or addData; getCount treats null as no pages.
         */
        private List<View> datas;

        public ViewPagerAdapter() {
        }

        public void setDatas(List<View> datas) {
            // Empties the previous list object before replacing it. The callers shown always pass
            // a newly built list; passing the current list back would leave it empty.
            if (this.datas != null && !this.datas.isEmpty()) {
                this.datas.clear();
            }
            this.datas = datas;
            notifyDataSetChanged();
        }

        public void addData(View view){
            if(datas == null){
                datas = new ArrayList<View>();
            }
            datas.add(view);
            this.notifyDataSetChanged();
        }
        @Override
        public int getCount() {
            return datas == null ? 0 : datas.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE for views no longer in the list makes notifyDataSetChanged
            // drop their pages, while kept views report their new index.
            int index = datas == null ? -1 : datas.indexOf(object);
            return index >= 0 ? index : POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {

            // Each page is its own key, so identity comparison is enough.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The same View instance is added and returned as the page key, and destroyItem
            // removes it from the container when the page leaves.
            container.addView(datas.get(position), 0);
            return datas.get(position);

        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // During a move, stops the pager's ancestors from intercepting so the drag stays in the
        // pager; a cancel lifts that again.
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                viewPager.requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_CANCEL:
                viewPager.requestDisallowInterceptTouchEvent(false);
                break;

            default:
                break;
        }
        // Always consumes the event, so the view this listener is set on gets no touch handling of
        // its own.
        return true;
    }

    public void setIndicatorVisible() {
        view_pager_indicator.setVisibility(View.VISIBLE);
    }

    public void setIndicatorGone() {
        view_pager_indicator.setVisibility(View.GONE);
    }

}
