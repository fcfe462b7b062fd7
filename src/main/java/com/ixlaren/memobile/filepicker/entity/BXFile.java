/*
 * Immutable snapshot of one file system entry, taken when Builder.build runs: path, name,
 * directory flag, size, and a media kind read from the extension. Builder returns null for missing
 * and hidden paths, so callers must skip null results. The private constructor leaves build as the
 * only way to create one. compareTo makes a sorted list put folders first.
 */
package com.ixlaren.memobile.filepicker.entity;

import android.support.annotation.NonNull;

import java.io.File;
import java.util.Locale;

/**
 * One entry of the file list. Directories sort before files, then by name ignoring case.
 */
public class BXFile implements Comparable<BXFile> {

    public enum MimeType {
        IMAGE, AUDIO, VIDEO, OTHER
    }

    private final String filePath;
    private final String fileName;
    private final boolean dir;
    private final long fileSize;
    private final MimeType mimeType;

    private BXFile(File file) {
        this.filePath = file.getAbsolutePath();
        this.fileName = file.getName();
        this.dir = file.isDirectory();
        // Directories get size 0 and kind OTHER, so a folder named like photos.jpg is never
        // treated as an image.
        this.fileSize = dir ? 0 : file.length();
        this.mimeType = dir ? MimeType.OTHER : mimeOf(fileName);
    }

    private static MimeType mimeOf(String name) {
        String lower = name.toLowerCase(Locale.US);
        // Lowercased with Locale.US so that device locale case rules cannot change the extension.
        // Only the text after the last dot counts: "Clip.Final.MP4" gives "mp4", which is VIDEO. A
        // name without a dot gives an empty extension, which is OTHER.
        int dot = lower.lastIndexOf('.');
        String ext = dot >= 0 ? lower.substring(dot + 1) : "";
        switch (ext) {
            case "jpg":
            case "jpeg":
            case "png":
            case "gif":
            case "bmp":
            case "webp":
                return MimeType.IMAGE;
            case "mp3":
            case "amr":
            case "wav":
            case "aac":
            case "m4a":
                return MimeType.AUDIO;
            case "mp4":
            case "3gp":
            case "avi":
            case "mkv":
                return MimeType.VIDEO;
            default:
                return MimeType.OTHER;
        }
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public boolean isDir() {
        return dir;
    }

    public long getFileSize() {
        return fileSize;
    }

    public MimeType getMimeType() {
        return mimeType;
    }

    @Override
    public int compareTo(@NonNull BXFile o) {
        // The directory flag decides first: a folder compared with a file gives -1, so folders
        // lead. Two entries of the same kind compare by name, ignoring case.
        if (dir != o.dir) {
            return dir ? -1 : 1;
        }
        return fileName.compareToIgnoreCase(o.fileName);
    }

    public static class Builder {
        private final String path;

        public Builder(String path) {
            this.path = path;
        }

        /**
         * Null when the path does not exist or is hidden.
         */
        public BXFile build() {
            File file = new File(path);
            if (!file.exists() || file.isHidden()) {
                return null;
            }
            return new BXFile(file);
        }
    }
}
