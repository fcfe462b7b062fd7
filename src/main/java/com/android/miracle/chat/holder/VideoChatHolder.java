/*
 * Shows a chat message that carries a short video, choosing from the message direction and file
 * status whether to display and prepare the local file, queue or track an upload, or start a
 * download, and switching the preview, overlay, spinner and error views to match. Download
 * callbacks extract a preview frame and read video dimensions on a pool thread, then post to the
 * main thread to update whichever holder the shared httpTask map links to the message's server id.
 * Bound holders register in a static list, so the static methods can stop, pause, restart or start
 * every registered preview together, for example while the list scrolls. Preview frames are jpg
 * files next to the video, cached in a shared LruCache. Async results are dropped when the holder
 * has since been rebound to another message, found by comparing message server ids.
 */
package com.android.miracle.chat.holder;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.LruCache;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.android.miracle.app.util.image.RoundImageDrawable;
import com.android.miracle.app.util.imagePreviewUtils.ImageUtils;
import com.android.miracle.app.util.system.DisPlayUtil;
import com.android.miracle.app.util.thread.ThreadPoolUtils;
import com.android.miracle.app.util.ui.DensityUtil;
import com.android.miracle.app.util.ui.ToastUtils;
import com.android.miracle.chat.MessageBaseEntity;
import com.android.miracle.chat.MessageBaseEntity.MESSAGE_SOURCE_TYPE;
import com.android.miracle.chat.entity.ChatMessageEntity;
import com.android.miracle.chat.entity.ChatMessageEntity.File_Status;
import com.android.miracle.chat.entity.ChatMessageEntity.MESSAGE_STATUS;
import com.android.miracle.chat.manager.TaskManager;
import com.android.miracle.chat.manager.bean.TaskBean;
import com.android.miracle.chat.manager.utils.ChatMessageEntityToTask;
import com.android.miracle.chat.view.SelectItemListView;
import com.android.miracle.widget.videoview.VideoPlayItemView;
import com.android.miracle.widget.videoview.VideoPlayItemView.OnVideoStartFailListener;
import com.android.miracle.widget.videoview.VideoPlayItemView.OnVideoUpdateFirstListener;
import com.android.miracle.widget.videoview.VideoPlayView;
import com.android.miracle.widget.videoview.VideoRecordView;
import com.app.coreutillib.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * 适配小视频的attchments holder
 */
public class VideoChatHolder extends ChatBaseHolder {

