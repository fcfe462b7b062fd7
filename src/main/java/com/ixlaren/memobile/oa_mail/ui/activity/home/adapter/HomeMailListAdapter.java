/*
 * Shows mail beans in a RecyclerView and keeps a separate selection list for multi-select mode.
 * The main list can be replaced, appended to, inserted into or patched by position, each followed
 * by the matching notify call so rows redraw. Selection lives in mSelectedMailList and is matched
 * by equals when a row binds; showSelect sets every bean's select flag, changeItemSelected toggles
 * one row, setAllItemSelected selects or clears all, and removeSelectedMails drops the selected
 * mails from the list. getMailListItem and getSelectedMailList hand out clones, not the stored
 * beans.
 */
package com.ixlaren.memobile.oa_mail.ui.activity.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.ixlaren.memobile.oa_mail.ui.activity.home.bean.homemaillistbean.HomeMailListBaseBean;
import com.ixlaren.memobile.oa_mail.ui.activity.home.holder.homemaillistholder.HomeMailListBaseHolder;
import com.ixlaren.memobile.oa_mail.ui.activity.home.holder.homemaillistholder.HomeMailListHolder;

import java.util.ArrayList;
import java.util.List;

public class HomeMailListAdapter extends RecyclerView.Adapter<HomeMailListBaseHolder> {

    private Context mContext;
    private List<HomeMailListBaseBean> mMailList;
    private boolean mIsShowSelect;
    /**
     * Holds the stored bean references; membership is decided by equals, so an equal bean from a
     * newer list also counts as selected.
     */
    private final List<HomeMailListBaseBean> mSelectedMailList = new ArrayList<>();

    public HomeMailListAdapter(Context context, List<HomeMailListBaseBean> mailList) {
        this.mContext = context;
        this.mMailList = mailList;
        if (mMailList != null && !mMailList.isEmpty()) {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Every row reports the same type, -1, so one holder pool serves all rows and
        // onCreateViewHolder ignores viewType.
        return -1;
    }

    @Override
    public HomeMailListBaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new HomeMailListHolder(mContext);
    }

    @Override
    public void onBindViewHolder(HomeMailListBaseHolder holder, int position) {
        HomeMailListBaseBean homeMailListBaseBean = mMailList.get(position);
        holder.setData(homeMailListBaseBean);
        // Selection is applied again on every bind because holders are recycled and would
        // otherwise keep the state of an earlier row.
        holder.setSelected(mSelectedMailList.contains(homeMailListBaseBean));
    }

    @Override
    public int getItemCount() {
        return mMailList == null ? 0 : mMailList.size();
    }

    public void setMailList(List<HomeMailListBaseBean> mailList) {
        // Keeps the caller's list itself, so later changes the caller makes to it show here after
        // the next notify; the selection list is not cleared.
        this.mMailList = mailList;
        notifyDataSetChanged();
    }

    public void addMailList(List<HomeMailListBaseBean> mailList) {
        if (mMailList == null) {
            mMailList = new ArrayList<>();
        }
        mMailList.addAll(mailList);
        notifyDataSetChanged();
    }

    public void setMailItem(int position, HomeMailListBaseBean newMailBean) {
        if (mMailList == null) {
            return;
        }
        // Positions at or past the end are ignored silently.
        if (position < mMailList.size()) {
            mMailList.set(position, newMailBean);
            notifyItemChanged(position);
        }
    }

    public HomeMailListBaseBean getMailListItem(int position) {
        //返回克隆的新对象
        return mMailList == null ? null : (HomeMailListBaseBean) mMailList.get(position).clone();
    }

    public int obtainPosition(HomeMailListBaseBean bean) {
        // Returns -1 when no stored bean equals the given one.
        return mMailList.indexOf(bean);
    }

    public void addMail(int index, HomeMailListBaseBean mailListBaseBean) {
        mMailList.add(index, mailListBaseBean);
        notifyItemInserted(index);
    }

    //////////////////////////////////////////////////////////////////////////////

    public void showSelect(boolean isShow) {
        // Acts only on a real change, so repeated calls with the same value cause no redraw.
        if (mIsShowSelect != isShow) {

            for (HomeMailListBaseBean homeMailListBaseBean : mMailList) {
                homeMailListBaseBean.setShowSelect(isShow);
            }
            notifyDataSetChanged();

            mIsShowSelect = isShow;
        }
    }

    public boolean isShowSelect() {
        return mIsShowSelect;
    }

    public void setAllItemSelected(boolean selected) {
        if (selected) {
            //全选
            for (HomeMailListBaseBean homeMailListBaseBean : mMailList) {
                // Passing true only adds beans not yet selected, so already selected mails are not
                // added twice.
                changeSelectedMailList(homeMailListBaseBean,true);
            }
        } else {
            mSelectedMailList.clear();
        }
        notifyDataSetChanged();
    }

    public void changeItemSelected(int position){
        HomeMailListBaseBean homeMailListBaseBean = mMailList.get(position);
        // Passing null toggles: a selected row becomes unselected and the other way round.
        changeSelectedMailList(homeMailListBaseBean,null);
        notifyItemChanged(position);
    }

    /**
     * selected has three states: null toggles, true adds if absent, false removes if present.
     * Example: with bean A already selected, (A, true) does nothing, while (A, null) and (A,
     * false) both remove it.
     */
    private void changeSelectedMailList(HomeMailListBaseBean homeMailListBaseBean, Boolean selected) {
        if (!mSelectedMailList.contains(homeMailListBaseBean)){
            if (selected == null || selected){
                mSelectedMailList.add(homeMailListBaseBean);
            }
        } else {
            if (selected == null || !selected){
                mSelectedMailList.remove(homeMailListBaseBean);
            }
        }
    }

    public int getSelectedMailCount(){
        return mSelectedMailList.size();
    }

    public List<HomeMailListBaseBean> getSelectedMailList(){
        List<HomeMailListBaseBean> copySelectMailList = new ArrayList<>();
        for (HomeMailListBaseBean homeMailListBaseBean : mSelectedMailList) {
            if (homeMailListBaseBean != null){
                copySelectMailList.add((HomeMailListBaseBean) homeMailListBaseBean.clone());
            }
        }
        return copySelectMailList;
    }

    public void removeSelectedMails() {
        for (HomeMailListBaseBean selectedMail : mSelectedMailList) {
            for (int i = 0; i < mMailList.size(); i++) {
                HomeMailListBaseBean mailListBaseBean = mMailList.get(i);
                // The break stops the index loop right after the list shrinks, so each selected
                // mail removes at most one equal entry.
                if (selectedMail.equals(mailListBaseBean)){
                    mMailList.remove(mailListBaseBean);
                    break;
                }
            }
        }
        // Cleared after removal so getSelectedMailCount no longer counts the deleted mails.
        mSelectedMailList.clear();
        notifyDataSetChanged();
    }

}
