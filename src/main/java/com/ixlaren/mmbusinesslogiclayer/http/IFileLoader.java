package com.ixlaren.mmbusinesslogiclayer.http;

/**
 * Loading files to and from the file server.
 */
public interface IFileLoader {

    /**
     * What an upload is for, as the file server's "type" parameter.
     */
    enum UploadBiz {
        Log("log");

        private final String biz;

        UploadBiz(String biz) {
            this.biz = biz;
        }

        public String biz() {
            return biz;
        }
    }
}
