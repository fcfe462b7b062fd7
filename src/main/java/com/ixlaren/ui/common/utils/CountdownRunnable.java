/*
 * Runs a countdown on a TextView once per second through a Handler. Each run either shows the next
 * second and posts itself again 1000 ms later, or resets the counter and enables the view. The
 * caller starts it by posting it to the handler. The resend text and colors should be set before
 * that.
 */
package com.ixlaren.ui.common.utils;

import android.os.Handler;
import android.widget.TextView;

/**
 * 获取验证码按钮倒计时：每秒更新一次按钮文字，倒计时期间按钮不可点，结束后恢复为重新获取的文字
 */
public class CountdownRunnable implements Runnable {

    private final TextView button;
    private final Handler handler;
    /**
     * Starts at 60, so the first run shows 59s and the last counting run shows 1s. The run that
     * finds 1 ends the countdown and sets the value back to 60 for the next start.
     */
    private int remainSeconds = 60;
    private String resendText = "重新获取验证码";
    /**
     * Boxed so that null means no color was set; the view's color is then left as it is.
     */
    private Integer countingColor;
    private Integer resendColor;

    public CountdownRunnable(TextView button, Handler handler) {
        this.button = button;
        this.handler = handler;
    }

    public void setResendText(String resendText) {
        this.resendText = resendText;
    }

    /**
     * @param countingColor 倒计时中的文字颜色
     * @param resendColor   可重新获取时的文字颜色
     */
    public void setTextColor(int countingColor, int resendColor) {
        this.countingColor = countingColor;
        this.resendColor = resendColor;
    }

    @Override
    public void run() {
        if (remainSeconds > 1) {
            remainSeconds--;
            button.setText("(" + remainSeconds + "s)后重新获取");
            button.setEnabled(false);
            if (countingColor != null) {
                button.setTextColor(countingColor);
            }
            handler.postDelayed(this, 1000);
        } else {
            remainSeconds = 60;
            button.setText(resendText);
            button.setEnabled(true);
            if (resendColor != null) {
                button.setTextColor(resendColor);
            }
        }
    }
}
