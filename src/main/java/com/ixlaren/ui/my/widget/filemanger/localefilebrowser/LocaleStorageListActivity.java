/*
 * Shows the starting list of local storage locations (internal card, an optional second card and
 * the filesystem root), with a bar showing how many files are selected and their total size.
 * onCreate resets toFinish, then runs initUIView, initData and initListener in that order;
 * initListener needs localefileSendButton and mTopbar, which initUIView creates. Tapping a
 * location opens LocaleStorageFileListActivity with a start path, a title and the incoming
 * selection count and size. The LocalFileSelectManager singleton holds what has been picked, and
 * broadcasts either close this screen ("sendselectFile") or redraw the counters (refreshUI).
 */
package com.ixlaren.ui.my.widget.filemanger.localefilebrowser;

import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.miracle.app.interfaces.CallbackInterface;
import com.android.miracle.app.util.file.SdCardUtils;
import com.android.miracle.app.util.ui.ToastUtils;
import com.android.miracle.app.util.ui.helper.ActivityHelper;
import com.ixlaren.base.BaseScreenFragmentAct;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.common.view.TopNavigationBarView;
import com.ixlaren.ui.my.widget.filemanger.FileMangeHomeActivity;
import com.ixlaren.ui.my.widget.filemanger.utils.LocalFileSelectManager;
import com.ixlaren.util.BusinessBroadcastUtils;

