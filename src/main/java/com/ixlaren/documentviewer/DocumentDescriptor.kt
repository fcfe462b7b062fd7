package com.ixlaren.documentviewer

/**
 * [DocumentDescriptor]是对一个[Document]实例类型的描述，包含文档的扩展名和文件魔数.
 */
data class DocumentDescriptor(val documentExtension: String?, val documentMagic: String?)
