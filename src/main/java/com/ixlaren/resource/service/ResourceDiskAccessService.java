package com.ixlaren.resource.service;

import com.google.inject.Singleton;
import com.ixlaren.mmbusinesslogiclayer.PathManager;

import java.io.File;

/**
 * The signed-in user's files on this device.
 */
@Singleton
public class ResourceDiskAccessService {

    /**
     * Deletes everything in the user's directory (the directory stays).
     */
    public void cleanUserRoot() {
        File[] files = new File(PathManager.get().getUserRootDir()).listFiles();
        if (files != null) {
            for (File file : files) {
                delete(file);
            }
        }
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
