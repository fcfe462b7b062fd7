/*
 * Contract for two-way mapping between files and content URIs, where SimplePathStrategy needs
 * onCreate before its lookups. DEFAULT does nothing in onCreate and answers null to both lookups,
 * as SimplePathStrategy does for unmapped input.
 */
package com.ixlaren.memobile.utils.mmps.interfaces;

import android.net.Uri;

import com.ixlaren.memobile.utils.mmps.templates.MMContext;

import java.io.File;

public interface IMMPathStrategy {

    IMMPathStrategy DEFAULT = new IMMPathStrategy() {
        @Override
        public void onCreate(MMContext context) {

        }

        @Override
        public File getFileForUri(Uri uri) {
            return null;
        }

        @Override
        public Uri getUriForFile(File file) {
            return null;
        }
    };

    void onCreate(MMContext context);

    File getFileForUri(Uri uri);

    Uri getUriForFile(File file);
}
