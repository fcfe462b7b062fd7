/*
 * Computes per-user storage directories of the form external root, then package, then userId, then
 * type directory, and can create them. Chat message types are first mapped to a FileTypeName:
 * pictures go to Img_original, video to Video, and everything else to FILE_RECV. Every overload
 * then funnels into getFilePath(userId, type, create). A single process-wide instance from
 * getInstance holds the context whose package name forms the root.
 */
package com.android.miracle.app.util.file;

import android.content.Context;
import android.os.Environment;

import com.android.miracle.chat.MessageBaseEntity;
import com.android.miracle.chat.entity.ChatMessageEntity;

import java.io.File;

/**
 * 文件存储路径配置：根目录/用户id/类型目录
 */
public class FilePathConfigUtil {

    /** 各类文件的目录 */
    public enum FileTypeName {
        WebRes("webRes"), Img_original("img_original"), Img_thumbnail("img_thumbnail"), FILE_RECV("file_recv"),
        Temp("temp"), Video("video"), Archive("archive"), SAVE_PHOTO("save_photo"), appRes("appRes"),
        Img("img"), DB("db");

        private final String name;

        FileTypeName(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    private static FilePathConfigUtil instance;
    private final Context context;

    public FilePathConfigUtil(Context context) {
        // Keeps the application context when there is one, so the cached singleton does not hold
        // on to an Activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Lazy, synchronized singleton. The context passed on the first call is the one kept; contexts
     * passed on later calls are ignored.
     */
    public static synchronized FilePathConfigUtil getInstance(Context context) {
        if (instance == null) {
            instance = new FilePathConfigUtil(context);
        }
        return instance;
    }

    /** 应用的根目录（以"/"结尾）：外部存储/包名/ */
    public String getRootFilePath() {
        // The result has the shape external-storage path + "/" + package + "/", with a trailing
        // slash so that later parts can be appended directly.
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + context.getPackageName() + "/";
    }

    /**
     * 聊天消息的文件目录：图片在 Img_original，视频在 Video，其它在 FILE_RECV
     */
    public String getFilePath(String userId, ChatMessageEntity entity, boolean create) {
        FileTypeName type = FileTypeName.FILE_RECV;
        // A null entity or a null message type falls through to FILE_RECV instead of failing.
        if (entity != null && entity.getMessageType() != null) {
            switch (entity.getMessageType()) {
                case PICTRUE:
                    type = FileTypeName.Img_original;
                    break;
                case VIDEO:
                    type = FileTypeName.Video;
                    break;
                default:
                    break;
            }
        }
        return getFilePath(userId, type, create);
    }

    /** 某类消息的文件目录：图片在 Img_original，视频在 Video，其它在 FILE_RECV */
    public String getFilePath(String userId, MessageBaseEntity.MESSAGE_TYPE messageType, boolean create) {
        // Uses the same mapping as the entity overload but is keyed on the type itself; null also
        // gives FILE_RECV.
        FileTypeName type = FileTypeName.FILE_RECV;
        if (messageType == MessageBaseEntity.MESSAGE_TYPE.PICTRUE) {
            type = FileTypeName.Img_original;
        } else if (messageType == MessageBaseEntity.MESSAGE_TYPE.VIDEO) {
            type = FileTypeName.Video;
        }
        return getFilePath(userId, type, create);
    }

    public String getFilePath(String userId, MessageBaseEntity.MESSAGE_TYPE messageType) {
        return getFilePath(userId, messageType, true);
    }

    /** 用户某类文件的目录，不存在时创建 */
    public String getFilePath(String userId, FileTypeName type) {
        return getFilePath(userId, type, true);
    }

    /**
     * 用户某类文件的目录（不以"/"结尾）
     *
     * @param userId 用户id，为空时不分用户
     * @param type   文件类型
     * @param create 目录不存在时是否创建
     */
    public String getFilePath(String userId, FileTypeName type, boolean create) {
        StringBuilder path = new StringBuilder(getRootFilePath());
        // A null or empty userId puts the type directory straight under the root, for example root
        // + "temp" instead of root + "u1/temp".
        if (userId != null && userId.length() > 0) {
            path.append(userId).append('/');
        }
        // No trailing slash is added, so callers must add "/" themselves or use new File(dir,
        // name).
        path.append(type.getName());
        if (create) {
            File dir = new File(path.toString());
            if (!dir.exists()) {
                // The mkdirs result is not checked; the same path string is returned whether or
                // not the directory could be made.
                dir.mkdirs();
            }
        }
        return path.toString();
    }
}
