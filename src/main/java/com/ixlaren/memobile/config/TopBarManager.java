/*
 * Loads top navigation bar layouts from a raw JSON resource named navigation and caches them by
 * navigation id. The singleton constructor parses the JSON into Navigation entries, turns each
 * item into a NavigationBarLayoutBean through the two transform overloads, and stores the list
 * under the entry's id. getTopBarById only reads that cache afterwards.
 */
package com.ixlaren.memobile.config;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.ixlaren.memobile.MyApplication;
import com.ixlaren.memobile.config.bean.Navigation;
import com.ixlaren.memobile.config.bean.Navigation.Nav;
import com.ixlaren.memobile.config.bean.Navigation.NavInfo;
import com.ixlaren.memobile.utils.json.JSONUtil;
import com.ixlaren.memobile.view.topnavigationbar.NavigationBar;
import com.ixlaren.memobile.view.topnavigationbar.bean.NavigationBarBean;
import com.ixlaren.memobile.view.topnavigationbar.bean.NavigationBarLayoutBean;
import com.ixlaren.mmbusinesslogiclayer.utils.RawUtils;
import com.ixlaren.mmbusinesslogiclayer.utils.ResUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TopBarManager {

    private static TopBarManager instance;
    /**
     * Filled once by the constructor and only read after that.
     */
    private final ArrayMap<String, List<NavigationBarLayoutBean>> cacheMap = new ArrayMap<>();

    /**
     * Only the first call's context is used; later calls return the existing instance and ignore
     * the argument.
     */
    public static TopBarManager init(Context context) {
        if (instance == null) {
            synchronized (TopBarManager.class) {
                if (instance == null) {
                    instance = new TopBarManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Without an earlier init, the constructor falls back to the application context.
     */
    public static TopBarManager get() {
        return init(null);
    }

    private TopBarManager(Context context) {
        parseTopBarJson(context == null ? MyApplication.myApplication : context);
    }

    private void parseTopBarJson(Context context) {
        String navBarJson = RawUtils.readRaw(context, "navigation");
        Type type = new TypeToken<List<Navigation>>() {

        }.getType();
        List<Navigation> topBars = JSONUtil.parseType(navBarJson , type );

        // A null or empty parse result leaves the cache empty, so every lookup then returns an
        // empty list.
        if (topBars == null || topBars.isEmpty()) {
            return;
        }
        for (Navigation navigation : topBars) {
            List<NavInfo> navInfos = navigation.getItems();
            // Entries with no items are not cached, so their id also yields an empty list.
            if (navInfos == null || navInfos.isEmpty()) {
                continue;
            }
            List<NavigationBarLayoutBean> navigationBarLayoutBeanList = new ArrayList<>();
            for (NavInfo info : navInfos) {
                NavigationBarLayoutBean layoutBean = transform(info, context);
                navigationBarLayoutBeanList.add(layoutBean);
            }
            // A repeated id replaces the list stored for the earlier entry.
            cacheMap.put(navigation.getId(), navigationBarLayoutBeanList);
        }
    }

    private NavigationBarBean transform(Nav nav, Context context) {
        String text = nav.getText();
        float textSize = nav.getTextSize();
        String drawableName = nav.getDrawableName();
        // Stays 0 when no drawable name is given; otherwise the name is resolved to an image
        // resource id.
        int drawableResId = 0;
        if(!TextUtils.isEmpty(drawableName)){
            drawableResId = ResUtils.getImgResource(context, drawableName);
        }
        float drawableScale = nav.getDrawableScale();
        float padding = nav.getPadding();
        int direct = nav.getDirection();
        // Direction and placement arrive as integer codes and are mapped through the create
        // factories.
        NavigationBarBean.Direction direction = NavigationBarBean.Direction.create(direct);
        int place = nav.getPlacement();
        NavigationBarBean.Placement placement = NavigationBarBean.Placement.create(place);
        return new NavigationBarBean(text , textSize , null , drawableResId , drawableScale , padding , direction , placement);
    }

    private NavigationBarLayoutBean transform(NavInfo info, Context context) {
        NavigationBarBean bean = transform(info.getNav(), context);
        boolean center = info.isCenter();
        NavigationBar.Location location = NavigationBar.Location.create(info.getLocation());
        NavigationBar.Style style = NavigationBar.Style.create(info.getStyle());
        return new NavigationBarLayoutBean(bean, location, style, center);
    }

    public List<NavigationBarLayoutBean> getTopBarById(String id) {
        List<NavigationBarLayoutBean> list = cacheMap.get(id);
        if (list == null) {
            // This shared empty list is immutable, unlike the cached lists, so callers must not
            // add to what they get back.
            list = Collections.emptyList();
        }
        return list;
    }
}
