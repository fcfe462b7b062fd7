// Stand-in for Yixia VCamera's MediaObject: the parts of one recording and their lengths, in an output folder.
package com.yixia.camera.model;

import java.io.File;
import java.util.LinkedList;

public class MediaObject {

    /** One stretch of recording, from startRecord to stopRecord. */
    public static class MediaPart {
        /** Marked by the UI before the part is deleted. */
        public volatile boolean remove;
        long startTime;
        long endTime;
        boolean recording;

        public int getDuration() {
            long end = recording ? System.currentTimeMillis() : endTime;
            return (int) Math.max(0, end - startTime);
        }
    }

    private final String key;
    private final String outputDirectory;
    private final LinkedList<MediaPart> parts = new LinkedList<MediaPart>();

    public MediaObject(String key, String outputDirectory) {
        this.key = key;
        this.outputDirectory = outputDirectory;
    }

    public String getOutputDirectory() {
        return outputDirectory;
    }

    /** Total length of the parts in ms (a part being recorded counts up to now). */
    public int getDuration() {
        int total = 0;
        for (MediaPart part : parts) {
            total += part.getDuration();
        }
        return total;
    }

    public MediaPart getCurrentPart() {
        return parts.isEmpty() ? null : parts.getLast();
    }

    public void removePart(MediaPart part, boolean deleteFile) {
        parts.remove(part);
    }

    /** Drops all parts and the output folder. */
    public void delete() {
        parts.clear();
        deleteTree(new File(outputDirectory));
    }

    MediaPart buildMediaPart() {
        MediaPart part = new MediaPart();
        part.startTime = System.currentTimeMillis();
        part.recording = true;
        parts.add(part);
        return part;
    }

    private static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }

    /** Used by the recorder to start and end parts. */
    public static MediaPart start(MediaObject object) {
        return object.buildMediaPart();
    }

    public static void stop(MediaPart part) {
        if (part != null && part.recording) {
            part.endTime = System.currentTimeMillis();
            part.recording = false;
        }
    }
}
