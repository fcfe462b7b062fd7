/*
 * Browses one directory of local storage at a time and lets the user pick files into the selection
 * held by the LocalFileSelectManager singleton. setData lists a directory's children, sorts them
 * and feeds the adapter. Tapping a folder descends into it, and the left top-bar button climbs to
 * the parent until the start path is reached. Tapping a file toggles it in the selection, up to
 * the manager's maximum. Each toggle and count refresh is reported through the optional callbacks
 * and through broadcasts, and the send button broadcasts sendselectFile before finishing.
 */
package com.ixlaren.ui.my.widget.filemanger.localefilebrowser;

import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.android.miracle.app.interfaces.CallbackInterface;
import com.android.miracle.app.util.file.FileUtil;
import com.android.miracle.app.util.ui.ToastUtils;
import com.ixlaren.base.BaseScreenFragmentAct;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.common.view.TopNavigationBarView;
import com.ixlaren.ui.my.widget.filemanger.FileMangeHomeActivity;
import com.ixlaren.memobile.filepicker.adapter.LocaleFileAdapter;
import com.ixlaren.memobile.filepicker.entity.BXFile;
import com.ixlaren.ui.my.widget.filemanger.bean.OfflineDbTrasmission;
import com.ixlaren.ui.my.widget.filemanger.bean.SelectFileBean;
import com.ixlaren.ui.my.widget.filemanger.utils.LocalFileSelectManager;
import com.ixlaren.util.BusinessBroadcastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LocaleStorageFileListActivity extends BaseScreenFragmentAct implements AdapterView.OnItemClickListener, View.OnClickListener {

	private ListView lv;
	private String startPath;
	private File curFile;
	private TextView curDir;
	private Button localefile_bottom_btn;
	private TextView localefile_bottom_tv;

	/**
	 * Children of the directory on screen, in sorted order; the adapter holds this same list, so
	 * it is cleared and refilled rather than replaced.
	 */
	private List<BXFile> data;
	private int firstImageFileIndex;// 第一个照片文件的位置

	private LocaleFileAdapter adapter;

	private TopNavigationBarView mTopbar;
	private TextView emptyView;
	/**
	 * Selection state lives in this singleton rather than in the activity, so it persists while
	 * moving between directories.
	 */
	private LocalFileSelectManager bfm;
	private AbsListView.OnScrollListener onScrollListener;
	private FileMangeHomeActivity.finishCallBack sendCallback;
	CallbackInterface refreshUIcallback;
	private int intentselectedSize = 0;
	private boolean hasInit = false;
	/**
	 * Size already selected before this screen opened, passed in the extras and added to the
	 * current selection's size in refreshNotice.
	 */
	public long intentselectedFileSize = 0;

	@Override
	public int getLayoutId() {
		return R.layout.localefile_browser;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!hasInit) {
			hasInit = true;
			initUIView();
			initData();
			initListener();
		}
	}

	@Override
	public void initUIView() {
		bfm = LocalFileSelectManager.getInstance();
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// Missing keys give the Bundle defaults: 0 for the numbers and null for startPath.
			intentselectedFileSize = bundle.getLong("hasSelcetFileSize");
			startPath = bundle.getString("startPath");
			intentselectedSize = bundle.getInt("hasSelcetNum");
		}

		mTopbar = (TopNavigationBarView) getViewById(R.id.filebrower_main_topbar);
		mTopbar.initView(getResources().getString(R.string.back), R.drawable.public_topbar_back_arrow, 0, bundle != null ? bundle.getString("title") : null, getResources().getString(R.string.cancel), 0, 0);

		curDir = (TextView) getViewById(R.id.curDir);
		lv = (ListView) getViewById(R.id.listView);
		emptyView = (TextView) getViewById(R.id.emptyView);
		localefile_bottom_btn = (Button) getViewById(R.id.localefile_send_btn);
		localefile_bottom_tv = (TextView) getViewById(R.id.localefile_bottom_tv);
	}

	@Override
	public void initData() {
		// A start path that is not a directory falls back to the external storage root, and
		// startPath itself is overwritten so the left button stops there.
		if (!FileUtil.isDir(startPath)) {
			startPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		}
		setData(startPath);
	}

	@Override
	public void initListener() {
		lv.setOnItemClickListener(this);
		localefile_bottom_btn.setOnClickListener(this);
		mTopbar.getLeft_btn().setOnClickListener(this);
		mTopbar.getRight_btn().setOnClickListener(this);
		refreshNotice();
	}

	private void setData(String dirPath) {
		curDir.setText(dirPath);
		curFile = new File(dirPath);
		// listFiles returns null when the path cannot be listed as a directory; that case and an
		// empty folder both show the empty view, while data keeps its previous contents.
		File[] childs = curFile.listFiles();
		if (childs == null || childs.length == 0) {// 隐藏listview，显示没有找到相关文件
			lv.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		} else {
			lv.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
			if (data != null) {
				data.clear();// 清空数据
			} else {
				data = new ArrayList<BXFile>();
			}

			for (File f : childs) {
				BXFile.Builder builder = new BXFile.Builder(f.getAbsolutePath());
				BXFile bxfile = builder.build();
				// The builder can return null, and such entries are left out.
				if (bxfile != null) {
					data.add(bxfile);
				}
			}
			// The order comes from BXFile's own comparison.
			Collections.sort(data);

			initFirstFileIndex();

			// The adapter is created once around data; later folders reuse it, and the list is
			// scrolled back to the top.
			if (adapter == null) {
				adapter = new LocaleFileAdapter<BXFile>(LocaleStorageFileListActivity.this, data);
				lv.setAdapter(adapter);
				lv.setOnScrollListener(onScrollListener);
			} else {
				adapter.notifyDataSetChanged();// 重置列表视图数据
				lv.setSelection(0);// 将列表滑至顶部
			}
		}
		// At the start directory the left button reads 返回 (back), because pressing it there leaves
		// the screen instead of going up.
		if (startPath.equals(curFile.getAbsolutePath())) {
			mTopbar.getLeft_btn().setRightText("返回");
		}
	}

	/**
	 * 初始化第一个照片文件的位置
	 */
	private void initFirstFileIndex() {
		// A value of -1 means the folder holds no image file.
		firstImageFileIndex = -1;
		for (int i = 0; i < data.size(); i++) {
			BXFile f = data.get(i);
			if (!f.isDir() && f.getMimeType().equals(BXFile.MimeType.IMAGE)) {
				firstImageFileIndex = i;
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v == localefile_bottom_btn) {
			// Sending needs at least one chosen file; otherwise only a toast is shown.
			if (bfm.getCurrentSelectfileNum() <= 0) {
				ToastUtils.show(LocaleStorageFileListActivity.this, getResources().getString(R.string.please_selectFile_todo));
			} else {
				FileMangeHomeActivity.toFinish = true;
				LocaleStorageListActivity.toFinish = true;
				BusinessBroadcastUtils.sendBroadcast(this, "sendselectFile", null);
				finish();
			}
		} else if (v == mTopbar.getRight_btn()) {
			finish();
		} else if (v == mTopbar.getLeft_btn()) {
			// At the start directory the left button asks the list screen to refresh and closes;
			// deeper down it moves to the parent directory.
			if (startPath.equals(curFile.getAbsolutePath())) {
				BusinessBroadcastUtils.sendBroadcast(this, LocaleStorageListActivity.refreshUI, null);
				finish();
			} else {
				setData(curFile.getParentFile().getAbsolutePath());
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		BXFile bxfile = data.get(pos);

		if (bxfile.isDir()) {// 若文件为文件夹则显示其子文件
			// Inside a subfolder the left button reads 上一级 (up one level).
			mTopbar.getLeft_btn().setRightText("上一级");
			setData(bxfile.getFilePath());
		} else {
			List<BXFile> choosedFiles = bfm.getChoosedFiles();
			CheckBox fileCheckBox = (CheckBox) view.findViewById(R.id.fileCheckBox);
			// Tapping a chosen file removes it and unchecks its box; tapping an unchosen file adds
			// it unless the limit has been reached.
			if (choosedFiles.contains(bxfile)) {// 选中部分反选回去
				bfm.chooseFileRemove(bxfile);
				fileCheckBox.setChecked(false);
			} else {// 未选中部分
				// The limit is checked with ==; with a maximum of 9 and 9 already chosen, the tap
				// only shows a toast and returns before any callback or broadcast.
				if (bfm.getCurrentSelectfileNum() == bfm.getMaxCanSelect()) {
					String notice = String.format(getString(R.string.select_send_file_max_notice_format), bfm.getMaxCanSelect());
					ToastUtils.show(LocaleStorageFileListActivity.this, notice);
					return;
				}
				bfm.chooseFileAdd(bxfile);
				fileCheckBox.setChecked(true);
			}
			// The change is reported as a record flagged as from the SD card, so notifyPhotoFile
			// uses its path as given instead of building one from a file ID.
			OfflineDbTrasmission changefile = new OfflineDbTrasmission(bxfile.getFileName(), bxfile.getFilePath());
			changefile.setIsfromSdCard(true);
			if (sendCallback != null) {
				sendCallback.changeSize(changefile);
			}
			// Sent for both adding and removing, with the same kind of record either way.
			BusinessBroadcastUtils.sendBroadcast(this, "Local_FileBrower_change_Size_CallBack", changefile);
			refreshNotice();
		}
	}

	private void refreshNotice() {
		int currentSelectfileNum = bfm.getCurrentSelectfileNum();
		// The size text adds the size chosen here to the size passed in at start, while the count
		// covers only the manager's current selection.
		String choiceLenth = bfm.getFilesSizesAddSelected(intentselectedFileSize);
		choiceLenth = String.format(getString(R.string.hasselect_leng_format), choiceLenth);
		localefile_bottom_tv.setText(choiceLenth);
		String choiceNum = String.format(getString(R.string.bxfile_choosedCnt), currentSelectfileNum);
		// The same count text is used for both the title and the send button.
		mTopbar.setTitle(choiceNum);
		localefile_bottom_btn.setText(choiceNum);
		if (refreshUIcallback != null) {
			refreshUIcallback.onCallback(choiceLenth, choiceNum);
		}
		// 通知外页面更新
		SelectFileBean selectFileBean = new SelectFileBean(choiceLenth, choiceNum);
		BusinessBroadcastUtils.sendBroadcast(LocaleStorageFileListActivity.this, "Local_FileBrower_CallBack", selectFileBean);
	}

	/**
	 * The two overloads differ only by parameter type: this one receives each toggled file, the
	 * other receives the refreshed size and count texts.
	 */
	public void setSendCallBack(FileMangeHomeActivity.finishCallBack callback) {
		this.sendCallback = callback;
	}

	public void setSendCallBack(CallbackInterface refreshUIcallback) {
		this.refreshUIcallback = refreshUIcallback;
	}

	@Override
	public void getBroadcastReceiverMessage(String CommunicationType, Object object) {

	}
}
