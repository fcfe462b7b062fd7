/*
 * Uploads files kept in the current user's WebRes directory. A localId names a file there, its MD5
 * is sent to the app center's existence check, and when the reply says the file is absent, the
 * file is uploaded. After a successful upload, the server id goes to the registered upload
 * callback and a mapping from localId to serverId is saved. Work starts at existsFile, and
 * uploadFile is only reached from a check reply.
 */
package com.ixlaren.util;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.android.miracle.app.bean.FileUpLoadReq;
import com.android.miracle.app.bean.HttpReq;
import com.android.miracle.app.interfaces.CallbackInterface;
import com.android.miracle.app.interfaces.HttpCallBackInterface;
import com.android.miracle.app.util.file.FileLoadUtils;
import com.android.miracle.app.util.file.FilePathConfigUtil;
import com.android.miracle.app.util.http.MyHttpUtils;
import com.android.miracle.app.util.image.ImageOprateUtils;
import com.android.miracle.app.util.string.MD5StringUtil;
import com.android.miracle.app.util.ui.ToastUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.ixlaren.business.db.util.AppResFileMappingUtil;
import com.ixlaren.business.db.util.ColleagueUtil;
import com.ixlaren.business.message.base.UserInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Single shared instance. Upload state (localId, filePath) is kept in fields; each check's reply and
 * each upload's reply set them back to their own call's values before using them.
 */
public class JsCallUploadFileUtil {

    /**
     * Used as the lock object in getInstance. Its value is the simple name of FilePathConfigUtil,
     * not of this class.
     */
    private static String Tag = FilePathConfigUtil.class.getSimpleName();
    private static JsCallUploadFileUtil instance = null;
    private UserInfo userInfo;
    /**
     * Static and assigned by the constructor, so the context of whichever call created the single
     * instance is used by every later call.
     */
    private static Context context;
    public static String STRING_TYPE_EXITS = "exist_file_by_md5";
    public static String STRING_TYPE_UPLOAD = "upload";
    public static String STRING_TYPE_DOWNUPLOAD = "download";
    /**
     * Static like context. existsFile writes it, and the path is put back when a check reply
     * arrives.
     */
    private static String filePath;
    private String targetPath;
    private String localId;
    /**
     * When null, a successful upload neither reports its server id nor saves the mapping.
     */
    private CallbackInterface uploadSuccessCallback;

    public void setDownloadSuccessCallback(CallbackInterface downloadSuccessCallback) {
        this.downloadSuccessCallback = downloadSuccessCallback;
    }

    public void setUploadSuccessCallback(CallbackInterface uploadSuccessCallback) {
        this.uploadSuccessCallback = uploadSuccessCallback;
    }

