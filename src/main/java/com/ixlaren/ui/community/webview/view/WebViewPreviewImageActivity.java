/*
 * Full-screen pager that previews images from their local cache paths, given in the intent as
 * "urls" and starting at the entry that matches "current". Each page shows one of three things: a
 * GIF in a GifImageView, a still image in a zoomable PhotoView, or a spinner while the static
 * listener is asked to download a missing file. A tap closes the screen, and a long press offers
 * saving through the same listener. The adapter is kept in a static field so other code can call
 * notifyDataSetChanged, which makes every page rebuild. Missing-file pages and the save action
 * both call listener directly, so it must be set before the screen opens.
 */
package com.ixlaren.ui.community.webview.view;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.android.miracle.app.bean.ImageReqBean;
import com.android.miracle.app.util.file.FileUtil;
import com.android.miracle.app.util.system.DisPlayUtil;
import com.android.miracle.chat.view.BottomSelectView;
import com.android.miracle.widget.dialog.ChatBaseDialog;
import com.android.miracle.widget.photoview.PhotoTextView;
import com.android.miracle.widget.photoview.PhotoView;
import com.android.miracle.widget.photoview.PhotoViewAttacher;
import com.ixlaren.memobile.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Webview图片预览
 */
public class WebViewPreviewImageActivity extends Activity implements ViewPager.OnPageChangeListener {
    private ViewPager                      mViewpager;
    private ArrayList<PhotoView>           mImages;
    private PhotoTextView                  mTvIndex;
    /**
     * Index of the page shown first; it is 0 when "current" matches no entry.
     */
    private int                            mCurrentIndex;
    private ChatBaseDialog                 mSaveImgDalog;
    /**
     * The image the shared dialog will save; it is replaced each time the dialog is shown.
     */
    private ImageReqBean                   mSaveImgUrl;
    private ArrayList<ImageReqBean>        mUrls;
    /**
     * Static, so it is shared across instances; onDestroy clears it only while it still belongs to
     * this screen's pager.
     */
    private static PreviewImageAdapter     mAdapter;
    public static PreviewImageAdapter getmAdapter() {
        return mAdapter;
    }

    // 当前的Url
    private ImageReqBean           mCurrentUrl;
    public static OnImageOperateListener  listener;

    public interface OnImageOperateListener {
        void onImageSave(ImageReqBean url);

        void onImageDownload(ImageReqBean url);
    }

