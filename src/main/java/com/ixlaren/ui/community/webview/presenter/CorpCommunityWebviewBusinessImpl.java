/*
 * Adds company-community behaviour to the shared web view presenter by answering requests that a
 * page's JavaScript makes through WebJSBizManager, either by opening native screens or by sending
 * JSON back to a named JavaScript callback. onReady must run first, since it stores the XWalkView
 * and manager and registers the anonymous callback object that receives each request. Image
 * selection and contact choice are started for result with inherited request codes, and
 * onActivityResult turns their extras back into JSON for the manager's current callback handler.
 * Image preview builds a per-user cache path for each URL and hands the preview a listener that
 * downloads into or copies from that cache.
 */
package com.ixlaren.ui.community.webview.presenter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;

import com.android.miracle.app.bean.ImageReqBean;
import com.android.miracle.app.bean.MemberBean;
import com.android.miracle.app.util.file.FileNetWorkUtils;
import com.android.miracle.app.util.file.FileOperatiorUtils;
import com.android.miracle.app.util.file.FilePathConfigUtil;
import com.android.miracle.app.util.file.FileUtil;
import com.android.miracle.app.util.string.MD5StringUtil;
import com.android.miracle.app.util.string.StringUtils;
import com.android.miracle.app.util.ui.ToastUtils;
import com.android.miracle.app.util.ui.helper.ActivityHelper;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.ixlaren.bean.SelectBean;
import com.ixlaren.business.db.util.ColleagueUtil;
import com.ixlaren.business.message.base.UserInfo;
import com.ixlaren.business.message.enums.MessageEnum;
import com.ixlaren.business.message.receive.addressList.listuser.AddressPersonBean;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.chat.view.ChatView;
import com.ixlaren.ui.common.view.TopNavigationBarView;
import com.ixlaren.ui.community.webview.view.IWebViewBusinessView;
import com.ixlaren.ui.community.webview.view.WebViewPreviewImageActivity;
import com.ixlaren.ui.contacts.activity.AddChatAct;
import com.ixlaren.ui.my.widget.filemanger.FileMangeHomeActivity;
import com.ixlaren.ui.my.widget.filemanger.bean.OfflineDbTrasmission;
import com.ixlaren.ui.my.widget.imageselect.MultiImageSelectorActivity;
import com.ixlaren.ui.myapp.manager.WebActivityCallBackInterface;
import com.ixlaren.ui.myapp.manager.WebJSBizManager;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xwalk.core.XWalkView;

public class CorpCommunityWebviewBusinessImpl extends WebviewBusinessImpl {

    /**
     * Stored by onReady; onClearCache and onActivityResult read its current JavaScript callback
     * handler, so both depend on onReady having run.
     */
    private WebJSBizManager bizManager;
    /**
     * Stored by onReady so onClearCache clears the cache of the view this presenter drives.
     */
    private XWalkView webView;

    public CorpCommunityWebviewBusinessImpl(IWebViewBusinessView businessView) {
        super(businessView);
    }

    @Override
    public void onReady(Activity activity, XWalkView webView, WebJSBizManager bizManager, String jsStringInject, String loadUrl) {
        // The superclass sets itself up with the same arguments before this class keeps the view
        // and manager and registers its callback object with the manager.
        super.onReady(activity, webView, bizManager, jsStringInject, loadUrl);
        this.webView = webView;
        this.bizManager = bizManager;
        bizManager.setCallbackInterface(callbackInterface);
    }


