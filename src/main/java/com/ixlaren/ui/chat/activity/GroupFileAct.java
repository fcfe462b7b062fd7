/*
 * Shows a group's shared files and lets the user add files to the group. On creation it reads the
 * group id, sets up the list view and top bar, then sends a socket request for a page of files.
 * The reply, single new-file notices and file-picker results all arrive through
 * getBroadcastReceiverMessage. Picked files are copied on a pool thread into the user's receive
 * folder, turned into GroupFileData records and queued with GroupFileDataList. A broadcast then
 * makes this screen recount the uploads still running, and that count is shown on the top bar.
 */
package com.ixlaren.ui.chat.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.miracle.app.interfaces.CallbackInterface;
import com.android.miracle.app.util.file.FilePathConfigUtil;
import com.android.miracle.app.util.file.FileUtil;
import com.android.miracle.app.util.string.MD5StringUtil;
import com.android.miracle.app.util.thread.ThreadPoolUtils;
import com.android.miracle.app.util.ui.helper.ActivityHelper;
import com.android.miracle.widget.progressbar.ProgressHUD;
import com.lidroid.xutils.exception.DbException;
import com.ixlaren.base.MyBaseActivity;
import com.ixlaren.business.db.tables.FileTaskList;
import com.ixlaren.business.db.util.ColleagueUtil;
import com.ixlaren.business.db.util.FileTaskListUtil;
import com.ixlaren.business.message.base.UserInfo;
import com.ixlaren.business.message.receive.BaseReceiveMode;
import com.ixlaren.business.message.receive.groupchat.listgroupfile.GroupFileData;
import com.ixlaren.business.message.receive.groupchat.listgroupfile.GroupFileDataList;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.chat.view.ChatView;
import com.ixlaren.ui.chat.view.GroupFileListView;
import com.ixlaren.ui.message.view.UpLoadView;
import com.ixlaren.ui.my.widget.filemanger.FileMangeHomeActivity;
import com.ixlaren.ui.my.widget.filemanger.bean.OfflineDbTrasmission;
import com.ixlaren.ui.my.widget.filemanger.bean.SelectFileBean;
import com.ixlaren.util.BusinessBroadcastUtils;
import com.ixlaren.util.HttpMessageUtil;
import com.ixlaren.util.SocketMessageUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * 群共享文件
 * 
 */
public class GroupFileAct extends MyBaseActivity implements View.OnClickListener {
	private String groupId;
	ImageView image_group_file_list_no_data;
	TextView text_group_file_list_no_data;
	View emptyLayout;
	private UserInfo userInfo;
	private GroupFileListView lv;
	/**
	 * Page size and offset sent with the list request; start is never changed in this class, so
	 * each request asks from offset 0 for 20 files.
	 */
	private int limit = 20;
	private int start = 0;
	private UpLoadView topBar;

	/**
	 * Created by loadData and dismissed by the listGroupFile branch of
	 * getBroadcastReceiverMessage.
	 */
	private ProgressHUD progressHUD;

	@Override
	protected int getLayoutId() {
		return R.layout.group_file_view;
	}

	@Override
	public void initUIView() {
		userInfo = ColleagueUtil.getUserInfo(this);
		if (userInfo == null) {
			finish();
		}
		Bundle bundle = getIntent().getExtras();
		if (bundle == null) {
			finish();
		}
		groupId = bundle.getString("groupId");
		image_group_file_list_no_data = (ImageView) this
				.getViewById(R.id.image_group_file_list_no_data);
		// Both empty-state views are made visible once here; whether they show afterwards depends
		// on emptyLayout, which the later code toggles.
		image_group_file_list_no_data.setVisibility(View.VISIBLE);
		text_group_file_list_no_data = (TextView) this
				.getViewById(R.id.text_group_file_list_no_data);
		emptyLayout = this.getViewById(R.id.rl_empty);
		text_group_file_list_no_data.setVisibility(View.VISIBLE);
		lv = (GroupFileListView) this.getViewById(R.id.group_file_list);
		topBar = (UpLoadView) this.getViewById(R.id.group_file_view_topbar);
		topBar.initView("返回", R.drawable.public_topbar_back_arrow, 0, "群共享文件", "",
				R.drawable.add_upload, 0);

		// The list view gets the current user id and the group id as its target before any data
		// reaches it.
		if (userInfo != null)
			lv.setUserId(userInfo.getUserId());
		topBar.setUpload_Btn_Background(R.drawable.upload_ing);
		lv.setTargetId(groupId);
	}

