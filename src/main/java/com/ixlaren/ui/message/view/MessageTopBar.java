/*
 * Puts a search button into the right-hand custom area of the inherited top navigation bar.
 * Construction inflates the search layout, keeps its button in search_btn and appends the layout
 * to rightcCustomLayout, and callers then use the getter or set the button's image.
 */
package com.ixlaren.ui.message.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.android.miracle.widget.button.MyImageButton;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.common.view.TopNavigationBarView;

/**
 * @description 消息界面 TopBar
 */
public class MessageTopBar extends TopNavigationBarView {

    /**搜索按钮*/
    private MyImageButton search_btn;

    public MessageTopBar(Context context) {
        this(context, null);
    }

    public MessageTopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI(context);
    }

    private void initUI(Context context) {
        // Inflated without a parent, so the root's layout attributes are ignored and addView
        // applies default layout parameters.
        View searchview = LayoutInflater.from(context).inflate(R.layout.tab_message_layout_search, null);
        search_btn = (MyImageButton) searchview.findViewById(R.id.global_top_bar_search_btn);
        rightcCustomLayout.addView(searchview);
    }

    public MyImageButton getSearch_btn() {
        return search_btn;
    }

    public void setSearch_btn(MyImageButton search_btn) {
        this.search_btn = search_btn;
    }

    public void setSearch_Btn_Background(int imageId) {
        search_btn.setVisibility(View.VISIBLE);
        // Zero means no resource, so the inner image is hidden while the button itself stays
        // visible.
        if (imageId != 0) {
            search_btn.setLeftImageResource(imageId);
        } else {
            search_btn.getImageView().setVisibility(View.GONE);
        }
    }



}
