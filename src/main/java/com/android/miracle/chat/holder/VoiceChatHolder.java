/*
 * Renders one voice chat message as a bubble, showing upload state for sent messages and download,
 * unread and read state for received ones. embodyMessageToHolder picks the send or receive path
 * from the message's source type. Either path calls completeHolder once the audio file is on disk;
 * completeHolder attaches the tap listener and sizes the bubble from the clip length. If the file
 * is missing, downloadVoice starts a download whose DownloadRequest callbacks go back through the
 * holder registered in httpTask for the message's server ID. A tap pauses every holder in the
 * shared voiceChatHolders map, marks the message read through the db callback, toggles the wave
 * animation and plays the file through MediaUtils.
 */
package com.android.miracle.chat.holder;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.android.miracle.app.util.string.StringUtils;
import com.android.miracle.app.util.system.MediaUtils;
import com.android.miracle.chat.MessageBaseEntity;
import com.android.miracle.chat.entity.ChatMessageEntity;
import com.android.miracle.chat.manager.TaskManager;
import com.android.miracle.chat.manager.utils.ChatMessageEntityToTask;
import com.android.miracle.chat.view.SelectItemListView;
import com.app.coreutillib.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeMap;

/**
 * 音频布局Holder
 */
public class VoiceChatHolder extends ChatBaseHolder {

	/* 录音view */
	private ImageView voiceImg;
	/**
	 * Inflated bubble view set by getChildView. downloadVoice makes it unclickable while a
	 * download runs, and downloadSuccess makes it clickable again.
	 */
	private View contentView;
	/**
	 * Non-null only after playVoice has started the wave animation. pausePlay and the playback
	 * completion listener set it back to null.
	 */
	private AnimationDrawable animation;
	/* 语音的最大长度和最小长度 */
	private int mMaxItemWith;
	private int mMinItemWith;
	/**
	 * Shared map of holders keyed by message ID, supplied through setVoiceLists. While it is null,
	 * playVoice pauses no other holders.
	 */
	TreeMap<String, VoiceChatHolder> voiceChatHolders = null;

	/**
	 * Bubble width bounds come from the screen size, computed after the base holder is set up.
	 */
	protected VoiceChatHolder(Context context, ChatMessageEntity messageEntity) {
		super(context, messageEntity);
		initVoiceHolderWidth();
	}

	// 是否播放完成
	public boolean isPlayed() {
		// True only for VOICE_READED. updateFileStatusReaded sets that status on received clips
		// when they are played.
		return messageEntity.getFileStatus() == ChatMessageEntity.File_Status.VOICE_READED;
	}

	public void setVoiceLists(
			TreeMap<String, VoiceChatHolder> voiceChatHolders) {
		this.voiceChatHolders = voiceChatHolders;
	}

	public boolean sendToOther() {
		// True when the message was sent from this side rather than received.
		return messageEntity.getmSourceType() == MessageBaseEntity.MESSAGE_SOURCE_TYPE.SEND;
	}

