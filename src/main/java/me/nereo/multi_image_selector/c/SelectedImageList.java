/*
 * List of selected beans whose membership and removal match by local path only, not by
 * ImageBean.equals, so a bean without a path is never found and only logs an error.
 */
package me.nereo.multi_image_selector.c;

import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;

import me.nereo.multi_image_selector.b.ImageBean;

public class SelectedImageList extends ArrayList<ImageBean> implements Serializable{

    @Override
    public boolean contains(Object object) {
        boolean contains = false;
        if (object instanceof ImageBean) {
            ImageBean bean = (ImageBean) object;
            String beanPath = bean.getPath();
            if (beanPath != null) {
                // Linear scan; the first stored bean with an equal path makes the result true.
                for (ImageBean existBean : this) {
                    if (beanPath.equals(existBean.getPath())) {
                        contains = true;
                        break;
                    }
                }
            } else {
                Log.e(SelectedImageList.class.getSimpleName(), "缺少本地路径");
            }
        } else {
            Log.e(SelectedImageList.class.getSimpleName(), "不是MultiBrowseBean对象");
        }
        return contains;
    }

    /**
     * Removes the first stored element whose path matches, passing that stored element to
     * ArrayList.remove; returns false for a non-ImageBean argument, a null path or no match.
     */
    @Override
    public boolean remove(Object object) {
        boolean contains = false;
        if (object instanceof ImageBean) {
            ImageBean bean = (ImageBean) object;
            String beanUrl = bean.getPath();
            if (beanUrl != null) {
                for (ImageBean existBean : this) {
                    if (beanUrl.equals(existBean.getPath())) {
                        contains = true;
                        return contains && super.remove(existBean);
                    }
                }
            } else {
                Log.e(SelectedImageList.class.getSimpleName(), "缺少本地路径");
            }
        }
        return contains;
    }
}
