/*
 * Builds a folder row from the item_oa_mail_home_folder layout and writes a folder bean's name and
 * mail count into its two text views.
 */
package com.ixlaren.memobile.oa_mail.ui.activity.home.holder.homefolerlistholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.ixlaren.memobile.R;
import com.ixlaren.memobile.oa_mail.ui.activity.home.bean.homefolderlistbean.HomeFolderListBaseBean;

/**
 * Shows a folder's name and its mail count.
 */
public class HomeFolderListHolder extends HomeFolderListBaseHolder {

    private final TextView mTVFolderName;
    private final TextView mTVFolderCount;

    public HomeFolderListHolder(Context context) {
        // The layout is inflated with no parent, so its root's XML layout params are not applied
        // here.
        super(LayoutInflater.from(context).inflate(R.layout.item_oa_mail_home_folder, null, false));
        mTVFolderName = itemView.findViewById(R.id.tv_folder_name);
        mTVFolderCount = itemView.findViewById(R.id.tv_folder_count);
    }

    @Override
    public void setData(HomeFolderListBaseBean bean) {
        mTVFolderName.setText(bean.getFolderName());
        // The count becomes text first, because setText with a bare int would be read as a string
        // resource id; e.g. 12 shows "12".
        mTVFolderCount.setText(String.valueOf(bean.getMailCount()));
    }
}
