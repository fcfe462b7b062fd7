/*
 * Shows the apps installed on the device as one group in a pinned-header expandable list.
 * initFragment builds the UI once per instance. initUIView wires the list to an adapter built over
 * the categories list, then starts a worker thread that loads the apps through FileManagerUtils
 * and posts the resulting Category to the handler. The handler appends that group, refreshes the
 * adapter, expands the first group and dismisses the progress HUD. The pinned header is created
 * and kept current through the OnHeaderUpdateListener callbacks, which read group names from the
 * same adapter.
 */
package com.ixlaren.ui.my.widget.filemanger.fragement;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.miracle.app.base.BaseFragment;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.my.widget.expandable.PinnedHeaderExpandableListView;
import com.ixlaren.ui.my.widget.filemanger.FileMangeHomeActivity;
import com.ixlaren.ui.my.widget.filemanger.adapter.OfflineApkExpendableListAdapter;
import com.ixlaren.ui.my.widget.filemanger.bean.Category;
import com.ixlaren.ui.my.widget.filemanger.bean.ShareItemInfo;
import com.ixlaren.ui.my.widget.filemanger.utils.FileManagerUtils;

import java.util.ArrayList;
import java.util.List;

public class ApkFragment extends BaseFragment implements PinnedHeaderExpandableListView.OnHeaderUpdateListener {

    private View mView;
    public String filepath = "";
    public String type = "";
    public static final String type_apk = "apk";
    protected FragmentActivity mContext;

    public PinnedHeaderExpandableListView fileExpandableListView;
    protected RelativeLayout file_empty_view;
    public ArrayList<Category> categories = new ArrayList<Category>();

    /**
     * Built in initUIView over categories; the handler changes that list and then calls
     * notifyDataSetChanged so the new group is shown.
     */
    OfflineApkExpendableListAdapter apkadapter;
    public FileMangeHomeActivity.finishCallBack callback;

    /**
     * Guards initFragment so that setup runs once per fragment instance; a repeated call does not
     * add a second footer or start another load thread.
     */
    private boolean hasInit=false;
    @Override
    public int getLayoutResId() {
        return R.layout.tab_my_file_pageritem;
    }

    @Override
    public void initFragment() {

        if (!hasInit){
            initUIView();
            initData();
            initListener();
            hasInit=true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the view inflated the first time. It is detached from its old parent first,
        // because Android throws IllegalStateException when a view that still has a parent is
        // added to another container.
        if (mView != null) {
            ViewGroup parent = (ViewGroup) mView.getParent();
            if (parent != null) {
                parent.removeView(mView);
            }
            return mView;
        } else {
            mView = super.onCreateView(inflater, container, savedInstanceState);
            return mView;
        }
    }

    @Override
    public void getBroadcastReceiverMessage(String type, Object mode) {

    }

    @Override
    public void initUIView() {
        mContext = getActivity();
        fileExpandableListView = (PinnedHeaderExpandableListView) getViewById(R.id.categories);
        file_empty_view = (RelativeLayout) getViewById(R.id.file_empty_view);
        fileExpandableListView.setGroupIndicator(null);
        Bundle bundle = getArguments();
        if (bundle != null) {
            filepath = bundle.getString("path");
            type = bundle.getString("type");
        }
        apkadapter = new OfflineApkExpendableListAdapter(mContext, categories);
        // The callback is handed over only here, so setCallBack must be called before initFragment
        // for the adapter to receive it.
        apkadapter.setCallBack(callback);
        fileExpandableListView.setEmptyView(file_empty_view);
        fileExpandableListView.addFooterView(getActivity().getLayoutInflater().inflate(R.layout.tab_my_filemanger_listbottom, fileExpandableListView, false));
        fileExpandableListView.setAdapter(apkadapter);
        fileExpandableListView.setOnHeaderUpdateListener(this);
        // Emptied before the load starts so the loaded group ends up at index 0, the group that
        // the handler expands and that the header reads.
        categories.clear();
        // Load the installed apps off the UI thread, then refresh through the handler
        new Thread() {
            public void run() {
                // Runs on the worker thread and uses mContext, which was captured above from
                // getActivity().
                List<ShareItemInfo> shareItemInfos = FileManagerUtils.getAllInstallApps(mContext);
                Category category = new Category("已安装");
                category.setOfflineShareItemInfochildren(shareItemInfos);
                // The message carries the loaded group. The handler adds it and refreshes the list.
                handler.obtainMessage(0, category).sendToTarget();
            }
        }.start();
    }

    /**
     * Bound to the looper of the thread that constructs the fragment, so handleMessage and its
     * list and adapter changes run there rather than on the worker thread. msg.obj is the Category
     * the worker posted.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            categories.add((Category) msg.obj);
            apkadapter.notifyDataSetChanged();
            int groupSize = apkadapter.getGroupCount();
            // Expands the first group only when the adapter reports at least one, so an empty
            // result does not call expandGroup on a group that is not there.
            if (groupSize > 0) {
                fileExpandableListView.expandGroup(0);
            }
            super.handleMessage(msg);
            (ApkFragment.this).dimissProgressHUB();
        }
    };

    @Override
    public View getPinnedHeader() {
        // Inflated with no parent, so AbsListView.LayoutParams are set by hand to span the width.
        // Before the load finishes categories is empty, and the header shows the same literal used
        // for the loaded group's name.
        ViewGroup headerView = (ViewGroup) mContext.getLayoutInflater().inflate(R.layout.tab_my_receive_list_item_parent, null);
        headerView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView textView = (TextView) headerView.findViewById(R.id.group_name);
        if (categories.size() > 0)
            textView.setText(categories.get(0).getName());
        else
            textView.setText("已安装");
        return headerView;
    }

    @Override
    public void updatePinnedHeader(View headerView, int firstVisibleGroupPos) {
        // A negative position means no group is visible, and the header is left as it was.
        if (firstVisibleGroupPos >= 0) {
            Category firstVisibleGroup = apkadapter.getGroup(firstVisibleGroupPos);
            TextView textView = (TextView) headerView.findViewById(R.id.group_name);
            textView.setText(firstVisibleGroup.getName());
            ImageView group_indicator = (ImageView) headerView.findViewById(R.id.group_indicator);
            // The arrow image follows the real expanded state of the group at the top of the list.
            boolean isExpanded = fileExpandableListView.isGroupExpanded(firstVisibleGroupPos);
            if (isExpanded) {
                group_indicator.setImageResource(R.drawable.public_arrow_expend_open);
            } else {
                group_indicator.setImageResource(R.drawable.public_arrow_expend_close);
            }
        }
    }


    public void setCallBack(FileMangeHomeActivity.finishCallBack photoCallBack) {
        this.callback = photoCallBack;
    }

}
