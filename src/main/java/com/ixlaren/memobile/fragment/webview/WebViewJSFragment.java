/*
 * Hosts an H5 page and carries out, on the Android side, what its JavaScript bridge asks for.
 * initViews registers the WebViewPresenter as the page's JavaScript object, parseStartupArguments
 * hands it the page URL, and onActivityResult passes every screen result on to it. The presenter
 * calls back into this view to open screens (pickers, camera, maps, contact selector,
 * verification, file viewers), to record and play voice, to show a loading dialog or toast, and to
 * send JSON answers to the page. The recorder, player and dialog live in fields and are released
 * in onDestroy.
 */
package com.ixlaren.memobile.fragment.webview;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;

import com.android.miracle.app.bean.ImageReqBean;
import com.android.miracle.app.util.file.FileIntentUtils;
import com.ixlaren.business.message.enums.MessageEnum;
import com.ixlaren.memobile.R;
import com.ixlaren.memobile.utils.ToastUtils;
import com.ixlaren.memobile.utils.log.VLogger;
import com.ixlaren.ui.chat.map.activity.LocationMapViewActivity;
import com.ixlaren.ui.chat.map.activity.LocationPOIActivity;
import com.ixlaren.ui.common.activity.FingerprintVerifyActivity;
import com.ixlaren.ui.common.activity.GestureVerifyActivity;
import com.ixlaren.ui.common.view.TopNavigationBarView;
import com.ixlaren.ui.community.webview.presenter.WebviewBusinessImpl;
import com.ixlaren.ui.community.webview.view.WebViewPreviewImageActivity;
import com.ixlaren.ui.contacts.activity.AddChatAct;
import com.ixlaren.ui.my.widget.filemanger.FileMangeHomeActivity;
import com.ixlaren.ui.my.widget.imageselect.MultiImageSelectorActivity;
import com.ixlaren.util.BusinessBroadcastUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * An H5 page with the JS bridge: the page calls window._androidDeviceUtils.method(param, callbackId)
 * on its {@link WebViewPresenter}, and gets its answers through
 * WebViewJavascriptBridge._handleMessageFromAndroid(callbackId, json).
 */
