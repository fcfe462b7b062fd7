/*
 * Shows short toasts (plain, centered, centered with an image, or with a custom title-and-image
 * layout) and keeps only the latest one in a static field. Each method calls cancleOldToast before
 * showing, so a new toast replaces the one on screen instead of waiting behind it.
 */
package com.android.miracle.app.util.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.coreutillib.R;

/**
 * 自定义Toast方法
 */
public class MyToastUtil {

    /**
     * Holds the last toast shown; it is null after cancleOldToast.
     */
    static Toast toast;

    /**
     * 加载普通的toast
     *
     * @param context
     * @param msg
     */
    public static void ToastString(Context context, String msg) {
        cancleOldToast();
        toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * 居中显示toast
     *
     * @param context
     * @param msg
     */
    public static void CenterToast(Context context, String msg) {
        cancleOldToast();
        toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * 图片居中，并且图片和text自适应。居中的toast类
     *
     * @param context
     * @param msg
     * @param ImageResourceId
     */
    public static void ImageCenterToast(Context context, String msg, int ImageResourceId) {
        cancleOldToast();
        toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        if (ImageResourceId != 0) {
            // Casts the toast's default view to LinearLayout and inserts the image at index 0,
            // before the message text.
            LinearLayout toastView = (LinearLayout) toast.getView();
            ImageView iv = new ImageView(context);
            iv.setImageResource(ImageResourceId);
            iv.setVisibility(View.VISIBLE);
            toastView.addView(iv, 0);
        }
        toast.show();
    }

    /**
     * 带标题和图片的toast
     *
     * @param context
     * @param toasttitle
     * @param toastmsg
     * @param ImageResourceId
     */
    public static void TitleImageToast(Context context, String toasttitle, String toastmsg, int ImageResourceId) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(R.layout.toast_title_image,
                null);
        // Resource 0 means no image; the image view then keeps the visibility set in the layout.
        if (ImageResourceId != 0) {
            ImageView image = (ImageView) layout.findViewById(R.id.tvImageToast);
            image.setImageResource(ImageResourceId);
            image.setVisibility(View.VISIBLE);
        }
        TextView title = (TextView) layout.findViewById(R.id.tvTitleToast);
        title.setText(toasttitle);
        TextView text = (TextView) layout.findViewById(R.id.tvTextToast);
        text.setText(toastmsg);
        // Cancelling after the layout is filled keeps the old toast visible until the new one is
        // ready.
        cancleOldToast();
        toast = new Toast(context);
        toast.setDuration(10);
        toast.setView(layout);
        toast.show();

    }

    /**
     * 取消初始的toast
     */
    public static synchronized void cancleOldToast() {

        // synchronized on the class makes the check, cancel and clear sequence atomic among
        // callers of this method.
        if (toast != null) {
            toast.cancel();
            //垃圾回收
            toast = null;
            // System.gc only requests a collection; the reference is cleared just above so the old
            // toast can be reclaimed.
            System.gc();
        }
    }
}
