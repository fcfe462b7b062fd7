/*
 * Task attribute whose affinity is always "download"; runAfter keeps the interface default of
 * false.
 */
package com.ixlaren.mmbusinesslogiclayer.http.request

/**
 * 下载任务的属性
 *
 */
open class DownloadTaskAttribute:TaskAttribute{

    companion object {
        const val TAG = "download"
    }

    override fun affinity(): String {
        return TAG
    }

}