    /**
     * Receives the manager's requests; methods with empty bodies ignore their request, and several
     * others send the given JSON, turned into a string, to the callback function the page named.
     */
    private WebActivityCallBackInterface callbackInterface = new WebActivityCallBackInterface() {

        // URLs with a download in progress; downloadImage skips a URL already listed, and each URL
        // is removed again on success, failure, cancel or a failed start, so a later request can
        // retry it.
        private ArrayList<String> currentUrls = new ArrayList<>();

        @Override
        public void onLocationGet(String callBackFunName, JSONObject jsonResult) {

        }

        @Override
        public void onLocationViewMap(String jsonData) {

        }

        @Override
        public void onLocationGetWithNoUI(String callBackFunName, JSONObject jsonResult) {
            // A null result sends nothing, so the page's callback is not called in that case.
            if (jsonResult != null) {
                callBackToJS(callBackFunName, jsonResult.toString());
            }
        }

        @Override
        public void onShowFileSelector(Bundle bundle) {
            // The file manager is started without requesting a result, so nothing for this request
            // comes back through onActivityResult.
            Intent mIntent = new Intent(activity, FileMangeHomeActivity.class);
            mIntent.putExtras(bundle);
            activity.startActivity(mIntent);
        }

        @Override
        public void onUploadFilesDone(String callBackFunName, JSONObject jsonResult) {
            if (jsonResult != null) {
                callBackToJS(callBackFunName, jsonResult.toString());
            }
        }

        @Override
        public void onShowImagesSelector(int count) {
            // Opens the multi-image picker with the camera shown and count as its selection limit,
            // tagged with the circle-image type; the choice returns to onActivityResult under
            // CIRCLE_CHOICE_PHOTO.
            Intent intent = new Intent(activity, MultiImageSelectorActivity.class);
            intent.putExtra("show_camera", true);
            intent.putExtra("max_select_count", count);
            // 多选模式
            intent.putExtra("select_count_mode", MultiImageSelectorActivity.MODE_MULTI);
            intent.putExtra(MultiImageSelectorActivity.SELECTED_TYPE, MessageEnum.choicePhotoType.TYPE_CIRCLE_CHOOSE_IMAGES.getStringValue());
            activity.startActivityForResult(intent, CIRCLE_CHOICE_PHOTO);
        }

        @Override
        public void onCallbackTicket2JS(String callBackFunName, JSONObject ticketObject) {
            if (ticketObject != null) {
                callBackToJS(callBackFunName, ticketObject.toString());
            }
        }

        @Override
        public void onLogMessage(final String callBackFunName, final JSONObject data) {
                callBackToJS(callBackFunName, data.toString());
        }

        @Override
        public void onGetWifiInterface(final String callBackFunName, final JSONObject data) {
            callBackToJS(callBackFunName, data.toString());
        }

        @Override
        public void onClearCache() {
            // The XWalkView call is posted to the UI thread; after the cache is cleared, an empty
            // JSON object "{}" goes to the manager's current callback handler to report
            // completion.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webView.clearCache(true);
                    callBackToJS(bizManager.getCurrentJSCallBackHandler(), "{}");
                }
            });
        }

        // Reads "urls" (objects with "url" and an optional "id") and "current", then opens
        // WebViewPreviewImageActivity with one ImageReqBean per entry pairing its URL with a file
        // in the user's WebRes cache folder. A missing "urls" or "current" key throws
        // JSONException, which is printed and no preview opens.
        @Override
        public void onPreviewImage(JSONObject data) {
            try {
                UserInfo user = ColleagueUtil.getUserInfo(activity);
                String userId = user.getUserId();
                JSONArray array = data.getJSONArray("urls");
                String current = data.getString("current");
                Bundle bundle = new Bundle();
                ArrayList<ImageReqBean> urls = new ArrayList<>();

                if (array != null) {

                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = (JSONObject) array.get(i);
                        String id = object.optString("id");
                        String cacheFilePath = null;
                        String cacheDir = FilePathConfigUtil.getInstance(activity).getFilePath(userId, FilePathConfigUtil.FileTypeName.WebRes, true);

                        // The id becomes the cache file name only when the canonical path of
                        // folder/id stays inside the folder, so an id whose ".." segments lead
                        // outside falls back to the hashed name; otherwise the name is the MD5 of
                        // the entry's URL, so URL U is cached at <WebRes>/md5(U).
                        if (!StringUtils.isEmpty(id) && isInsideFolder(cacheDir, cacheDir + "/" + id)) {
                            cacheFilePath = FilePathConfigUtil.getInstance(activity).getFilePath(userId, FilePathConfigUtil.FileTypeName.WebRes, true) + "/" + id;
                            String currentPath = FilePathConfigUtil.getInstance(activity).getFilePath(userId, FilePathConfigUtil.FileTypeName.WebRes, true) + "/" + id;
                            if (currentPath.equals(cacheFilePath)) {
                                // The entry whose url equals current becomes the bundle's
                                // "current" bean; if no entry matches, no "current" key is set,
                                // and if several match the last one is kept.
                                if (current.equals(object.optString("url"))) {
                                    ImageReqBean currentUrl = new ImageReqBean();
                                    currentUrl.setSdCardCache(currentPath);
                                    currentUrl.setUrl(current);
                                    bundle.putSerializable("current",currentUrl);
                                }
                            }
                        } else {
                            cacheFilePath = FilePathConfigUtil.getInstance(activity).getFilePath(userId, FilePathConfigUtil.FileTypeName.WebRes, true) + "/" + MD5StringUtil.stringToMD5(object.optString("url"));
                            // Here the paths match when md5(current) equals md5(url), and the
                            // equals check below then compares the URLs themselves.
                            String currentPath = FilePathConfigUtil.getInstance(activity).getFilePath(userId, FilePathConfigUtil.FileTypeName.WebRes, true) + "/" + MD5StringUtil.stringToMD5(current);
                            if (currentPath.equals(cacheFilePath)) {
                                if (current.equals(object.optString("url"))) {
                                    ImageReqBean currentUrl = new ImageReqBean();
                                    currentUrl.setSdCardCache(currentPath);
                                    currentUrl.setUrl(current);
                                    bundle.putSerializable("current",currentUrl);
                                }
                            }
                        }

                        ImageReqBean urlEntity = new ImageReqBean();
                        urlEntity.setUrl(object.optString("url"));
                        urlEntity.setSdCardCache(cacheFilePath);
                        urls.add(urlEntity);
                    }

                    bundle.putSerializable("urls",urls);
                    ActivityHelper.toAct(activity,WebViewPreviewImageActivity.class,bundle);
                    // The listener is set on the activity class after the start call and sends the
                    // preview's download and save requests for an image to downloadImage and
                    // saveImage below.
                    WebViewPreviewImageActivity.setListener(new WebViewPreviewImageActivity.OnImageOperateListener() {
                        @Override
                        public void onImageDownload(ImageReqBean url) {
                            downloadImage(url);
                        }

                        @Override
                        public void onImageSave(ImageReqBean url) {
                            saveImage(url);
                        }
                    });
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Canonical paths resolve ".." and symbolic links, and a separator is added to the base so
        // a sibling such as /a/bc is not counted as inside /a/b; an IOException while resolving
        // counts as outside.
        private boolean isInsideFolder(String folder, String path) {
            try {
                String base = new File(folder).getCanonicalPath();
                String target = new File(path).getCanonicalPath();
                return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
            } catch (IOException e) {
                return false;
            }
        }

        // Copies the cached file rather than fetching the URL, so an image whose cache file does
        // not exist yet shows the not-exist toast and is not saved.
        private void saveImage(ImageReqBean url) {
            String filepath = url.getSdCardCache();
            File srcFile = new File(filepath);
            if (!srcFile.exists()) {
                ToastUtils.show(activity, activity.getResources().getString(R.string.save_faile_photo_not_exit));
            } else {
                File mediaStorageDir = Environment.getExternalStorageDirectory();
                if (!mediaStorageDir.exists()) {
                    if (!mediaStorageDir.mkdirs()) {
                        ToastUtils.show(activity, activity.getResources().getString(R.string.failed_to_access_sd_card));
                        return;
                    }
                }
                // The name already begins with a separator, so the joined path holds two in a row,
                // e.g. <external>//miracle_Images, which java.io.File reads as one.
                String Images_name = File.separator + "miracle_Images";
                String Images_path = mediaStorageDir.getPath() + File.separator + Images_name;

                File ImagesFile = new File(Images_path);
                if (!ImagesFile.exists()) {
                    ImagesFile.mkdirs();
                }

                String suffixName = FileUtil.getImageType(url.getSdCardCache());
                String copyPath;
                // A random UUID name keeps a new save from overwriting an earlier one; the
                // extension comes from FileUtil.getImageType on the cached file and is left off
                // when that returns null.
                if (suffixName == null) {
                    copyPath = mediaStorageDir.getPath() + File.separator + Images_name + File.separator + UUID.randomUUID();
                } else {
                    copyPath = mediaStorageDir.getPath() + File.separator + Images_name + File.separator + UUID.randomUUID() + "." + suffixName;
                }
                final File copyFile = new File(copyPath);

                FileUtil.copyFileToFile(srcFile, copyFile, new FileOperatiorUtils.IFileCopyCallback() {
                    @Override
                    public void startCopy() {

                    }

                    @Override
                    public void success() {

                        ToastUtils.show(activity, activity.getResources().getString(R.string.save_success));

                        // Broadcasting ACTION_MEDIA_SCANNER_SCAN_FILE with the copy's URI asks the
                        // media scanner to index the new file so gallery apps can list it.
                        Uri fileUri = Uri.fromFile(copyFile);
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        intent.setData(fileUri);
                        activity.sendBroadcast(intent);
                    }

                    @Override
                    public void failed(Exception e) {
                        ToastUtils.show(activity, activity.getResources().getString(R.string.save_faile));
                    }
                });
            }
        }

        private void downloadImage(final ImageReqBean url) {
            if (!currentUrls.contains(url.getUrl())) {
                currentUrls.add(url.getUrl());
                try {
                    // Downloads to the cache path plus ".tmp" and renames to the cache path only
                    // on success, so a partly written file never sits under the name the preview
                    // and saveImage read; failure and cancel delete the temp file.
                    FileNetWorkUtils.downloadFile(activity, url.getUrl(), url.getSdCardCache() + ".tmp", null, new RequestCallBack<File>() {
                        @Override
                        public void onSuccess(ResponseInfo<File> responseInfo) {
                            System.out.println("responseInfo = " + responseInfo);
                            currentUrls.remove(url.getUrl());
                            new File(url.getSdCardCache() + ".tmp").renameTo(new File(url.getSdCardCache()));
                            // Refreshes the preview, if one is open, so the newly cached image is shown.
                            WebViewPreviewImageActivity.PreviewImageAdapter adapter = WebViewPreviewImageActivity.getmAdapter();
                            if (adapter != null)
                                adapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            System.out.println("e = " + e);
                            currentUrls.remove(url.getUrl());
                            new File(url.getSdCardCache() + ".tmp").delete();
                        }

                        @Override
                        public void onCancelled() {
                            super.onCancelled();
                            currentUrls.remove(url.getUrl());
                            new File(url.getSdCardCache() + ".tmp").delete();
                        }
                    }, false);
                } catch (IllegalAccessException e) {
                    // A download that cannot start also releases its URL so a later request can
                    // try again.
                    currentUrls.remove(url.getUrl());
                    e.printStackTrace();
                }
            }
        }

        // "U" selects users and "D" selects departments, each with the multi-select flag from
        // "multiple". Any other type, including a missing one read as "", selects both with
        // multi-select on. The result returns under REQUEST_CHOOSE_CONTACTS.
        @Override
        public void onChooseContacts(JSONObject data) {
            // optString gives "" for a missing type and optBoolean gives false for a missing
            // multiple, so a "U" or "D" request without "multiple" is single-select.
            String type = data.optString("type");
            boolean multiple = data.optBoolean("multiple");
            JSONArray selectedUsers = data.optJSONArray("selectedUsers");
            JSONArray selectedDepartments = data.optJSONArray("selectedDepartments");
            Bundle bundle = new Bundle();
            if (type.equals("U")) {
                bundle.putString("type", MessageEnum.AddChatType.GET_USERS.getStringValue());
                if (multiple) {
                    bundle.putBoolean("isMultiSelectUser", true);
                } else {
                    bundle.putBoolean("isMultiSelectUser", false);
                }
            } else if (type.equals("D")) {
                bundle.putString("type", MessageEnum.AddChatType.GET_DEPARTMENT.getStringValue());
                if (multiple) {
                    bundle.putBoolean("isMultiSelectDepartment", true);
                } else {
                    bundle.putBoolean("isMultiSelectDepartment", false);
                }
            } else {
                bundle.putString("type", MessageEnum.AddChatType.GET_USERS_AND_DEPARTMENT.getStringValue());
                bundle.putBoolean("isMultiSelectUser", true);
                bundle.putBoolean("isMultiSelectDepartment", true);
            }

            // Each preselected user becomes a map with "userId" and "userName", each "" when
            // absent; an element that fails to read is printed and left out of the list.
            if (selectedUsers != null && selectedUsers.length() > 0) {
                List<Map<String, Object>> userList = new ArrayList<>();
                for (int i = 0; i < selectedUsers.length(); i++) {
                    Map<String, Object> map = new HashMap<>();
                    try {
                        JSONObject select = (JSONObject) selectedUsers.get(i);
                        map.put("userId", select.optString("userId"));
                        map.put("userName", select.optString("userName"));
                        userList.add(map);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                bundle.putSerializable("userList", (Serializable) userList);
            }

            // Unlike the user loop, a department bean is added even when reading its element
            // fails, in which case its id and name are left unset.
            if (selectedDepartments != null && selectedDepartments.length() > 0) {
                List<AddressPersonBean> mSelectedDepartMent = new ArrayList<>();
                for (int i = 0; i < selectedDepartments.length(); i++) {
                    AddressPersonBean addressPersonBean = new AddressPersonBean();
                    try {
                        JSONObject select = (JSONObject) selectedDepartments.get(i);
                        addressPersonBean.setDepartmentId(select.optString("departmentId"));
                        addressPersonBean.setName(select.optString("departmentName"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mSelectedDepartMent.add(addressPersonBean);
                }
                bundle.putSerializable("departmentList", (Serializable) mSelectedDepartMent);
            }
            // Passes the back string as the contact screen's back label under
            // TopNavigationBarView's key.
            bundle.putString(TopNavigationBarView.bound_String_backDesc, activity.getResources().getString(R.string.back));
            Intent intent = new Intent(activity, AddChatAct.class);
            intent.putExtras(bundle);
            activity.startActivityForResult(intent, REQUEST_CHOOSE_CONTACTS);
        }

    };

    /**
     * Only the two inherited request codes are handled, each only when data is non-null;
     * resultCode is not checked.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == CIRCLE_CHOICE_PHOTO && data != null) {
            @SuppressWarnings("unchecked")
            List<OfflineDbTrasmission> choiceList = (List<OfflineDbTrasmission>) data.getSerializableExtra("choiceList");
            System.out.println(choiceList);
            if (choiceList != null) {
                // Chosen pictures are handed to the inherited onPictureSelectDonePost as file-type
                // items.
                onPictureSelectDonePost(ChatView.FuntionEnum.file, choiceList);
            }
        } else if (requestCode == REQUEST_CHOOSE_CONTACTS && data != null) {
            // Builds {"users":[{userName,userId}],"departments":[{departmentId,departmentName}]},
            // leaving out a key when its list is null or empty, so a choice with nothing selected
            // sends "{}" to the current callback handler.
            SelectBean selectBean = (SelectBean) data.getSerializableExtra("selectResult");
            List<MemberBean> users = selectBean.getSelectedUsers();
            List<AddressPersonBean> groups = selectBean.getSelectGroups();
            JSONObject resultData = new JSONObject();
            try {
                if (users != null && users.size() > 0) {
                    JSONArray usersArr = new JSONArray();
                    for (MemberBean user : users) {
                        JSONObject obj = new JSONObject();
                        obj.put("userName", user.getName());
                        obj.put("userId", user.getUserId());
                        usersArr.put(obj);
                    }
                    resultData.put("users", usersArr);
                }
                if (groups != null && groups.size() > 0) {
                    JSONArray groupsArr = new JSONArray();
                    for (AddressPersonBean bean : groups) {
                        JSONObject object = new JSONObject();
                        object.put("departmentId", bean.getDepartmentId());
                        object.put("departmentName", bean.getName());
                        groupsArr.put(object);
                    }
                    resultData.put("departments", groupsArr);
                }
                callBackToJS(bizManager.getCurrentJSCallBackHandler(), resultData.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
