/*
 * An ExpandableListView whose groups cannot be expanded or collapsed by tapping a group header.
 * The constructor fills the group and child lists with sample data and then installs the click
 * block. getdata2 swaps in a second sample set and passes it to the adapter.
 */
package com.android.miracle.widget.expandableListview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListView;

import com.ixlaren.ui.contacts.adapter.MyExpandableAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * @作用: 自定义的ExpandableListview控件
 */
public class MyExpandableListview extends ExpandableListView {
    private MyExpandableAdapter adapter;
    private List<List<String>> childArray;
    private List<String> groupArray;

    public MyExpandableListview(Context context) {
        this(context, null);
    }

    public MyExpandableListview(Context context, AttributeSet attrs) {
        super(context, attrs);
        getdata();
        initView();
    }

    /**
     * 初始化
     */
    private void initView() {
        // 拦截Group的点击事件，分组不能通过点击展开或收起
        this.setOnGroupClickListener(new OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true marks the click as handled, so the default expand or collapse
                // never runs and expansion must be done in code.
                return true;
            }
        });
    }

    /**
     * 生成测试数据
     */
    public void getdata() {
        this.groupArray = new ArrayList<String>();
        this.childArray = new ArrayList<List<String>>();
        groupArray.add("通讯录");
        groupArray.add("友好企业");
        List<String> tempArray = new ArrayList<String>();
        tempArray.add("第一条");
        tempArray.add("第二条");
        tempArray.add("第三条");
        for (int i = 0; i < groupArray.size(); i++) {
            // Every group gets the same child list object, so both groups show the same three
            // rows, and a change to one group's children shows up in all of them.
            childArray.add(tempArray);
        }
    }

    public void getdata2() {
        this.groupArray = new ArrayList<String>();
        this.childArray = new ArrayList<List<String>>();
        groupArray.add("通讯录1");
        groupArray.add("友好企业1");
        List<String> tempArray = new ArrayList<String>();
        tempArray.add("第一条");
        tempArray.add("第二条");
        tempArray.add("第三条");
        for (int i = 0; i < groupArray.size(); i++) {
            childArray.add(tempArray);
        }
        // Unlike getdata, this hands the new lists to the adapter, replacing what it displays.
        adapter.setDatas(groupArray, childArray);
    }
}
