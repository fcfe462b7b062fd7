/*
 * Shows a list of image albums inside a custom view: inflating the layout finds the list, a
 * progress bar that starts hidden, and the top bar, and stores a default bitmap in a static field.
 * initGridView wraps the given ImageBucket list in an inner adapter. For each row, that adapter's
 * holder shows the bucket name and count, and loads the bucket's first image through
 * ImageLoadUtils.
 */
package com.ixlaren.ui.my.widget.imageselect.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.miracle.app.bean.ImageReqBean;
import com.android.miracle.app.util.imgload.ImageLoadUtils;
import com.android.miracle.widget.listview.AbstractListViewAdpapter;
import com.android.miracle.widget.listview.AbstractViewHolder;
import com.ixlaren.bean.ImageBucket;
import com.ixlaren.bean.PhotoAibum;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.common.view.TopNavigationBarView;
import com.ixlaren.ui.my.view.BaseCustomView;

import java.util.List;

public class PhotoAlbumView extends BaseCustomView {

    public ListView aibumGV;

    public TopNavigationBarView mTopbar;

    public List<PhotoAibum> aibumList;

    List<ImageBucket> dataList;

    ProgressBar shearchProgressBar;

    /**
     * 默认的图片等背景
     */
    public static Bitmap bimap;

    public PhotoAlbumView(Context context) {
        this(context, null);
    }

    public PhotoAlbumView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // initUI runs from the constructor, so the list, progress bar and top bar are already
        // found once the view is constructed.
        initUI(context);
    }

    @Override
    public void initUI(Context context) {
        mContext = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.photoalbum_view, this, true);
        aibumGV = (ListView) getViewById(R.id.album_gridview);
        shearchProgressBar = (ProgressBar) getViewById(R.id.processBar);
        shearchProgressBar.setVisibility(View.GONE);
        // The bitmap is static, so each new instance decodes it again and replaces the value
        // shared by all instances.
        bimap = BitmapFactory.decodeResource(getResources(), R.drawable.public_addpic_unfocused);
        mTopbar = (TopNavigationBarView) getViewById(R.id.photo_album_topbar);
    }

    public TopNavigationBarView getTopbar() {
        return mTopbar;
    }

    public void initGridView(List<ImageBucket> dataList) {

        // A new adapter is built on every call rather than reused, and `this.new` binds it to this
        // view because it is an inner class.
        aibumGV.setAdapter(this.new PhotoAibumAdapter(getContext(), dataList));
    }

    public class PhotoAibumAdapter<T> extends AbstractListViewAdpapter<T> {

        public PhotoAibumAdapter(Context context, T data) {
            super(context, data);
        }

        @Override
        public int getLayoutResourceId() {
            return R.layout.photoalbum_item;
        }

        @Override
        public T getViewHolder(Context context, View view) {
            return (T) new ViewHolder(context, view);
        }

        class ViewHolder extends AbstractViewHolder {

            ImageView iv;
            TextView tv;
            Context context;

            public ViewHolder(Context context, View view) {
                super(view);
                this.context = context;
            }

            @Override
            public void initUIView(View view) {
                iv = (ImageView) view.findViewById(R.id.photoalbum_item_image);
                tv = (TextView) view.findViewById(R.id.photoalbum_item_name);
            }

            @Override
            public <T> void reSetData(T itemData) {
                ImageBucket item = (ImageBucket) itemData;
                // The count shown comes from the bucket's count field, not from the size of
                // imageList; a bucket named Camera with count 12 reads "Camera ( 12 )".
                tv.setText(item.bucketName + " ( " + item.count + " )");
                if (item.imageList != null && item.imageList.size() > 0) {
                    // The first image of the bucket serves as the album cover.
                    String sourcePath = item.imageList.get(0).getImagePath();
                    // The ImageView is tagged with the path it should show, so the view carries
                    // its current source when it is reused for another row.
                    iv.setTag(sourcePath);
                    ImageReqBean bean = new ImageReqBean(iv, sourcePath);
                    bean.setFailedImgResId(R.drawable.empty_photo);
                    bean.setConsiderExifParams(true);
                    ImageLoadUtils.displayLocalImage(bean);
                } else {
                    // An empty or null image list clears the image, so a row reused from another
                    // bucket does not keep that bucket's cover.
                    iv.setImageBitmap(null);
                }
            }
        }
    }

}
