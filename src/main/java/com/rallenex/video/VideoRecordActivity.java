/*
 * Hosts a full-screen recording view in an activity locked to portrait: onCreate reads the target
 * path from the launching intent, then builds the view at display size and wires its close and
 * record callbacks. A finished recording returns result code 1 with the File under "finish_url". A
 * failure returns code 2 with the reason under "fail_reason". Each of these outcomes, and the
 * close button, finishes the activity.
 */
package com.rallenex.video;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import com.rallenex.video.listener.OnRecordFinishListener;
import com.rallenex.video.views.VideoRecordView;

import java.io.File;

public class VideoRecordActivity extends AppCompatActivity {
    private static final String TAG = VideoRecordActivity.class.getSimpleName();

    private String outputPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStatusBarColor exists only from API 21, so older devices keep their default status
        // bar.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(Color.BLACK);
        }

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );
        // the extra key is spelled "outputPaht" by the callers
        outputPath = getIntent().getStringExtra("outputPaht");
        if(outputPath == null){
            Log.e(TAG, "请传入视频保存路径");
            finish();
        }
        setContentView(createRecordView());
    }



    public View createRecordView() {
        // Uses the full display size in pixels, so the view is sized to the whole screen rather
        // than to its parent.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        final int width = dm.widthPixels;
        final int height = dm.heightPixels;
        VideoRecordView vrv = new VideoRecordView(this);
        vrv.setWidth(width);
        vrv.setHeight(height);
        vrv.setoutputDirPath(outputPath);
        vrv.setCloseButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        vrv.setOnRecordFinishListener(new OnRecordFinishListener() {
            @Override
            public void onRecordFinish(File url) {
                Intent i = new Intent();
                // File is Serializable, so it is sent as a serializable extra and must be read
                // back that way.
                i.putExtra("finish_url", url);
                setResult(1, i);
                finish();
            }

            @Override
            public void onRecordFail(String reason) {
                Log.e(TAG, reason);
                Intent i = new Intent();
                i.putExtra("fail_reason", reason);
                setResult(2, i);
                finish();
            }
        });

        return vrv;
    }



}
