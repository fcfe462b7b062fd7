/*
 * Builds a pop-up panel that shows a title, a content text and a single, two or three button row,
 * all taken from the inflated standard_pop_view layout. The constructor inflates the layout and
 * hides every button area and the divider line, so a new instance shows only title and content
 * until a button setter runs. Each button setter shows its own row and the divider and hides the
 * other rows, so the last setter called decides which row is visible. Colors use -1 as "leave
 * unchanged", and a null listener keeps whatever listener the button already had.
 */
package com.ixlaren.ui.chat.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.miracle.app.util.ui.EffectionTextUtils;
import com.android.miracle.chat.holder.ChatBaseHolder;
import com.ixlaren.memobile.R;

public class PopView extends FrameLayout {

    Context context;
    private LinearLayout contentParentView;
    private TextView title;
    private TextView content;
    /**
     * Found by the same id as threeButtonLayout, so both fields point at one view and showing or
     * hiding either changes the same three-button row.
     */
    private View parentView2;
    private Button button;
    private Button three_left_btn;
    private Button three_center_btn;
    private Button three_right_btn;
    private View lineView;
    private LinearLayout twoButtonLayout;
    private Button two_left_btn;
    private Button two_right_btn;
    private LinearLayout threeButtonLayout;
    private FrameLayout rootlayout;


    public PopView(Context context) {
        super(context);
        this.context = context;
        initView();
    }


    private void initView() {
        // Attaching to this FrameLayout makes the layout's views children of this view, which the
        // findViewById calls below depend on, so inflation must come first.
        LayoutInflater.from(getContext()).inflate(R.layout.standard_pop_view, this, true);
        rootlayout = (FrameLayout) findViewById(R.id.fl_root);
        contentParentView = (LinearLayout) findViewById(R.id.content_parent_view);
        title = (TextView) findViewById(R.id.popview_title);
        content = (TextView) findViewById(R.id.popview_content);
        twoButtonLayout = (LinearLayout) findViewById(R.id.two_button_layout);
        // Starting state: the two-button row, three-button row, divider and single button are all
        // GONE until one of the setAloneButton, setTwoButton or setThreeButton methods runs.
        twoButtonLayout.setVisibility(View.GONE);
        parentView2 = findViewById(R.id.three_button_layout);
        parentView2.setVisibility(View.GONE);
        lineView = findViewById(R.id.popview_line_view);
        lineView.setVisibility(View.GONE);

        button = (Button) findViewById(R.id.popview_center_button);
        button.setVisibility(View.GONE);
        two_left_btn = (Button) findViewById(R.id.popview_two_left_button);
        two_right_btn = (Button) findViewById(R.id.popview_two_right_button);
        three_left_btn = (Button) findViewById(R.id.popview_three_left_button);
        three_center_btn = (Button) findViewById(R.id.popview_three_center_button);
        three_right_btn = (Button) findViewById(R.id.popview_three_right_button);


        // Same view as parentView2, looked up a second time.
        threeButtonLayout = (LinearLayout) findViewById(R.id.three_button_layout);

    }

    public void setTitle(String titleStr, int color) {
        // -1 means keep the current color; as a packed ARGB int -1 is also opaque white, so white
        // cannot be applied through this parameter.
        if (color != -1) {
            title.setTextColor(color);
        }
        title.setText(titleStr);
    }

    public void setTitle(String titleStr) {
        setTitle(titleStr, -1);
    }

    /**
     * 设置title标题重心居中
     */
    public void setTitleGravityCenter() {
        title.setGravity(Gravity.CENTER);
    }


    /**
     * 设置title标题重心居左
     */
    public void setTitleGravityLeft() {
        title.setGravity(Gravity.LEFT);
    }


    /**
     * 设置title标题重心居右
     */
    public void setTitleGravityRight() {
        title.setGravity(Gravity.RIGHT);
    }


    /**
     * Gives callers the TextView itself for changes these setters do not cover.
     */
    public TextView getTitle() {
        return title;
    }

    public void setContent(String contentStr, int color) {
        if (color != -1) {
            content.setTextColor(color);
        }
        // Unlike the title, the content text goes through EffectionTextUtils with the collection
        // held by ChatBaseHolder rather than a plain setText.
        EffectionTextUtils.setTextEffection(getContext(), content, contentStr,
                ChatBaseHolder.getEffectionCollection());

    }

    public void setContent(String contentStr) {
        setContent(contentStr, -1);
    }

    /**
     * 设置单个button
     */
    public void setAloneButton(String string, OnClickListener listener, int color) {
        // Showing the divider here, and hiding both multi-button rows below, keeps only the single
        // centered button visible even if a two or three button setter ran earlier.
        lineView.setVisibility(View.VISIBLE);

        button.setText(string);
        // A null listener does not clear an earlier one, so calling setAloneButton(text) after
        // setting a listener keeps that listener active.
        if (listener != null) {
            button.setOnClickListener(listener);
        }
        if (color != -1) {
            button.setTextColor(color);
        }

        button.setVisibility(View.VISIBLE);
        twoButtonLayout.setVisibility(View.GONE);
        parentView2.setVisibility(View.GONE);
    }

    public void setAloneButton(String string, OnClickListener listener) {

        setAloneButton(string, listener, -1);
    }

    public void setAloneButton(String string) {
        setAloneButton(string, null, -1);
    }

