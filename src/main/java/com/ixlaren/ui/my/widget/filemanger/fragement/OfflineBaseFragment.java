/*
 * Lists offline transfer records as groups of file kinds in a pinned-header expandable list. Each
 * page is one of three types: documents, other files, or audio and video. The owner calls init
 * with an activity, and may call setCallBack, before the fragment initializes. notifyDataFile then
 * rebuilds the shared categories list from a list of OfflineDbTrasmission items, sorts each item
 * into a group by its extension or video flag, and refreshes the adapter. initUIView replays the
 * last list it received when the view is rebuilt with no groups. The pinned-header callbacks read
 * group names and expanded state from the same adapter and list.
 */
package com.ixlaren.ui.my.widget.filemanger.fragement;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.miracle.app.base.BaseFragment;
import com.android.miracle.app.util.file.FileUtil;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.my.widget.expandable.PinnedHeaderExpandableListView;
import com.ixlaren.ui.my.widget.filemanger.FileMangeHomeActivity;
import com.ixlaren.ui.my.widget.filemanger.adapter.OfflineReceExpendableListAdapter;
import com.ixlaren.ui.my.widget.filemanger.bean.Category;
import com.ixlaren.ui.my.widget.filemanger.bean.OfflineDbTrasmission;
import com.ixlaren.ui.my.widget.filemanger.bean.RefreshBundle;
import com.ixlaren.ui.my.widget.filemanger.utils.FileType;
import com.ixlaren.ui.my.widget.filemanger.utils.LocalFileAssortment;

import java.util.ArrayList;
import java.util.List;

public class OfflineBaseFragment extends BaseFragment implements PinnedHeaderExpandableListView.OnHeaderUpdateListener {

    private View mView;
    public String filepath = "";
    public String type = "";
    private TextView empty_view;
    public static final String type_doc = "doc";
    public static final String type_other = "other";
    public static final String type_video = "video";
    /**
     * Only stored by setLocalFileAssortment; none of the code here reads it.
     */
    private LocalFileAssortment assortment;

    /**
     * 分类列表
     */
    public PinnedHeaderExpandableListView fileExpandableListView;

    protected RelativeLayout file_empty_view;

    public ArrayList<Category> categories = new ArrayList<Category>();

    public OfflineReceExpendableListAdapter fileExpendableListAdapter;
    public FileMangeHomeActivity.finishCallBack callback;
    FragmentActivity mBaseFragmentActivity;
    /**
     * Set the first time initFragment runs. The setup calls after the guarded block run on every
     * call, whatever its value.
     */
    public boolean isInit=false;
    /**
     * Cleared at the end of notifyDataFile. While it is false, initFragment dismisses the progress
     * HUD and makes empty_view visible.
     */
    public boolean isRefresh=false;
    /**
     * Holds the last list passed to notifyDataFile, so initUIView can rebuild the groups after the
     * view is recreated.
     */
    public List<OfflineDbTrasmission> intentFile=new ArrayList<>();
    @Override
    public int getLayoutResId() {
        return R.layout.tab_my_file_pageritem;
    }

