/*
 * Reuses the paged grid view but fills pages with DefinedGridView, each given an image click
 * callback and its own item click listener. Both setters only store the value, so they must be
 * called before setDatas; grids built earlier keep what they had. addData is inherited and still
 * adds SmiliesGridView pages.
 */
package com.android.miracle.chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSONObject;
import com.android.miracle.app.interfaces.CallbackInterface;
import com.android.miracle.widget.gridview.DefinedGridView;

import java.util.ArrayList;
import java.util.List;

public class FunctionCollectionView extends EffectCollectionView {

    /**
     * Separate from the inherited onitemClick, which this setDatas does not use.
     */
    protected AdapterView.OnItemClickListener onGrideViewItemClick;
    private CallbackInterface mImageViewClickback;
    public FunctionCollectionView(Context context) {
        super(context);
    }

    public FunctionCollectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMoreGridViewClick(AdapterView.OnItemClickListener grideViewItemClick){
        this.onGrideViewItemClick = grideViewItemClick;
    }

    public void setImageViewClickCallback(CallbackInterface imageViewClickback){
        this.mImageViewClickback = imageViewClickback;
    }

    @Override
    public void setDatas(List<List<JSONObject>> datas) {
        List<View> gridList = new ArrayList<View>();
        for (List<JSONObject> data : datas) {
            DefinedGridView gridView = new DefinedGridView(getContext());
            // Passed on even when null.
            gridView.setImageViewClickCallback(mImageViewClickback);
            gridView.setData(data);
            if(onGrideViewItemClick != null){
                gridView.setOnItemClickListener(onGrideViewItemClick);
            }
            gridList.add(gridView);
        }

        adapter.setDatas(gridList);
    }
}
