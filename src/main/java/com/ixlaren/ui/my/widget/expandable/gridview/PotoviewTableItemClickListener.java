/*
 * Handles taps on one photo cell in a selectable grid. Each tap toggles the cell's ImageItem
 * selection and keeps the cell's check mark in step with it. The constructor copies the adapter's
 * selection callback and path list, then paints the initial check state. Each selectable click
 * flips the item's flag, refuses a new selection once the shared LocalFileSelectManager count has
 * reached its maximum, reports the file to the callback and repaints.
 */
package com.ixlaren.ui.my.widget.expandable.gridview;

import android.view.View;

import com.android.miracle.app.util.ui.ToastUtils;
import com.ixlaren.bean.ImageItem;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.my.widget.filemanger.FileMangeHomeActivity;
import com.ixlaren.ui.my.widget.filemanger.adapter.ExpendPhotoTableAdapter;
import com.ixlaren.ui.my.widget.filemanger.bean.OfflineDbTrasmission;
import com.ixlaren.ui.my.widget.filemanger.utils.LocalFileSelectManager;
import com.ixlaren.ui.my.widget.imageselect.helper.PhotoGridItem;

import java.util.ArrayList;

public class PotoviewTableItemClickListener implements View.OnClickListener {

    public ArrayList<String> mAllFilePathList = new ArrayList<>();
    ExpendPhotoTableAdapter mAdappter;
    FileMangeHomeActivity.finishCallBack mPhotoCallBack;
    ImageItem mImageItem;
    PhotoGridItem mPhotoGridItem;

    public PotoviewTableItemClickListener(ExpendPhotoTableAdapter mAdappter,
            PhotoGridItem photoGridItem, ImageItem imageItem) {
        super();
        this.mAdappter = mAdappter;
        this.mPhotoCallBack = mAdappter.photoCallBack;
        this.mImageItem = imageItem;
        this.mPhotoGridItem = photoGridItem;
        mAllFilePathList = mAdappter.allFilePathList;

        initCheck();
    }

    /**
     * Repaints the cell from the item. When the adapter does not allow selection, it also clears
     * the item's flag so no selection survives in that mode, and hides the check box.
     */
    private void initCheck() {

        if (mAdappter.isChildSelectable) {
            if (mImageItem.isSelected()) {
                mPhotoGridItem.setChecked(true);
            } else {
                mPhotoGridItem.setChecked(false);
            }
            mPhotoGridItem.getmSelect().setVisibility(View.VISIBLE);
        } else {
            mImageItem.setSelected(false);
            mPhotoGridItem.setChecked(false);
            mPhotoGridItem.getmSelect().setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {

        if (mAdappter.isChildSelectable) {

            boolean isselected = mImageItem.isSelected();

            // Deselecting skips the limit check, so a full selection can always shrink.
            if (isselected) {
                mImageItem.setSelected(false);
            } else {

                // The count here is the list size written back by the activity's changeSize. With
                // a maximum of 5 and 5 chosen, tapping a sixth photo shows the notice and returns
                // before the flag or the callback changes.
                if (LocalFileSelectManager.getInstance().getCurrentSelectfileNum() == LocalFileSelectManager
                        .getInstance().getMaxCanSelect()) {
                    String notice = String
                            .format(
                                    mAdappter.getParentContext()
                                            .getString(
                                                    R.string.select_send_file_max_notice_format),
                                    LocalFileSelectManager.getInstance().getMaxCanSelect());
                    ToastUtils.show(mAdappter.getParentContext(), notice);

                    return;
                } else {
                    mImageItem.setSelected(true);
                }
            }

            if (mPhotoCallBack != null) {
                // Reported for both selecting and deselecting, since the receiver toggles the file
                // in its own list.
                mPhotoCallBack.changeSize((OfflineDbTrasmission) mImageItem.getTrasmission());
            }

            // Repainting after the flag change keeps the check mark matching the item.
            initCheck();

        } else if (mAdappter.isChildCanPreView) {
        }

    }

}
