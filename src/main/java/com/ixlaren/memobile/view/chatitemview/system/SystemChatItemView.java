package com.ixlaren.memobile.view.chatitemview.system;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

/**
 * Base of the centred system tips in the chat list: inflates the subclass layout into itself,
 * binds the subclass fields, then lets the subclass set up the layout.
 */
public abstract class SystemChatItemView extends RelativeLayout
{
    public SystemChatItemView(Context context)
    {
        super(context);
        initStaticFields();
        LayoutInflater.from(context).inflate(getLayoutId(), this, true);
        ButterKnife.bind(this);
        initChildLayout(this);
    }
    
    protected abstract int getLayoutId();
    
    protected abstract void initStaticFields();
    
    protected abstract void initChildLayout(RelativeLayout view);
}
