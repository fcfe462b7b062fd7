/*
 * Groups transfer records for image files into named categories and shows them in an expandable
 * list with a pinned header. Before use, the host must call init with an activity, because
 * notifyPhotoFile reads strings through it. It must also call setCallBack before the view is
 * built, because the adapter receives the callback's value when it is constructed. notifyPhotoFile
 * rebuilds the categories either by parent folder (type photo) or by a label derived from the
 * file's last-modified time (any other type). The photo result is copied into the static
 * localcategories so a later instance can reuse it without regrouping.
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
import com.android.miracle.app.util.string.StringUtils;
import com.android.miracle.app.util.system.ApkUtils;
import com.ixlaren.bean.ImageItem;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.my.widget.expandable.PinnedHeaderExpandableListView;
import com.ixlaren.ui.my.widget.filemanger.FileMangeHomeActivity;
import com.ixlaren.ui.my.widget.filemanger.adapter.ExpendPhotoTableAdapter;
import com.ixlaren.ui.my.widget.filemanger.bean.Category;
import com.ixlaren.ui.my.widget.filemanger.bean.OfflineDbTrasmission;
import com.ixlaren.ui.my.widget.filemanger.bean.RefreshBundle;
import com.ixlaren.ui.my.widget.filemanger.utils.FileManagerUtils;
import com.ixlaren.ui.my.widget.filemanger.utils.LocalFileAssortment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoFragment extends BaseFragment implements PinnedHeaderExpandableListView.OnHeaderUpdateListener {

	public static final String type_photo = "photo";
	public static final String type_time = "time";
	/**
	 * Static, so it is shared by every instance: a shallow copy of the last photo grouping, which
	 * initUIView reads when its own categories are empty.
	 */
	public static ArrayList<Category> localcategories = new ArrayList<Category>();

	private LocalFileAssortment assortment;
	/**
	 * Backing list of the adapter; notifyPhotoFile clears and refills this same list in place,
	 * whereas initUIView may replace it with a copy of the cache.
	 */
	public ArrayList<Category> categories = new ArrayList<Category>();
	public String filepath = "";
	public String type = "";

	FragmentActivity mBaseFragmentActivity;
	public List<OfflineDbTrasmission> intentFile = new ArrayList<OfflineDbTrasmission>();
	protected RelativeLayout file_empty_view;
	private TextView empty_view;
	public PinnedHeaderExpandableListView fileExpandableListView;
	ExpendPhotoTableAdapter treeViewAdapter;
	private View mView;

	/**
	 * Guards only the one-time progress dismissal in initFragment; the view setup, data load and
	 * listeners still run on every call.
	 */
	private boolean isInit = false;
	public boolean isRefresh = false;

	@Override
	public void initFragment() {
		if (!isInit) {
			// When the fragment is not visible to the user, its progress indicator is dismissed on
			// the first init instead of being left showing.
			if (!getUserVisibleHint()) {
				dimissProgressHUB();
			}
			isInit = true;
		}
		initUIView();
		initData();
		initListener();
	}

	@Override
	public int getLayoutResId() {
		return R.layout.tab_my_file_pageritem;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is kept across view recreation, so it must be detached from its
		// previous parent before being returned; a view can have only one parent, and adding it to
		// the new container would otherwise fail.
		if (mView != null) {
			ViewGroup parent = (ViewGroup) mView.getParent();
			if (parent != null) parent.removeView(mView);
			return mView;
		} else {
			mView = super.onCreateView(inflater, container, savedInstanceState);
		}
		return mView;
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
		// The callback field is read here, so setCallBack has to run before this method for the
		// adapter to receive it.
		treeViewAdapter = new ExpendPhotoTableAdapter(getActivity(), categories, callback);

		// 设置列表的空View
		fileExpandableListView.setEmptyView(file_empty_view);

		// 添加脚视图
		if (fileExpandableListView.getFooterViewsCount() == 0) {
			fileExpandableListView.addFooterView(getActivity().getLayoutInflater().inflate(R.layout.tab_my_filemanger_listbottom, fileExpandableListView, false));
		}
		fileExpandableListView.setAdapter(treeViewAdapter);
		fileExpandableListView.setGroupIndicator(null);
		fileExpandableListView.setOnHeaderUpdateListener(this);

		// Only the photo type fills itself here, and only when it has no groups yet: first from
		// the static cache, otherwise by grouping the assortment's photo files; other types are
		// filled only through notifyPhotoFile.
		if (type.equals(type_photo) && categories.size() <= 0) {
			if (localcategories.size() > 0) {
				// categories now refers to a new list, not the one given to the adapter's
				// constructor, so the list is handed to the adapter explicitly.
				categories = (ArrayList<Category>) localcategories.clone();
				treeViewAdapter.notifyDataSetChanged(categories);
			} else {
				if (assortment != null) {
					intentFile = assortment.photoFile;
				}
				// With no assortment and no earlier files, intentFile stays empty, nothing is
				// grouped, and the list falls back to its empty view.
				if (intentFile.size() > 0) {
					RefreshBundle local_bundle = new RefreshBundle();
					local_bundle.type = type;
					local_bundle.ParentFilePath = filepath;
					notifyPhotoFile(intentFile, local_bundle);
				}
			}
		}
		// Opens the first group so its items are visible without a tap.
		int groupSize = treeViewAdapter.getGroupCount();
		if (groupSize > 0) {
			fileExpandableListView.expandGroup(0);
		}
	}

	/**
	 * Rebuilds categories from datas; filepath and type default to photo, and a non-null
	 * refreshBundle overrides both. Requires init to have set the activity.
	 */
	public void notifyPhotoFile(List<OfflineDbTrasmission> datas, RefreshBundle refreshBundle) {
		categories.clear();
		intentFile = datas;
		filepath = type_photo;
		type = type_photo;
		if (refreshBundle != null) {
			filepath = refreshBundle.ParentFilePath;
			type = refreshBundle.type;
		}
		/**
		 * 手机相机图片要在第一条位置
		 */
		Category categoryMoblie = new Category(mBaseFragmentActivity.getString(R.string.mobileCamera));
		// The camera group and the app-image group are added before any file, so they hold
		// positions 0 and 1 and appear even when no file falls into them.
		categories.add(categoryMoblie);
		String appName = ApkUtils.getInstance(mBaseFragmentActivity).getApplicationName();
		String appImagName = appName + mBaseFragmentActivity.getString(R.string.image);
		Category categoryApp = new Category(appImagName);
		categories.add(categoryApp);
		for (int i = 0; i < intentFile.size(); i++) {
			OfflineDbTrasmission OfflineDbTrasmission = intentFile.get(i);
			String fileExtName = FileUtil.getFileExt(OfflineDbTrasmission.getFileName(), true);
			String itemfilepath;
			if (OfflineDbTrasmission.isIsfromSdCard()) {
				itemfilepath = OfflineDbTrasmission.getFilepath();
			} else {
				// Records not flagged as from the SD card are found under filepath by file ID plus
				// extension; for example, filepath /x/ with ID 42, and getFileExt giving .jpg,
				// resolves to /x/42.jpg.
				itemfilepath = filepath + OfflineDbTrasmission.getFileID() + fileExtName;
			}
			File file = new File(itemfilepath);

			// File.lastModified returns 0 when the file does not exist, and that value then feeds
			// the time label.
			long savetimelong = file.lastModified();
			boolean temp = false;
			String GroupDiffStr;
			if (type.equals(type_photo)) {
				/**
				 * 图片文件按照其所在的文件夹来命名
				 */
				String parentFileName = file.getParentFile().getName();
				// A parent folder named Camera maps onto the camera group and miracle_Images onto
				// the app-image group; any other folder name becomes its own group, so a file in
				// Download creates a Download group appended after the first two.
				if (StringUtils.isNotEmpty(parentFileName) && parentFileName.equals("Camera")) {
					parentFileName = mBaseFragmentActivity.getString(R.string.mobileCamera);
				} else if (StringUtils.isNotEmpty(parentFileName) && parentFileName.equals("miracle_Images")) {
					parentFileName = appImagName;
				}
				GroupDiffStr = parentFileName;
			} else {
				GroupDiffStr = FileManagerUtils.getTimeGroupDiffStr(savetimelong);
			}

			// Linear search for a group with the same name; temp records whether one was found, so
			// a new group is created only otherwise and files with the same label share one group.
			for (int j = 0; j < categories.size(); j++) {
				Category category = categories.get(j);
				if (!category.getName().equals(GroupDiffStr)) {
					continue;
				}
				ImageItem it = new ImageItem();
				it.setImagePath(OfflineDbTrasmission.getFilepath());
				it.setTrasmission(OfflineDbTrasmission);
				category.getImagedataList().add(it);
				temp = true;
				break;
			}

			if (!temp) {
				Category category = new Category(GroupDiffStr);
				ImageItem it = new ImageItem();
				it.setImagePath(OfflineDbTrasmission.getFilepath());
				it.setTrasmission(OfflineDbTrasmission);
				category.getImagedataList().add(it);
				categories.add(category);
			}
		}

		// Only photo groupings are cached; ArrayList.clone is shallow, so the cache shares its
		// Category objects with this list.
		if (type.equals(type_photo) && categories.size() > 0) {
			localcategories.clear();
			localcategories = (ArrayList<Category>) categories.clone();
		}

		// The adapter and list exist only after initUIView, so a call made before the view is
		// built just fills categories.
		if (treeViewAdapter != null && fileExpandableListView != null) {
			treeViewAdapter.notifyDataSetChanged();
			// Only the time grouping expands its first group here; for the photo type initUIView
			// does it.
			if (type.equals(type_time)) {
				int groupSize = treeViewAdapter.getGroupCount();
				if (groupSize > 0) {
					fileExpandableListView.expandGroup(0);
				}
			}
		}
		// Ends the loading state by dismissing the progress indicator and clearing isRefresh.
		dimissProgressHUB();
		isRefresh = false;
	}

	public void init(FragmentActivity activity) {
		this.mBaseFragmentActivity = activity;
	}

	@Override
	public View getPinnedHeader() {
		// Builds a fresh header row from the group-row layout; its text starts as the first
		// group's name, or picture when there are no groups.
		ViewGroup headerView = (ViewGroup) mBaseFragmentActivity.getLayoutInflater().inflate(R.layout.tab_my_receive_list_item_parent, null);
		headerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		TextView textView = (TextView) headerView.findViewById(R.id.group_name);
		if (categories.size() > 0) {
			textView.setText(categories.get(0).getName());
		} else {
			textView.setText("picture");
		}
		return headerView;
	}

	@Override
	public void updatePinnedHeader(View headerView, int firstVisibleGroupPos) {
		// A negative position means no group is visible, so the header is left unchanged.
		if (firstVisibleGroupPos >= 0) {
			Category firstVisibleGroup = (Category) treeViewAdapter.getGroup(firstVisibleGroupPos);
			TextView textView = (TextView) headerView.findViewById(R.id.group_name);
			ImageView group_indicator = (ImageView) headerView.findViewById(R.id.group_indicator);
			// The arrow shows open or closed to match whether the pinned group is expanded.
			boolean isExpanded = fileExpandableListView.isGroupExpanded(firstVisibleGroupPos);
			if (isExpanded) {
				group_indicator.setImageResource(R.drawable.public_arrow_expend_open);
			} else {
				group_indicator.setImageResource(R.drawable.public_arrow_expend_close);
			}
			textView.setText(firstVisibleGroup.getName());
		}
	}

	public FileMangeHomeActivity.finishCallBack callback;

	/**
	 * The stored value is passed to the adapter only when initUIView builds it, so a later call
	 * does not reach an existing adapter.
	 */
	public void setCallBack(FileMangeHomeActivity.finishCallBack photoCallBack) {
		this.callback = photoCallBack;
	}

	@Override
	public void getBroadcastReceiverMessage(String CommunicationType, Object object) {

	}

	public void setLocalFileAssortment(LocalFileAssortment assortment) {
		this.assortment = assortment;
	}

}