	/**
	 * completeHolder attaches this handler, so a bubble becomes playable only once its file has
	 * been found or downloaded.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			playVoice();
		}
	};

	@Override
	protected void embodyMessageToHolder() {
		// 把实体类转换成task，做发送成功的队列对比用
		chatTask = ChatMessageEntityToTask.chatMessageTurnTask(messageEntity);
		// A source type other than SEND or RECEIVER sets nothing up.
		switch (messageEntity.getmSourceType()) {
		case SEND:
			initSendStatus();
			break;
		case RECEIVER:
			initRecevierStatus();
			break;
		default:
			break;
		}
	}

	/**
	 * Clears the marks and, through downloadVoice, completes the bubble if the local file exists.
	 * It then overlays the upload state: a task still in the wait-task queue is re-queued with
	 * startUploadFileAdd, one waiting for the network shows the spinner, and a failed upload shows
	 * the error icon.
	 */
	private void initSendStatus() {
		initViewToReaded();
		// 发送方
		switch (messageEntity.getFileStatus()) {
		case FILE_UPLOADING:
			if (TaskManager.getInstance().containTaskInWaitTaskQueue(chatTask)) {
				startUploadFileAdd(chatTask, messageEntity);
			} else if (TaskManager.getInstance().containTaskInWaitNetQueue(
					chatTask)) {
				progressBar.setVisibility(View.VISIBLE);
			}
			break;
		case FILE_UPLOAD_SUCCESS:
			initViewToReaded();
			break;
		case FILE_UPLOAD_FAILED:
			errorImg.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.INVISIBLE);
			break;
		// On the send side VOICE_READED is handled like an upload in flight. If the task is in
		// neither queue, the bubble shows as failed.
		case VOICE_READED:
			if (TaskManager.getInstance().containTaskInWaitTaskQueue(chatTask)) {
				startUploadFileAdd(chatTask, messageEntity);
			} else if (TaskManager.getInstance().containTaskInWaitNetQueue(
					chatTask)) {
				progressBar.setVisibility(View.VISIBLE);
			} else {
				errorImg.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.INVISIBLE);
			}
			break;
		default:
			break;
		}
		// 初始化下界面
		completeHolder();
	}

	/**
	 * Read and unread clips are shown directly. Undownloaded, failed and passed downloads all call
	 * downloadVoice again, and an unknown status falls back to the read view.
	 */
	private void initRecevierStatus() {
		// 接收方
		switch (messageEntity.getFileStatus()) {
		case VOICE_READED:
			initViewToReaded();
			// 初始化完成
			completeHolder();
			break;
		case VOICE_UNREAD:
			initViewToUnread();
			break;
		case FILE_UNDOWNLOAD:
			downloadVoice();
			break;
		case FILE_DOWNLOAD_SUCCESS:
			fileDownloadSuccess();
			break;
		case FILE_DOWNLOAD_FAILED:
			downloadVoice();
			break;
		case FILE_DOWNLOAD_PASSED:
			downloadVoice();
			break;
		default:
			initViewToReaded();
			break;
		}
	}

	/**
	 * A downloaded clip stays marked unread while the message status is MESSAGE_UNREAD.
	 */
	private void fileDownloadSuccess() {
		if (messageEntity.getStatus() == ChatMessageEntity.MESSAGE_STATUS.MESSAGE_UNREAD)
			initViewToUnread();
		else
			initViewToReaded();
		// 初始化完成
		completeHolder();
	}

	// 下载语音
	private void downloadVoice() {
		// A blank path does nothing, so the bubble gets no tap listener and no width.
		String filePath = messageEntity.getFilePath();
		if (!StringUtils.isBlank(filePath)) {
			File file = new File(filePath);
			// Tapping is disabled while the download runs. The new DownloadRequest captures the
			// current message entity.
			if (!file.exists()) {
				try {
					contentView.setClickable(false);
					downloadFile(context, messageEntity, this,
							new DownloadRequest());
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			} else {
				completeHolder();
			}
		}
	}

	/**
	 * The error icon shows only for MESSAGE_FAILED. Width grows linearly with clip length: the
	 * minimum plus one sixtieth of the maximum per second. On a 1080 px screen, min is 162 and max
	 * is 756, so a 10 s clip gets 162 + 12.6 × 10 = 288 px and a 60 s clip gets 918 px; the int
	 * cast truncates fractions.
	 */
	private void completeHolder() {
		switch (messageEntity.getStatus()) {
		case MESSAGE_FAILED:
			errorImg.setVisibility(View.VISIBLE);
			break;
		default:
			errorImg.setVisibility(View.GONE);
			break;
		}
		contentView.setOnClickListener(listener);
		if (voiceTime.getVisibility() != View.VISIBLE)
			voiceTime.setVisibility(View.VISIBLE);
		// Shows the length in whole seconds, truncated, followed by a double-quote mark.
		voiceTime.setText((int) messageEntity.getVoiceTime() + "\"");
		// 重新设置语音长度
		ViewGroup.LayoutParams lParams = contentView.getLayoutParams();
		lParams.width = (int) (mMinItemWith + mMaxItemWith / 60f * messageEntity
				.getVoiceTime());
		contentView.setLayoutParams(lParams);
	}

	// 初始化未读message
	private void initViewToUnread() {
		File file = new File(messageEntity.getFilePath());
		// 文件不存在
		if (!file.exists()) {
			downloadVoice();
		} else {
			completeHolder();
		}
		// These run after completeHolder, so an error icon it showed for a failed message is
		// hidden again.
		unreadMark.setVisibility(View.VISIBLE);
		errorImg.setVisibility(View.GONE);
	}

	// 初始化已读message
	private void initViewToReaded() {
		// After clearing both marks, downloadVoice either fetches the missing file or completes
		// the bubble.
		unreadMark.setVisibility(View.GONE);
		errorImg.setVisibility(View.GONE);
		downloadVoice();
	}

	@Override
	protected View getChildView(ChatMessageEntity entity) {
		// 接收布局和发送布局不一样
		switch (entity.getmSourceType()) {
		case SEND:
			contentView = View.inflate(context,
					R.layout.chat_voice_holder_send_view, null);
			break;
		case RECEIVER:
			contentView = View.inflate(context,
					R.layout.chat_voice_holder_recevier_view, null);
			break;
		default:
			break;
		}
		// Both layouts need img_bubble_wave, which playVoice animates.
		voiceImg = (ImageView) contentView.findViewById(R.id.img_bubble_wave);
		contentView.setOnLongClickListener(longClickListener);
		return contentView;
	}

	private void initVoiceHolderWidth() {
		WindowManager wManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wManager.getDefaultDisplay().getMetrics(outMetrics);
		// Bubble width bounds in pixels are 70% and 15% of the screen width, e.g. 756 and 162 on a
		// 1080 px wide screen.
		mMaxItemWith = (int) (outMetrics.widthPixels * 0.70f);
		mMinItemWith = (int) (outMetrics.widthPixels * 0.15f);
	}

	/**
	 * 播放 显示animation
	 */
	public void playVoice() {
		// Every holder in the shared map is paused first, so only this bubble is left with its
		// animation reset to run.
		if (voiceChatHolders != null) {
			Iterator<String> it = voiceChatHolders.keySet().iterator();
			while (it.hasNext()) {
				VoiceChatHolder neetplay = voiceChatHolders.get(it.next());
				neetplay.pausePlay();
			}
		}
		// 设置已读
		unreadMark.setVisibility(View.GONE);
		// 更新以读状态
		updateFileStatusReaded();
		// With no animation held, the animated wave for the source type is loaded and started.
		// Otherwise a running animation is stopped and the static bubble restored. The file is
		// played in both cases.
		if (animation == null) {
			switch (messageEntity.getmSourceType()) {
			case SEND:
				voiceImg.setBackgroundResource(R.anim.bubble_anim_send);
				break;
			case RECEIVER:
				voiceImg.setBackgroundResource(R.anim.bubble_anim_recevier);
				break;
			default:
				break;
			}
			animation = (AnimationDrawable) voiceImg.getBackground();
			animation.start();
		} else {
			if (animation.isRunning())
				animation.stop();
			switch (messageEntity.getmSourceType()) {
			case SEND:
				voiceImg.setBackgroundResource(R.drawable.send_bubble);
				break;
			case RECEIVER:
				voiceImg.setBackgroundResource(R.drawable.recieve_bubble);
				break;
			default:
				break;
			}
		}
		// When playback ends, the bubble returns to its static image, the animation is dropped and
		// playNext is called.
		MediaUtils.playMedia(messageEntity.getFilePath(), new MediaPlayer.OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
				switch (messageEntity.getmSourceType()) {
				case SEND:
					voiceImg.setBackgroundResource(R.drawable.send_bubble);
					break;
				case RECEIVER:
					voiceImg.setBackgroundResource(R.drawable.recieve_bubble);
					break;
				default:
					break;
				}
				if (animation != null) {
					animation.stop();
					animation = null;
				}
				playNext();
			}
		});
	}

	/**
	 * Pauses the shared player through MediaUtils and resets this bubble's image. It also drops
	 * the animation, so the next playVoice starts a fresh one.
	 */
	public void pausePlay() {
		MediaUtils.pausePlay();
		// 更改图片
		switch (messageEntity.getmSourceType()) {
		case SEND:
			voiceImg.setBackgroundResource(R.drawable.send_bubble);
			break;
		case RECEIVER:
			voiceImg.setBackgroundResource(R.drawable.recieve_bubble);
			break;
		default:
			break;
		}
		if (animation != null) {
			animation.stop();
			animation = null;
		}
	}

	/**
	 * Walks the shared map looking for the key equal to this message's server ID.
	 */
	private void playNext() {
		if (voiceChatHolders != null) {
			Iterator<String> it = voiceChatHolders.keySet().iterator();
			while (it.hasNext()) {
				String id = getMessageEntity().getMesSvrID();
				String msgid = it.next();
				if (id.equals(msgid)) {
					VoiceChatHolder holder = voiceChatHolders.get(msgid);
				}
			}
		}
	}

	@Override
	synchronized protected void uploadSuccess(ChatMessageEntity entity) {
		// After the base handling, the entity is passed to callbackInterface when one is set.
		super.uploadSuccess(entity);
		if (callbackInterface != null)
			callbackInterface.onCallback(entity);
	}

	@Override
	synchronized protected void uploadFailed(ChatMessageEntity entity) {
		super.uploadFailed(entity);
	}

	/**
	 * Marks the file downloaded and the message unread, persists the change through the db
	 * callback and drops the message from httpTask. The bubble is refreshed only when this
	 * holder's message has the same server ID as the downloaded one.
	 */
	synchronized private void downloadSuccess(ChatMessageEntity entity) {
		entity.setFileStatus(ChatMessageEntity.File_Status.FILE_DOWNLOAD_SUCCESS);
		entity.setStatus(ChatMessageEntity.MESSAGE_STATUS.MESSAGE_UNREAD);
		if (dbCallbackInterface != null)
			dbCallbackInterface.onCallback(entity);
		// 移除队列
		removeHolderFromHttpTask(entity);
		if (entity.getMesSvrID().equals(messageEntity.getMesSvrID())) {
			contentView.setClickable(true);
			completeHolder();
		}
	}

	/**
	 * Records the failed download and unread status and drops the task, without touching the
	 * bubble.
	 */
	synchronized private void downloadFailed(ChatMessageEntity entity) {
		entity.setFileStatus(ChatMessageEntity.File_Status.FILE_DOWNLOAD_FAILED);
		entity.setStatus(ChatMessageEntity.MESSAGE_STATUS.MESSAGE_UNREAD);
		if (dbCallbackInterface != null)
			dbCallbackInterface.onCallback(entity);
		// 移除队列
		removeHolderFromHttpTask(entity);
	}

	/**
	 * Only received messages get VOICE_READED as file status, so a sent message keeps its upload
	 * status. The message itself is marked read either way.
	 */
	private void updateFileStatusReaded() {
		if (messageEntity.getmSourceType().equals(
				MessageBaseEntity.MESSAGE_SOURCE_TYPE.RECEIVER))
			messageEntity.setFileStatus(ChatMessageEntity.File_Status.VOICE_READED);
		messageEntity.setStatus(ChatMessageEntity.MESSAGE_STATUS.MESSAGE_READED);
		// 发送给db线程去更新db
		if (dbCallbackInterface != null)
			dbCallbackInterface.onCallback(messageEntity);
	}

	@Override
	protected void failedOnClick() {
		errorImg.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
		messageEntity.setFileStatus(ChatMessageEntity.File_Status.FILE_UPLOADING);
		startUploadFileAdd(chatTask, messageEntity);
	}

	@Override
	protected View getSelectItemView() {
		// Labels and listeners are built as two lists with one entry per option, starting with
		// delete. Both lists go to initRemoveBackItem before the view is built from them.
		ArrayList<String> arrayList = new ArrayList<String>();
		arrayList.add("删除");
		ArrayList<View.OnClickListener> listeners = new ArrayList<View.OnClickListener>();
		listeners.add(deleteMsgClick);
		initRemoveBackItem(arrayList, listeners);
		SelectItemListView parentView = new SelectItemListView(context);
		parentView.addSelectItem(arrayList, listeners);
		return parentView;
	}

	@Override
	protected VoiceChatHolder getHolderFromHttpTask(ChatMessageEntity entity) {
		// Reads the holder registered under the message's server ID while holding the httpTask
		// lock. DownloadRequest treats null as no registered holder.
		synchronized (httpTask) {
			return (VoiceChatHolder) httpTask.get(entity.getMesSvrID());
		}
	}

	private class DownloadRequest extends RequestCallBack<File> {
		/**
		 * Captures the message entity current when the request is created, and the callbacks apply
		 * the result to that entity.
		 */
		private ChatMessageEntity entity = messageEntity;

		@Override
		public void onSuccess(ResponseInfo<File> responseInfo) {
			// Prefers the holder registered in httpTask for this message, falling back to the
			// holder that started the download.
			VoiceChatHolder voiceHolder = getHolderFromHttpTask(entity);
			if (voiceHolder != null)
				voiceHolder.downloadSuccess(entity);
			else
				downloadSuccess(entity);
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			// Uses the same holder choice as onSuccess, so the failure is recorded by whichever
			// holder owns the message's task.
			VoiceChatHolder voiceHolder = getHolderFromHttpTask(entity);
			if (voiceHolder != null)
				voiceHolder.downloadFailed(entity);
			else
				downloadFailed(entity);
		}
	}
}
