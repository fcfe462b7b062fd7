/*
 * Task attribute whose affinity is always "upload", with runAfter left at its default.
 */
package com.ixlaren.mmbusinesslogiclayer.http.request

/**
 * 上传任务的属性
 *
 */
open class UploadTaskAttribute:TaskAttribute{



    companion object {
        const val TAG = "upload"
    }
    override fun affinity(): String {
        return TAG
    }
}
