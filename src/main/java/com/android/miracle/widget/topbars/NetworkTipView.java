/*
 * A network-error banner that inflates its tip layout and sets its text. A tap anywhere on the
 * banner opens the system settings screen.
 */
package com.android.miracle.widget.topbars;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.coreutillib.R;

/**
 * @Description: 网络异常提示View
 */
public class NetworkTipView extends RelativeLayout implements View.OnClickListener {

    private TextView text_network_tips;

    public NetworkTipView(Context context) {
        this(context, null);
    }


    public NetworkTipView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.network_tip_view, this, true);
        this.text_network_tips = (TextView) findViewById(R.id.text_network_tips);
        // The whole banner is the click target, not just the text.
        this.setOnClickListener(this);

    }

    public TextView getText_network_tips() {
        return text_network_tips;
    }


    public void setNetwork_tips(String tips) {
        text_network_tips.setText(tips);
    }

    @Override
    public void onClick(View v) {

        //点击跳转到系统设置
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
            ((Activity) getContext()).startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
        } else {
            ((Activity) getContext()).startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
        }

    }
}
