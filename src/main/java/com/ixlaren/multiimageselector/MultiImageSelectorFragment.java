/*
 * Lets the user pick photos from the device's media store in a grid, newest first, with a folder
 * filter in a popup and an optional camera cell first. onCreateView reads the arguments and starts
 * a background media query, whose results are posted back to the main thread and copied into
 * allImages and folders. shownImages points either at allImages or at one folder's list, and the
 * adapter reads it together with resultList on every draw. Taps, selection changes and the
 * checkbox state go to the host Activity through Callback, which onAttach takes from the Activity.
 */
package com.ixlaren.multiimageselector;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;

import com.android.miracle.app.util.imgload.ImageLoadUtils;
import com.android.miracle.app.util.thread.ThreadPoolUtils;
import com.android.miracle.app.util.ui.ToastUtils;
import com.ixlaren.multiimageselector.bean.Folder;
import com.ixlaren.multiimageselector.bean.MultiSelectorImage;
import com.ixlaren.multiimageselector.view.ChoiceFolerPopWindow;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片选择：手机相册里的图片按时间倒序排成网格，可按文件夹筛选，第一格可拍照。
 * 参数：max_select_count（最多选几张）、select_count_mode（0单选，1多选）、show_camera、
 * default_result（已选图片）。选择结果通过宿主Activity实现的{@link Callback}交回。
 */
public class MultiImageSelectorFragment extends Fragment {

    public static final String EXTRA_SELECT_COUNT = "max_select_count";
    public static final String EXTRA_SELECT_MODE = "select_count_mode";
    public static final String EXTRA_SHOW_CAMERA = "show_camera";
    public static final String EXTRA_DEFAULT_SELECTED_LIST = "default_result";
    public static final int MODE_SINGLE = 0;
    public static final int MODE_MULTI = 1;

    /** 宿主Activity实现的选择回调 */
    public interface Callback {
        /**
         * Called in single mode for any tapped image; the fragment keeps no selection then.
         */
        void onSingleImageSelected(MultiSelectorImage image);

        /**
         * Called in multi mode after the image has been added to resultList.
         */
        void onImageSelected(MultiSelectorImage image);

        /**
         * Called in multi mode after a second tap removed the image from resultList.
         */
        void onImageUnselected(MultiSelectorImage image);

        /**
         * Called when the camera cell is tapped; the fragment itself takes no picture.
         */
        void onCameraShot();

        /**
         * Reports each change of the mis_original_check box; the fragment keeps no copy of its
         * state.
         */
        void original_checkClick(boolean isChecked);
    }

    private Callback mCallback;
    private int mMaxCount;
    private int mMode;
    private boolean mShowCamera;
    /**
     * Selected images in tap order, filled only in multi mode; contains and remove compare with
     * MultiSelectorImage's equals.
     */
    private final ArrayList<MultiSelectorImage> resultList = new ArrayList<MultiSelectorImage>();
    /**
     * Cleared and refilled in place, never reassigned, so shownImages, which aliases it while all
     * images are shown, sees every reload.
     */
    private final List<MultiSelectorImage> allImages = new ArrayList<MultiSelectorImage>();
    private final List<Folder> folders = new ArrayList<Folder>();
    /**
     * The list the grid shows: allImages, or the images list of the folder picked in the popup.
     */
    private List<MultiSelectorImage> shownImages = allImages;
    /**
     * True while allImages is shown; the camera cell appears only then.
     */
    private boolean showingAll = true;
    /**
     * onCreateView can run more than once for the same fragment when its view is recreated; this
     * flag keeps the default selection from being added twice.
     */
    private boolean defaultsApplied;

