/*
 * Converts H5 app records from the app center into display beans, either as a flat list or grouped
 * by category. Each app goes through the single-app transform, which copies its id, name, urls and
 * JS loading flag and parses its extended config string into an EmbedAppExtConfig. The category
 * form drops categories that have no apps.
 */
package com.ixlaren.memobile.mapper;

import com.ixlaren.memobile.fragment.appcenter.bean.CategoryH5AppDisplayBean;
import com.ixlaren.memobile.fragment.appcenter.bean.H5AppDisplayBean;
import com.ixlaren.memobile.plugins.bean.EmbedAppExtConfig;
import com.ixlaren.oaoperation.model.CategoryH5App;
import com.ixlaren.oaoperation.model.H5App;

import java.util.ArrayList;
import java.util.List;

/**
 * <p/>
 * H5应用的显示映射器
 */
public class H5AppDisplayMapper {


    public H5AppDisplayMapper() {

    }

    public H5AppDisplayBean transform(String departmentId, H5App h5App) {
        H5AppDisplayBean bean = new H5AppDisplayBean();
        bean.setAppId(h5App.getAppId());
        bean.setAppName(h5App.getAppName());
        bean.setUnreadUrl(h5App.getUnreadUrl());
        // The icon url comes from the app's file url field.
        bean.setAppIconUrl(h5App.getFileUrl());
        bean.setAppHomeUrl(h5App.getAppHomeUrl());

        String exConfig = h5App.getExtalConfig();
        // 解析extConfig字段，对应H5AppDisplayBean的EmbedAppExtConfig对象字段
        EmbedAppExtConfig embedAppExtConfig = EmbedAppExtConfig.parseExConfig(exConfig);
        bean.setExtConfig(embedAppExtConfig);

        bean.setRequireAppLoadJs(h5App.isRequireAppLoadJs());
        return bean;
    }


    /**
     * The output keeps input order, with one bean per app.
     */
    public List<H5AppDisplayBean> transform(String departmentId, List<H5App> h5Apps) {
        List<H5AppDisplayBean> appDisplayList = new ArrayList<>();
        for (H5App h5App : h5Apps) {
            appDisplayList.add(transform(departmentId, h5App));
        }
        return appDisplayList;
    }


    public List<CategoryH5AppDisplayBean> transformByCategory(String departmentId, List<CategoryH5App> categoryH5Apps) {
        List<CategoryH5AppDisplayBean> result = new ArrayList<>();
        for (CategoryH5App categoryH5App : categoryH5Apps) {
            List<H5App> appList = categoryH5App.getAppList();

            // A null or empty app list means the category is skipped entirely rather than shown
            // with no entries.
            if (appList == null || appList.isEmpty()) {
                continue;
            }

            //如果返回的列表不为空，则进行构造一个CategoryH5AppDisplayBean对象，然后添加到结果的列表
            CategoryH5AppDisplayBean bean = new CategoryH5AppDisplayBean();
            bean.setType(categoryH5App.getType());
            bean.setTitle(categoryH5App.getTitle());
            List<H5AppDisplayBean> appDisplayList = new ArrayList<>();
            for (H5App h5App : appList) {
                appDisplayList.add(transform(departmentId, h5App));
            }
            bean.setAppList(appDisplayList);
            if (!appDisplayList.isEmpty()) {
                result.add(bean);
            }
        }

        return result;
    }

}
