/*
 * Receives the H5 page's bridge calls and answers them. Each @JavascriptInterface method takes the
 * page's JSON param and a callback id. Some drive the view directly (reload, tab bar, exit, maps,
 * voice, AIP files), a few answer at once, and the rest go to a WebJSBizManager that biz() creates
 * lazily from the prefix URL. The manager reports back through mCallbacks, which either answers
 * the page or opens a screen on the view. Screen results come back through onActivityResult and
 * become JSON answers, all sent through answer() to the view's webViewCallBackToJS.
 */
package com.ixlaren.memobile.fragment.webview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;

import com.android.miracle.app.bean.MemberBean;
import com.android.miracle.app.util.file.FilePathConfigUtil;
import com.android.miracle.app.util.file.FileUtil;
import com.android.miracle.app.util.string.MD5StringUtil;
import com.android.miracle.app.util.system.DeviceUtils;
import com.ixlaren.bean.SelectBean;
import com.ixlaren.business.message.receive.addressList.listuser.AddressPersonBean;
import com.ixlaren.memobile.base.BasePresenter;
import com.ixlaren.memobile.utils.log.VLogger;
import com.ixlaren.ui.community.webview.presenter.WebviewBusinessImpl;
import com.ixlaren.ui.myapp.manager.WebActivityCallBackInterface;
import com.ixlaren.ui.my.widget.filemanger.bean.OfflineDbTrasmission;
import com.ixlaren.ui.myapp.manager.WebJSBizManager;
import com.ixlaren.util.BusinessBroadcastUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.List;

/**
 * The JS bridge of the H5 pages (WebViewContract.IWebViewPresenter): each page call
 * (param, callbackId) is handled here. The calls the program's bridge already has (ticket, socket,
 * location, map, files, images, contacts, wifi, log, cache, tab bar) are handed on to its
 * WebJSBizManager, whose callbacks come back to the page's view.
 */