public class WebViewJSFragment extends WebViewBaseFragment<WebViewPresenter>
        implements WebViewContract.IWebViewView<WebViewPresenter> {

    /**
     * The presenter's onActivityResult matches images and contacts by WebviewBusinessImpl's codes
     * and files by REQUEST_FILES. These values therefore link the screens started here to the
     * presenter's result handling.
     */
    static final int REQUEST_IMAGES = WebviewBusinessImpl.CIRCLE_CHOICE_PHOTO;
    static final int REQUEST_CAMERA = 23;
    static final int REQUEST_CONTACTS = WebviewBusinessImpl.REQUEST_CHOOSE_CONTACTS;
    /**
     * Gesture and fingerprint verification both start under this one code, so their results cannot
     * be told apart by request code.
     */
    static final int REQUEST_VERIFY = 24;
    static final int REQUEST_FILES = 25;

    private ProgressDialog mLoading;
    /**
     * mRecorder is non-null only while a recording runs. mRecordFile names the last output file
     * and is cleared when recording fails.
     */
    private MediaRecorder mRecorder;
    private File mRecordFile;
    private MediaPlayer mPlayer;
    /**
     * Callback ids saved when the page starts recording or playback. The play id is answered when
     * playback completes; the record id is used when the screen is destroyed mid-recording.
     */
    private String mAutoStopRecordCallback;
    private String mAutoStopPlayCallback;

    @Override
    protected WebViewPresenter initPresenter() {
        return new WebViewPresenter(this, getActivity());
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Registers the presenter under the bridge object's name, so each of its
        // @JavascriptInterface methods becomes callable from the page.
        mWebv.addJavascriptInterface(getIPresenter(), WebViewPresenter.JS_OBJECT);
    }

    @Override
    protected void parseStartupArguments(Bundle argument) {
        super.parseStartupArguments(argument);
        // The presenter builds its WebJSBizManager from this URL. setPrefixUrl drops any manager
        // it already had, so the new URL is used on the next bridge call.
        getIPresenter().setPrefixUrl(mUrl);
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void fragmentVisibleChange(boolean isVisible) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result, including those of screens this fragment started, is forwarded to the
        // presenter, which returns early when data is null.
        getIPresenter().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        // Voice is released first, so a recording in progress can still answer its saved callback
        // before the view goes away.
        releaseVoice();
        // Dismisses and drops the loading dialog so it does not outlive the fragment.
        showLoadingDialog(false, null);
        super.onDestroy();
    }

    @Override
    public void reloadUrl() {
        invokeWebViewMethod(webView -> webView.reload());
    }

    @Override
    public void webViewCallBackToJS(final String callbackId, final String data) {
        Activity activity = getActivity();
        if (activity != null) {
            // Bridge calls arrive on a WebView background thread, and WebView methods must run on
            // the UI thread, so the answer is posted there. When the fragment is detached, the
            // answer is dropped.
            activity.runOnUiThread(() -> uiWebViewCallBackToJS(callbackId, data));
        }
    }

    @Override
    public void uiWebViewCallBackToJS(String callbackId, String data) {
        // WebviewBusinessImpl builds the script that passes the callback id and JSON text to the
        // page.
        final String js = WebviewBusinessImpl.jsCallback(callbackId, data);
        invokeWebViewMethod(webView -> webView.evaluateJavascript(js, null));
    }

    @Override
    public void showTabBar(boolean isHidden) {
        // The page says whether the bar is hidden; the broadcast carries the opposite, whether it
        // is visible.
        BusinessBroadcastUtils.sendBroadcast(getActivity(), "tabBar_visibility", !isHidden);
    }

    @Override
    public void finishActivity() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void optCameraOrImages() {
        // Opens the image picker with a limit of one image; the picker also offers the camera.
        openImageSelector(1);
    }

    @Override
    public void showLocateDialog(boolean allowCancel) {
        showLoadingDialog(true, getString(R.string.web_locating));
        // mLoading was just set by showLoadingDialog(true, ...), so it is not null here.
        mLoading.setCancelable(allowCancel);
    }

    @Override
    public void showMakeFileDialog(boolean cancel) {
        showLoadingDialog(true, getString(R.string.web_making_file));
        mLoading.setCancelable(cancel);
    }

    @Override
    public void openFileSelector(int fileNum) {
        Intent intent = new Intent(getActivity(), FileMangeHomeActivity.class);
        // The file manager is started for a result under REQUEST_FILES, which the presenter reads
        // as a list of chosen files.
        intent.putExtra("max", fileNum);
        startActivityForResult(intent, REQUEST_FILES);
    }

    @Override
    public void openImageSelector(int imgNum) {
        Intent intent = new Intent(getActivity(), MultiImageSelectorActivity.class);
        // Multi mode with a camera entry and at most imgNum items. The result returns under
        // REQUEST_IMAGES.
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, true);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, imgNum);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, MultiImageSelectorActivity.MODE_MULTI);
        intent.putExtra(MultiImageSelectorActivity.SELECTED_TYPE,
                MessageEnum.choicePhotoType.TYPE_CIRCLE_CHOOSE_IMAGES.getStringValue());
        startActivityForResult(intent, REQUEST_IMAGES);
    }

    @Override
    public void chooseImages(int num) {
        openImageSelector(num);
    }

    @Override
    public void openCamera() {
        try {
            // If no app can handle the capture intent, the exception's message is shown as a toast
            // instead of crashing.
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
        } catch (ActivityNotFoundException e) {
            showToast(e.getMessage());
        }
    }

    @Override
    public void previewImages(JSONObject data) {
        ArrayList<ImageReqBean> urls = new ArrayList<>();
        JSONArray array = data.optJSONArray("urls");
        String current = data.optString("current");
        Bundle bundle = new Bundle();
        // Each entry of urls may be an object with a url field or a plain string, and a missing
        // array gives an empty list. The entry whose url equals current is also stored under
        // current; if none matches, no current is put.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject url = array.optJSONObject(i);
            ImageReqBean bean = new ImageReqBean();
            bean.setUrl(url != null ? url.optString("url") : array.optString(i));
            urls.add(bean);
            // current comes from optString, which returns a string rather than null, so equals
            // here does not throw.
            if (current.equals(bean.getUrl())) {
                bundle.putSerializable("current", bean);
            }
        }
        bundle.putSerializable("urls", urls);
        Intent intent = new Intent(getActivity(), WebViewPreviewImageActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void openMapWithLocation(JSONObject data) {
        // A page call without a data object opens no map.
        if (data == null) {
            return;
        }
        Intent intent = new Intent(getActivity(), LocationMapViewActivity.class);
        intent.putExtra("latitude", data.optString("latitude"));
        intent.putExtra("longitude", data.optString("longitude"));
        intent.putExtra("address", data.optString("title"));
        intent.putExtra("isSetlocationt", true);
        startActivity(intent);
    }

    @Override
    public void openMapLocationWithPOI(boolean isTitleLocation, String callbackId) {
        Intent intent = new Intent(getActivity(), LocationPOIActivity.class);
        // The callback id travels with the picker as handlerName. The presenter reads it back from
        // the result to answer the right page call.
        intent.putExtra("handlerName", callbackId);
        intent.putExtra("movable", isTitleLocation);
        startActivityForResult(intent, WebviewBusinessImpl.RESPONSE_LOCATION);
    }

    @Override
    public void openContactSelector(String successCallBackID, JSONObject data) {
        Bundle bundle = new Bundle();
        String type = data.optString("type");
        boolean multiple = data.optBoolean("multiple");
        // Type U picks users and D picks departments, with multiple taken from the page. Any other
        // value picks both, with multi-select forced on for each.
        if ("U".equals(type)) {
            bundle.putString("type", MessageEnum.AddChatType.GET_USERS.getStringValue());
            bundle.putBoolean("isMultiSelectUser", multiple);
        } else if ("D".equals(type)) {
            bundle.putString("type", MessageEnum.AddChatType.GET_DEPARTMENT.getStringValue());
            bundle.putBoolean("isMultiSelectDepartment", multiple);
        } else {
            bundle.putString("type", MessageEnum.AddChatType.GET_USERS_AND_DEPARTMENT.getStringValue());
            bundle.putBoolean("isMultiSelectUser", true);
            bundle.putBoolean("isMultiSelectDepartment", true);
        }
        bundle.putString(TopNavigationBarView.bound_String_backDesc, getString(R.string.back));
        Intent intent = new Intent(getActivity(), AddChatAct.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_CONTACTS);
    }

    @Override
    public void openLocationWaterMarksCamera(String callBackId, String extra) {
        openCamera();
    }

    @Override
    public void editAIPFile(String savePath, String method) {
        // Both edit and new open the file at savePath with a system viewer through openFile.
        openFile(new File(savePath));
    }

    @Override
    public void newAIPFile(String savePath, String method) {
        openFile(new File(savePath));
    }

    @Override
    public void obtainCircleNewsFail(Throwable throwable) {
        showToast(throwable.getMessage());
    }

    @Override
    public void playVoiceRecord(final String callbackId, final File file) {
        // Any earlier playback is released first, so only one player exists at a time.
        stopPlayVoiceRecord();
        mPlayer = new MediaPlayer();
        try {
            mPlayer.setDataSource(file.getPath());
            // On completion the player is released and the page gets {localId: path} through the
            // callback saved by saveAutoStopPlayMethod.
            mPlayer.setOnCompletionListener(mp -> {
                stopPlayVoiceRecord();
                getIPresenter().onVoicePlayEnd(localId(file), mAutoStopPlayCallback);
            });
            mPlayer.prepare();
            mPlayer.start();
        } catch (IOException | RuntimeException e) {
            VLogger.e(e, "play " + file);
            stopPlayVoiceRecord();
            showToast(getString(R.string.web_voice_failed));
        }
    }

    @Override
    public void pausePlayVoiceRecord() {
        // Does nothing when there is no player or it is already paused.
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.pause();
        }
    }

    @Override
    public void resumePlayVoiceRecord(String callBackId) {
        // Starts again only a player that exists and is not playing.
        if (mPlayer != null && !mPlayer.isPlaying()) {
            mPlayer.start();
        }
    }

    @Override
    public void stopPlayVoiceRecord() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    @Override
    public void startVoiceRecord() {
        // Any recording still running is stopped and released first.
        stopRecorder();
        // Each recording gets a new file in the cache directory, named by the current time in
        // milliseconds and holding AMR narrow-band audio.
        mRecordFile = new File(context.getCacheDir(), "voice_" + System.currentTimeMillis() + ".amr");
        mRecorder = new MediaRecorder();
        try {
            // MediaRecorder needs this order: source, format, encoder, output file, then prepare
            // and start. A different order throws IllegalStateException.
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mRecorder.setOutputFile(mRecordFile.getPath());
            mRecorder.prepare();
            mRecorder.start();
        } catch (IOException | RuntimeException e) {
            VLogger.e(e, "record");
            stopRecorder();
            // Clearing mRecordFile makes a later stopVoiceRecord send no answer for the failed
            // recording.
            mRecordFile = null;
            showToast(getString(R.string.web_voice_failed));
        }
    }

    @Override
    public void stopVoiceRecord(String callbackId) {
        stopRecorder();
        // The page is answered only when a recording file is left. A failed start or stop sets it
        // to null, and then no answer is sent.
        if (mRecordFile != null) {
            getIPresenter().onVoiceRecordEnd(localId(mRecordFile), callbackId);
        }
    }

    @Override
    public void saveAutoStopRecordMethod(String callBackId) {
        mAutoStopRecordCallback = callBackId;
    }

    @Override
    public void saveAutoStopPlayMethod(String callBackId) {
        mAutoStopPlayCallback = callBackId;
    }

    private static String localId(File file) {
        try {
            // Builds {"localId": path}, the JSON the presenter passes on to the page.
            return new JSONObject().put("localId", file.getPath()).toString();
        } catch (JSONException e) {
            // Falls back to an empty JSON object if building it fails.
            return "{}";
        }
    }

    private void stopRecorder() {
        if (mRecorder != null) {
            try {
                // MediaRecorder.stop throws a RuntimeException when no valid audio was recorded,
                // for example when stopped right after start. The file is then dropped so no
                // answer points at it.
                mRecorder.stop();
            } catch (RuntimeException e) {
                VLogger.e(e, "stop record");
                mRecordFile = null;
            }
            // Release runs whether or not stop succeeded, so the recorder is freed and the field
            // cleared in both cases.
            mRecorder.release();
            mRecorder = null;
        }
    }

    private void releaseVoice() {
        // A running recording with a saved callback is finished and answered before release;
        // otherwise it is just stopped.
        if (mRecorder != null && mAutoStopRecordCallback != null) {
            stopVoiceRecord(mAutoStopRecordCallback);
        }
        stopRecorder();
        stopPlayVoiceRecord();
    }

    @Override
    public void verifyGesture(String callbackId, boolean isCreatGesture, boolean isCheckGesture) {
        startActivityForResult(new Intent(getActivity(), GestureVerifyActivity.class), REQUEST_VERIFY);
    }

    @Override
    public void verifyFingerPrint(String callbackId, boolean confirmCredentials, boolean useSelf) {
        startActivityForResult(new Intent(getActivity(), FingerprintVerifyActivity.class), REQUEST_VERIFY);
    }

    @Override
    public void showCircleInfos(int circleId, int friendId, boolean isText) {
        VLogger.d("Web->circle " + circleId + " of " + friendId + " has no screen in this version");
    }

    @Override
    public void openLocationSetting() {
        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    @Override
    public void openFile(File file) {
        try {
            // FileIntentUtils builds a viewing intent for the file. With no app to handle it, the
            // exception's message is shown as a toast.
            startActivity(FileIntentUtils.openFile(getActivity(), file));
        } catch (ActivityNotFoundException e) {
            showToast(e.getMessage());
        }
    }

    @Override
    public void showLoadingDialog(boolean isShow, String msg) {
        if (isShow) {
            // One dialog is reused across show calls and only its message changes. Hiding
            // dismisses it and drops the reference, so the next show builds a new one.
            if (mLoading == null) {
                mLoading = new ProgressDialog(getActivity());
            }
            mLoading.setMessage(msg);
            mLoading.show();
        } else if (mLoading != null) {
            mLoading.dismiss();
            mLoading = null;
        }
    }

    @Override
    public void showToast(String msg) {
        ToastUtils.showShort(msg);
    }
}