    public static void setListener(OnImageOperateListener onDownloadImageListener) {
        listener = onDownloadImageListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fullscreen flags are set before setContentView so the layout is created without a
        // status bar.
        WebViewPreviewImageActivity.this.getWindow().setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_webviewpreviewimage);
        initData();
        initViews();
    }

    private void initViews() {
        this.mViewpager = (ViewPager) findViewById(R.id.mViewpager);
        mAdapter = new PreviewImageAdapter();
        this.mViewpager.setAdapter(mAdapter);
        // The start page is selected after the adapter is set, since setCurrentItem needs a
        // populated pager.
        this.mViewpager.setCurrentItem(mCurrentIndex);
        this.mViewpager.setOnPageChangeListener(this);

        this.mTvIndex = (PhotoTextView) findViewById(R.id.tvIndex);
        // The counter is 1-based; for example, index 2 of 5 shows "3/5".
        this.mTvIndex.setText(mCurrentIndex + 1 + "/" + mUrls.size());
    }

    private void initData() {
        Bundle bundle = this.getIntent().getExtras();
        mCurrentUrl = (ImageReqBean) bundle.getSerializable("current");
        mUrls = (ArrayList<ImageReqBean>) bundle.getSerializable("urls");
        // "current" and "urls" must both be present in the extras, because the lookup dereferences
        // them.
        mCurrentIndex = getCurrentUrl(mUrls, mCurrentUrl);
    }

    /**
     * Compares cache paths with equals and returns the first matching index, or 0 if none matches.
     */
    private int getCurrentUrl(ArrayList<ImageReqBean> mUrls, ImageReqBean mCurrentUrl) {
        int index = 0;
        for (int i = 0; i < mUrls.size(); i++) {
            ImageReqBean url = mUrls.get(i);
            if (url.getSdCardCache().equals(mCurrentUrl.getSdCardCache())) {
                index = i;
                break;
            }
        }
        return index;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int index) {
        this.mTvIndex.setText(index + 1 + "/" + mUrls.size());
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * 当页适配器
     */
    public class PreviewImageAdapter extends PagerAdapter {

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // All three candidate views are built for every page, and only one of them is added to
            // the container.
            PhotoView photoView = new PhotoView(WebViewPreviewImageActivity.this);
            View layout = View.inflate(WebViewPreviewImageActivity.this, R.layout.chat_showgif, null);
            GifImageView imgView = (GifImageView) layout.findViewById(R.id.gifview_caht_showgif);

            View progressView = View.inflate(WebViewPreviewImageActivity.this, R.layout.web_progress, null);
            ProgressBar progressBar = (ProgressBar) progressView.findViewById(R.id.progress);

            final ImageReqBean url = mUrls.get(position);
            final File file = new File(url.getSdCardCache());
            // When the cached file is absent, a download is requested and a spinner is shown;
            // tapping the spinner page closes the screen.
            if (!file.exists()) {
                listener.onImageDownload(url);
                imgView.setVisibility(View.GONE);
                photoView.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);

                progressView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WebViewPreviewImageActivity.this.finish();
                    }
                });
            }
            else {
                if (FileUtil.getImageType(url.getSdCardCache()).equals("gif")) {
                    try {
                        photoView.setVisibility(View.GONE);
                        imgView.setVisibility(View.VISIBLE);
                        GifDrawable gifDrawable = new GifDrawable(url.getSdCardCache());
                        imgView.setImageDrawable(gifDrawable);
                        // Both loops measure with an unspecified size, and scale does not change a
                        // measured width, so the same width is tested at every step. In portrait,
                        // with a screen of 1080 and a width of 400, steps 1 and 2 give 400 and 800
                        // and step 3 gives 1200 > 1080, leaving scaleY at 3. If no step exceeds
                        // the screen, scaleY also ends at 3.
                        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                            for (int i = 1; i <= 3; i++) {
                                int screenWidth = DisPlayUtil.getScreenWidth(WebViewPreviewImageActivity.this);
                                imgView.setScaleY(i);
                                imgView.measure(0, 0);
                                int height = imgView.getMeasuredWidth();
                                if (height * i > screenWidth) {
                                    imgView.setScaleY(i);
                                    break;
                                }
                            }
                            imgView.setScaleType(ImageView.ScaleType.FIT_XY);
                        }
                        else {
                            RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                            lps.addRule(RelativeLayout.CENTER_IN_PARENT);
                            imgView.setLayoutParams(lps);
                            imgView.setScaleType(ImageView.ScaleType.FIT_XY);
                            // In landscape, scaleX keeps the last step that still fits. With a
                            // screen of 1920 and a width of 500, step 4 gives 2000 > 1920, so
                            // scaleX becomes 3. With a width of 300, no step exceeds the screen
                            // and scaleX stays at 6.
                            for (int i = 1; i <= 6; i++) {
                                int screenWidth = DisPlayUtil.getScreenWidth(WebViewPreviewImageActivity.this);
                                imgView.setScaleX(i);
                                imgView.measure(0, 0);
                                int height = imgView.getMeasuredWidth();
                                if (height * i > screenWidth) {
                                    imgView.setScaleX(i - 1);
                                    break;
                                }
                            }
                        }
                        // The long press returns false, so it does not consume the event.
                        imgView.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                showDialog(url);
                                return false;
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The tap-to-close handler is attached even when loading the GIF threw.
                    imgView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            WebViewPreviewImageActivity.this.finish();
                        }
                    });

                }
                else {
                    imgView.setVisibility(View.GONE);
                    photoView.setVisibility(View.VISIBLE);
                    final ImageReqBean entity = mUrls.get(position);
                    // A file that does not decode is shown as the default error drawable instead.
                    Bitmap bt = BitmapFactory.decodeFile(entity.getSdCardCache());
                    if (bt == null) {
                        Drawable d = getResources().getDrawable(com.app.coreutillib.R.drawable.default_error);
                        bt = ((BitmapDrawable) d).getBitmap();
                    }
                    photoView.setImageBitmap(bt);
                    photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                        @Override
                        public void onPhotoTap(View view, float x, float y) {
                            WebViewPreviewImageActivity.this.finish();
                        }
                    });

                    photoView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            showDialog(entity);
                            return false;
                        }
                    });
                }
            }

            // GIF pages return the inflated layout; other pages return photoView or progressView
            // depending on whether the file exists. The returned object is what isViewFromObject
            // matches and what destroyItem removes.
            if (FileUtil.getImageType(url.getSdCardCache()).equals("gif")) {
                container.addView(layout);
                return layout;
            }
            else {
                container.addView(file.exists() ? photoView : progressView);
            }

            if (!file.exists()) {
                return progressView;
            }

            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getCount() {
            return mUrls.size();
        }

        /**
         * 数据变化后让已有页面全部重新创建，否则当前页面不会刷新
         */
        private int mChildCount = 0;

        /**
         * Sets the counter to the item count, so the next that-many getItemPosition calls return
         * POSITION_NONE. The pager then destroys and re-creates those pages; for example, 5 urls
         * give 5 forced rebuilds.
         */
        @Override
        public void notifyDataSetChanged() {
            mChildCount = getCount();
            super.notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object) {
            if (mChildCount > 0) {
                mChildCount--;
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
            super.restoreState(state, loader);
            // The adapter is set again after the state is restored, which makes the pager rebuild
            // its pages.
            WebViewPreviewImageActivity.this.mViewpager.setAdapter(mAdapter);
        }
    }

    /**
     * The dialog is built once, and its click handler reads mSaveImgUrl when clicked. Updating
     * that field before each show therefore makes the same dialog save the latest long-pressed
     * image.
     */
    private void showDialog(final ImageReqBean url) {
        if (null == mSaveImgDalog) {
            final BottomSelectView parentView = new BottomSelectView(this);
            List<String> selectData = new ArrayList<String>();
            selectData.add(getString(R.string.save_photo));
            parentView.addSelectItem(selectData, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getTag().equals(getString(R.string.save_photo))) {
                        listener.onImageSave(mSaveImgUrl);
                    }
                    mSaveImgDalog.dismiss();
                }
            });
            mSaveImgDalog = new ChatBaseDialog(this, true, true);
            mSaveImgDalog.setBodyView(parentView);
        }
        mSaveImgUrl = url;
        mSaveImgDalog.showListDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static adapter is cleared only if it is this pager's own, so an adapter from a newer
        // instance survives.
        if (mViewpager != null && mViewpager.getAdapter() == mAdapter) {
            mAdapter = null;
        }
    }

}
