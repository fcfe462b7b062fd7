/*
 * Maps files under a fixed set of app and device directories to content URIs whose path is
 * <key>/<relative path>, and maps such URIs back to files. onCreate must run first to fill
 * keyToRootPath with canonical root paths; before that, both lookups return null. getUriForFile
 * encodes the file relative to the longest root that contains it. getFileForUri resolves the key's
 * root plus the rest of the path and rejects any result that canonicalizes outside that root.
 */
package com.ixlaren.memobile.utils.mmps;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.ixlaren.annotations.MMPathStrategy;
import com.ixlaren.memobile.utils.mmps.interfaces.IMMPathStrategy;
import com.ixlaren.memobile.utils.mmps.templates.MMContext;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

@MMPathStrategy(SimplePathStrategy.AUTHORITY)
public class SimplePathStrategy implements IMMPathStrategy {

    public static final String AUTHORITY = "com.ixlaren.memobile.mmutilitylayer2.simple";

    /**
     * Maps a key built by buildKey to a canonical root directory; it is written only in onCreate
     * and read by both lookups.
     */
    private final Map<String, String> keyToRootPath = new HashMap<>();

    @Override
    public void onCreate(MMContext context) {
        try {
            Context appContext = context.getContext();
            // The canonical form of "/" ends with a slash, which is why getUriForFile strips one
            // character less for this root.
            keyToRootPath.put(buildKey("root"), new File("/").getCanonicalPath());
            keyToRootPath.put(buildKey("files"), appContext.getFilesDir().getCanonicalPath());
            keyToRootPath.put(buildKey("cache"), appContext.getCacheDir().getCanonicalPath());
            keyToRootPath.put(buildKey("external"), Environment.getExternalStorageDirectory().getCanonicalPath());
            File[] externalFilesDirs = ContextCompat.getExternalFilesDirs(appContext, null);
            // entries may be null while the storage is unavailable
            if (externalFilesDirs.length > 0 && externalFilesDirs[0] != null) {
                keyToRootPath.put(buildKey("external-files"), externalFilesDirs[0].getCanonicalPath());
            }
            File[] externalCacheDirs = ContextCompat.getExternalCacheDirs(appContext);
            if (externalCacheDirs.length > 0 && externalCacheDirs[0] != null) {
                keyToRootPath.put(buildKey("external-cache"), externalCacheDirs[0].getCanonicalPath());
            }
        } catch (IOException e) {
            // An IOException ends the whole block, so roots after the failing one are never added.
            e.printStackTrace();
        }
    }

    private String buildKey(String path) {
        return String.format("simple-%s", path);
    }

    /**
     * 提供uri并解析，得到目录键和相对路径，返回对应的文件。
     *
     * @param uri
     * @return 对应的文件，无法解析或不在给定目录内时为null
     */
    @Override
    public File getFileForUri(Uri uri) {
        String path = uri.getEncodedPath();
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        // Searching from index 1 skips the leading slash, so "/simple-files/a.txt" splits at index
        // 13 into key "simple-files" and relative path "a.txt". A path with a single segment gives
        // null.
        int separator = path.indexOf("/", 1);
        if (separator == -1) {
            return null;
        }
        String type;
        String filePath;
        String decodedPath;
        type = Uri.decode(path.substring(1, separator));
        filePath = Uri.decode(path.substring(separator + 1));
        decodedPath = keyToRootPath.get(type);
        if (TextUtils.isEmpty(decodedPath)) {
            return null;
        }

        File file = new File(decodedPath, filePath);
        try {
            // Canonicalizing collapses ".." segments, so "/d/files/../x" becomes "/d/x" and fails
            // the prefix check below; if it throws, the uncanonical file is checked instead.
            file = file.getCanonicalFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        //经过正规化后，路径不符合给定规则，返回null。这里有一个最坏情况，就是有symlink指向了rootDir外面。
        if (!file.getPath().startsWith(decodedPath)) {
            return null;
        }
        return file;
    }

    @Override
    public Uri getUriForFile(File file) {
        String filePath = null;
        try {
            filePath = file.getCanonicalPath();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        // 取出包含给定目录规则最长的，例如同时有prefix-external-files规则和prefix-external-files-file-dir规则，那么最终采用后者。
        Map.Entry<String, String> mostSpecific = null;
        for (Map.Entry<String, String> root : keyToRootPath.entrySet()) {
            final String rootPath = root.getValue();
            if (filePath.startsWith(rootPath)) {
                // The root "/" matches every absolute path, so it wins only when no other root
                // contains the file; roots of equal length keep whichever the HashMap yields
                // first.
                if ((mostSpecific == null) || (mostSpecific.getValue().length() < rootPath.length())) {
                    mostSpecific = root;
                }
            }
        }
        if (mostSpecific == null) {
            return null;
        }
        final String mostSpecificRootPath = mostSpecific.getValue();
        final String mostSpecificRootPathKey = mostSpecific.getKey();
        // 取出目录表示部分
        final int rootPathLength = mostSpecificRootPath.length();
        // For root "/d/files" and file "/d/files/a/b.png", the else branch skips 9 characters,
        // past the separator, leaving "a/b.png"; a root that ends in "/" already includes the
        // separator.
        if (mostSpecificRootPath.endsWith("/")) {
            filePath = filePath.substring(rootPathLength);
        } else {
            filePath = filePath.substring(rootPathLength + 1);
        }

        // The key is fully encoded while "/" in the relative path stays literal, so subfolders
        // remain separate segments that getFileForUri decodes back: "a b/c.png" under
        // "simple-files" gives "simple-files/a%20b/c.png".
        final String suffix = Uri.encode(mostSpecificRootPathKey) + "/" + Uri.encode(filePath, "/");
        if (TextUtils.isEmpty(suffix)) {
            return null;
        }
        final Uri.Builder uriBuilder = new Uri.Builder();
        uriBuilder.scheme(ContentResolver.SCHEME_CONTENT);
        uriBuilder.authority(getAuthority());
        uriBuilder.encodedPath(suffix);
        return uriBuilder.build();
    }

    /**
     * Subclasses may override this, and built URIs use its result rather than the AUTHORITY
     * constant.
     */
    protected String getAuthority() {
        return AUTHORITY;
    }

}