    @Override
    public void initFragment() {
        if (!isInit){
            if (!getUserVisibleHint()){
            }
            isInit=true;
        }
        initUIView();
        initData();
        initListener();
        // Stops the progress HUD when no refresh is pending, so the page does not keep a spinner
        // with nothing to load.
        if (!isRefresh){
            dimissProgressHUB();
            empty_view.setVisibility(View.VISIBLE);
        }

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps the view inflated the first time and detaches it from its previous parent before
        // returning it, because Android rejects adding a view that still has a parent.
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
    public void initUIView() {
        fileExpandableListView = (PinnedHeaderExpandableListView) getViewById(R.id.categories);
        file_empty_view = (RelativeLayout) getViewById(R.id.file_empty_view);
        empty_view = (TextView) getViewById(R.id.emptyView);
        fileExpandableListView.setGroupIndicator(null);
        Bundle bundle = getArguments();
        if (bundle != null) {
            filepath = bundle.getString("path");
            type = bundle.getString("type");
        }
        // mBaseFragmentActivity comes from init(), which must run before this method, and callback
        // must be set before it for the adapter to receive it.
        fileExpendableListAdapter = new OfflineReceExpendableListAdapter(mBaseFragmentActivity, categories,
                fileExpandableListView);
        fileExpendableListAdapter.setCallBack(callback);
        fileExpandableListView.setEmptyView(file_empty_view);
        fileExpandableListView.addFooterView(getActivity().getLayoutInflater().inflate(R.layout.tab_my_filemanger_listbottom, fileExpandableListView, false));
        fileExpandableListView.setAdapter(fileExpendableListAdapter);
        // With no groups but a cached list, the groups are rebuilt from the path and type read
        // from the arguments. When groups already exist from an earlier notifyDataFile call, only
        // the first group is expanded again.
        if (categories.size()<=0){
            if(intentFile.size()>0){
                RefreshBundle local_bundle=new RefreshBundle();
                local_bundle.type=type;
                local_bundle.ParentFilePath=filepath;
                notifyDataFile(intentFile,local_bundle);
            }
        }else{
            int groupSize = fileExpendableListAdapter.getGroupCount();
            if (groupSize > 0) {
                fileExpandableListView.expandGroup(0);
            }
        }
    }

    @Override
    public void getBroadcastReceiverMessage(String type, Object mode) {

    }

    /**
     * Supplies the activity used for the adapter, for string lookups and for header inflation. It
     * must be set before initUIView, notifyDataFile or getPinnedHeader run.
     */
    public void init(FragmentActivity activity) {
        this.mBaseFragmentActivity = activity;
    }

    /**
     * Rebuilds every group from datas: categories are cleared, the fixed groups for the type are
     * added in order, and each item is appended to the group whose name matches the key worked out
     * for it.
     */
    public void notifyDataFile(List<OfflineDbTrasmission> datas, RefreshBundle refreshBundle) {
        categories.clear();
        intentFile=datas;
        // filepath is blanked just before the check, so path and type always come from
        // refreshBundle.
        filepath = "";
        if (filepath.equals("")) {
            filepath = refreshBundle.ParentFilePath;
            type = refreshBundle.type;
        }
        // The fixed groups are created first so they keep this order and appear even when empty.
        // An "other" page, for example, always lists the text group before the zip group.
        if (type.equals(OfflineBaseFragment.type_doc)) {
            Category categoryDOC = new Category("DOC");
            Category categoryEXCEL = new Category("EXCEL");
            Category categoryPPT = new Category("PPT");
            Category categoryPDF = new Category("PDF");
            categories.add(categoryDOC);
            categories.add(categoryEXCEL);
            categories.add(categoryPPT);
            categories.add(categoryPDF);
        } else if (type.equals(OfflineBaseFragment.type_other)) {
            Category category = new Category(
                    mBaseFragmentActivity.getString(R.string.ele_txt));
            Category categoryZip = new Category(mBaseFragmentActivity
                    .getString(R.string.zip_file));
            categories.add(category);
            categories.add(categoryZip);
        } else if (type.equals(OfflineBaseFragment.type_video)) {
            Category category = new Category(mBaseFragmentActivity
                    .getString(R.string.audio_file));
            Category categoryZip = new Category(mBaseFragmentActivity
                    .getString(R.string.video_file));
            categories.add(category);
            categories.add(categoryZip);
        }
        for (int i = 0; i < intentFile.size(); i++) {
            OfflineDbTrasmission offlineItem = intentFile.get(i);
            // For a type outside the three constants, no branch below assigns a key, so every item
            // shares this initial value as its group name.
            String GroupDiffStr = "";
            if (type.equals(OfflineBaseFragment.type_doc)) {
                GroupDiffStr = getDocType(offlineItem.getFilepath());
            } else
            if (type.equals(OfflineBaseFragment.type_video)) {
                if (offlineItem.isVideo())
                    GroupDiffStr = mBaseFragmentActivity.getString(R.string.video_file);
                else
                    GroupDiffStr = mBaseFragmentActivity.getString(R.string.audio_file);
            } else
            if (type.equals(OfflineBaseFragment.type_other)) {
                GroupDiffStr = getOtherType(offlineItem.getFilepath());
            }
            boolean iscontainType = false;
            for (int j = 0; j < categories.size(); j++) {
                Category category = categories.get(j);
                if (category.getName().equals(GroupDiffStr)) {
                    category.getOfflineDbTrasmissionchildren().add(offlineItem);
                    iscontainType = true;
                    break;
                }
            }
            // A key that matches no existing group starts a new group at the end of the list.
            // Later items with the same key then find it in the loop above.
            if (!iscontainType) {
                Category category = new Category(GroupDiffStr);
                category.getOfflineDbTrasmissionchildren().add(offlineItem);
                categories.add(category);
            }
        }
        // The adapter and list exist only once initUIView has run. Data that arrives earlier is
        // still grouped into categories, and the screen is refreshed when the view is built.
        if (fileExpendableListAdapter != null)
            if (fileExpandableListView != null) {
                fileExpendableListAdapter.notifyDataSetChanged();
                int groupSize = fileExpendableListAdapter.getGroupCount();
                if (groupSize > 0) {
                    fileExpandableListView.expandGroup(0);
                }
            }
        // Ends the loading state for both initial and repeat deliveries, and clears isRefresh so
        // initFragment knows no refresh is pending.
        dimissProgressHUB();
        isRefresh=false;
    }

    @Override
    public View getPinnedHeader() {
        // Inflated without a parent. It shows the first group's name only if some group exists;
        // otherwise the layout's default text remains.
        ViewGroup headerView = (ViewGroup) mBaseFragmentActivity.getLayoutInflater().inflate(R.layout.tab_my_receive_list_item_parent, null);
        headerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (categories.size() > 0) {
            TextView textView = (TextView) headerView.findViewById(R.id.group_name);
            textView.setText(categories.get(0).getName());
        }
        return headerView;
    }

    @Override
    public void updatePinnedHeader(View headerView, int firstVisibleGroupPos) {
        // A negative position means no group is visible, and the header is left unchanged.
        if (firstVisibleGroupPos >= 0) {
            Category firstVisibleGroup = fileExpendableListAdapter.getGroup(firstVisibleGroupPos);
            TextView textView = (TextView) headerView.findViewById(R.id.group_name);
            textView.setText(firstVisibleGroup.getName());
            boolean isExpanded = fileExpandableListView.isGroupExpanded(firstVisibleGroupPos);
            ImageView group_indicator = (ImageView) headerView.findViewById(R.id.group_indicator);
            if (isExpanded) {
                group_indicator.setImageResource(R.drawable.public_arrow_expend_open);
            } else {
                group_indicator.setImageResource(R.drawable.public_arrow_expend_close);
            }
        }
    }


    /**
     * Each later check overwrites the earlier ones, so a path accepted by several FileType tests
     * takes the last match: PDF wins over EXCEL, EXCEL over PPT, PPT over DOC. A path none accept
     * falls back to DOC.
     */
    public String getDocType(String itemfilepath) {
        String group = "DOC";
        if (FileType.isDoc(itemfilepath)) {
            group ="DOC";
        }
        if (FileType.isPPT(itemfilepath)) {
            group ="PPT";
        }
        if (FileType.isXLS(itemfilepath)) {
            group ="EXCEL";
        }
        if (FileType.isPDF(itemfilepath)) {
            group = "PDF";
        }
        return group;
    }
    /**
     * Only ".txt" and paths FileType.isZip accepts are told apart. Anything else falls back to the
     * text group's name, so it is shown alongside text files.
     */
    public String getOtherType(String itemfilepath) {
        String group =   mBaseFragmentActivity.getString(R.string.ele_txt) ;
        if (FileUtil.getExspansion(itemfilepath).equals(".txt")) {
            group = mBaseFragmentActivity.getString(R.string.ele_txt) ;
        } else if (FileType.isZip(itemfilepath)) {
            group =  mBaseFragmentActivity
                    .getString(R.string.zip_file);
        }
        return group;
    }

    /**
     * Has an effect only when called before initUIView, where the callback is handed to a newly
     * built adapter.
     */
    public void setCallBack(FileMangeHomeActivity.finishCallBack photoCallBack) {
        this.callback = photoCallBack;
    }
    public void setLocalFileAssortment(LocalFileAssortment assortment) {
        this.assortment = assortment;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
