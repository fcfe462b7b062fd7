/*
 * Shows one app in the app center grid with an icon, a name and an unread count badge. The views
 * come from the item_gv_app layout and are bound by field. The icon size, its margins and the
 * name's text size are scaled from the height the parent gives in onMeasure.
 */
package com.ixlaren.memobile.fragment.appcenter.itemview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.ixlaren.memobile.R;
import com.ixlaren.memobile.base.BaseItemView;
import com.ixlaren.memobile.view.messagecountview.MessageCountView;

public class AppCenterItemView extends BaseItemView {

    /**
     * Filled by AppCenterItemView_ViewBinding from the inflated layout.
     */
    @BindView(R.id.mIv)
    ImageView mAppIcon;
    @BindView(R.id.mTv)
    TextView mAppName;
    @BindView(R.id.mcv_unread_count)
    MessageCountView mMCVUnreadCount;


    /**
     * The height the icon and text were last sized for; 0 until the first measure with a positive
     * height.
     */
    private int mMeasureHeight;

    public AppCenterItemView(Context context) {
        this(context, null);
    }

    public AppCenterItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AppCenterItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Uses the bound badge right after super returns, so the superclass constructor must have
        // inflated and bound the views.
        mMCVUnreadCount.setTextSize(11);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_gv_app;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measuredHeight = View.MeasureSpec.getSize(heightMeasureSpec);
        // Recomputes only for a positive height that differs from the last one, which avoids
        // resizing on every measure pass.
        if (measuredHeight > 0 && (mMeasureHeight == 0 || mMeasureHeight != measuredHeight)) {
            // Integer division throughout; for a height of 600 this gives 100, a top margin of 66,
            // a bottom margin of 44, a 300 by 300 icon and a 100px name text.
            int parTheight = measuredHeight / 6;
            int marginTop = parTheight * 2 / 3;
            int marginBottom = parTheight * 4 / 9;
            int iv = parTheight * 3;
            RelativeLayout.LayoutParams ivparams = (RelativeLayout.LayoutParams) mAppIcon.getLayoutParams();
            ivparams.width = iv;
            ivparams.height = iv;
            ivparams.topMargin = marginTop;
            ivparams.bottomMargin = marginBottom;
            mAppName.setTextSize(TypedValue.COMPLEX_UNIT_PX, parTheight);

            mMeasureHeight = measuredHeight;
        }
        // The layout params are changed before super.onMeasure, so the children are measured with
        // the new sizes in this same pass.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public ImageView getIV() {
        return mAppIcon;
    }

    public void setAppName(String name) {
        mAppName.setText(name);
    }

    public MessageCountView getUnreadCount() {
        return mMCVUnreadCount;
    }


}
