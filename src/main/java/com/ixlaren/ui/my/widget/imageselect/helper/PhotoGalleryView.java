/*
 * Shows a grid of local photos for selection and prepares the chosen ones for sending. initUI
 * inflates the layout and finds the top bar, bottom bar, quality checkbox, buttons and grid.
 * initGridView builds the adapter on the first call and only swaps its data afterwards. The
 * recent-image loaders first install an empty list, then replace it when AlbumHelper delivers
 * results, either through a callback or through GalleryTask on a background thread. initListener
 * wires one click listener and sets up the temp directory, and it must run before
 * rotateItemImages, which writes rotated copies into that directory.
 */
package com.ixlaren.ui.my.widget.imageselect.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.miracle.app.bean.ImageReqBean;
import com.android.miracle.app.interfaces.CallbackInterface;
import com.android.miracle.app.util.file.FilePathConfigUtil;
import com.android.miracle.app.util.image.ImageOprateUtils;
import com.android.miracle.app.util.imgload.ImageLoadUtils;
import com.android.miracle.widget.popwindow.MyListPopupWindow;
import com.ixlaren.bean.ImageItem;
import com.ixlaren.bean.PhotoAibum;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.common.view.TopNavigationBarView;
import com.ixlaren.ui.my.adapter.BaseViewHolder;
import com.ixlaren.ui.my.view.BaseCustomView;
import com.ixlaren.util.BusinessBroadcastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoGalleryView extends BaseCustomView {

    public GridView gv;

    public TopNavigationBarView mTopbar;

    public PhotoAdappter adapter;

    public int chooseNum = 0;
    public Button sendButton = null;
    public Button preViewButton = null;
    List<ImageItem> dataList = new ArrayList<ImageItem>();

    public PhotoAibum aibum;

    ArrayList<String> groups;

    ImageView preButton;

    public LinearLayout bottomLayout;

    AlbumHelper helper;

    public ImageView imageQualityClickImageView;

    CheckBox imageQuaityCheckBox;

    public MyListPopupWindow popupWindow;

    int fileLen = 0;

    int fileMaxLen = 0;

    public static final String clickAndshow = "clickAndshow";

    public static final String recent = "recent";

    public static final String fromRecentIsfinish = "fromRecentIsfinish";

    public static final String selectImage = "selectImage";

    public static final String fromRecentPhotoActivity = "fromRecentPhotoActivity";

    CompoundButton.OnCheckedChangeListener originImgeChangeListener;

    /**
     * This flag is read only when the adapter is first created, so call setIsselectAndshow before
     * the first initGridView for it to hide anything.
     */
    private boolean isselectAndshow = true;

    // 临时文件目录，用于保存旋转后的图片
    String tempPath;

    int photoId;

    int mPosition;

    public PhotoGalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI(context);
    }

    public PhotoGalleryView(Context context) {
        this(context, null);
    }

    @Override
    public void initUI(Context context) {
        // Inflating with attachToRoot true makes the layout's views children of this view, which
        // is why getViewById can find them right away.
        rootView = LayoutInflater.from(context).inflate(R.layout.select_photoalbum_view, this, true);
        mTopbar = (TopNavigationBarView) getViewById(R.id.photo_recent_topbar);

        bottomLayout = (LinearLayout) getViewById(R.id.bottom_layout);

        imageQuaityCheckBox = (CheckBox) getViewById(R.id.cb_imagequaity);
        sendButton = (Button) getViewById(R.id.send);
        preViewButton = (Button) getViewById(com.app.coreutillib.R.id.preview);
        gv = (GridView) findViewById(R.id.photo_gridview);

    }

    public void initGridView(List<ImageItem> dataList) {
        // The caller's list replaces the field, so getDataList returns whatever list was shown
        // last.
        this.dataList = dataList;
        // The first call creates and installs the adapter, and later calls reuse it, with setData
        // notifying the grid of the change.
        if (adapter == null) {
            adapter = new PhotoAdappter(mContext, dataList);
            // Show-only mode hides the bottom bar and tells the adapter to hide each cell's
            // selection marker.
            if (!isselectAndshow) {
                bottomLayout.setVisibility(GONE);
                adapter.setSelectImgeViewVisiable(false);
            }

            gv.setAdapter(adapter);
        } else {
            adapter.setData(dataList);
        }

    }

    // 旋转所有带旋转角度的已选图片
    public List<ImageItem> rotateSelectImage(List<ImageItem> dataListSelected, ImageOprateUtils.IMAGE_QUAITY sendquality) {
        // The result keeps the input order, and items with no rotation pass through untouched.
        // Rotated items are the same objects, changed in place by rotateItemImages, so the input
        // list ends up holding the updated entries too.
        List<ImageItem> rotateList = new ArrayList<>();
        for (int i = 0; i < dataListSelected.size(); i++) {
            ImageItem item = dataListSelected.get(i);
            int currentRotate = ImageOprateUtils.readPictureDegree(item.getImagePath());
            // Only a positive angle triggers a rewrite: a photo read as 90 gets angle 90 and a
            // rotated copy, while 0 is added as it is.
            if (currentRotate > 0) {
                item.setRotateAngle(currentRotate);
                ImageItem rotateItem = rotateItemImages(item, sendquality);
                rotateList.add(rotateItem);
            } else {
                rotateList.add(item);
            }

        }

        return rotateList;

    }

    public ImageItem rotateItemImages(ImageItem item, ImageOprateUtils.IMAGE_QUAITY sendquality) {
        Bitmap currentBitmap = null;
        try {
            // ORIGINAL quality decodes the file through the one-argument getBitmap, and any other
            // quality uses the overload that takes 200 and 80.
            if (sendquality == ImageOprateUtils.IMAGE_QUAITY.ORIGINAL) {
                currentBitmap = ImageOprateUtils.getBitmap(item.getImagePath());
            } else {
                currentBitmap = ImageOprateUtils.getBitmap(item.getImagePath(), 200, 80);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        if (currentBitmap != null) {
            // The copy is named after the current time in milliseconds inside tempPath, which only
            // initListener sets.
            String activityResultFilePath = tempPath + "/" + System.currentTimeMillis() + ".jpg";
            Bitmap bitmap = ImageOprateUtils.rotaingImageView(item.getRotateAngle(), currentBitmap);
            ImageOprateUtils.savePhotoToSDCard(bitmap, activityResultFilePath);

            // Width and height are read back from the written file, so they describe the saved
            // copy rather than the source.
            BitmapFactory.Options options = ImageOprateUtils.getImageOptions(activityResultFilePath);
            item.setWidth(options.outWidth);
            item.setHeight(options.outHeight);
            // The path now points at the rotated copy, so later steps send that file instead of
            // the original.
            item.setImagePath(activityResultFilePath);

        }
        return item;
    }

    public void setIsselectAndshow(boolean isshow) {
        isselectAndshow = isshow;
    }

    @Override
    public void initListener(View.OnClickListener l) {
        // The preview button, the send button and both top-bar buttons share one listener, so it
        // has to tell them apart by the clicked view.
        preViewButton.setOnClickListener(l);
        sendButton.setOnClickListener(l);
        sendButton.setOnClickListener(l);
        mTopbar.getLeft_btn().setOnClickListener(l);
        mTopbar.getRight_btn().setOnClickListener(l);
        // The temp directory is per user and is created if it is missing, so that rotated copies
        // can be saved there.
        tempPath = FilePathConfigUtil.getInstance(mContext).getFilePath(BusinessBroadcastUtils.USER_VALUE_USER_ID,
                                                                        FilePathConfigUtil.FileTypeName.Temp,
                                                                        true);
        File dir = new File(tempPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    public TopNavigationBarView getTopbar() {
        return mTopbar;
    }

    public void initRecentImageAndGridview(FragmentActivity activity) {
        // An empty list gives the grid an adapter at once, and the callback later swaps in up to
        // 100 recent images.
        initGridView(new ArrayList<ImageItem>());
        AlbumHelper.getLasestImagePathbyCallBack(activity, 100, new CallbackInterface() {

            @Override
            public void onCallback(Object... objects) {
                // The first callback argument is cast to the image list without a check.
                List<ImageItem> imageItems = (List<ImageItem>) objects[0];
                initGridView(imageItems);

            }
        });
    }

    public void initRecentImageAndGridview() {
        // The same empty-then-fill pattern as above, except that GalleryTask loads 50 images off
        // the UI thread.
        initGridView(new ArrayList<ImageItem>());
        new GalleryTask().execute();

    }

    public void setoriginImgeChangeListener(CompoundButton.OnCheckedChangeListener originImgeChangeListener) {
        this.originImgeChangeListener = originImgeChangeListener;
        // Passing null leaves any listener already set on the checkbox in place.
        if (originImgeChangeListener != null) {
            imageQuaityCheckBox.setOnCheckedChangeListener(originImgeChangeListener);
        }

    }

    /**
     * 
     * 图片适配器
     */
    public class PhotoAdappter extends BaseAdapter {

        private Context context;

        private List<ImageItem> aibum;

        private boolean SelectImgeViewVisiable = true;

        public PhotoAdappter(Context context, List<ImageItem> aibum) {
            this.context = context;
            this.aibum = aibum;

        }

        @Override
        public int getCount() {
            // The count follows whichever list setData installed last.
            return aibum.size();
        }

        public void setData(List<ImageItem> aibum) {
            this.aibum = aibum;
            notifyDataSetChanged();
        }

        @Override
        public Object getItem(int position) {
            return aibum.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            BaseViewHolder viewHolder = BaseViewHolder.getViewHolder(getContext(),
                                                                     convertView,
                                                                     parent,
                                                                     R.layout.tab_my_photo_select_item,
                                                                     position);
            PhotoGridItem photoGridItem = (PhotoGridItem) viewHolder.getView(R.id.photo_item);
            // The first drawable marks a checked cell and the second a transparent, unchecked one.
            photoGridItem.setSelectorImageId(R.drawable.tab_my_imageselect_checked,
                                             com.app.zxing.R.drawable.transparent);
            ImageItem item = aibum.get(position);
            ImageReqBean imageReqBean = new ImageReqBean(photoGridItem.getmImageView(), item.getImagePath());
            imageReqBean.setCacheMemory(true);
            imageReqBean.setCacheOnDisc(true);//本地加载要做硬盘缓存
            // empty_photo stands in for a failed load, for the time while loading and for an empty
            // path, and the delay of 0 starts the load at once.
            imageReqBean.setFailedImgResId(R.drawable.empty_photo);
            imageReqBean.setOnloadImgResId(R.drawable.empty_photo);
            imageReqBean.setDelayInMillis(0);
            imageReqBean.setEmptyUrlResId(R.drawable.empty_photo);
            photoGridItem.getmImageView().setTag(item.getImagePath());
            imageReqBean.setConsiderExifParams(true);
            ImageLoadUtils.displayLocalImage(imageReqBean);
            // The checked state is set on every bind from item.isSelected, so a recycled cell
            // never keeps another photo's state.
            if (item.isSelected()) {
                photoGridItem.setChecked(true);
            } else {
                photoGridItem.setChecked(false);
            }

            // The marker is only ever hidden here, never shown again, so the flag must be set
            // before cells are bound.
            if (!SelectImgeViewVisiable) {
                photoGridItem.getmSelect().setVisibility(View.INVISIBLE);
            }
            return viewHolder.getConvertView();
        }

        public void setSelectImgeViewVisiable(boolean SelectImgeViewVisiabl) {
            this.SelectImgeViewVisiable = SelectImgeViewVisiabl;
        }
    }

    public List<ImageItem> getDataList() {
        return dataList;
    }

    // 补全图片的宽高信息
    public void fillImageViewOption(ImageItem imageItem) {
        // The image file is read only when a dimension is still 0. If reading fails, both are
        // reset to 0, so callers can treat 0 as unknown size.
        if (imageItem.getWidth() == 0 || imageItem.getHeight() == 0) {
            try {
                BitmapFactory.Options option = ImageOprateUtils.getImageOptions(imageItem.getImagePath());
                imageItem.setWidth(option.outWidth);
                imageItem.setHeight(option.outHeight);
            } catch (Exception e) {
                imageItem.setHeight(0);
                imageItem.setWidth(0);

            }

        }

    }

    public LinearLayout getBottomLayout() {
        return bottomLayout;
    }

    class GalleryTask extends AsyncTask<Void, Void, List<ImageItem>> {

        @Override
        protected List<ImageItem> doInBackground(Void... params) {
            // AsyncTask runs this on a worker thread, keeping the media query off the UI thread.
            return AlbumHelper.getLatestImagePaths(mContext, 50);

        }

        @Override
        protected void onPostExecute(List<ImageItem> imageList) {
            // onPostExecute runs on the UI thread, so it is safe to touch the adapter and grid
            // here.
            initGridView(imageList);
            super.onPostExecute(imageList);
        }

    }

}
