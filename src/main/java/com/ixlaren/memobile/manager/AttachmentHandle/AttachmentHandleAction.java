package com.ixlaren.memobile.manager.AttachmentHandle;

import android.content.Context;

import com.ixlaren.memobile.R;
import com.ixlaren.memobile.base.NameEnum;

/**
 * 附件操作类型
 * */
public enum AttachmentHandleAction implements NameEnum {
    /**
     * 打开
     * */
    OPEN(R.string.attachment_open, false),
    /**
     * 保存
     * */
    SAVE(R.string.attachment_save, true),
    /**
     * 转发
     * */
    FORWARD(R.string.attachment_forward, true),
    ;

    private int mNameResId;
    private boolean mVisible;

    AttachmentHandleAction(int nameResId, boolean visible) {
        mNameResId = nameResId;
        mVisible = visible;
    }

    @Override
    public int getNameResId() {
        return mNameResId;
    }

    /**
     * OPEN is constructed as not visible. SAVE and FORWARD are visible.
     */
    public boolean isVisible() {
        return mVisible;
    }

    @Override
    public String getFormatName(Context context, Object... os) {
        return NameEnum.super.getFormatName(context, os);
    }

    @Override
    public String getName(Context context) {
        return NameEnum.super.getName(context);
    }
}
