/*
 * Describes an upload in the CA category as a file path plus a map of extra values. The nested
 * Builder assembles it, and setters can change it afterwards. Equality and hashing cover both the
 * path and the map, while toString shows only the path.
 */
package com.ixlaren.mmbusinesslogiclayer.http.upload;

import java.util.HashMap;
import java.util.Map;

public class CaUpload implements UploadCategory {

    private String filePath;

    private Map<String, Object> extra;

    private CaUpload(Builder builder) {
        this.filePath = builder.filePath;
        // The map is not copied, so the built object holds the builder's map instance, which after
        // extras(...) is the caller's own map.
        this.extra = builder.extra;
    }

    @Override
    public Category getCategory() {
        return Category.CA;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
    
    public Map<String, Object> getExtra() {
        return extra;
    }

    public void setExtra(Map<String, Object> extra) {
        this.extra = extra;
    }

    public static class Builder {

        private String filePath;

        /**
         * Starts empty so that extra(...) works without a prior extras(...) call.
         */
        private Map<String, Object> extra = new HashMap<>();

        public Builder file(String filePath) {
            this.filePath = filePath;
            return this;
        }

        public Builder extras(Map<String, Object> extra) {
            // Replaces the whole map rather than merging into it, so pairs added earlier through
            // extra(...) are lost.
            this.extra = extra;
            return this;
        }

        public Builder extra(String key, Object value) {
            this.extra.put(key, value);
            return this;
        }

        public CaUpload build() {
            return new CaUpload(this);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) 
            return true;
        
        // instanceof rather than a class check lets a subclass instance compare equal when path
        // and map match.
        if (!(o instanceof CaUpload)) 
            return false;
        
        CaUpload caUpload = (CaUpload)o;
        return (filePath != null ? filePath.equals(caUpload.filePath) : caUpload.filePath == null)
                && (extra != null ? extra.equals(caUpload.extra) : caUpload.extra == null);
    }

    @Override
    public int hashCode() {
        int result = filePath != null ? filePath.hashCode() : 0;
        // Combines the two hashes in the same order as equals compares them, with a null field
        // counting as 0.
        result = 31 * result + (extra != null ? extra.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "CaUpload{" +
                "filePath='" + filePath + '\'' +
                '}';
    }
}
