/*
 * A title bar view that inflates its layout into itself and exposes its left button, middle title,
 * right button and optional custom areas. initView applies the title strings, images and
 * backgrounds in one call: a zero id or an empty title leaves that part unchanged or hidden. The
 * other members read the bound views or set the title and the right button's click listener.
 */
package com.android.miracle.widget.topbars;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.miracle.app.util.string.StringUtils;
import com.android.miracle.widget.button.MyImageButton;
import com.app.coreutillib.R;

/**
 * @Description: 顶部标题栏自定义控件
 */
public class MyTopBarView extends LinearLayout {

    protected View m_view;
    protected MyImageButton left_btn;
    protected TextView mid_title;
    protected MyImageButton right_btn;
    private View top_bar_bg;
    private View bottomLineView;
    protected View topView;
    protected LinearLayout leftContentLayout;
    protected LinearLayout rightContentLayout;
    protected RelativeLayout leftCustomLayout;
    protected RelativeLayout rightcCustomLayout;
    protected LinearLayout titleRightCustomLayout;

    Context context;

    public MyTopBarView(Context context) {
        this(context, null);
    }

    public MyTopBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        // With attachToRoot true, inflate returns this view, so m_view is this bar itself and the
        // lookups below search its own children.
        m_view = LayoutInflater.from(context).inflate(R.layout.topbar_view, this, true);
        left_btn = (MyImageButton) m_view.findViewById(R.id.global_top_bar_left_btn);
        mid_title = (TextView) m_view.findViewById(R.id.global_top_bar_mid_title);
        right_btn = (MyImageButton) m_view.findViewById(R.id.global_top_bar_right_btn);
        top_bar_bg = m_view.findViewById(R.id.top_bar_layout);
        bottomLineView = m_view.findViewById(R.id.view_bottom_line);
        topView = m_view.findViewById(R.id.view_top);
        leftContentLayout = (LinearLayout) m_view.findViewById(R.id.ll_content_left);
        rightContentLayout = (LinearLayout) m_view.findViewById(R.id.ll_content_right);
        leftCustomLayout = (RelativeLayout) m_view.findViewById(R.id.ll_left_custom);
        rightcCustomLayout = (RelativeLayout) m_view.findViewById(R.id.ll_right_custom);
        titleRightCustomLayout = (LinearLayout) m_view.findViewById(R.id.ll_title_right_custom);
    }

    /**
     * left_title is checked with StringUtils.isEmpty, but Mid_title and Right_title have equals
     * called on them directly, so those two must not be null. Passing 0 for an image id hides that
     * image; passing 0 for a background id keeps the current background.
     */
    public void initView(String left_title, int LeftImageId, int left_bgId, String Mid_title, String Right_title,
            int RightImageId, int right_bgId) {

        if (LeftImageId != 0) {
            left_btn.getImageView().setVisibility(View.VISIBLE);
            left_btn.setLeftImageResource(LeftImageId);
        } else {
            left_btn.getImageView().setVisibility(View.GONE);
        }
        if (left_bgId != 0) {
            left_btn.setBackgroundResource(left_bgId);
        }

        if (!StringUtils.isEmpty(left_title)) {
            left_btn.setRightText(left_title);
        }

        if (!Mid_title.equals("")) {
            mid_title.setText(Mid_title);
        }

        // A non-zero RightImageId sets the image but does not make it visible on its own; the
        // background branch below does that.
        if (RightImageId != 0) {
            right_btn.setLeftImageResource(RightImageId);
        } else {
            right_btn.getImageView().setVisibility(View.GONE);
        }

        // A non-zero background id makes the right image visible again. For example, RightImageId
        // 0 with a non-zero right_bgId hides the image above and then shows it here.
        if (right_bgId != 0) {
            right_btn.getImageView().setVisibility(View.VISIBLE);
            right_btn.setBackgroundResource(right_bgId);
        }

        if (!Right_title.equals("")) {
            right_btn.setRightText(Right_title);
        }

    }

    public View getTop_bar_bg() {
        return top_bar_bg;
    }

    public MyImageButton getLeft_btn() {
        return left_btn;
    }

    public TextView getMid_title() {
        return mid_title;
    }

    public MyImageButton getRight_btn() {
        return right_btn;
    }

    public void setTitle(String title) {
        mid_title.setText(title);
    }

    /**
     * Guards against the lookup in the constructor having found no right button.
     */
    public void setRightClick(OnClickListener onClick) {
        if (right_btn != null) {
            right_btn.setOnClickListener(onClick);
        }
    }

    public View getBottomLineView() {
        return bottomLineView;
    }

    /**
     * Returns this bar's own inflated view, which is the same object as this, rather than the top
     * of the window's view hierarchy as View.getRootView normally would.
     */
    @Override
    public View getRootView() {
        return m_view;
    }

    public View getTopView() {
        return topView;
    }

}