	@Override
	public void initData() {
		loadData();
	}

	private void loadData() {
		// No reply is read here; the listGroupFile branch of getBroadcastReceiverMessage dismisses
		// the indicator shown below. Without a connection only the empty layout is shown.
		if (HttpMessageUtil.checkConnect(this, true)) {
			progressHUD = ProgressHUD.show(this, getString(R.string.loading),
					true, true, null, null);
			emptyLayout.setVisibility(View.INVISIBLE);
			SocketMessageUtil.sendListGroupFileMessage(groupId, null, null,
					start, limit);
		} else {
			emptyLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void initListener() {
		topBar.getLeft_btn().setOnClickListener(this);
		topBar.getRight_btn().setOnClickListener(this);
		topBar.getUpload_btn().setOnClickListener(this);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.initUIView();
		this.initData();
		this.initListener();
	}

	@Override
	public void getBroadcastReceiverMessage(String type, Object mode) {
		// listGroupFile carries three payload kinds: a list replaces the shown files (an empty one
		// shows the empty layout), the uploadReady string refreshes the upload count, and a
		// BaseReceiveMode shows the empty layout.
		if (type.equals("listGroupFile")) {
			if (progressHUD != null) {
				progressHUD.dismiss();
			}
			if (mode instanceof List) {
				List<GroupFileData> datas = (List) mode;
				if (datas != null && datas.size() > 0) {
					emptyLayout.setVisibility(View.INVISIBLE);
					lv.setDatas(datas);
				} else {
					emptyLayout.setVisibility(View.VISIBLE);
				}
			} else if (mode instanceof String) {
				String mo = (String) mode;
				if (mo != null && mo.equals(GroupFileDataList.uploadReady)) {
					updataUploadCount(groupId);
				}
			} else if (mode instanceof BaseReceiveMode) {
				emptyLayout.setVisibility(View.VISIBLE);
			}
		} else if (type.equals("update_group_file_list")) {
			// One new file is appended to the list without reloading it, and the empty layout is
			// hidden.
			if (mode instanceof GroupFileData) {
				emptyLayout.setVisibility(View.INVISIBLE);
				lv.addData((GroupFileData) mode);
			}

		} else if (type
				.equals("Local_FileBrower_Mange_Home_Send_Mult_File")) {
			// The file manager's selection is handed to sendCallback, which copies and queues the
			// files off the main thread.
			SelectFileBean selectFileBean = (SelectFileBean) mode;
			List<OfflineDbTrasmission> allsenDiskFiles = selectFileBean
					.getAllsenDiskFiles();
			if (sendCallback != null) {
				sendCallback.onCallback(ChatView.FuntionEnum.file, allsenDiskFiles);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.equals(topBar.getLeft_btn())) {
			finish();
		} else if (v.equals(topBar.getRight_btn())) {
			Bundle bundle = new Bundle();
			bundle.putInt("resourceId", R.id.file_group_fragment);
			bundle.putInt("max", 3);
			ActivityHelper.toAct(this, FileMangeHomeActivity.class, bundle);
		} else if (v.equals(topBar.getUpload_btn())) {
			Bundle bundle = new Bundle();
			bundle.putString("groupId", groupId);
			ActivityHelper.toAct(this, GroupFileUploadAct.class, bundle);

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Recounting on resume keeps the badge current after returning from another screen such as
		// GroupFileUploadAct.
		if (groupId != null) {
			updataUploadCount(groupId);
		}

	};

	/**
	 * Work runs on a ThreadPoolUtils thread so copying and MD5 hashing stay off the UI thread.
	 * Each ArrayList argument is treated as a list of OfflineDbTrasmission; arguments of other
	 * types are ignored.
	 */
	private CallbackInterface sendCallback = new CallbackInterface() {
		@Override
		public void onCallback(final Object... objects) {
			ThreadPoolUtils.execute(new Runnable() {
				@Override
				public void run() {
					// A DbException or FileNotFoundException stops the remaining files, and the
					// broadcast below is not sent; the exception is only printed.
					try {
						if (objects != null) {
							for (Object object : objects) {
								if (object instanceof ArrayList) {
									List<OfflineDbTrasmission> callbackDatas = (ArrayList<OfflineDbTrasmission>) object;
									// Every copy goes to the current user's FILE_RECV folder; a
									// file whose copy fails is skipped and not queued.
									String desPath = FilePathConfigUtil
											.getInstance(GroupFileAct.this)
											.getFilePath(
													userInfo.getUserId(),
													FilePathConfigUtil.FileTypeName.FILE_RECV,
													true);

									for (OfflineDbTrasmission mission : callbackDatas) {
										boolean flag = FileUtil
												.copyFileToFile(
														mission.getFilepath(),
														desPath,
														mission.getFileName(),
														null);
										if (flag) {
											GroupFileData data = GroupFileAct.this
													.conversionData(mission,
															desPath);
											GroupFileDataList.addUploadData(
													data, GroupFileAct.this,
													groupId);
											
										}
									}

								}
							}
							 // Sent once after all arguments are processed, even if nothing was
							 // copied, using the listGroupFile type and uploadReady payload that
							 // getBroadcastReceiverMessage matches to refresh the upload count.
							 BusinessBroadcastUtils.sendBroadcast(GroupFileAct.this,
					    						"listGroupFile", GroupFileDataList.uploadReady);
						}
					} catch (DbException e) {
						e.printStackTrace();
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
				}
			});
		}
	};

	/**
	 * The record's path points at the copy inside desPath, while its MD5 and length are read from
	 * the source file. If hashing throws FileNotFoundException, the MD5 and the id built from it
	 * stay empty.
	 */
	private GroupFileData conversionData(OfflineDbTrasmission mission,
			String desPath) {
		File mFile = new File(mission.getFilepath());
		String fileMd5 = "";
		try {
			fileMd5 = MD5StringUtil.fileToMD5(mFile);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}

		GroupFileData data = new GroupFileData();
		data.setFilePath(desPath + "/" + mission.getFileName());
		data.setCreateTime(System.currentTimeMillis());
		data.setDescription(mission.getFileDesc());
		data.setMd5(fileMd5);
		data.setLength(new File(mission.getFilepath()).length());
		data.setOwnerName(userInfo.getName());
		data.setOwnerId(userInfo.getUserId());
		// The type is the text after the last dot: "report.final.pdf" gives "pdf"; a name without
		// a dot gives the whole name.
		String[] strs = mission.getFileName().split("\\.");
		data.setFileType(strs[strs.length - 1]);
		data.setName(mission.getFileName());
		data.setId(fileMd5);
		data.setUpload(true);
		data.setExist(true);
		return data;
	}

	/**
	 * Counts this group's file tasks with status 6. When the task list is null or the count is 0,
	 * the upload view is hidden; otherwise the count is set on the top bar.
	 */
	private void updataUploadCount(String groupId) {
		if (topBar != null) {
			List<FileTaskList> mlist = FileTaskListUtil
					.getAllFileTaskListBeanByChatId(groupId);
			int isloadingcount = 0;
			if (mlist != null) {
				for (FileTaskList mFileTaskList : mlist) {
					// status 6: task still uploading
					if (mFileTaskList.getStatus() == 6) {
						isloadingcount = isloadingcount + 1;
					}
				}

				if (isloadingcount == 0) {
					topBar.getUpload_view().setVisibility(View.GONE);
				} else {
					topBar.setCount(isloadingcount);
				}
			} else {
				topBar.getUpload_view().setVisibility(View.GONE);
			}
		}

	}

}
