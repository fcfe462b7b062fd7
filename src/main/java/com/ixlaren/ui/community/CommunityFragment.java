/*
 * Shows the community tab: a top bar with the community title and a list of five fixed rows built
 * from three parallel arrays of icons, titles and preview texts. initFragment runs view lookup,
 * then data building, then listener setup, in that order, because the data step sets the adapter
 * on the list view found first and the listener step attaches to that same view. Tapping any row
 * only opens a notice dialog.
 */
package com.ixlaren.ui.community;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.miracle.app.base.BaseFragment;
import com.android.miracle.app.bean.DialogReqBean;
import com.android.miracle.app.util.ui.DialogUtils;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.chat.widget.PopView;
import com.ixlaren.ui.message.adapter.CommunityListviewAdapter;
import com.ixlaren.ui.message.view.MessageTopBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 交流模块
 */
public class CommunityFragment extends BaseFragment{

    //构造一个值为图片id的数组
    private int[] img = new int[]
            {
                    R.drawable.tab_community_circle_message,R.drawable.tab_community_default_circle,
                    R.drawable.tab_community_default_industry_circle,R.drawable.tab_community_internet_products,
                    R.drawable.tab_community_screening_circlie};

    //构造一个值为文字提示的数组
    private String[] title =
            new String[]
                    {"圈消息","程序猿的花果山",
                            "行业圈：电子商务（系统默认生成）","移动互联网产品圈（我不是圈主）","兄弟姐妹淘宝圈"};
    //构造一个值为文字提示的数组
    private String[] context =
            new String[]
                    {"凌凌漆申请加入您的圈子 长江号 是否同意？","刚刚创建了圈子，去热闹一下","马云：2015年阿里巴巴帝国再创销售新记录-----912亿",
                            "鬼脚七：不要错过这是做产品的最好时代！","你是靓女:双11刚刚添加,眼看又得破产了。"};

    /**
     * One map per array index with keys "title", "context" and "img", passed to
     * CommunityListviewAdapter as its rows.
     */
    private List<Map<String,Object>> list;

    private MessageTopBar tab_community_topbar;
    private ListView tab_community_listView;
    //自定义适配器
    private CommunityListviewAdapter adapter;
    private DialogReqBean dialogReq;

    @Override
    public int getLayoutResId() {
        return R.layout.tab_community;
    }

    @Override
    public void initFragment() {
        initUIView();
        initData();
        initListener();
    }

    @Override
    public void initUIView() {
        tab_community_topbar = (MessageTopBar) getViewById(R.id.tab_community_topbar);
        tab_community_listView = (ListView) getViewById(R.id.tab_community_listView);
        tab_community_topbar.initView("", 0, 0, getResources().getString(R.string.community), "",  0, 0);
    }

    @SuppressLint("NewApi")
    @Override
    public void initData() {
        // A new list on each call, so running initData again rebuilds the rows instead of
        // appending a second copy.
        list = new ArrayList<Map<String,Object>>();
        initMap();
        adapter = new CommunityListviewAdapter(getActivity(), list);
        tab_community_listView.setAdapter(adapter);
    }

    private void initMap(){
        // The loop runs over title's length and reads context and img at the same index, so the
        // three arrays must keep the same length and order; a shorter context or img array throws
        // ArrayIndexOutOfBoundsException here.
        for(int i =0;i<title.length;i++){
            Map<String,Object> map = new HashMap<>();
            map.put("title", title[i]);
            map.put("context", context[i]);
            map.put("img",img[i]);
            list.add(map);
        }
    }

    @Override
    public void initListener() {
        tab_community_listView.setOnItemClickListener(new ListView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Position and id are ignored, so every row opens the same notice.
                openDialog();
            }
        });
    }

    /**
     * Builds a new PopView on each tap with a grey (#747474) left-aligned title and notice text,
     * wraps it in a DialogReqBean kept in dialogReq, and shows it through DialogUtils.
     */
    private void openDialog(){
        PopView popview = new PopView(getActivity());
        popview.setTitle("提示:",Color.parseColor("#747474"));
        popview.setTitleGravityLeft();
        popview.setContent("  为了您能够使用到功能更为完善的版本，我们正奋力对圈子模块进行内部压力测试,开放时间暂未确定,请耐心等候! 详情请留意系统消息。", Color.parseColor("#747474"));
        dialogReq = new DialogReqBean(popview);
        dialogReq.setTouchBackClose(true);
        DialogUtils.showDialog(getActivity(), dialogReq);
    }

    /**
     * This tab handles no broadcast messages.
     */
    @Override
    public void getBroadcastReceiverMessage(String msgId, Object obj) {

    }

}
