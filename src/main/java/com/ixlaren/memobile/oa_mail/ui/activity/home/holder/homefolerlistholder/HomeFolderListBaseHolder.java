/*
 * A folder-list row: each subclass supplies the row's view to the constructor and fills it from a
 * folder bean through setData.
 */
package com.ixlaren.memobile.oa_mail.ui.activity.home.holder.homefolerlistholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixlaren.memobile.oa_mail.ui.activity.home.bean.homefolderlistbean.HomeFolderListBaseBean;

/**
 * A row of the folder list.
 */
public abstract class HomeFolderListBaseHolder extends RecyclerView.ViewHolder {

    public HomeFolderListBaseHolder(View itemView) {
        super(itemView);
    }

    public abstract void setData(HomeFolderListBaseBean bean);
}
