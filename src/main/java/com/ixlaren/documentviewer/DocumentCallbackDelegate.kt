package com.ixlaren.documentviewer

/**
 * 委托给一个[DocumentCallback]，实现[DocumentCallback]接口
 */
open class DocumentCallbackDelegate<T> (callback : DocumentCallback<T>) : DocumentCallback<T> by callback
