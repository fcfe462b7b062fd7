/*
 * A generic settings row. Its only constructor takes attributes, inflates the shared row layout
 * into this view, and collects the label, value, icon, arrow, check-button, edit-text and badge
 * children. Nothing here decides which children show; owners such as EditInformationView set texts
 * and visibilities through the getters.
 */
package com.ixlaren.ui.my.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.miracle.widget.button.CheckButton;
import com.android.miracle.widget.edittext.BoundEditText;
import com.android.miracle.widget.imageview.HeadImgView;
import com.ixlaren.memobile.R;

public class MessageItemView extends BaseCustomView {

    private TextView nameTextView;        //name

    private ImageView rightIconImageView;

    /**
     * Right-side value text; the owners in this package write here and toggle its visibility.
     */
    private TextView msgTextView;//right
    private TextView tv_New_tips;
    private ImageView intoImageView;

    private ImageView rightHeadIconImageView;//右边的头像
    private ImageView leftIconImageView;

    private LinearLayout msgLayout;

    private TextView msgCenterTextView;
    private HeadImgView rightHeadImgView;

    private CheckButton rightCheckButton;

    private BoundEditText msgEditText;


    public MessageItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI(context);
    }

    @Override
    public void initUI(Context context) {
        this.mContext = context;
        // rootView must be set before the lookups, because they search it.
        rootView = LayoutInflater.from(context).inflate(R.layout.tab_my_msg_item, this, true);
        // name_tv is resolved through com.app.coreutillib's R class, not the app's own R.
        nameTextView = getViewById(com.app.coreutillib.R.id.name_tv);
        msgCenterTextView = getViewById(R.id.msg_center_tv);
        msgTextView = getViewById(R.id.tv_right);

        leftIconImageView = getViewById(R.id.img_left_icon);
        rightIconImageView = getViewById(R.id.img_right_icon);

        rightCheckButton = getViewById(R.id.cb_right);
        rightHeadImgView = getViewById(R.id.headimage_right);
        msgEditText = getViewById(R.id.msg_et);
        msgLayout = getViewById(R.id.msg_layout);

        intoImageView = getViewById(R.id.img_into);
        tv_New_tips = getViewById(R.id.tv_New_tips);
        // 右边头像
        rightHeadIconImageView = getViewById(R.id.img_right_head_icon);
    }

    public TextView getTv_New_tips() {
        return tv_New_tips;
    }

    /**
     * Replaces only the stored reference; the layout's own badge view is not removed or changed,
     * and later getTv_New_tips calls return the given view.
     */
    public void setTv_New_tips(TextView tv_New_tips) {
        this.tv_New_tips = tv_New_tips;
    }

    /**
     * Returns the img_right_head_icon image, which is separate from the HeadImgView that
     * getRightHeadImgView returns.
     */
    public ImageView getRightRoundIconImageView() {
        return rightHeadIconImageView;
    }

    public TextView getNameTextView() {
        return nameTextView;
    }

    public TextView getMsgTextView() {
        return msgTextView;
    }

    public BoundEditText getMsgEditText() {
        return msgEditText;
    }

    public ImageView getRightIconImageView() {
        return rightIconImageView;
    }


    public LinearLayout getMessageLayout() {
        return msgLayout;
    }

    public TextView getMsgCenterTextView() {
        return msgCenterTextView;
    }

    public ImageView getIntoImageView() {
        return intoImageView;
    }

    public CheckButton getRightCheckButton() {
        return rightCheckButton;
    }

    public ImageView getLeftIconImageView() {
        return leftIconImageView;
    }


    public HeadImgView getRightHeadImgView() {
        return rightHeadImgView;
    }
}
