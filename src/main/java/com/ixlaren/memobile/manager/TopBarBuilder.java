package com.ixlaren.memobile.manager;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.ixlaren.memobile.R;
import com.ixlaren.memobile.view.topnavigationbar.NavigationBar;
import com.ixlaren.memobile.view.topnavigationbar.bean.NavigationBarBean;

import space.sye.z.library.RefreshRecyclerView;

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

    /** The shadow the bar casts, in dp, while the list is scrolled away from its top. */
    private static final float SCROLLED_ELEVATION_DP = 4f;

    /**
     * Ties the bar to the list: while the list is scrolled away from its top the bar's shadow
     * fades in, and it fades out when the list is back at its top.
     */
    public static void buildTopBarAnimation(final NavigationBar bar, RefreshRecyclerView list) {
        final float elevation = SCROLLED_ELEVATION_DP * bar.getResources().getDisplayMetrics().density;
        list.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                float target = recyclerView.canScrollVertically(-1) ? elevation : 0f;
                if (bar.getTranslationZ() != target) {
                    bar.animate().translationZ(target).start();
                }
            }
        });
    }
}