	/**
	 * Handler on the main looper, shared by all holders; pool threads post view updates through it
	 * because views may only be changed on the UI thread.
	 */
	private static Handler videoHandler = new Handler(Looper.getMainLooper()) ;
	/**
	 * Frame cache keyed by frame file path; capacity is one eighth of the maximum heap in bytes,
	 * matching sizeOf below, so with a 256 MB heap about 32 MB of bitmaps stay cached before the
	 * least recently used are evicted.
	 */
	private static LruCache<String, Bitmap> videoFrames = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			// Pixel buffer size in bytes, e.g. a 240-row bitmap with 1280 row bytes counts as
			// 307200.
			return value.getRowBytes() * value.getHeight();
		}
	} ;

	private FrameLayout videoPriviewFL ;
	private VideoPlayItemView videoPriview ;
	private ImageView videoPriviewImg ;
	private TextView videoPriviewFail ;
	private ImageView videoPriviewFilter ;
	private ProgressBar videoProgress ;
	// Message whose video was last prepared or started in videoPriview.
	private String videoSvrID ;

	/**
	 * The three commands are passed to getFromEntityCallback; VIDEO_RENAME must get a Boolean
	 * back, since its result is cast at the call.
	 */
	public static final String VIDEO_RESTART = "video_restart" ;
	public static final String VIDEO_PAUSE = "video_pause" ;
	public static final String VIDEO_RENAME = "video_rename" ;
	/**
	 * Holders bound so far; entries are added on binding and removed only by onScroll or
	 * clearVideoHolders.
	 */
	private static ArrayList<VideoChatHolder> videoHolders = new ArrayList<VideoChatHolder>() ;
	/**
	 * Shared broken-file image, built once with the first holder's context and reused for every
	 * failed download.
	 */
	private static RoundImageDrawable destoryImage ;
	protected VideoChatHolder(Context context, ChatMessageEntity messageEntity) {
		super(context, messageEntity);
		if (destoryImage == null) {
			destoryImage = new RoundImageDrawable(context, R.drawable.image_destory, 20) ;
		}
	}

	@Override
	protected void embodyMessageToHolder() {

		// The contains check keeps one entry per holder when a recycled holder is bound to another
		// message.
		if (!videoHolders.contains(this)) {
			videoHolders.add(this) ;
		}

		// Rebuilt on every binding so chatTask matches the current message for the upload queue
		// checks in initSender and failedOnClick.
		chatTask = ChatMessageEntityToTask.chatMessageTurnTask(messageEntity) ;
		// Starts any download, upload or preparation for the status before the switch below sets
		// visibility for that status.
		initFileView();

		errorImg.setVisibility(View.GONE);
		progressBar.setVisibility(View.INVISIBLE);

		// Undownloaded, downloading and uploading share the loading look; a status not listed
		// leaves visibility as set just above.
		switch (messageEntity.getFileStatus()) {
			case FILE_UNDOWNLOAD :
				loadingToUI();
				break;
			case FILE_DOWNLOAD_FAILED :
				downloadFailToUI();
				break;
			case FILE_DOWNLOAD_SUCCESS :
				downloadSuccessToUI();
				break;
			case FILE_DOWNLOADING :
				loadingToUI();
				break;
			case FILE_UPLOADING :
				loadingToUI();
				break;
			case FILE_UPLOAD_FAILED:
				uploadFailToUI();
				break;
			case FILE_UPLOAD_SUCCESS:
				uploadSuccessToUI();
				break;
		}
	}

	@Override
	protected View getChildView(ChatMessageEntity messageEntity) {
		// Inflated without a parent; fillChildView attaches it with wrap_content size.
		View view = View.inflate(context, R.layout.chat_video_holder_view, null) ;
		videoPriviewFL = (FrameLayout) view.findViewById(R.id.chat_video_priview_fl) ;
		videoPriview = (VideoPlayItemView) view.findViewById(R.id.chat_video_priview) ;
		videoPriviewImg = (ImageView) view.findViewById(R.id.chat_video_priview_img) ;
		videoPriviewFail = (TextView) view.findViewById(R.id.chat_video_priview_fail) ;
		videoPriviewFilter = (ImageView) view.findViewById(R.id.chat_video_priview_filter) ;
		videoProgress = (ProgressBar) view.findViewById(R.id.chat_video_progress) ;

		videoPriviewImg.setVisibility(View.GONE);
		videoPriviewFail.setVisibility(View.GONE);

		// Both listeners compare videoSvrID with the bound message so callbacks for a previous
		// message are ignored.
		videoPriview.setOnVideoPrepareListener(videoStartListner);
		videoPriview.setOnVideoUpdateFirstListener(videoUpdateListener);

		// A tap opens the full-screen player, or restarts the download if the file is gone; a long
		// press uses longClickListener.
		view.setOnClickListener(new VideoPlayClickListener());
		view.setOnLongClickListener(longClickListener);

		return view ;
	}


	@Override
	protected void fillChildView(View childView, ChatMessageEntity messageEntity) {
		if (childView != null) {
			LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT) ;
			// Sent messages get 10 dp padding on the right and received ones 10 dp on the left,
			// with 4 dp on the other sides.
			if (messageEntity.getmSourceType() == MessageBaseEntity.MESSAGE_SOURCE_TYPE.SEND) {
				messageContentView.setPadding(DensityUtil.dip2px(context, 4), DensityUtil.dip2px(context, 4), DensityUtil.dip2px(context, 10), DensityUtil.dip2px(context, 4));
			} else {
				messageContentView.setPadding(DensityUtil.dip2px(context, 10), DensityUtil.dip2px(context, 4), DensityUtil.dip2px(context, 4), DensityUtil.dip2px(context, 4));
			}
			messageContentView.addView(childView, lp);
		}
	}

	private void loadingToUI() {
		videoPriview.setVisibility(View.VISIBLE);
		videoPriviewFilter.setVisibility(View.VISIBLE);
		videoProgress.setVisibility(View.VISIBLE);

		errorImg.setVisibility(View.GONE);
		progressBar.setVisibility(View.INVISIBLE);
	}

	/**
	 * Leaves videoPriviewImg as it is; the still frame keeps covering the video until
	 * onFirstUpdate hides it.
	 */
	private void downloadSuccessToUI() {
		videoPriview.setVisibility(View.VISIBLE);
		videoPriviewFilter.setVisibility(View.GONE);
		videoProgress.setVisibility(View.GONE);
	}

	/**
	 * Swaps the video surface for the still image, which callers set to destoryImage.
	 */
	private void downloadFailToUI() {
		videoPriviewImg.setVisibility(View.VISIBLE);
		videoPriview.setVisibility(View.GONE);
		videoPriviewFilter.setVisibility(View.GONE);
		videoProgress.setVisibility(View.GONE);
	}

	private void uploadSuccessToUI() {
		videoPriview.setVisibility(View.VISIBLE);
		videoPriviewFilter.setVisibility(View.GONE);
		videoProgress.setVisibility(View.GONE);
	}

	/**
	 * Shows the base error icon while keeping the video preview visible.
	 */
	private void uploadFailToUI() {
		errorImg.setVisibility(View.VISIBLE);
		videoPriview.setVisibility(View.VISIBLE);
		videoPriviewFilter.setVisibility(View.GONE);
		videoProgress.setVisibility(View.GONE);
	}


	/**
	 * Source types other than RECEIVER and SEND start nothing.
	 */
	private void initFileView() {
		File_Status fileStatus= messageEntity.getFileStatus();
		MESSAGE_SOURCE_TYPE resource =  messageEntity.getmSourceType();
		if(MESSAGE_SOURCE_TYPE.RECEIVER.equals(resource)){
			initReceiver(fileStatus);
		}else if(MESSAGE_SOURCE_TYPE.SEND.equals(resource)){
			initSender(fileStatus);
		}
	}

	/**
	 * Downloaded files are shown and prepared, pending or running downloads are started, and
	 * failed ones get the default size with the broken image.
	 */
	private void initReceiver(File_Status fileStatus){
		if(File_Status.FILE_DOWNLOAD_SUCCESS.equals(fileStatus)){
			playVideoOrDownload(true , true) ;
		}else if(File_Status.FILE_DOWNLOADING.equals(fileStatus)){
			goToDownloadFile();
		}else if(File_Status.FILE_DOWNLOAD_FAILED.equals(fileStatus)){
			guidePicSize();
			videoPriviewImg.setImageDrawable(destoryImage);
		}else if(File_Status.FILE_UNDOWNLOAD.equals(fileStatus)){
			goToDownloadFile();
		}
	}

	/**
	 * Besides the upload statuses, download statuses are handled the same way as in initReceiver.
	 */
	private void initSender(File_Status fileStatus){
		if(File_Status.FILE_UPLOAD_SUCCESS.equals(fileStatus)){
			playVideoOrDownload(true , true) ;
		}else if(File_Status.FILE_UPLOADING.equals(fileStatus)){
			// A task still waiting in the TaskManager queue is submitted now; otherwise the holder
			// is registered in httpTask so the running upload's callbacks reach it.
			if(TaskManager.getInstance().containTaskInWaitTaskQueue(chatTask)){
				startUploadFileAdd(chatTask , messageEntity);
			}else {
				putHolderToHttpTask(messageEntity , this);
			}
			// While uploading, only the frame is shown: nothing is prepared, and a missing file
			// only sets the frame size.
			playVideoOrDownload(false , false)  ;
		}else if(File_Status.FILE_UPLOAD_FAILED.equals(fileStatus)){
			playVideoOrDownload(false, false) ;
		}else if(File_Status.FILE_DOWNLOAD_SUCCESS.equals(fileStatus)){
			playVideoOrDownload(true , true) ;
		}else if(File_Status.FILE_DOWNLOADING.equals(fileStatus)){
			goToDownloadFile();
		}else if(File_Status.FILE_DOWNLOAD_FAILED.equals(fileStatus)){
			guidePicSize();
			videoPriviewImg.setImageDrawable(destoryImage);
		}else if(File_Status.FILE_UNDOWNLOAD.equals(fileStatus)){
			goToDownloadFile();
		}
	}

	// 文件需存在且大于1024字节才视为有效
	private boolean checkFileExistsAndEffective(String path){
		File file = new File(path) ;
		return file.exists() && file.isFile() && file.length() > 1024 ;
	}

	/**
	 * Probes only when a dimension is unknown, and stores and persists only when both probed
	 * values are nonzero; otherwise guidePicSize uses its default size.
	 */
	private void updateEntityWH(String videoFilePath){
		if (messageEntity.getWidth() == 0 || messageEntity.getHeight() == 0) {
			int[] wh = getVideoWH(videoFilePath);
			if (wh[0] != 0 && wh[1] != 0) {
				messageEntity.setWidth(wh[0]);
				messageEntity.setHeight(wh[1]);
				writeToDB(messageEntity);
			}
		}
		//根据接受的宽高值设置vide的相关数据
		guidePicSize() ;
	}

	/**
	 * isNeedToPrepare loads the video into the preview player; isNeedToDownload decides whether a
	 * missing or too-small file starts a download or only sizes the frame.
	 */
	private void playVideoOrDownload(boolean isNeedToPrepare , boolean isNeedToDownload) {
		String videoFilePath = messageEntity.getFilePath() ;
		boolean isExists = checkFileExistsAndEffective(videoFilePath) ;
		if (isExists) {

			updateEntityWH(videoFilePath);

			// Replaces the extension after the last dot, e.g. /a/clip.mp4 becomes /a/clip.jpg, the
			// same name DownloadRequest saves the frame under.
			final String videoFramePath = videoFilePath.substring(0, videoFilePath.lastIndexOf(".") + 1) + "jpg" ;

			// A cache hit shows the frame at once; a miss decodes it on a pool thread.
			Bitmap videoFrameBitmap = videoFrames.get(videoFramePath) ;

			if (videoFrameBitmap != null) {

				videoPriviewImg.setImageBitmap(videoFrameBitmap);
				videoPriviewImg.setVisibility(View.VISIBLE);

			} else {

				ThreadPoolUtils.executeCommonPool(new Runnable() {
					// Message id captured at submission, because the holder can be rebound before
					// decoding ends.
					String currentSvrID = messageEntity.getMesSvrID() ;
					@Override
					public void run() {
						boolean isExists = checkFileExistsAndEffective(videoFramePath) ;
						if (isExists) {
							final Bitmap asyncVideoFrameBitmap = BitmapFactory.decodeFile(videoFramePath) ;
							if (asyncVideoFrameBitmap != null) {

								// Cached even when the holder has moved on, so the next binding of
								// that message hits the cache.
								videoFrames.put(videoFramePath, asyncVideoFrameBitmap);
								videoHandler.post(new Runnable() {
									String currentPostSvrID = currentSvrID ;
									@Override
									public void run() {
										// The frame is applied only if the holder still shows the
										// message it was decoded for.
										if (currentPostSvrID.equals(messageEntity.getMesSvrID())) {
											videoPriviewImg.setImageBitmap(asyncVideoFrameBitmap);
											videoPriviewImg.setVisibility(View.VISIBLE);
										}
									}
								});
							}
						}
					}
				}) ;
			}

			// 是否预播放
			if (isNeedToPrepare) {
				// Recorded before preparing so the start-fail and first-frame listeners act for
				// this message only.
				videoSvrID = messageEntity.getMesSvrID() ;
				videoPriview.prepareVideoAsync(videoFilePath);
			}

		} else {

			if (isNeedToDownload) {
				goToDownloadFile();
			} else {
				guidePicSize();
			}

		}
	}


	private void goToDownloadFile() {
		try {
			guidePicSize();
			// A failed download is not retried here; a tap on a message whose file is missing
			// resets the status to FILE_UNDOWNLOAD and rebinds, which downloads again.
			if(!messageEntity.getFileStatus().equals(File_Status.FILE_DOWNLOAD_FAILED)){
				downloadFile(context , messageEntity , this , new DownloadRequest()) ;
			}
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Callbacks for one download; each looks up the holder registered for the message in httpTask
	 * and falls back to this holder when none is found.
	 */
	private class DownloadRequest extends RequestCallBack<File> {

		/**
		 * Captured when the request is created, so callbacks refer to the downloaded message even
		 * after the outer holder is rebound.
		 */
		private ChatMessageEntity entity = messageEntity;

		@Override
		public void onSuccess(ResponseInfo<File> responseInfo) {

			// Frame extraction and metadata probing run on a pool thread; only the holder update
			// is posted to the main thread.
			ThreadPoolUtils.executeCommonPool(new Runnable() {
				@Override
				public void run() {

					String videoFilePath = entity.getFilePath() ;
					String frameSavePath = videoFilePath.subSequence(0, videoFilePath.lastIndexOf(".") + 1) + "jpg";
					VideoRecordView.getFrameAndSave(videoFilePath, frameSavePath);

					// Dimensions are set on the entity here but persisted by writeToDB in
					// downloadSuccess.
					if (entity.getWidth() == 0 || entity.getHeight() == 0) {
						int[] wh = getVideoWH(entity.getFilePath());
						if (wh[0] != 0 && wh[1] != 0) {
							entity.setWidth(wh[0]);
							entity.setHeight(wh[1]);
						}
					}

					videoHandler.post(new Runnable() {
						@Override
						public void run() {
							// Looked up when the update runs, as the holder registered for the
							// message may differ from the one that started the download.
							VideoChatHolder videoHolder = getHolderFromHttpTask(entity);
							if (videoHolder != null) {
								videoHolder.downloadSuccess(entity);
							} else {
								downloadSuccess(entity);
							}
						}
					});
				}
			}) ;
		}

		@Override
		public void onFailure(HttpException e, String s) {
			VideoChatHolder videoHolder = getHolderFromHttpTask(entity);
			if (videoHolder != null) {
				videoHolder.downloadFailed(entity);
			} else {
				downloadFailed(entity);
			}
		}

		/**
		 * Progress is not reported; the spinner stays as set by loadingToUI.
		 */
		@Override
		public void onLoading(long total, final long current, boolean isUploading) {

		}

		@Override
		public void onStart() {
			VideoChatHolder videoHolder = getHolderFromHttpTask(entity);
			if (videoHolder != null) {
				videoHolder.startDownloadFile();
			} else {
				startDownloadFile();
			}
		}

		@Override
		public void onCancelled() {
			// Cancellation takes the same path as a failure.
			super.onCancelled();
			VideoChatHolder videoHolder = getHolderFromHttpTask(entity);
			if (videoHolder != null) {
				videoHolder.downloadFailed(entity);
			} else {
				downloadFailed(entity);
			}
		}
	}


	/**
	 * Empty hook called from onStart.
	 */
	private void startDownloadFile() {}

	@Override
	protected synchronized void uploadSuccess(final ChatMessageEntity orignEntity) {
		final ChatMessageEntity finalEntity ;
		// Built before the rename and the resend time change below alter the entity, so it still
		// equals the task that was queued for this message.
		TaskBean finishedTask = ChatMessageEntityToTask.chatMessageTurnTask(orignEntity) ;
		// When the upload belongs to the bound message, the file id is copied into the bound
		// entity and that object is used, so the displayed message sees the rename and the base
		// update.
		if(orignEntity.getMesSvrID().equals(messageEntity.getMesSvrID())){
			messageEntity.setFileId(orignEntity.getFileId());
			finalEntity = messageEntity ;
		}else {
			finalEntity = orignEntity ;
		}

		// Every post-upload step, including the base handling and task removal, runs only when
		// getFromEntityCallback is set.
		if (getFromEntityCallback != null) {
			boolean isRename = (Boolean) getFromEntityCallback.onCallback(VIDEO_RENAME, finalEntity) ;
			LogUtils.e("上传成功后的文件重命名" + (isRename ? "成功" : "失败"));
			super.uploadSuccess(finalEntity);
			if (callbackInterface != null) {
				callbackInterface.onCallback(finalEntity);
			}
			// Uses the task built before the rename, so it still matches the queued one.
			TaskManager.getInstance().removeTaskFromQueue(finishedTask);
			// Playback starts only if the holder still shows the uploaded message.
			if(orignEntity.getMesSvrID().equals(messageEntity.getMesSvrID())){
				uploadSuccessToUI();
				videoSvrID = messageEntity.getMesSvrID() ;
				videoPriview.startVideoAsync(messageEntity.getFilePath());
			}
		} else {
			LogUtils.e("缺少getFromEntityCallback回调，上传成功后的操作将不会执行，有可能会导致错误发生");
		}
	}


	@Override
	protected synchronized void uploadFailed(ChatMessageEntity entity) {
		super.uploadFailed(entity);
		// Views change only for the bound message, but the task is removed for any message.
		if(entity.getMesSvrID().equals(messageEntity.getMesSvrID())){
			uploadFailToUI() ;
			videoSvrID = entity.getMesSvrID() ;
			videoPriview.startVideoAsync(entity.getFilePath());
		}
		removeTask(entity);
	}

	/**
	 * Marks the file failed and the message unread, persists through dbCallbackInterface when set,
	 * and unregisters the holder from httpTask.
	 */
	private synchronized void downloadFailed(ChatMessageEntity entity) {
		entity.setFileStatus(File_Status.FILE_DOWNLOAD_FAILED);
		entity.setStatus(MESSAGE_STATUS.MESSAGE_UNREAD);

		if (dbCallbackInterface != null) {
			dbCallbackInterface.onCallback(entity);
		}

		//移除失败后所有缓冲中的线程和数据
		removeHolderFromHttpTask(entity);

		if (entity.getMesSvrID().equals(messageEntity.getMesSvrID())) {
			videoPriviewImg.setImageDrawable(destoryImage);
			downloadFailToUI() ;
		}

	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD_MR1)
	private synchronized void downloadSuccess(ChatMessageEntity orignEntity) {
		// Marks the file downloaded and the message read, writes it to the database, and
		// unregisters the holder before touching views.
		orignEntity.setFileStatus(File_Status.FILE_DOWNLOAD_SUCCESS);
		orignEntity.setStatus(MESSAGE_STATUS.MESSAGE_READED);
		writeToDB(orignEntity);
		//这里一定要记得移除任务
		removeHolderFromHttpTask(orignEntity);

		// Resizes to the dimensions probed after download and starts playback, only for the bound
		// message.
		if (orignEntity.getMesSvrID().equals(messageEntity.getMesSvrID())) {
			guidePicSize() ;
			downloadSuccessToUI();
			videoSvrID = orignEntity.getMesSvrID() ;
			videoPriview.startVideoAsync(orignEntity.getFilePath());
		}
	}

	@Override
	protected synchronized void startUpload(ChatMessageEntity orignEntity) {
		// Only switches to the loading look; the upload itself is started elsewhere.
		if(orignEntity.getMesSvrID().equals(messageEntity.getMesSvrID())){
			loadingToUI();
		}
	}

	@Override
	protected void failedOnClick() {
		// Retry: removes the task from the wait-net queue, shows loading and resubmits chatTask.
		removeTaskFromwaitNetQueue();
		loadingToUI();
		startUploadFileAdd(chatTask, messageEntity);
	}

	@Override
	protected View getSelectItemView() {
		// Delete is always offered; forward only once the file was downloaded or uploaded
		// successfully; initRemoveBackItem gets both lists before the menu is built.
		SelectItemListView contentView = new SelectItemListView(context);
		ArrayList<String> nameList = new ArrayList<String>();
		nameList.add("删除");
		ArrayList<OnClickListener> clickList = new ArrayList<OnClickListener>();
		clickList.add(deleteMsgClick);

		if(messageEntity.getFileStatus().equals(File_Status.FILE_DOWNLOAD_SUCCESS)
				|| messageEntity.getFileStatus().equals(File_Status.FILE_UPLOAD_SUCCESS)){
			nameList.add("转发");
			clickList.add(forwardClick);
		}

		initRemoveBackItem(nameList , clickList);
		contentView.addSelectItem(nameList, clickList);
		return contentView;

	}

	@Override
	protected VideoChatHolder getHolderFromHttpTask(ChatMessageEntity messageEntity) {
		// The lock on httpTask guards the shared map; the result is null when no holder is
		// registered for the id.
		synchronized (httpTask) {
			return (VideoChatHolder) httpTask.get(messageEntity.getMesSvrID());
		}
	}


	private OnVideoStartFailListener videoStartListner = new OnVideoStartFailListener() {
		// Failures are ignored once the holder shows a message other than the one whose video
		// was started.
		@Override
		public void startFail(final String errorReason) {
			LogUtils.e(errorReason);
			if (messageEntity.getMesSvrID().equals(videoSvrID)) {
				videoPriviewImg.setVisibility(View.GONE);
				videoPriviewFail.setVisibility(View.VISIBLE);
			}
		}
	} ;

	/**
	 * Hides the still frame once the player draws its first frame, but only for the message whose
	 * video was started.
	 */
	private OnVideoUpdateFirstListener videoUpdateListener = new OnVideoUpdateFirstListener() {
		@Override
		public void onFirstUpdate() {
			if (messageEntity.getMesSvrID().equals(videoSvrID)) {
				videoPriviewImg.setVisibility(View.GONE);
			}
		}
	} ;

	/**
	 * in the list view , we should be able to auto control the pic size
	 */
	private void guidePicSize(){

		// The cast requires the preview frame's parent to be a RelativeLayout.
		RelativeLayout.LayoutParams videoPriviewFLLP = (RelativeLayout.LayoutParams) videoPriviewFL.getLayoutParams() ;
		if(messageEntity.getWidth()>0 && messageEntity.getHeight()>0){
			// autoPicSize takes height then width; the result is scaled by 1.5 and converted from
			// dp to pixels, with 240 by 320 as the size when dimensions are unknown.
			int [] size = ImageUtils.autoPicSize(messageEntity.getHeight(), messageEntity.getWidth());
			videoPriviewFLLP.width = DisPlayUtil.dip2px(context , size[0] * 1.5f) ;
			videoPriviewFLLP.height = DisPlayUtil.dip2px(context , size[1] * 1.5f) ;
		}else {
			int [] size = ImageUtils.autoPicSize(240, 320);
			videoPriviewFLLP.width = DisPlayUtil.dip2px(context , size[0] * 1.5f) ;
			videoPriviewFLLP.height = DisPlayUtil.dip2px(context , size[1] * 1.5f) ;
		}
		videoPriviewFL.setLayoutParams(videoPriviewFLLP);
	}

	public VideoPlayItemView getVideoPriview() {
		return videoPriview;
	}

	private class VideoPlayClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			File_Status status = messageEntity.getFileStatus();

			// While downloading, a tap only shows a toast.
			if (File_Status.FILE_DOWNLOADING.equals(status)) {
				ToastUtils.showShort(context, "小视频下载中");
			} else {

				String videoFilePath = messageEntity.getFilePath() ;
				File videoFile = new File(videoFilePath) ;
				// A missing file resets the status and rebinds, so initFileView starts a new
				// download.
				if (!videoFile.exists()) {
					messageEntity.setFileStatus(File_Status.FILE_UNDOWNLOAD);
					embodyMessageToHolder();
				} else {
					if (getFromEntityCallback != null) {
						// VIDEO_PAUSE goes out before the dialog opens; VIDEO_RESTART is sent when
						// the dialog is closed by a tap or cancelled.
						getFromEntityCallback.onCallback(VIDEO_PAUSE);
					}
					int screenWidth = context.getResources().getDisplayMetrics().widthPixels ;

					final Dialog dialog = new Dialog(context) ;
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

					VideoPlayView vpv = new VideoPlayView(context) ;

					// Scales to the screen width while keeping the aspect ratio. A 480x640 video
					// on a 1080 px screen gives a rate of 2.25 and a height of 1440.
					// Unknown dimensions fall back to the preview frame's size set by guidePicSize.
					boolean hasWH = messageEntity.getWidth() > 0 && messageEntity.getHeight() > 0 ;
					float comPareRate = (float) screenWidth / (hasWH ? messageEntity.getWidth() : videoPriviewFL.getLayoutParams().width) ;
					vpv.setWidth(screenWidth);
					vpv.setHeight((int) ((hasWH ? messageEntity.getHeight() : videoPriviewFL.getLayoutParams().height) * comPareRate));
					vpv.setVideoFilePath(videoFilePath);
					vpv.setVideoFileLength(messageEntity.getLength());
					vpv.setVideoFileUrl(messageEntity.getUrl());
					vpv.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							if (getFromEntityCallback != null) {
								getFromEntityCallback.onCallback(VIDEO_RESTART);
							}
						}
					});

					dialog.setContentView(vpv);
					dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							if (getFromEntityCallback != null) {
								getFromEntityCallback.onCallback(VIDEO_RESTART);
							}
						}
					});
					Window window = dialog.getWindow() ;
					window.getDecorView().setPadding(0, 0, 0, 0);
					// Marks the window as not needing the input method.
					window.setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM, WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
					WindowManager.LayoutParams attrs = window.getAttributes() ;
					// Full dimming turns the chat behind the player black.
					attrs.dimAmount = 1.0f ;
					window.setAttributes(attrs);
					dialog.show();
					ToastUtils.showShort(context, "点击任意位置返回");
				}
			}
		}
	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private static int[] getVideoWH(String videoFilePath) {
		// Zeros mean unknown; callers skip any result with a zero.
		int[] result = new int[] { 0, 0 };
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(videoFilePath);

			String strWidth = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
			// Missing metadata becomes 0 instead of failing the parse.
			if (strWidth == null) {
				strWidth = "0";
			}

			int width = Integer.parseInt(strWidth);
			String strHeight = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
			if (strHeight == null) {
				strHeight = "0";
			}
			int height = Integer.parseInt(strHeight);

			result = new int[] { width, height };
		} catch (Exception e) {
			// Any failure in opening or parsing gives the unknown result {0, 0}.
			result = new int[]{0 , 0} ;
		} finally {
			try {
				// Released in finally so the retriever is freed on success and failure alike.
				retriever.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public static void onScroll(int firstVisiableItem , int visibleItemCount) {
		// With first item 10 and 5 visible, the last is 14; holders at positions below 9 or above
		// 15 are stopped and dropped, keeping a one-row margin on each side.
		int lastVisableItem = firstVisiableItem + visibleItemCount - 1 ;
		if (!videoHolders.isEmpty()) {
			// Iterating backwards keeps removals from skipping the next holder.
			for (int i = videoHolders.size() -1 ; i >=0 ; i--) {
				VideoChatHolder videoHolder = videoHolders.get(i) ;
				if (videoHolder.position < firstVisiableItem - 1 || videoHolder.position > lastVisableItem + 1) {
					videoHolder.videoPriview.stopVideoAsync();
					videoHolders.remove(videoHolder) ;
				}
			}
		}
	}

	/**
	 * Acts only on holders still registered; ones dropped by onScroll were already stopped.
	 */
	public static void pauseAllAsync() {
		if (!videoHolders.isEmpty()) {
			for (VideoChatHolder videoHolder : videoHolders) {
				videoHolder.videoPriview.pauseVideoAsync();
			}
		}
	}

	public static void restartAllAsync() {
		if (!videoHolders.isEmpty()) {
			for (VideoChatHolder videoHolder : videoHolders) {
				videoHolder.videoPriview.restartVideoAsync();
			}
		}
	}

	public static void stopAllAsync() {
		if (!videoHolders.isEmpty()) {
			for (VideoChatHolder videoHolder : videoHolders) {
				videoHolder.videoPriview.stopVideoAsync();
			}
		}
	}

	public static void startAllAsync() {
		if (!videoHolders.isEmpty()) {
			for (VideoChatHolder videoHolder : videoHolders) {
				// Set before starting so the listeners accept this message's callbacks.
				videoHolder.videoSvrID = videoHolder.messageEntity.getMesSvrID() ;
				videoHolder.videoPriview.startVideoAsync(videoHolder.messageEntity.getFilePath());
			}
		}
	}

	/**
	 * Only drops the registrations; playing previews are not stopped.
	 */
	public static void clearVideoHolders() {
		videoHolders.clear() ;
	}

	public static void clearVideoFrames() {
		// The next binding decodes frames from disk again.
		videoFrames.evictAll();
	}
}
