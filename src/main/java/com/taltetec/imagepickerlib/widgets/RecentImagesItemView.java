/*
 * One selectable item of the recent-images strip. It draws the image with a pick mark and overlays
 * the shared pick color on the image while picked.
 */
package com.taltetec.imagepickerlib.widgets;

import android.content.Context;
import android.graphics.PorterDuff;
import android.widget.ImageView;

import butterknife.BindView;

import com.taltetec.imagepickerlib.R;
import com.taltetec.imagepickerlib.R2;

/**
 * 图片选取项目
 */
public class RecentImagesItemView extends BaseItemView {

    /**
     * Static, so it is read once from resources and shared by every item; 0 means not yet loaded.
     */
    private static int pickColor;
    @BindView(R2.id.iv_image)
    ImageView mIVImage;
    @BindView(R2.id.iv_pick)
    ImageView mIVPick;

    public RecentImagesItemView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_recent_images_item;
    }

    @Override
    protected void loadColors() {
        if (pickColor == 0)
            pickColor = getContext().getResources().getColor(R.color.pick_color);
    }

    public ImageView getImage() {
        return this.mIVImage;
    }

    public void setPick(boolean pick) {
        // The mark's visibility and the color overlay always change together, so a rebind can show
        // either state.
        mIVPick.setVisibility(pick ? VISIBLE : GONE);
        if (pick)
            mIVImage.setColorFilter(pickColor, PorterDuff.Mode.SRC_OVER);
        else
            mIVImage.clearColorFilter();
    }
}
