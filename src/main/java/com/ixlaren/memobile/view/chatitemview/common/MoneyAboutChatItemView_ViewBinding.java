/*
 * Binds the five child views of a MoneyAboutChatItemView, whose fields are package-private so this
 * class in the same package can assign them. The constructor looks up each view in source by ID
 * and checks its type. unbind resets the fields to null and drops target, so a repeat call throws
 * IllegalStateException.
 */
package com.ixlaren.memobile.view.chatitemview.common;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixlaren.memobile.R;

public class MoneyAboutChatItemView_ViewBinding<T extends MoneyAboutChatItemView> implements Unbinder
{
    /**
     * Held from construction until unbind; null marks the binding as cleared.
     */
    protected T target;

    public MoneyAboutChatItemView_ViewBinding(T target, View source)
    {
        this.target = target;

        target.mLLMoneyAboutRoot = Utils.findRequiredViewAsType(source, R.id.ll_money_about_root, "field 'mLLMoneyAboutRoot'", LinearLayout.class);
        target.mIVIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'mIVIcon'", ImageView.class);
        target.mTVTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTVTitle'", TextView.class);
        target.mTVDescription = Utils.findRequiredViewAsType(source, R.id.tv_description, "field 'mTVDescription'", TextView.class);
        target.mTVSubTitle = Utils.findRequiredViewAsType(source, R.id.tv_sub_title, "field 'mTVSubTitle'", TextView.class);
    }

    @Override
    public void unbind()
    {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mLLMoneyAboutRoot = null;
        target.mIVIcon = null;
        target.mTVTitle = null;
        target.mTVDescription = null;
        target.mTVSubTitle = null;

        this.target = null;
    }
}