    /**
     * 设置两个button
     */
    public void setTwoButton(String leftBtnString, OnClickListener leftListener,
                             String rightBtnString, OnClickListener rightListener,
                             int leftColor, int rightColor) {
        // Hides the single button and the three-button row so only the left/right pair shows under
        // the divider.
        lineView.setVisibility(View.VISIBLE);
        button.setVisibility(View.GONE);
        parentView2.setVisibility(View.GONE);
        twoButtonLayout.setVisibility(View.VISIBLE);
        if (leftColor != -1) {
            two_left_btn.setTextColor(leftColor);
        }
        if (rightColor != -1) {
            two_right_btn.setTextColor(rightColor);
        }

        // Listeners are only ever added, never removed, so passing null keeps the listener from an
        // earlier call.
        if (leftListener != null) {
            two_left_btn.setOnClickListener(leftListener);
        }
        if (rightListener != null) {
            two_right_btn.setOnClickListener(rightListener);
        }

        two_left_btn.setText(leftBtnString);
        two_right_btn.setText(rightBtnString);

    }

    public void setTwoButton(String leftBtnString, OnClickListener leftListener,
                             String rightBtnString, OnClickListener rightListener,
                             int color) {
        // One color is copied to both buttons; with color -1, for example, leftColor and
        // rightColor are both -1 and both buttons keep their current text color.
        setTwoButton(leftBtnString, leftListener, rightBtnString,
                rightListener, color, color);
    }

    public void setTwoButton(String leftBtnString, OnClickListener leftListener,
                             String rightBtnString, OnClickListener rightListener) {
        // Passes -1, which the chain below turns into leftColor = rightColor = -1, leaving both
        // colors untouched.
        setTwoButton(leftBtnString, leftListener, rightBtnString,
                rightListener, -1);
    }

    public void setTwoButton(String leftBtnString, String rightBtnString) {
        setTwoButton(leftBtnString, null, rightBtnString, null);
    }

    public void setThreeButton(String leftBtnString, OnClickListener leftListener,
                               String centerBtnString, OnClickListener centerListener,
                               String rightBtnString, OnClickListener rightListener,
                               int leftColor, int centerColor, int rightColor) {
        // threeButtonLayout and parentView2 are the same view, so the row is made visible twice
        // here; the single button and two-button row are hidden.
        threeButtonLayout.setVisibility(View.VISIBLE);
        lineView.setVisibility(View.VISIBLE);
        button.setVisibility(View.GONE);
        twoButtonLayout.setVisibility(View.GONE);
        parentView2.setVisibility(View.VISIBLE);

        if (leftColor != -1) {
            three_left_btn.setTextColor(leftColor);
        }
        if (centerColor != -1) {
            three_center_btn.setTextColor(centerColor);
        }
        if (rightColor != -1) {
            three_right_btn.setTextColor(rightColor);
        }

        // As in the other setters, a null listener leaves the button's existing listener in place.
        if (leftListener != null) {
            three_left_btn.setOnClickListener(leftListener);
        }
        if (centerListener != null) {
            three_center_btn.setOnClickListener(centerListener);
        }
        if (rightListener != null) {
            three_right_btn.setOnClickListener(rightListener);
        }

        three_left_btn.setText(leftBtnString);
        three_center_btn.setText(centerBtnString);
        three_right_btn.setText(rightBtnString);

    }

    public void setThreeButton(String leftBtnString, OnClickListener leftListener,
                               String centerBtnString, OnClickListener centerListener,
                               String rightBtnString, OnClickListener rightListener,
                               int color) {
        // Same color for all three buttons; -1 leaves all three unchanged.
        setThreeButton(leftBtnString, leftListener, centerBtnString,
                centerListener, rightBtnString, rightListener, color, color, color);
    }

    public void setThreeButton(String leftBtnString, OnClickListener leftListener,
                               String centerBtnString, OnClickListener centerListener,
                               String rightBtnString, OnClickListener rightListener) {
        setThreeButton(leftBtnString, leftListener, centerBtnString, centerListener,
                rightBtnString, rightListener, -1);
    }

    public void setThreeButton(String leftBtnString, String centerString,
                               String rightBtnString) {
        // Null listeners and -1 colors, so only the texts change and any earlier listeners and
        // colors stay.
        setThreeButton(leftBtnString, null, centerString, null, rightBtnString, null);
    }

    public void hideTitle() {
        // Nothing in this class makes the title visible again, and setTitle does not change its
        // visibility.
        title.setVisibility(View.GONE);
    }

    /**
     * 设置整个弹框背景颜色
     */
    public void setBackColor(int color) {
        // Colors the content container, not the outer root, so the area outside contentParentView
        // keeps its own background.
        contentParentView.setBackgroundColor(color);
    }

    public Button getTwo_left_btn() {
        return two_left_btn;
    }

    public Button getTwo_right_btn() {
        return two_right_btn;
    }

    public View getLineView() {
        return lineView;
    }

    /**
     * Returns the same container whose background setBackColor changes.
     */
    public View getBackView() {
        return contentParentView;
    }

    public LinearLayout getTwoButtonLayout() {
        return twoButtonLayout;
    }

    public void setTwoButtonLayout(LinearLayout twoButtonLayout) {
        // Only swaps the stored reference; the given layout is not added to this view, and later
        // setter calls show or hide the given layout instead of the inflated row.
        this.twoButtonLayout = twoButtonLayout;
    }


    /**
     * A callback carrying one result string through confirm.
     */
    public interface DialogItemClickListener {

        public void confirm(String resultTxt);
    }


}
