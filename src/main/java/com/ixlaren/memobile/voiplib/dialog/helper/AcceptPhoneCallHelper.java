/*
 * Shows an incoming-call prompt dialog through static state. The setters stage a title, body and
 * icon, show builds a dialog from them with accept and ignore buttons, and dismiss hides it. Only
 * one dialog is tracked at a time, and staged values persist across calls until they are set
 * again.
 */
package com.ixlaren.memobile.voiplib.dialog.helper;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlaren.memobile.voiplib.R;
import com.ixlaren.memobile.voiplib.dialog.CustomDialog;

public class AcceptPhoneCallHelper {
    /**
     * Holds the dialog from the last show; dismiss hides it but leaves this reference set, so only
     * the next show clears it.
     */
    private static CustomDialog mDiaLog;
    private static String mTitle = "";
    private static String mBody = "";
    private static Drawable mIcon;

    public static void setTitle(String title){
        mTitle = title;
    }

    public static void setBody(String body){
        mBody = body;
    }

    public static void setIcon(Drawable drawable){
        mIcon = drawable;
    }

    public static void show(Context context, View.OnClickListener acceptClick,
                            View.OnClickListener ignoreClick) {
        if (mDiaLog != null) {
            dismiss();
            mDiaLog = null;
        }
        // Each show dismisses the previous dialog and builds a new one.
        mDiaLog = new CustomDialog(context, true, false);
        View root = View.inflate(context, R.layout.voiplib_view_accept_phone_call, null);
        TextView mTvTitle = root.findViewById(R.id.mTvTitle);
        TextView mTvBody = root.findViewById(R.id.mTvBody);
        ImageView icon = root.findViewById(R.id.mIcon);
        // An unset icon, or a title or body that is null or empty, leaves the layout's own
        // defaults in place; only staged values override them.
        if(mIcon != null){
            icon.setImageDrawable(mIcon);
        }
        if(!TextUtils.isEmpty(mTitle)){
            mTvTitle.setText(mTitle);
        }
        if(!TextUtils.isEmpty(mBody)){
            mTvBody.setText(mBody);
        }
        mDiaLog.setBodyView(root);
        mDiaLog.setTitleVisible(View.GONE);

        // The cancel button gets the ignore label and the OK button the receive label, each wired
        // straight to the caller's listener.
        mDiaLog.getCancelView().setText(context.getResources().getString(R.string.ignore));
        mDiaLog.setCancelListener(ignoreClick);

        mDiaLog.getOkView().setText(context.getResources().getString(R.string.voiplib_receive));
        mDiaLog.setOKListener(acceptClick);
        mDiaLog.show();
    }

    public static void dismiss() {
        if (mDiaLog != null && mDiaLog.isShowing()) {
            mDiaLog.dismiss();
        }
    }
}
