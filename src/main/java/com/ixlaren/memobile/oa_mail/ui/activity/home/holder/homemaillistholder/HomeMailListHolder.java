/*
 * Builds a mail row from item_oa_mail_home_mail and fills sender, subject and time from a mail
 * bean. setData also shows or removes the select box per bean, while the box's checked state is
 * set on its own through setSelected.
 */
package com.ixlaren.memobile.oa_mail.ui.activity.home.holder.homemaillistholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ixlaren.memobile.R;
import com.ixlaren.memobile.oa_mail.ui.activity.home.bean.homemaillistbean.HomeMailListBaseBean;

/**
 * Shows a mail's sender, subject and time, with a select box while the list is selecting.
 */
public class HomeMailListHolder extends HomeMailListBaseHolder {

    private final CheckBox mCBSelect;
    private final TextView mTVSender;
    private final TextView mTVSubject;
    private final TextView mTVTime;

    public HomeMailListHolder(Context context) {
        // The layout is inflated with no parent, so its root's XML layout params are not applied
        // here.
        super(LayoutInflater.from(context).inflate(R.layout.item_oa_mail_home_mail, null, false));
        mCBSelect = itemView.findViewById(R.id.cb_mail_select);
        mTVSender = itemView.findViewById(R.id.tv_mail_sender);
        mTVSubject = itemView.findViewById(R.id.tv_mail_subject);
        mTVTime = itemView.findViewById(R.id.tv_mail_time);
    }

    @Override
    public void setData(HomeMailListBaseBean bean) {
        mTVSender.setText(bean.getSender());
        mTVSubject.setText(bean.getSubject());
        mTVTime.setText(bean.getTime());
        // GONE rather than INVISIBLE, so outside select mode the row keeps no space for the box.
        mCBSelect.setVisibility(bean.isShowSelect() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setSelected(boolean selected) {
        // Only the check mark changes; visibility stays as setData last set it, so a hidden box
        // can be checked without appearing.
        mCBSelect.setChecked(selected);
    }
}
