/*
 * Adds an upload indicator to the right-hand custom area of the inherited top navigation bar: an
 * inflated layout holding an upload button and a count text. The layout starts hidden, and
 * setCount shows it with the number of uploads in progress. setUpload_Btn_Background sets or hides
 * the button, and the setters replace only the stored references, not the views already placed in
 * the bar.
 */
package com.ixlaren.ui.message.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlaren.memobile.R;
import com.ixlaren.ui.common.view.TopNavigationBarView;

/**
 * @description 上传
 */
public class UpLoadView extends TopNavigationBarView {

    /**
     * 上传显示正在上传列表的跟布局
     */
    private View upload_view;

    /**
     * 上传按钮
     */
    private ImageView upload_btn;

    /**
     * 跟布局的文本内容
     */
    private TextView upload_count;

    public UpLoadView(Context context) {
        this(context, null);
    }

    public UpLoadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI(context);
    }

    private void initUI(Context context) {
        upload_view = LayoutInflater.from(context).inflate(R.layout.tab_message_layout_upload, null);
        // The background drawable comes from the coreutillib resource package, not this app's R.
        upload_view.setBackgroundResource(com.app.coreutillib.R.drawable.topbar_btn);
        // Starts hidden, and nothing in this class hides it again once setCount has shown it.
        upload_view.setVisibility(View.GONE);
        upload_btn = (ImageView) upload_view.findViewById(R.id.global_top_bar_upload_btn);
        upload_count = (TextView) upload_view.findViewById(R.id.upload_count);

        rightcCustomLayout.addView(upload_view);
    }

    public View getUpload_view() {
        return upload_view;
    }

    public void setUpload_view(View upload_view) {
        this.upload_view = upload_view;
    }

    public TextView getUpload_count() {
        return upload_count;
    }

    public void setUpload_count(TextView upload_count) {
        this.upload_count = upload_count;
    }

    public ImageView getUpload_btn() {
        return upload_btn;
    }

    public void setUpload_btn(ImageView upload_btn) {
        this.upload_btn = upload_btn;
    }

    public void setUpload_Btn_Background(int imageId) {
        upload_btn.setVisibility(VISIBLE);
        // Zero hides only the button, and the surrounding upload layout keeps its visibility.
        if (imageId != 0) {
            upload_btn.setBackgroundResource(imageId);
        } else {
            upload_btn.setVisibility(GONE);
        }
    }

    /**
     * 设置正在上传的数量并显示
     *
     * @param isloadingcount
     */
    public void setCount(int isloadingcount) {
        // Appending an empty string turns the number into text, since setText with an int would
        // treat it as a resource id; for example, 3 becomes "3".
        upload_count.setText(isloadingcount + "");
        upload_view.setVisibility(View.VISIBLE);
    }

}
