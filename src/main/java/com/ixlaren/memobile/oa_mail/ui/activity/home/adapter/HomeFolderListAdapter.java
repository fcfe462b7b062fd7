/*
 * Feeds folder beans into a RecyclerView with one holder type, HomeFolderListHolder, whose setData
 * receives the bean for each position. The list may start out null, which reads as zero items;
 * updateFolderList creates it and appends, and updateFolder swaps one entry in place.
 * getFolderListItem returns the stored bean, while getFolderList returns clones, so changes to
 * that copy do not reach the shown rows.
 */
package com.ixlaren.memobile.oa_mail.ui.activity.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.ixlaren.memobile.oa_mail.ui.activity.home.bean.homefolderlistbean.HomeFolderListBaseBean;
import com.ixlaren.memobile.oa_mail.ui.activity.home.holder.homefolerlistholder.HomeFolderListBaseHolder;
import com.ixlaren.memobile.oa_mail.ui.activity.home.holder.homefolerlistholder.HomeFolderListHolder;

import java.util.ArrayList;
import java.util.List;

public class HomeFolderListAdapter extends RecyclerView.Adapter<HomeFolderListBaseHolder> {

    private Context mContext;
    private List<HomeFolderListBaseBean> mFolderList;

    public HomeFolderListAdapter(Context context,List<HomeFolderListBaseBean> folderList){
        this.mContext = context;
        this.mFolderList = folderList;
        if (mFolderList != null && !mFolderList.isEmpty()){
            notifyDataSetChanged();
        }
    }

    @Override
    public HomeFolderListBaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HomeFolderListHolder(mContext);
    }

    @Override
    public void onBindViewHolder(HomeFolderListBaseHolder holder, int position) {
        HomeFolderListBaseBean folderListBaseBean = mFolderList.get(position);
        holder.setData(folderListBaseBean);
    }

    @Override
    public int getItemCount() {
        return mFolderList == null ? 0 : mFolderList.size();
    }

    public void updateFolderList(List<HomeFolderListBaseBean> folderList){
        if (mFolderList == null){
            mFolderList = new ArrayList<>();
        }
        // Appends rather than replaces, so calling this twice with the same folders shows each
        // folder twice.
        mFolderList.addAll(folderList);
        notifyDataSetChanged();
    }

    public HomeFolderListBaseBean getFolderListItem(int position){
        return mFolderList == null ? null : mFolderList.get(position);
    }

    public List<HomeFolderListBaseBean> getFolderList() {
        List<HomeFolderListBaseBean> copyFolderList = new ArrayList<>();
        if (mFolderList != null){
            for (HomeFolderListBaseBean folderListBean : mFolderList) {
                // clone() may yield null, and such folders are left out, so the copy can be
                // shorter than getItemCount().
                HomeFolderListBaseBean copyFolderListBean = (HomeFolderListBaseBean) folderListBean.clone();
                if (copyFolderListBean != null){
                    copyFolderList.add(copyFolderListBean);
                }
            }
        }
        return copyFolderList;
    }

    public void updateFolder(HomeFolderListBaseBean newFolderListBaseBean) {
        for (int i = 0; i < mFolderList.size(); i++) {
            HomeFolderListBaseBean contrastFolderListBaseBean = mFolderList.get(i);
            // Matching uses the bean's equals, so the new bean replaces the first entry equal to
            // it; if none matches, nothing is replaced, yet the whole list still redraws.
            if (contrastFolderListBaseBean.equals(newFolderListBaseBean)){
                mFolderList.set(i,newFolderListBaseBean);
                break;
            }
        }
        notifyDataSetChanged();
    }

}