    private GridView mGridView;
    private Button mCategoryButton;
    /** 底栏：文件夹选择弹窗的锚点 */
    private View mPopupAnchorView;
    /** 为false时不读手机相册，图片由setDatas给出 */
    private boolean loadSystemImage = true;
    private ImageAdapter mAdapter;
    private ChoiceFolerPopWindow mFolderPop;
    /**
     * Bound to the main looper so the query result is applied on the UI thread that owns the
     * adapter and the lists.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host Activity must implement Callback, or this cast throws ClassCastException when
        // the fragment attaches.
        mCallback = (Callback) activity;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Missing arguments fall back to an empty Bundle, so the defaults apply: up to 9 images,
        // multi mode, camera cell shown.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        mMaxCount = args.getInt(EXTRA_SELECT_COUNT, 9);
        mMode = args.getInt(EXTRA_SELECT_MODE, MODE_MULTI);
        mShowCamera = args.getBoolean(EXTRA_SHOW_CAMERA, true);
        ArrayList<MultiSelectorImage> defaults = (ArrayList<MultiSelectorImage>) args.getSerializable(EXTRA_DEFAULT_SELECTED_LIST);
        // A default selection is taken only in multi mode; single mode ignores it.
        if (mMode == MODE_MULTI && defaults != null && !defaultsApplied) {
            defaultsApplied = true;
            resultList.addAll(defaults);
        }

        View root = inflater.inflate(R.layout.mis_fragment_multi_image, container, false);
        mGridView = (GridView) root.findViewById(R.id.mis_grid);
        mCategoryButton = (Button) root.findViewById(R.id.mis_category_btn);
        mPopupAnchorView = root.findViewById(R.id.mis_footer);
        CheckBox originalCheck = (CheckBox) root.findViewById(R.id.mis_original_check);

        mAdapter = new ImageAdapter();
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The camera check comes first because position 0 holds no image while the camera
                // cell is shown.
                if (mAdapter.isCamera(position)) {
                    mCallback.onCameraShot();
                } else {
                    selectImage(mAdapter.getItem(position));
                }
            }
        });
        mCategoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFolderPop(v);
            }
        });
        originalCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mCallback.original_checkClick(isChecked);
            }
        });
        // If setLoadSystemImage(false) was called before the view is created, no query runs and
        // the grid shows what setDatas gave.
        if (loadSystemImage) {
            loadImages();
        }
        return root;
    }

    /**
     * Also read when a running query's result arrives, so turning it off before then drops that
     * result.
     */
    public void setLoadSystemImage(boolean loadSystemImage) {
        this.loadSystemImage = loadSystemImage;
    }

    public View getmPopupAnchorView() {
        return mPopupAnchorView;
    }

