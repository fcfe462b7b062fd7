/*
 * Voice helpers built around a shared static AudioManager. startRecord gets the manager for the
 * user's WebRes directory. stopRecord releases it and returns the recorded file's name as localId,
 * and playMedia turns a localId back into a path in that directory and plays it. startRecord must
 * run before stopRecord, since the static manager is only set there.
 */
package com.ixlaren.util;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.android.miracle.app.util.file.FilePathConfigUtil;
import com.android.miracle.app.util.system.MediaUtils;
import com.ixlaren.ui.chat.manager.AudioManager;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

public class JsCallVoiceMethodUtil implements AudioManager.AudioStageListener {

        private static AudioManager mAudioManager;

        public static void startRecord(Context mContext) {
            String dir = FilePathConfigUtil.getInstance(mContext).getFilePath(BusinessBroadcastUtils.USER_VALUE_USER_ID,FilePathConfigUtil.FileTypeName.WebRes,true);
            mAudioManager = AudioManager.getInstance(dir);
        }

        public static JSONObject stopRecord() {
            mAudioManager.release();
            // The localId is the last path segment, so ".../WebRes/abc.amr" gives "abc.amr",
            // returned as {"localId": ...}.
            String strings[] = mAudioManager.getCurrentFilePath().split("/");
            String localId = null;
            if(strings != null){
                localId = strings[strings.length-1];
            }
            JSONObject json = new JSONObject();
            try {
                json.put("localId", localId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return json;
        }

        public static void onVoiceRecordEnd() {
        }

        @Override
        public void wellPrepared() {

        }

        public static void playMedia(Context mContext, String localId) {
            String dir = FilePathConfigUtil.getInstance(mContext).getFilePath(BusinessBroadcastUtils.USER_VALUE_USER_ID,FilePathConfigUtil.FileTypeName.WebRes,true);
            String path = dir + "/" + localId;
            // Playback is refused when the resolved path leaves the directory, using the same
            // canonical-path check as the upload helper.
            if (!isInsideDir(dir, path)) {
                return;
            }
            MediaUtils.playMedia(path, null);
        }

        private static boolean isInsideDir(String dir, String path) {
            try {
                String base = new File(dir).getCanonicalPath();
                String target = new File(path).getCanonicalPath();
                return target.startsWith(base + File.separator);
            } catch (IOException e) {
                return false;
            }
        }

        private static String generalFileName() {
            return UUID.randomUUID().toString() + ".amr";
        }
    }
