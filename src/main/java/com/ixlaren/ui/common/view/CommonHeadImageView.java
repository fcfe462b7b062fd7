/*
 * Shows a user's round head image and reloads it when an in-app broadcast reports that this user's
 * head changed. setUserInfo stores the id, name and url that the receiver compares and checks, and
 * until it is called no broadcast matches. The isregisterBoradcastReceiver flag keeps the receiver
 * from being registered twice, and from being unregistered when it is not registered.
 */
package com.ixlaren.ui.common.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.AttributeSet;

import com.android.miracle.app.util.headimg.UserHeadImageUtils;
import com.android.miracle.app.util.string.StringUtils;
import com.android.miracle.app.util.system.BroadcastUtils;
import com.android.miracle.widget.imageview.CircleImageView;
import com.ixlaren.util.ConfigUtil;

import java.io.Serializable;

public class CommonHeadImageView extends CircleImageView {

    Context context;
    String id;
    String name;
    String url;
    boolean isregisterBoradcastReceiver = false;

    public CommonHeadImageView(Context context) {
        super(context);
        init(context);
    }

    public CommonHeadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // The receiver is registered at construction and again on each re-attach, and unregistered
        // in onDetachedFromWindow.
        registerBoradcastReceiver();
    }

    private void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("com.base.broadCastReceiver");
        //注册广播        
        BroadcastUtils.registerInAppReceiver(context, mBroadcastReceiver, myIntentFilter);
        isregisterBoradcastReceiver = true;
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.base.broadCastReceiver")) {
                String type = intent.getStringExtra("msg_type");
                Serializable mode = intent.getSerializableExtra("msg_mode");

                // Only "update_id_head" messages whose payload text equals this view's id start a
                // reload; with a null id nothing matches.
                if (type != null && type.equals("update_id_head")) {
                    if (mode != null) {
                        String changeid = mode.toString();
                        if (changeid.equals(id)) {
                            String imgPath = ConfigUtil.getUserIdImgUrl(true, id);

                            // All three fields must be non-empty, but url only decides whether the
                            // reload happens: the image path comes from ConfigUtil for the id.
                            if (StringUtils.isNotEmpty(name) && StringUtils.isNotEmpty(id) &&
                                    StringUtils.isNotEmpty(url)) {
                                UserHeadImageUtils.loadUserHead(getContext(), id, imgPath, name, CommonHeadImageView.this);

                            }
                        }

                    }
                }

            }
        }

    };

    public void setUserInfo(String userId, String userName, String imgUrl) {
        this.id = userId;
        this.name = userName;
        this.url = imgUrl;

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The flag is already true after construction, so the first attach does not register the
        // receiver a second time.
        if (!isregisterBoradcastReceiver) {
            registerBoradcastReceiver();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (isregisterBoradcastReceiver) {
            context.unregisterReceiver(mBroadcastReceiver);
            isregisterBoradcastReceiver = false;
        }
    }

}
