/*
 * LRU memory cache for the image loader, with its size limit passed straight to the library's
 * LruMemoryCache.
 */
package com.android.miracle.app.util.imgload.cache;

import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;

/**
 * 图片加载的内存缓存：按字节数限制的LRU缓存
 */
public class SelfMemoryCache extends LruMemoryCache {

    /**
     * @param maxSize 最大字节数
     */
    public SelfMemoryCache(int maxSize) {
        super(maxSize);
    }
}
