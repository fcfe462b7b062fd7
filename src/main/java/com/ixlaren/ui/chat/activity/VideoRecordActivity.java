/*
 * Shows a full-screen video recorder and hands the recorded file back to the caller. The close
 * button just finishes; a finished recording is returned in a result Intent before finishing.
 */
package com.ixlaren.ui.chat.activity;

import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.View;

import com.android.miracle.widget.videoview.OnRecordFinishListener;
import com.android.miracle.widget.videoview.VideoRecordView;
import com.lidroid.xutils.util.LogUtils;
import com.ixlaren.base.MyBaseActivity;

import java.io.File;

public class VideoRecordActivity extends MyBaseActivity{
	/**录制完成时回传结果的键,值为录制得到的File对象**/
	public static final String FINISH_FILE = "finish_url";
	/**
	 * Value 1 equals Activity.RESULT_FIRST_USER rather than RESULT_OK, so callers must check for
	 * FINISH_CODE.
	 */
	public static final int	   FINISH_CODE = 1;
	@Override
	protected View getRootView() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		VideoRecordView vrv = new VideoRecordView(this);
		vrv.setWidth(width);
		vrv.setHeight(height);
		vrv.setCloseButtonListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}});
		vrv.setOnRecordFinishListener(new OnRecordFinishListener() {

			@Override
			public void onRecordFinish(File file) {

				Intent intent = new Intent();
				// File is Serializable, so callers read it with getSerializableExtra.
				intent.putExtra(FINISH_FILE, file);
				setResult(FINISH_CODE,intent);
				finish();
			}
			@Override
			public void onRecordCancel(String cancelReason) {
				// A cancel only logs, so the activity stays open and sets no result.
				LogUtils.e(cancelReason);
			}
		});
		return vrv;
	}
	@Override
	public void finish() {
		// The flag is set before super.finish so the custom exit animation applies to every finish
		// path.
		this.setHasCustomOutAnim(true);
		
		super.finish();
	}

}
