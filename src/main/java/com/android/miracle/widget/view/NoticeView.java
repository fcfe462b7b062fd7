/*
 * Builds a notice panel by inflating a layout that holds title, content and confirm text views. It
 * offers setters for the two texts and hands out the confirm view itself, so callers can attach
 * behavior to it.
 */
package com.android.miracle.widget.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.coreutillib.R;

/**
 * 公用提示对话窗。
 */

public class NoticeView extends RelativeLayout {


    private TextView titleTextView;
    private TextView contentTextView;
    private TextView sureTextView;

    private LinearLayout parentView;

    @SuppressLint("NewApi")
    public NoticeView(Context context) {
        super(context);

        initView();
    }


    /**
     *  inflate layout
     */
    private void initView() {
        // Attaching the inflated layout to this view lets the child lookups below find its views.
        LayoutInflater.from(getContext()).inflate(R.layout.common_notice_dialog, this, true);
        parentView = (LinearLayout) findViewById(R.id.ll_root);

        titleTextView = (TextView) parentView.findViewById(R.id.tv_title);
        contentTextView = (TextView) parentView.findViewById(R.id.tv_content);
        sureTextView = (TextView) parentView.findViewById(R.id.tv_sure);

    }

    /**
     * Handed out so callers can set the confirm view's click handling and styling.
     */
    public TextView getSureTextView() {
        return sureTextView;
    }

    /**
     * 设置提示内容
     * @param  noticeString 提示内容
     * */
    public void setContentText(String noticeString) {
        // The text is set directly on the inflated view, which the constructor has already looked
        // up.
        this.contentTextView.setText(noticeString);
    }

    /**
     * 设置标题
     * */
    public void setTitleText(String title) {
        this.titleTextView.setText(title);
    }

}