    /** 显示给定的图片（不分文件夹） */
    public void setDatas(List<MultiSelectorImage> images) {
        // Call setLoadSystemImage(false) first: while loading is on, a query result posted later
        // replaces these images.
        allImages.clear();
        if (images != null) {
            allImages.addAll(images);
        }
        // Folders are cleared, so the popup then lists only the all-images entry.
        folders.clear();
        showingAll = true;
        shownImages = allImages;
        // Before onCreateView the adapter does not exist yet; the adapter made there reads the
        // filled lists.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /** 单选直接交回；多选时再点一次取消，满了提示 */
    private void selectImage(MultiSelectorImage image) {
        // Single mode hands the image back and returns without touching resultList or redrawing.
        if (mMode == MODE_SINGLE) {
            mCallback.onSingleImageSelected(image);
            return;
        }
        if (resultList.contains(image)) {
            resultList.remove(image);
            mCallback.onImageUnselected(image);
        } else {
            // With mMaxCount 9 and 9 images chosen, a tenth tap only shows the limit toast;
            // nothing is added and no callback runs.
            if (resultList.size() >= mMaxCount) {
                ToastUtils.show(getActivity(), "最多只能选择" + mMaxCount + "张图片");
                return;
            }
            resultList.add(image);
            mCallback.onImageSelected(image);
        }
        // Redraws so each cell's check mark follows resultList.
        mAdapter.notifyDataSetChanged();
    }

    /** 在后台线程读媒体库，按添加时间倒序；文件已不在的跳过 */
    private void loadImages() {
        // Resolved here on the main thread, before the work moves to a pool thread.
        final android.content.ContentResolver resolver = getActivity().getContentResolver();
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                final List<MultiSelectorImage> images = new ArrayList<MultiSelectorImage>();
                final List<Folder> found = new ArrayList<Folder>();
                String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME,
                        MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media.WIDTH,
                        MediaStore.Images.Media.HEIGHT, MediaStore.Images.Media._ID};
                Cursor cursor = null;
                try {
                    // Sorted by DATE_ADDED descending, so images and each folder's list run newest
                    // first.
                    cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null,
                            MediaStore.Images.Media.DATE_ADDED + " DESC");
                    while (cursor != null && cursor.moveToNext()) {
                        // Columns are read by index in projection order: 0 path, 1 display name, 2
                        // date added, 3 width, 4 height, 5 id.
                        String path = cursor.getString(0);
                        // Rows whose file is gone from disk are skipped, so they count in no
                        // folder.
                        if (path == null || !new File(path).exists()) {
                            continue;
                        }
                        MultiSelectorImage image = new MultiSelectorImage(path, cursor.getString(1), cursor.getLong(2),
                                cursor.getString(3), cursor.getString(4), cursor.getString(5));
                        images.add(image);
                        File dir = new File(path).getParentFile();
                        // A Folder with only its path set is built to look for an equal entry in
                        // found; when there is none it is completed and added, with this image,
                        // the newest of its folder, as cover.
                        Folder folder = new Folder();
                        folder.path = dir.getAbsolutePath();
                        int index = found.indexOf(folder);
                        if (index < 0) {
                            folder.name = dir.getName();
                            folder.cover = image;
                            folder.images = new ArrayList<MultiSelectorImage>();
                            found.add(folder);
                        } else {
                            folder = found.get(index);
                        }
                        folder.images.add(image);
                    }
                } catch (Exception e) {
                    // A failure is only logged; the images read up to that point are still posted.
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Drops the result if loading was turned off while the query ran, so
                        // images from setDatas are kept.
                        if (!loadSystemImage) {
                            return;
                        }
                        // Refilled in place rather than reassigned so shownImages keeps pointing
                        // at the updated list.
                        allImages.clear();
                        allImages.addAll(images);
                        folders.clear();
                        folders.addAll(found);
                        mAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    /** 文件夹列表：第一项是全部图片 */
    private void showFolderPop(View anchor) {
        // The popup is built once and reused; its list adapter is rebuilt on every show so the
        // counts match the current folders.
        if (mFolderPop == null) {
            mFolderPop = new ChoiceFolerPopWindow(getActivity());
        }
        List<String> names = new ArrayList<String>();
        // Entry 0 stands for all images, so entry n maps to folders[n - 1].
        names.add("所有图片(" + allImages.size() + ")");
        for (Folder folder : folders) {
            names.add(folder.name + "(" + folder.images.size() + ")");
        }
        mFolderPop.getChoicefoler_listView().setAdapter(
                new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, names));
        mFolderPop.getChoicefoler_listView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    showingAll = true;
                    shownImages = allImages;
                    mCategoryButton.setText("所有图片");
                } else {
                    // For example, tapping entry 2 selects folders[1]; the camera cell disappears
                    // because showingAll becomes false.
                    Folder folder = folders.get(position - 1);
                    showingAll = false;
                    shownImages = folder.images;
                    mCategoryButton.setText(folder.name);
                }
                mAdapter.notifyDataSetChanged();
                // Scrolls back to the top because positions in the new list do not match the old
                // ones.
                mGridView.smoothScrollToPosition(0);
                mFolderPop.getmWindow().dismiss();
            }
        });
        mFolderPop.showViewUp(anchor);
    }

    private class ImageAdapter extends BaseAdapter {

        /** 拍照格只在显示全部图片时出现在第一格 */
        private boolean cameraShown() {
            return mShowCamera && showingAll;
        }

        boolean isCamera(int position) {
            return cameraShown() && position == 0;
        }

        @Override
        public int getCount() {
            // With the camera cell shown and 5 images the count is 6: position 0 is the camera and
            // position 3 maps to shownImages[2]; with a folder shown, position 3 maps to index 3.
            return shownImages.size() + (cameraShown() ? 1 : 0);
        }

        @Override
        public MultiSelectorImage getItem(int position) {
            // Callers must not pass the camera position, which would look up index -1.
            return shownImages.get(cameraShown() ? position - 1 : position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // Two view types keep the grid from handing a camera cell to an image position for
            // reuse, or the reverse.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return isCamera(position) ? 0 : 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            if (isCamera(position)) {
                return convertView != null ? convertView
                        : inflater.inflate(R.layout.mis_list_item_camera, parent, false);
            }
            View view = convertView != null ? convertView
                    : inflater.inflate(R.layout.mis_list_item_image, parent, false);
            MultiSelectorImage image = getItem(position);
            ImageView imageView = (ImageView) view.findViewById(R.id.mis_image);
            View check = view.findViewById(R.id.mis_checkmark);
            // The check mark shows only in multi mode; its selected state is taken from resultList
            // on each draw.
            check.setVisibility(mMode == MODE_MULTI ? View.VISIBLE : View.GONE);
            check.setSelected(resultList.contains(image));
            ImageLoadUtils.displayLocalImage(image.path, imageView);
            return view;
        }
    }
}
