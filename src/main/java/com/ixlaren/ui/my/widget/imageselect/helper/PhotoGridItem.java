/*
 * Grid cell made of a centre-cropped thumbnail that fills it and a marker image pinned to the
 * top-right corner. As a Checkable, it swaps the marker between two drawables whenever its checked
 * state changes. Both drawable ids are 0 until setSelectorImageId is called.
 */
package com.ixlaren.ui.my.widget.imageselect.helper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * 图片选择的格子：缩略图加右上角的选中标记，可勾选
 */
public class PhotoGridItem extends FrameLayout implements Checkable {

    private final ImageView mImageView;
    private final ImageView mSelect;
    private boolean mChecked;
    /**
     * While 0, setImageResource shows no marker at all.
     */
    private int mCheckedImageId;
    private int mUncheckedImageId;

    public PhotoGridItem(Context context) {
        this(context, null);
    }

    public PhotoGridItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        mImageView = new ImageView(context);
        mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mSelect = new ImageView(context);
        addView(mSelect, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
    }

    public ImageView getmImageView() {
        return mImageView;
    }

    public ImageView getmSelect() {
        return mSelect;
    }

    /**
     * @param checkedImageId   选中时的标记图
     * @param uncheckedImageId 未选中时的标记图
     */
    public void setSelectorImageId(int checkedImageId, int uncheckedImageId) {
        mCheckedImageId = checkedImageId;
        mUncheckedImageId = uncheckedImageId;
        // Applies the new pair at once, so a cell that is already checked shows the checked
        // marker.
        mSelect.setImageResource(mChecked ? checkedImageId : uncheckedImageId);
    }

    @Override
    public void setChecked(boolean checked) {
        mChecked = checked;
        mSelect.setImageResource(checked ? mCheckedImageId : mUncheckedImageId);
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void toggle() {
        // Goes through setChecked so the marker image follows the flipped state.
        setChecked(!mChecked);
    }
}
