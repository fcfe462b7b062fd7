/*
 * A list row for the clear-storage screen with an avatar, a storage-size label, a member-name
 * label and a selection indicator, all bound by id from item_clearstorage. The setters only write
 * to those bound views and keep no state of their own. Callers load the avatar through
 * getTargetImage.
 */
package com.ixlaren.memobile.view.clearstorageitemview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.ixlaren.memobile.R;
import com.ixlaren.memobile.base.BaseItemView;
import com.ixlaren.memobile.image.AvatarView;

public class ClearStorageItemView extends BaseItemView {
    @BindView(R.id.av_target_image)
    AvatarView mAVTargetImage;
    @BindView(R.id.tv_storage_size)
    TextView mTVStorageSize;
    @BindView(R.id.tv_members_name)
    TextView mTVMembersName;
    @BindView(R.id.iv_select_state)
    ImageView mIVSelectState;

    public ClearStorageItemView(Context context) {
        this(context, null);
    }

    public ClearStorageItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClearStorageItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_clearstorage;
    }

    /**
     * Returns the bound avatar view itself, so callers load or change the image on it directly.
     */
    public AvatarView getTargetImage(){
        return mAVTargetImage;
    }

    /**
     * The given string is shown in the storage-size label as is; no size formatting happens here.
     */
    public void setStorageSize(String targetName){
        mTVStorageSize.setText(targetName);
    }

    public void setMembersName(String membersName){
        mTVMembersName.setText(membersName);
    }

    /**
     * Only flips the view's selected state; nothing here reacts to clicks or tracks which rows are
     * selected.
     */
    public void setSelect(boolean select){
        mIVSelectState.setSelected(select);
    }

}