    private CallbackInterface downloadSuccessCallback;
    //    exist_file_by_md5
//    文件上传前校验文件是否存在(检查对应的md5是否存在)
    private HttpCallBackInterface<Object> existsCallback = new HttpCallBackInterface<Object>() {

        @Override
        public void startConnection() {

        }

        // Reply handler for the existence check. It expects result.file to hold exists and md5,
        // and if exists is false it uploads using the md5 from the reply. A missing result key
        // does nothing, and any parse error is printed and dropped.
        @Override
        public void handlerData(Object t, String requestData) {

            String content = t.toString();
            JSONObject object = JSONObject.parseObject(content);
            try {
                boolean hasresult = object.containsKey("result");
                if (hasresult) {
                    JSONObject data = object.getJSONObject("result")
                            .getJSONObject("file");
                    boolean exist = data.getBooleanValue("exists");
                    String md5 = data.getString("md5");
                    //如果文件没有被上传，则立即上传
                    if (!exist) {
                        uploadFile(md5);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void failedMessage(Exception e, String requestData) {
            e.printStackTrace();
        }
    };

    /**
     * Reads the user info once, at construction time.
     */
    public JsCallUploadFileUtil(Context context) {

        this.context = context;
        this.userInfo = ColleagueUtil.getUserInfo(context);
    }

    /**
     * Lazily creates the single instance under the Tag lock. After the first call, the context
     * argument is ignored.
     */
    public static JsCallUploadFileUtil getInstance(Context context) {
        synchronized (Tag) {
            if (instance == null) {
                instance = new JsCallUploadFileUtil(context);
            }
        }
        return instance;
    }

    /**
     * Wraps a server id as {"serverId": id}.
     */
    public static JSONObject getUploadFileJson(String serverId) {
        JSONObject json = new JSONObject();
        try {
            json.put("serverId", serverId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return json;
    }

    /**
     * Resolves localId against the user's WebRes directory and returns null when the result
     * escapes it. For example, "a.amr" gives dir + "/a.amr", while "../x" resolves outside and
     * gives null.
     */
    public static String getPath(Context context, String localId) {
        UserInfo userInfo = ColleagueUtil.getUserInfo(context);

        String dir = FilePathConfigUtil.getInstance(context).getFilePath(
                userInfo.getUserId(), FilePathConfigUtil.FileTypeName.WebRes, true);
        String Path = dir + "/" + localId;

        if (!isInsideDir(dir, Path)) {
            return null;
        }
        return Path;
    }

    /**
     * Compares canonical paths, so ".." segments and symbolic links are resolved first. Appending
     * the separator to the base keeps a sibling such as WebRes2 from matching WebRes. An
     * IOException counts as outside.
     */
    private static boolean isInsideDir(String dir, String path) {
        try {
            String base = new File(dir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    //    exist_file_by_md5
    //    文件上传前校验文件是否存在(检查对应的md5是否存在)
    public void existsFile(String localId) {
        // localId and filePath are stored before the request, so uploadFile can read them later.
        this.localId = localId;
        filePath = getPath(context, localId);
        if (filePath == null) {
            return;
        }
        File file = new File(filePath);

        // If the file cannot be opened, the MD5 stays null and the check is still sent with that
        // value.
        String fileMd5 = null;
        try {
            fileMd5 = MD5StringUtil.fileToMD5(file);
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        }
        // Builds the app center URL plus /api/file/exist_file_by_md5? and posts md5 as a
        // parameter.
        String url = ConfigUtil.getAppCenterURL(context)
                + "/api/file/" + STRING_TYPE_EXITS + "?";
        Map<String, String> params = new HashMap<>();
        params.put("md5", fileMd5);
        HttpReq req = new HttpReq(url, params);
        // The static path is copied now because another existsFile call may overwrite it before
        // this reply arrives.
        final String checkedPath = filePath;
        MyHttpUtils.post(context, req, new HttpCallBackInterface<Object>() {
            @Override
            public void startConnection() {
            }

            @Override
            public void handlerData(Object t, String requestData) {
                // This check's file and localId, not a later check's, go to its upload.
                JsCallUploadFileUtil.this.localId = localId;
                filePath = checkedPath;
                existsCallback.handlerData(t, requestData);
            }

            @Override
            public void failedMessage(Exception e, String requestData) {
                existsCallback.failedMessage(e, requestData);
            }
        });
    }


//    文件二进制文件上传（key:file; val:文件二进制）
    private void uploadFile(String fileMd5) {

        // Sends the file as form field "file", with the md5 from the check reply, to the upload
        // endpoint built the same way as the check URL.
        String url = ConfigUtil.getAppCenterURL(context)
                + "/api/file/" + STRING_TYPE_UPLOAD + "?";
        Map<String, String> params = new HashMap<>();
        params.put("md5", fileMd5);
        FileUpLoadReq req = new FileUpLoadReq();
        req.setFileKey("file");
        // Uses the filePath of the check whose reply started this upload.
        req.setFile(new File(filePath));
        req.setUrl(url);
        req.setParam(params);
        // Captured before the asynchronous upload, so its reply can restore the localId it belongs
        // to.
        final String uploadedLocalId = localId;
        req.setCallBack(new RequestCallBack<Object>() {
            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                // The server id is mapped to this upload's localId, not a later check's.
                localId = uploadedLocalId;
                uploadRequest.onSuccess(responseInfo);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                uploadRequest.onFailure(error, msg);
            }
        });
        // FileLoadUtils can throw IllegalAccessException. It is printed, and then neither
        // uploadRequest handler is called for this file.
        try {
            FileLoadUtils.uploadFile(context, req);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared reply handler for uploads. Success needs both the result and errorCode keys with
     * errorCode equal to 0, and result.file is then read as the server id string.
     */
    private RequestCallBack<Object> uploadRequest = new RequestCallBack<Object>() {
        @Override
        public void onSuccess(ResponseInfo<Object> responseInfo) {
            JSONObject obj = JSONObject.parseObject(responseInfo.result.toString());
            try {
                boolean hasresult = obj.containsKey("result");
                boolean haserrorCode = obj.containsKey("errorCode");
                if (hasresult && haserrorCode) {
                    int errorCode = obj.getIntValue("errorCode");
                    //上传成功之后,重新将localId与serverId传给前端
                    if (0 == errorCode) {
                        String serverId = obj.getJSONObject("result").getString("file");
                        if (uploadSuccessCallback != null) {
                            uploadSuccessCallback.onCallback(serverId);
                            // The callback is told first, and then localId, already restored by
                            // the wrapper for this upload, is mapped to the server id.
                            AppResFileMappingUtil.insertAppResFileMapping(localId, serverId);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            //上传失败
        }
    };

    private RequestCallBack<File> downloadRequest = new RequestCallBack<File>() {
        @Override
        public void onStart() {
            ToastUtils.show(context, "onStart");
        }

        @Override
        public void onSuccess(ResponseInfo<File> responseInfo) {

            try {
                ImageOprateUtils.getimage(targetPath);

                ToastUtils.show(context, "onSuccess");
                //重新将文件名传给前端
                String[] strs = targetPath.split("/");
                String fileName = null;
                if (strs != null) {
                    fileName = strs[strs.length - 1];
                }
                if (downloadSuccessCallback != null) {
                    downloadSuccessCallback.onCallback(fileName);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            ToastUtils.show(context, "onFailure");
            //下载失败
        }
    };
}