public class WebViewPresenter extends BasePresenter<WebViewContract.IWebViewView, WebViewContract.IWebViewModel>
        implements WebViewContract.IWebViewPresenter {

    /** The name of the bridge object in the page: window._androidDeviceUtils (as the program's pages). */
    public static final String JS_OBJECT = "_androidDeviceUtils";

    private final Activity mActivity;
    /**
     * Created on first use by biz() and dropped by setPrefixUrl. onActivityResult skips image,
     * file and contact results while it is null.
     */
    private WebJSBizManager mBizManager;
    private String mPrefixUrl;

    public WebViewPresenter(WebViewContract.IWebViewView view, Activity activity) {
        super(view);
        mActivity = activity;
    }

    @Override
    protected WebViewContract.IWebViewModel initModel() {
        // An empty model: all the work is in the presenter, the view and the biz manager.
        return new WebViewContract.IWebViewModel() {
        };
    }

    private WebJSBizManager biz() {
        if (mBizManager == null) {
            // A null prefix URL is replaced by an empty string. The callbacks are attached right
            // away, so every answer from the manager comes through mCallbacks.
            mBizManager = new WebJSBizManager(mActivity, mPrefixUrl == null ? "" : mPrefixUrl);
            mBizManager.setCallbackInterface(mCallbacks);
        }
        return mBizManager;
    }

    private void answer(String callbackId, JSONObject data) {
        // With no view attached the answer is dropped; the view moves the rest onto the UI thread.
        WebViewContract.IWebViewView view = getIView();
        if (view != null) {
            view.webViewCallBackToJS(callbackId, data.toString());
        }
    }

    /**
     * Page params may wrap their fields in a data object. The inner object is returned when
     * present, otherwise the whole object. A null param, or text that is not JSON, gives an empty
     * object rather than an error. Example: {"data":{"hidden":true}} and {"hidden":true} both
     * yield {"hidden":true}.
     */
    private static JSONObject data(String param) {
        try {
            JSONObject json = new JSONObject(param == null ? "{}" : param);
            JSONObject data = json.optJSONObject("data");
            return data != null ? data : json;
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    /**
     * Answers the page with errorCode -1 and a message naming the feature, such as "AIP signing is
     * not available".
     */
    private void unsupported(String callbackId, String what) {
        try {
            answer(callbackId, new JSONObject().put("errorCode", -1).put("msg", what + " is not available"));
        } catch (JSONException ignored) {
        }
    }

    @JavascriptInterface
    @Override
    public void doReloadPage(String param, String callbackId) {
        WebViewContract.IWebViewView view = getIView();
        if (view != null) {
            view.reloadUrl();
        }
    }

    @JavascriptInterface
    @Override
    public void isAndroidAppClient(String param, String callbackId) {
        try {
            answer(callbackId, new JSONObject().put("isAndroid", true));
        } catch (JSONException ignored) {
        }
    }

    @JavascriptInterface
    @Override
    public void getUUID(String param, String callbackId) {
        try {
            // Answers with the device id from DeviceUtils under the key uuid.
            answer(callbackId, new JSONObject().put("uuid", DeviceUtils.getInstance(mActivity).getDeviceId()));
        } catch (JSONException ignored) {
        }
    }

    @JavascriptInterface
    @Override
    public void getTicket(String param, String callbackId) {
        // The page gives (param, callbackId) but the manager takes (callbackId, param); every
        // biz() call below swaps them the same way.
        biz().getTicket(callbackId, param);
    }

    @JavascriptInterface
    @Override
    public void getWifiInterface(String param, String callbackId) {
        biz().getWifiInterface(callbackId, param);
    }

    @JavascriptInterface
    @Override
    public void getLocation(String param, String callbackId) {
        biz().getLocation(callbackId, param);
    }

    @JavascriptInterface
    @Override
    public void previewFile(String param, String callbackId) {
        biz().previewFile(callbackId, param);
    }

    @JavascriptInterface
    @Override
    public void chooseImage(String param, String callbackId) {
        biz().chooseImage(callbackId, param);
    }

    @JavascriptInterface
    @Override
    public void previewImage(String param, String callbackId) {
        biz().previewImage(callbackId, param);
    }

    @JavascriptInterface
    @Override
    public void chooseFiles(String param, String callbackId) {
        biz().chooseFiles(callbackId, param);
    }

    @JavascriptInterface
    @Override
    public void uploadFile(String param, String callbackId) {
        biz().uploadFile(callbackId, param);
    }

    @JavascriptInterface
    @Override
    public void downloadFile(String param, String callbackId) {
        biz().downloadFile(callbackId, param);
    }

    @JavascriptInterface
    @Override
    public void uploadFileWithURL(String param, String callbackId) {
        // The URL variants use the same manager methods as the plain upload and download.
        biz().uploadFile(callbackId, param);
    }

    @JavascriptInterface
    @Override
    public void downloadFileWithURL(String param, String callbackId) {
        biz().downloadFile(callbackId, param);
    }

    @JavascriptInterface
    @Override
    public void setMainViewBottomTabBarHidden(String param, String callbackId) {
        WebViewContract.IWebViewView view = getIView();
        if (view != null) {
            // optBoolean gives false when hidden is absent, so the tab bar is then shown.
            view.showTabBar(data(param).optBoolean("hidden"));
        }
    }

    @JavascriptInterface
    @Override
    public void logout(String param, String callbackId) {
        // Logout does the same as exit: it finishes the hosting activity.
        exit(param, callbackId);
    }

    @JavascriptInterface
    @Override
    public void exit(String param, String callbackId) {
        WebViewContract.IWebViewView view = getIView();
        if (view != null) {
            view.finishActivity();
        }
    }

    @JavascriptInterface
    @Override
    public void getSocket(String param, String callbackId) {
        biz().getSocket(callbackId, param);
    }

    @JavascriptInterface
    @Override
    public void listenSocket(String param, String callbackId) {
        biz().listenSocket(callbackId, param);
    }

    @JavascriptInterface
    @Override
    public void mapView(String param, String callbackId) {
        WebViewContract.IWebViewView view = getIView();
        if (view != null) {
            // data() never returns null, so the map screen opens even for an empty param.
            view.openMapWithLocation(data(param));
        }
    }

    @JavascriptInterface
    @Override
    public void mapLocate(String param, String callbackId) {
        WebViewContract.IWebViewView view = getIView();
        if (view != null) {
            // The callback id goes with the POI screen and comes back in its result under
            // handlerName.
            view.openMapLocationWithPOI(data(param).optBoolean("isTitleLocation"), callbackId);
        }
    }

    @JavascriptInterface
    @Override
    public void logMessage(String param, String callbackId) {
        biz().logMessage(callbackId, param);
    }

    @JavascriptInterface
    @Override
    public void clearCache(String param, String callbackId) {
        biz().clearCache(callbackId, param);
    }

    @JavascriptInterface
    @Override
    public void uploadAipImageFile(String editType, String fileId, String callBackID) {
        // The page always gets the unsupported error for this call.
        unsupported(callBackID, "AIP signing");
    }

    @JavascriptInterface
    @Override
    public void openAIPDocument(String param, String callbackId) {
        JSONObject data = data(param);
        WebViewContract.IWebViewView view = getIView();
        if (view != null) {
            // The file at savePath is opened with a viewer, and method is passed on to the view.
            view.editAIPFile(data.optString("savePath"), data.optString("method"));
        }
    }

    @JavascriptInterface
    @Override
    public void handWriteQianPiDoc(String param, String callBackID) {
        JSONObject data = data(param);
        WebViewContract.IWebViewView view = getIView();
        if (view != null) {
            view.newAIPFile(data.optString("savePath"), data.optString("method"));
        }
    }

    /**
     * Here the parameters come callback id first, unlike the other bridge methods. The answer
     * carries the ticket and access token held in BusinessBroadcastUtils plus the method the page
     * sent.
     */
    @JavascriptInterface
    @Override
    public void authAccountOALiuchengshenpi(String callBackID, String authMethod) {
        try {
            answer(callBackID, new JSONObject().put("ticket", BusinessBroadcastUtils.USER_VALUE_TICKET)
                    .put("accessToken", BusinessBroadcastUtils.USER_VALUE_accessToken)
                    .put("method", authMethod));
        } catch (JSONException ignored) {
        }
    }

    @JavascriptInterface
    @Override
    public void chooseContacts(String param, String callbackId) {
        biz().chooseContacts(callbackId, param);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results without data are ignored, so such a screen result sends no answer to the page.
        if (data == null) {
            return;
        }
        // The location picker returns both the callback id and the finished JSON answer, so the
        // answer goes to the page as it is.
        if (requestCode == WebviewBusinessImpl.RESPONSE_LOCATION) {
            String callbackId = data.getStringExtra("handlerName");
            String jsonResult = data.getStringExtra("jsonResult");
            WebViewContract.IWebViewView view = getIView();
            if (jsonResult != null && view != null) {
                view.webViewCallBackToJS(callbackId, jsonResult);
            }
        } else if ((requestCode == WebviewBusinessImpl.CIRCLE_CHOICE_PHOTO
                || requestCode == WebViewJSFragment.REQUEST_FILES) && mBizManager != null) {
            // Image and file pickers both return a choiceList. The callback id is the one the
            // manager recorded for its current page call, because these screens do not carry it.
            @SuppressWarnings("unchecked")
            List<OfflineDbTrasmission> chosen = (List<OfflineDbTrasmission>) data.getSerializableExtra("choiceList");
            if (chosen != null) {
                answerChosenImages(mBizManager.getCurrentJSCallBackHandler(), chosen);
            }
        } else if (requestCode == WebviewBusinessImpl.REQUEST_CHOOSE_CONTACTS && mBizManager != null) {
            // Contacts come back as a SelectBean and are answered against the manager's current
            // callback id.
            SelectBean selected = (SelectBean) data.getSerializableExtra("selectResult");
            if (selected != null) {
                answerChosenContacts(mBizManager.getCurrentJSCallBackHandler(), selected);
            }
        }
    }

    /**
     * The chosen images or files are copied into the app's resource folder (named by the MD5 of
     * their names) and the page gets their local ids.
     */
    private void answerChosenImages(final String callbackId, final List<OfflineDbTrasmission> chosen) {
        // The folder is resolved on the calling thread; the copying runs on a new thread so file
        // I/O stays off the caller.
        final String folder = FilePathConfigUtil.getInstance(mActivity).getFilePath(
                BusinessBroadcastUtils.USER_VALUE_USER_ID, FilePathConfigUtil.FileTypeName.appRes, true);
        new Thread(() -> {
            JSONArray files = new JSONArray();
            try {
                for (OfflineDbTrasmission image : chosen) {
                    String name = image.getFileName();
                    // The extension with its dot, or empty when the name has none; for example,
                    // report.pdf gives .pdf.
                    String type = name.lastIndexOf('.') < 0 ? "" : name.substring(name.lastIndexOf('.'));
                    // The local id is the MD5 of the file name plus that extension, so two chosen
                    // files with the same name get the same local id and the same target file.
                    String localId = MD5StringUtil.stringToMD5(name) + type;
                    File copy = new File(folder, localId);
                    // A file whose copy fails is left out of the answer; the answer is still sent
                    // with the others.
                    if (FileUtil.copyFileToFile(new File(image.getFilepath()), copy, null)) {
                        files.put(new JSONObject().put("localId", localId).put("fileName", name)
                                .put("fileType", type).put("originalSize", copy.length()));
                    }
                }
                // answer() runs on this worker thread; the view posts the script to the UI thread.
                answer(callbackId, new JSONObject().put("errorCode", 0).put("msg", "").put("files", files));
            } catch (JSONException e) {
                // On a JSON error only a log entry is written and the page gets no answer.
                VLogger.e(e, "chosen images");
            }
        }, "web-images").start();
    }

    private void answerChosenContacts(String callbackId, SelectBean selected) {
        try {
            JSONObject result = new JSONObject();
            // The users and departments keys are added only when the selection has some, so an
            // empty selection answers an empty object.
            if (selected.getSelectedUsers() != null && !selected.getSelectedUsers().isEmpty()) {
                JSONArray users = new JSONArray();
                for (MemberBean user : selected.getSelectedUsers()) {
                    users.put(new JSONObject().put("userName", user.getName()).put("userId", user.getUserId()));
                }
                result.put("users", users);
            }
            if (selected.getSelectGroups() != null && !selected.getSelectGroups().isEmpty()) {
                JSONArray departments = new JSONArray();
                for (AddressPersonBean department : selected.getSelectGroups()) {
                    departments.put(new JSONObject().put("departmentId", department.getDepartmentId())
                            .put("departmentName", department.getName()));
                }
                result.put("departments", departments);
            }
            answer(callbackId, result);
        } catch (JSONException e) {
            VLogger.e(e, "chosen contacts");
        }
    }

    @Override
    public void setPrefixUrl(String prefixUrl) {
        // Dropping the manager makes biz() rebuild it with the new URL on next use.
        mPrefixUrl = prefixUrl;
        mBizManager = null;
    }

    @JavascriptInterface
    @Override
    public void startVoiceRecord(String param, String callbackId) {
        WebViewContract.IWebViewView view = getIView();
        if (view != null) {
            // The callback id is saved before starting, so the view can still answer it if the
            // screen closes while recording.
            view.saveAutoStopRecordMethod(callbackId);
            view.startVoiceRecord();
        }
    }

    @JavascriptInterface
    @Override
    public void stopVoiceRecord(String param, String callbackId) {
        WebViewContract.IWebViewView view = getIView();
        if (view != null) {
            view.stopVoiceRecord(callbackId);
        }
    }

    @JavascriptInterface
    @Override
    public void uploadVoiceRecord(String param, String callbackId) {
        // A recording is uploaded like any file, through the manager's upload.
        biz().uploadFile(callbackId, param);
    }

    @JavascriptInterface
    @Override
    public void playVoiceRecord(String param, String callbackId) {
        WebViewContract.IWebViewView view = getIView();
        if (view != null) {
            view.saveAutoStopPlayMethod(callbackId);
            // The page's localId is the path sent back when the recording ended, so it is opened
            // directly as a file.
            view.playVoiceRecord(callbackId, new File(data(param).optString("localId")));
        }
    }

    @JavascriptInterface
    @Override
    public void pausePlayVoiceRecord(String param, String callbackId) {
        WebViewContract.IWebViewView view = getIView();
        if (view != null) {
            view.pausePlayVoiceRecord();
        }
    }

    @JavascriptInterface
    @Override
    public void resumePlayVoiceRecord(String param, String callbackId) {
        WebViewContract.IWebViewView view = getIView();
        if (view != null) {
            view.resumePlayVoiceRecord(callbackId);
        }
    }

    @JavascriptInterface
    @Override
    public void stopPlayVoiceRecord(String param, String callbackId) {
        WebViewContract.IWebViewView view = getIView();
        if (view != null) {
            view.stopPlayVoiceRecord();
        }
    }

    @Override
    public void onVoicePlayEnd(String param, String callBackId) {
        // param is the {"localId": path} JSON from the view, and data() returns it as the answer
        // object.
        answer(callBackId, data(param));
    }

    @Override
    public void onVoiceRecordEnd(String param, String callBackId) {
        answer(callBackId, data(param));
    }

    /** The program's bridge answers through these; each goes to the page's view. */
    private final WebActivityCallBackInterface mCallbacks = new WebActivityCallBackInterface() {
        // Most callbacks answer the page directly. The location, selector, preview and contact
        // ones open a screen on the view instead.
        @Override
        public void onCallbackTicket2JS(String callbackId, JSONObject event) {
            answer(callbackId, event);
        }

        @Override
        public void onGetWifiInterface(String callbackId, JSONObject event) {
            answer(callbackId, event);
        }

        @Override
        public void onLocationGet(String callbackId, JSONObject event) {
            WebViewContract.IWebViewView view = getIView();
            if (view != null) {
                // A location request with UI opens the POI picker; its result answers the page
                // through onActivityResult under RESPONSE_LOCATION.
                view.openMapLocationWithPOI(false, callbackId);
            }
        }

        @Override
        public void onLocationGetWithNoUI(String callbackId, JSONObject event) {
            answer(callbackId, event);
        }

        @Override
        public void onLocationViewMap(String event) {
            try {
                WebViewContract.IWebViewView view = getIView();
                if (view != null) {
                    // The event text is parsed here and its data object opens the map; JSON that
                    // cannot be parsed is only logged.
                    view.openMapWithLocation(new JSONObject(event).optJSONObject("data"));
                }
            } catch (JSONException e) {
                VLogger.e(e, "map view");
            }
        }

        @Override
        public void onLogMessage(String callbackId, JSONObject event) {
            answer(callbackId, event);
        }

        @Override
        public void onShowImagesSelector(int count) {
            WebViewContract.IWebViewView view = getIView();
            if (view != null) {
                view.openImageSelector(count);
            }
        }

        @Override
        public void onShowFileSelector(Bundle event) {
            WebViewContract.IWebViewView view = getIView();
            if (view != null) {
                // The maximum count defaults to 1 when the bundle lacks max.
                view.openFileSelector(event.getInt("max", 1));
            }
        }

        @Override
        public void onUploadFilesDone(String callbackId, JSONObject event) {
            answer(callbackId, event);
        }

        @Override
        public void onPreviewImage(JSONObject event) {
            WebViewContract.IWebViewView view = getIView();
            if (view != null) {
                view.previewImages(event);
            }
        }

        @Override
        public void onClearCache() {
            // Clears all Web Storage data of the app's WebViews, then answers the manager's
            // current call with an empty object.
            android.webkit.WebStorage.getInstance().deleteAllData();
            answer(mBizManager.getCurrentJSCallBackHandler(), new JSONObject());
        }

        @Override
        public void onChooseContacts(JSONObject event) {
            WebViewContract.IWebViewView view = getIView();
            if (view != null) {
                // The picker is opened with the manager's current callback id, and the selection
                // comes back through onActivityResult under REQUEST_CHOOSE_CONTACTS.
                view.openContactSelector(mBizManager.getCurrentJSCallBackHandler(), event);
            }
        }
    };
}
