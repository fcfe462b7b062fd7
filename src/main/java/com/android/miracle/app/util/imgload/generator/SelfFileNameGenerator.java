/*
 * Names disk-cache files by the MD5 of the image URI or key, so equal keys always map to the same
 * file.
 */
package com.android.miracle.app.util.imgload.generator;

import com.android.miracle.app.util.string.MD5StringUtil;
import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;

/**
 * 图片磁盘缓存的文件名：地址（或用户id等键）的MD5
 */
public class SelfFileNameGenerator implements FileNameGenerator {

    @Override
    public String generate(String imageUri) {
        return MD5StringUtil.stringToMD5(imageUri);
    }
}
