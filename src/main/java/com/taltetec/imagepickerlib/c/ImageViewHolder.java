/*
 * Binds one ImageInfo to a RecentImagesItemView in the recent-images list. bind loads a square
 * Glide thumbnail, shows the current pick state and sets a click listener. Each click flips the
 * flag on both the view and the bean, then posts a PickEvent with the adapter position on the
 * default EventBus. ImagePickerView receives that event and may revert the flip.
 */
package com.taltetec.imagepickerlib.c;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.taltetec.imagepickerlib.R;
import com.taltetec.imagepickerlib.b.ImageInfo;
import com.taltetec.imagepickerlib.b.PickEvent;
import com.taltetec.imagepickerlib.d.DisplayUtils;
import com.taltetec.imagepickerlib.widgets.RecentImagesItemView;

import org.greenrobot.eventbus.EventBus;

public class ImageViewHolder<B extends ImageInfo>
        extends BaseViewHolder<RecentImagesItemView, B> {

    private static final Object LOCK = new Object();

    /**
     * Stays -1 until the constructor sets it; loadImage uses it as both sides of the Glide
     * override.
     */
    private int thumbSize = -1;        // 图片缩略尺寸

    public ImageViewHolder(Context context) {
        super(new RecentImagesItemView(context));
        setupThumbSize(context);
        // Wrap width with match height lets the item take the list's height while its image view
        // sets the width from the picture's aspect ratio.
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT
        );
        view.setLayoutParams(params);
    }

    private void setupThumbSize(Context context) {
        // Converts 100 dp to pixels; on a density of 2.0 this gives 200, so thumbnails are
        // requested at 200x200.
        if (thumbSize <= 0) {
            synchronized (LOCK) {
                if (thumbSize <= 0) {
                    thumbSize = DisplayUtils.dpToPx(context, 100.0F);
                }
            }
        }
    }

    @Override
    public void bind(final B bean) {
        loadImage(bean.getPath());
        view.setPick(bean.isPicked());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is flipped before posting, so the event names the new state, PICK when
                // the item was unpicked.
                boolean selected = !bean.isPicked();
                view.setPick(selected);
                bean.setPicked(selected);
                // The position is boxed to an Integer, which ImagePickerView unboxes through
                // getData to find and possibly revert the bean.
                EventBus.getDefault().post(
                        new PickEvent(selected ? PickEvent.PickAction.PICK : PickEvent.PickAction.UNPICK, getAdapterPosition())
                );
            }
        });
    }

    private void loadImage(String imagePath) {
        Glide.with(view.getContext())
                .load(imagePath)
                .placeholder(R.mipmap.icon_default)
                .override(thumbSize, thumbSize)
                .centerCrop()
                .into(new GlideDrawableImageViewTarget(view.getImage()));
    }
}
