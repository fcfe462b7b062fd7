/*
 * Two cache categories, each pairing an identifier string with a readable description.
 */
package com.ixlaren.documentviewer

enum class CacheType(val identifier: String, val description :String) {
    /**
     * 图片缓存
     */
    IMAGE("image","图片缓存"),
    /**
     * 其它文件缓存
     */
    FILE("others","其它文件缓存")
}
