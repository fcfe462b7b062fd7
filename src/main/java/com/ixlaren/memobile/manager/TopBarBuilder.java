package com.ixlaren.memobile.manager;

import android.content.Context;

import com.ixlaren.memobile.R;
import com.ixlaren.memobile.view.topnavigationbar.NavigationBar;
import com.ixlaren.memobile.view.topnavigationbar.bean.NavigationBarBean;

/**
 * Fills the usual places of a NavigationBar: a centre title, a back arrow with text on the left,
 * plain text on one side.
 */
public class TopBarBuilder {

    private static final float TEXT_SIZE = 16f;
    private static final float TITLE_SIZE = 18f;

    public static void buildCenterTextTitle(NavigationBar bar, Context context, String title) {
        NavigationBarBean bean = new NavigationBarBean(title, TITLE_SIZE, null, 0, 0, 0, null, null);
        bar.addCenterContent(NavigationBar.Style.STYLE_ONLYTEXT, bean);
    }

    public static void buildCenterTextTitleById(NavigationBar bar, Context context, int titleResId) {
        buildCenterTextTitle(bar, context, context.getString(titleResId));
    }

    public static void buildLeftArrowTextById(NavigationBar bar, Context context, int textResId) {
        NavigationBarBean bean = new NavigationBarBean(context.getString(textResId), TEXT_SIZE, null,
                R.drawable.navigation_back, 1f, 4, NavigationBarBean.Direction.LEFT, null);
        bar.setContent(NavigationBar.Location.LEFT_FIRST, NavigationBar.Style.STYLE_TEXT_DRAWABLE, bean);
    }

    public static void buildOnlyTextById(NavigationBar bar, Context context, NavigationBar.Location location, int textResId) {
        NavigationBarBean bean = new NavigationBarBean(context.getString(textResId), TEXT_SIZE, null, 0, 0, 0, null, null);
        bar.setContent(location, NavigationBar.Style.STYLE_ONLYTEXT, bean);
    }
}
