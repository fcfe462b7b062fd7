package com.ixlaren.documentviewer

/**
 * 当前文档读取过程中的一些临时信息数据
 */
interface DocumentContext: Map<String, Any>
