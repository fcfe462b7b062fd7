package com.ixlaren.documentviewer

/**
 * 默认最大的缓存容量为100M.
 */
internal const val DEFAULT_MAX_DOCUMENT_VIEW_DISK_CACHE: Long = 100 * 1024 * 1024
/**
 * [Document]解析成功.
 */
internal const val DV_STATUS_SUCCESS = 0
/**
 * [Document]解析失败.
 */
internal const val DV_STATUS_FAILED = 1

/**
 * 磁盘缓存的根目录名
 */
internal const val DISK_CACHE_ROOT_DIR: String = "documentViewer"

/**
 * 默认的html文件名
 */
const val DEFAULT_NAME_OF_PREVIEW_HTML_FILE = "preview.html"
