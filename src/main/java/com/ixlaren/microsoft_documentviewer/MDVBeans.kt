package com.ixlaren.microsoft_documentviewer

/**
 * 本模块注册的文档查看器所属分组
 */
internal const val CLASSIFY_GROUP = "microsoftDocumentViewer"
