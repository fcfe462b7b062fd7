/*
 * Describes an upload to a URL as a list of key/file entries plus a parameter map. The Builder
 * also collects headers and cookies, for which the built object has no fields. build() folds them
 * into params under two fixed keys and numbers the file keys, so everything reaches the uploader
 * through getUrl(), getUploadList() and getParams(). Equality and hashing use those three values.
 */
package com.ixlaren.mmbusinesslogiclayer.http.upload;

import android.text.TextUtils;

import com.ixlaren.resource.model.UploadKeyFile;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrdinaryUpload implements UploadCategory {

    private String url;
    private List<UploadKeyFile> uploadList;
    private Map<String, Object> params;

    /**
     * The list and map are taken from the builder without copying.
     */
    private OrdinaryUpload(Builder builder) {
        this.url = builder.url;
        this.uploadList = builder.uploadList;
        this.params = builder.params;
    }

    @Override
    public Category getCategory() {
        return Category.ORDINARY;
    }

    public String getUrl() {
        return url;
    }
    
    public List<UploadKeyFile> getUploadList() {
        return uploadList;
    }
    
    public Map<String, Object> getParams() {
        return params;
    }

    public static class Builder {

        private String url;

        private Map<String, Object> params = new HashMap<>();
        private List<UploadKeyFile> uploadList = new ArrayList<>();
        private Map<String, Object> headers = new HashMap<>();
        private Map<String, String> cookies = new HashMap<>();

        public Builder url(String url) {
            // A null url is ignored, keeping any value set earlier.
            if (url != null) {
                this.url = url;
            }
            return this;
        }
        
        public Builder file(String path) {
            // Both the key name and the key file name are passed as null.
            return file(null, null, path);
        }
        
        public Builder file(String keyName, String path) {
            return file(keyName, null, path);
        }
        
        public Builder file(String keyName, String keyFileName, String path) {
            // Null paths are skipped, and the File is created without checking that it exists.
            if (path != null) {
                this.uploadList.add(new UploadKeyFile(keyName, keyFileName, new File(path)));
            }
            return this;
        }
        
        public Builder files(List<String> pathList) {
            if (pathList != null) {
                for (String path : pathList) {
                    // Each path goes through file(path), so null entries in the list are skipped
                    // as well.
                    file(path);
                }
            }
            return this;
        }

        public Builder params(Map<String, Object> extra) {
            if (extra != null) {
                // Copies the given map and replaces params wholesale, discarding entries added
                // earlier by param(...); a null map keeps the current one.
                this.params = new HashMap<>(extra);
            }
            return this;
        }

        public Builder param(String key, Object value) {
            this.params.put(key, value);
            return this;
        }
        
        public Builder headers(Map<String, Object> headers) {
            if (headers != null) {
                // Copies and replaces the headers in the same way as params(...), so earlier
                // header(...) calls are lost.
                this.headers = new HashMap<>(headers);
            }
            return this;
        }
        
        public Builder header(String key, Object value) {
            this.headers.put(key, value);
            return this;
        }

        public Builder cookies(Map<String, String> cookies) {
            if (cookies != null) {
                // Routes each pair through cookie(...) so it is filtered and merged into the
                // current cookies, unlike headers(...), which replaces them.
                for (String key : cookies.keySet()) {
                    cookie(key, cookies.get(key));
                }
            }
            return this;
        }

        public Builder cookie(String key, String value) {
            // Pairs whose key or value is null or empty are dropped.
            if (!TextUtils.isEmpty(key)&& !TextUtils.isEmpty(value)) {
                this.cookies.put(key, value);
            }
            return this;
        }

        public Builder ascKeyIndex(int from) {
            // With zero or one file the names stay unchanged; only lists of two or more entries
            // get suffixes.
            if (uploadList != null && uploadList.size() > 1) {
                int i = from;
                for (UploadKeyFile file : uploadList) {
                    String name = file.getName();
                    // Appends a running index to each name. For example, starting from 0, names a
                    // and a become a0 and a1.
                    file.setName(name + (i++));
                }
            }
            return this;
        }

        public OrdinaryUpload build() {
            if (headers != null && !headers.isEmpty()) {
                // Headers and cookies are stored only when non-empty, so params has no entry for
                // them otherwise.
                params.put("jim.cts.headers", headers);
            }
            if (cookies != null && !cookies.isEmpty()) {
                params.put("jim.cts.cookie", cookies);
            }
            //文件索引自增,防止key覆盖
            ascKeyIndex(0);
            return new OrdinaryUpload(this);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) 
            return true;
        
        if (!(o instanceof OrdinaryUpload)) 
            return false;
        
        OrdinaryUpload that = (OrdinaryUpload)o;
        // Compares the same three fields that hashCode combines; headers and cookies count only
        // through what build() put into params.
        return (url != null ? url.equals(that.url) : that.url == null)
                && (uploadList != null ? uploadList.equals(that.uploadList) : that.uploadList == null)
                && (params != null ? params.equals(that.params) : that.params == null);
    }

    @Override
    public int hashCode() {
        int result = url != null ? url.hashCode() : 0;
        result = 31 * result + (uploadList != null ? uploadList.hashCode() : 0);
        result = 31 * result + (params != null ? params.hashCode() : 0);
        return result;
    }
}
