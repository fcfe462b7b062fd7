package com.ixlaren.memobile.oa_mail.ui.activity.home.holder.homemaillistholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixlaren.memobile.oa_mail.ui.activity.home.bean.homemaillistbean.HomeMailListBaseBean;

/**
 * A row of the mail list, which can show as selected.
 */
public abstract class HomeMailListBaseHolder extends RecyclerView.ViewHolder {

    public HomeMailListBaseHolder(View itemView) {
        super(itemView);
    }

    public abstract void setData(HomeMailListBaseBean bean);

    public abstract void setSelected(boolean selected);
}