//浏览文件主界面
public class LocaleStorageListActivity extends BaseScreenFragmentAct implements
		View.OnClickListener {

	/**
	 * Extra key for the number of files already selected when this screen opens; it is read in
	 * initUIView and passed on to each location screen.
	 */
	public static final String intent_hasSelectNum = "hasSelcetNum";// 选中的文件
	public final String intent_hasSelect = "hasSelcet";
	/**
	 * Extra key for the byte total already selected; the size line is built from it together with
	 * the manager.
	 */
	public static final String intent_hasSelectFileSize = "hasSelcetFileSize";// 选中的文件总大小
	/**
	 * Both values default to 0 when the intent carries no extras.
	 */
	public int intentselectedNum = 0;// 选中的文件
	public long intentselectedFileSize = 0;// 选中的文件总大小
	/**
	 * Static, so one flag is shared by every instance; each onCreate sets it back to false.
	 */
	public static boolean toFinish = false;
	/**
	 * Comes from the "resourceId" extra, and falls back to the main fragment layout when that
	 * extra is missing or 0.
	 */
	private int baseResourceId = R.id.main_fragment_layout;// 容器ID
	// 当有多个选择相同文件时需要更新选择的UI

	public static String refreshUI = "refreshLocaleFileMain";

	@Override
	protected int getLayoutId() {
		return R.layout.tab_my_localefile_main;
	}

	private View mView;

	private Button localefileSendButton;
	private TopNavigationBarView mTopbar;
	private TextView selectFileSizeTextView;// 选择文件总大小
	private LocalFileSelectManager bfm;// 文件选择管理类，管理已经选择文件信息
	/**
	 * Set in initData; it puts its first argument on the size line and its second on the title.
	 */
	CallbackInterface refreshUIcallback;
	private FileMangeHomeActivity.finishCallBack sendCallback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		toFinish = false;
		initUIView();
		initData();
		initListener();
	}

	@Override
	public void initUIView() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// Bundle.getInt returns 0 for a missing key, which the check below turns back into the
			// default container.
			baseResourceId = bundle.getInt("resourceId");// 关于界面容器ID
			intentselectedNum = bundle.getInt(intent_hasSelectNum);// 当前选择文件个数
			intentselectedFileSize = bundle.getLong(intent_hasSelectFileSize);// 当前选择文件大小
		}
		if (baseResourceId == 0) {
			baseResourceId = R.id.main_fragment_layout;
		}
		mTopbar = (TopNavigationBarView) getViewById(R.id.localfile_main_topbar);
		mTopbar.initView(getResources().getString(R.string.back), R.drawable.public_topbar_back_arrow, 0,
				getResources().getString(R.string.localeFile), "", 0, 0);
		localefileSendButton = (Button) getViewById(R.id.localefile_send_btn);
		selectFileSizeTextView = (TextView) getViewById(R.id.localefile_bottom_tv);
		bfm = LocalFileSelectManager.getInstance();
		// The title switches to the "selected N" text only when at least one file is picked;
		// otherwise the localeFile title from initView stays.
		int currentSelectfileNum = bfm.getCurrentSelectfileNum();
		if (currentSelectfileNum > 0) {
			String notice = String.format(getString(R.string.hasselect_size_format), currentSelectfileNum);
			mTopbar.setTitle(notice);
		}
		// The size line uses the manager's result for the byte total passed in through the extras.
		selectFileSizeTextView.setText(String.format(getString(R.string.hasselect_leng_format),
				bfm.getFilesSizesAddSelected(intentselectedFileSize)));
		localefileSendButton.setText(String.format(getString(R.string.file_choosedCnt), currentSelectfileNum));

		// 有扩展内存卡
		extSdCardPath = SdCardUtils.getSecondExterPath(this);
		if (!TextUtils.isEmpty(extSdCardPath)) {
			View localefile_Sdcard = getViewById(R.id.localefile_sdcard);
			View show_extr_layout = getViewById(R.id.show_extr_layout);
			// When a second card exists, the extra-storage layout is shown and the single
			// localefile_sdcard entry is hidden.
			show_extr_layout.setVisibility(View.VISIBLE);
			localefile_Sdcard.setVisibility(View.GONE);
			localefile_Sdcard.setBackgroundResource(R.drawable.shape_no_corner_without_bottom);
		}
	}

	public void initData() {
		super.initData();

		refreshUIcallback = new CallbackInterface() {

			public void onCallback(Object... objects) {
				// Both arguments are cast to String, so a caller that passes other types or fewer
				// than two arguments gets a ClassCastException or ArrayIndexOutOfBoundsException.
				String choiceLenth = (String) objects[0];
				String choiceNum = (String) objects[1];
				selectFileSizeTextView.setText(choiceLenth);
				mTopbar.setTitle(choiceNum);
			}
		};

	}

	// 设置初始化监听
	public void initListener() {
		// 初始化按钮事件
		getViewById(R.id.localefile_download).setOnClickListener(this);// 下载目录
		getViewById(R.id.localefile_ram).setOnClickListener(this);// 缓存目录
		getViewById(R.id.localefile_sdcard).setOnClickListener(this);// 内置SdCard目录
		getViewById(R.id.localefile_sdcard1).setOnClickListener(this);// 外置设别 also
																		// sd card

		getViewById(R.id.localefile_extSdcard).setOnClickListener(this);// 扩展SdCard

		localefileSendButton.setOnClickListener(this);

		// topbar
		mTopbar.getLeft_btn().setOnClickListener(this);

	}

	private String extSdCardPath;

	public void onClick(View v) {
		// Both internal-card entries start browsing at the primary external storage directory.
		if (v.getId() == R.id.localefile_sdcard1 || v.getId() == R.id.localefile_sdcard) {
			Bundle bundle = new Bundle();
			bundle.putString("startPath", Environment.getExternalStorageDirectory().getAbsolutePath());
			bundle.putString("title", getString(R.string.bxfile_sdcard));
			// Every location branch forwards the same count and size, so the next screen can carry
			// the totals on.
			bundle.putLong(intent_hasSelectFileSize, intentselectedFileSize);
			bundle.putInt(intent_hasSelectNum, intentselectedNum);
			ActivityHelper.toAct(this, LocaleStorageFileListActivity.class, bundle);
		} else if (v.getId() == R.id.localefile_extSdcard) {
			Bundle bundle = new Bundle();
			bundle.putString("startPath", extSdCardPath);
			bundle.putString("title", getString(R.string.bxfile_extsdcard));
			bundle.putLong(intent_hasSelectFileSize, intentselectedFileSize);
			bundle.putInt(intent_hasSelectNum, intentselectedNum);
			ActivityHelper.toAct(this, LocaleStorageFileListActivity.class, bundle);
		} else if (v.getId() == R.id.localefile_ram) {
			Bundle bundle = new Bundle();
			// The "ram" entry starts browsing at the filesystem root "/".
			bundle.putString("startPath", "/");
			bundle.putString("title", getString(R.string.bxfile_ram));
			bundle.putLong(intent_hasSelectFileSize, intentselectedFileSize);
			bundle.putInt(intent_hasSelectNum, intentselectedNum);
			ActivityHelper.toAct(this, LocaleStorageFileListActivity.class, bundle);
		} else if (v.getId() == R.id.localefile_download) {
			// The download entry only closes this screen, just like the top bar's back button.
			finish();
		} else if (v == mTopbar.getLeft_btn()) {
			finish();
		} else if (v == localefileSendButton) {
			// With nothing selected, sending only shows a toast; otherwise it broadcasts
			// "sendselectFile", the same type that getBroadcastReceiverMessage handles by
			// finishing.
			if (bfm.getCurrentSelectfileNum() <= 0) {
				ToastUtils.show(this, getString(R.string.please_selectFile_todo));
				return;
			}
			BusinessBroadcastUtils.sendBroadcast(this, "sendselectFile", null);
		}
	}

	/* 接收从浏览文件界面发送来的消息 */

	@Override
	public void getBroadcastReceiverMessage(String type, Object o) {
		// type.equals is called on the received type, so a null type throws here.
		if (type.equals("sendselectFile")) {
			finish();
		} else if (type.equals(refreshUI)) {
			selectFileSizeTextView.setText(String.format(getString(R.string.hasselect_leng_format),
					bfm.getFilesSizesAddSelected(intentselectedFileSize)));
			// When the count drops to 0, the title keeps whatever text it had before.
			int currentSelectfileNum = bfm.getCurrentSelectfileNum();
			if (currentSelectfileNum > 0) {
				String notice = String.format(getString(R.string.hasselect_size_format), currentSelectfileNum);
				mTopbar.setTitle(notice);
			}
			localefileSendButton.setText(String.format(getString(R.string.bxfile_choosedCnt), currentSelectfileNum));
			// Unlike initUIView, this path also disables the send button while nothing is
			// selected.
			localefileSendButton.setEnabled(currentSelectfileNum > 0 ? true : false);
		} else if (type.equals("Local_FileBrower_CallBack")) {

		}
	}

}
