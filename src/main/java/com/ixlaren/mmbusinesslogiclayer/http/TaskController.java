/*
 * Process-wide singleton that starts file uploads and tracks which task aliases are in flight.
 * upload builds a multipart POST for an IM upload and adds the holder's alias to a concurrent set
 * before the call starts. Whichever callback ends the call removes it, so
 * isTaskRunningForGivenAlias is true only between those points. The server's JSON reply becomes a
 * Resource or a BizException for the caller's listener.
 */
package com.ixlaren.mmbusinesslogiclayer.http;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixlaren.api.ProgressListener;
import com.ixlaren.api.ServerCode;
import com.ixlaren.mmbusinesslogiclayer.MMClient;
import com.ixlaren.mmbusinesslogiclayer.http.ex.BizException;
import com.ixlaren.mmbusinesslogiclayer.http.upload.ImUploadContext;
import com.ixlaren.mmbusinesslogiclayer.http.upload.UploadHolder;
import com.ixlaren.mmbusinesslogiclayer.statuscache.TempStatus;
import com.ixlaren.resource.model.ImUpload;
import com.ixlaren.resource.model.Resource;
import com.ixlaren.settings.Settings;
import com.ixlaren.transport.http.Call;
import com.ixlaren.transport.http.HttpClient;
import com.ixlaren.transport.http.HttpRequest;
import com.ixlaren.transport.http.HttpResponse;
import com.ixlaren.util.ConfigUtil;

import java.io.File;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The upload and download tasks that run now, by the alias each was started under (a message's
 * id for the file it carries).
 */
public final class TaskController {

    private static final TaskController INSTANCE = new TaskController();

    /**
     * A concurrent key set, so adds, removes and lookups from different threads need no extra
     * locking.
     */
    private final Set<String> runningAliases = ConcurrentHashMap.newKeySet();

    private TaskController() {
    }

    public static TaskController get() {
        return INSTANCE;
    }

    public boolean isTaskRunningForGivenAlias(String alias) {
        return alias != null && runningAliases.contains(alias);
    }

    /**
     * Sends an IM upload to the file server (ConfigUtil.UPLOAD_ADDRESS, the program's /upload.do):
     * the file as the "file" part with its name, type, length, md5, what it is for, whom it is
     * for, the description and the session's ticket and mac. The server's "data.id" becomes the
     * resource's file id; another code than "0000" is a failure. Other kinds of upload fail.
     */
    public <T> Cancelable upload(UploadHolder<T> holder, ProgressListener<Resource> listener) {
        // Any other category fails at once: the listener hears the failure before upload returns,
        // and the returned wrapper holds no call.
        if (!(holder.getCategory() instanceof ImUploadContext)) {
            listener.onFailure(new BizException("不支持的上传类型: " + holder.getCategory().getCategory()));
            return new CallWrapper();
        }
        ImUpload upload = ((ImUploadContext) holder.getCategory()).getUpload();
        final File file = new File(upload.getFilePath());
        // With no drive info in the settings, the mac parameter is null.
        Settings settings = MMClient.get().getJimInstance(Settings.class);
        HttpRequest request = HttpRequest.postRequest(ConfigUtil.UPLOAD_ADDRESS)
                .addParameter("fileName", upload.getFileName())
                .addParameter("fileType", upload.getFileType())
                .addParameter("length", String.valueOf(upload.getLength()))
                .addParameter("md5", upload.getMd5())
                .addParameter("type", upload.getType())
                .addParameter("targetId", upload.getTargetId())
                .addParameter("description", upload.getDescription())
                .addParameter("ticket", TempStatus.get().getTicket())
                .addParameter("mac", settings.driveInfo() == null ? null : settings.driveInfo().mac())
                .addFileUpload("file", file, "application/octet-stream");
        // Only progress is forwarded from the transport. Its result and failure callbacks are
        // empty because the outcome arrives through the call's own listener below.
        request.setUploadProgressListener(new com.ixlaren.transport.http.ProgressListener<Object>() {
            @Override
            public void onProgress(long currentBytes, long totalBytes) {
                listener.onProgress(currentBytes, totalBytes);
            }

            @Override
            public void onResponse(Object o) {
            }

            @Override
            public void onFailure(Throwable e) {
            }
        });
        // Uploads whose holder has no key get no alias and are never tracked.
        final String alias = holder.getKey() == null ? null : holder.getKey().keyAlias();
        if (alias != null) {
            // Adding before execute means a lookup right after upload already sees the alias, and
            // done cannot remove it before it is added if the call ends quickly.
            runningAliases.add(alias);
        }
        Call call = MMClient.get().getJimInstance(HttpClient.class).newCall(request);
        call.execute(new com.ixlaren.api.ActionListener<HttpResponse>() {
            @Override
            public void onResponse(HttpResponse response) {
                // The alias is released first, so it is freed even when the reply below turns out
                // to be a failure.
                done(alias);
                JsonObject json;
                try {
                    // A body that is not JSON fails with the HTTP status code as its message.
                    json = response.toJson();
                } catch (RuntimeException e) {
                    listener.onFailure(new BizException("上传失败: " + response.getCode()));
                    return;
                }
                JsonElement code = json == null ? null : json.get("code");
                // A null JSON or a missing code counts as failure. The message is the server's
                // msg, or the HTTP status code when msg is absent or JSON null.
                if (code == null || !ServerCode.SUCCEED.equals(code.getAsString())) {
                    JsonElement msg = json == null ? null : json.get("msg");
                    listener.onFailure(new BizException("上传失败: "
                            + (msg == null || msg.isJsonNull() ? response.getCode() : msg.getAsString())));
                    return;
                }
                Resource resource = new Resource();
                resource.setFile(file);
                JsonElement data = json.get("data");
                // A success without a data object holding id still reaches onResponse, with the
                // file set but no file id.
                if (data != null && data.isJsonObject() && data.getAsJsonObject().has("id")) {
                    resource.setFileId(data.getAsJsonObject().get("id").getAsString());
                }
                listener.onResponse(resource);
            }

            @Override
            public void onFailure(Throwable e) {
                done(alias);
                listener.onFailure(e);
            }
        });
        return new CallWrapper(call);
    }

    private void done(String alias) {
        if (alias != null) {
            runningAliases.remove(alias);
        }
    }
}
