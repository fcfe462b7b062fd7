/*
 * Builds a dialog-style panel from an inflated layout that holds a title, content text and three
 * alternative button rows: a single centered button, a two-button row and a three-button row. The
 * constructor hides every button row and the divider, so the panel shows only text until
 * setAloneButton, setTwoButton or setThreeButton is called. Each of these shows its own row plus
 * the divider and hides the other rows, so the last call decides what shows. Shorter overloads
 * pass their arguments on to the widest variant, where -1 for a color or null for a listener
 * leaves the current value in place.
 */
package com.android.miracle.widget.view;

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
import com.app.coreutillib.R;

/**
 * pop view with title, content and one, two or three buttons.
 */

public class PopView extends FrameLayout {

    private Button button;
    private Button two_left_btn;
    private Button two_right_btn;
    private Button three_left_btn;
    private Button three_center_btn;
    private Button three_right_btn;
    private TextView title;
    private TextView content;
    private FrameLayout rootlayout;
    private View lineView;
    /**
     * Holds the same view as threeButtonLayout, since both are looked up by the
     * three_button_layout id.
     */
    private View parentView2;
    private LinearLayout twoButtonLayout;
    private LinearLayout contentParentView;
    private LinearLayout threeButtonLayout;
    public PopView(Context context){
        super(context);
        this.context=context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.standard_pop_view, this, true);
        rootlayout = (FrameLayout) findViewById(R.id.fl_root);
        contentParentView = (LinearLayout) findViewById(R.id.content_parent_view);
        title = (TextView) findViewById(R.id.popview_title);
        content = (TextView) findViewById(R.id.popview_content);
        twoButtonLayout = (LinearLayout) findViewById(R.id.two_button_layout);
        // Every button row starts hidden, and the button setters below reveal one of them.
        twoButtonLayout.setVisibility(GONE);
        parentView2 = findViewById(R.id.three_button_layout);
        parentView2.setVisibility(GONE);
        lineView = findViewById(R.id.popview_line_view);
        lineView.setVisibility(GONE);
        button = (Button) findViewById(R.id.popview_center_button);
        button.setVisibility(GONE);
        two_left_btn = (Button) findViewById(R.id.popview_two_left_button);
        two_right_btn = (Button) findViewById(R.id.popview_two_right_button);
        three_left_btn = (Button) findViewById(R.id.popview_three_left_button);
        three_center_btn = (Button) findViewById(R.id.popview_three_center_button);
        three_right_btn= (Button) findViewById(R.id.popview_three_right_button);
        threeButtonLayout = (LinearLayout) findViewById(R.id.three_button_layout);
    }

    Context context;

    public void setTitle(String title,int titleTxtColor) {
        // Passing -1 keeps the current color. As an ARGB int, -1 is opaque white, so white cannot
        // be set through this parameter.
        if (titleTxtColor!=-1)this.title.setTextColor(titleTxtColor);
        this.title.setText(title);
    }
    public void setTitle(String title) {
        // Delegates with -1 so the title keeps its current color.
        setTitle(title,-1);
    }

    public void setTitleGravityCenter(){
        title.setGravity(Gravity.CENTER);
    }
    public void setTitleGravityLeft(){
        title.setGravity(Gravity.LEFT);
    }
    public void setTitleGravityRight(){
        title.setGravity(Gravity.RIGHT);
    }

    public void setContent(String content,int contentColor) {
        if (contentColor!=-1)this.content.setTextColor(contentColor);
        // The text goes through EffectionTextUtils together with the shared effectionCollection
        // from ChatBaseHolder rather than through a plain setText.
        EffectionTextUtils.setTextEffection(getContext(),this.content, content, ChatBaseHolder.effectionCollection);
    }
    public void setContent(String content) {
        setContent(content,-1);
    }
    /**
     * Shows the divider and the centered button and hides both multi-button rows. A null listener
     * or a -1 color leaves the button's previous listener or color in place.
     */
    public void setAloneButton(String text,OnClickListener onClickListener,int btnTxtcolor) {
        lineView.setVisibility(VISIBLE);
        button.setText(text);
        if (onClickListener!=null )button.setOnClickListener(onClickListener);
        if (btnTxtcolor!=-1)button.setTextColor(btnTxtcolor);
        button.setVisibility(VISIBLE);
        twoButtonLayout.setVisibility(GONE);
        parentView2.setVisibility(GONE);
    }
    public void setAloneButton(String text,OnClickListener onClickListener) {
         setAloneButton(text,onClickListener,-1);
    }
    public void setAloneButton(String text) {
        setAloneButton(text,null,-1);
    }
    /**
     * Follows the same pattern for the two-button row: visibility first, then colors and listeners
     * only when given, then both labels, which are always set.
     */
    public void setTwoButton(String leftTxt,OnClickListener leftClickListener,String rightTxt,OnClickListener rightClickListener, int leftTxtColor, int rightTxtColor) {
        lineView.setVisibility(VISIBLE);
        button.setVisibility(GONE);
        parentView2.setVisibility(GONE);
        twoButtonLayout.setVisibility(VISIBLE);
        if (leftTxtColor!=-1)two_left_btn.setTextColor(leftTxtColor);
        if (rightTxtColor!=-1)two_right_btn.setTextColor(rightTxtColor);
        if ( leftClickListener!=null)two_left_btn.setOnClickListener(leftClickListener);
        if ( rightClickListener!=null )two_right_btn.setOnClickListener(rightClickListener);
        two_left_btn.setText(leftTxt);
        two_right_btn.setText(rightTxt);
    }

    public void setTwoButton(String leftTxt,OnClickListener leftClickListener,String rightTxt,OnClickListener rightClickListener,int btnTxtColor) {
        // One color is applied to both buttons.
        setTwoButton(leftTxt,leftClickListener,rightTxt,rightClickListener,btnTxtColor,btnTxtColor);
    }
    public void setTwoButton(String leftTxt,OnClickListener leftClickListener,String rightTxt,OnClickListener rightClickListener) {
        setTwoButton(leftTxt,leftClickListener,rightTxt,rightClickListener,-1);
    }
    public void setTwoButton(String leftTxt,String rightTxt) {
        setTwoButton(leftTxt,null,rightTxt,null);
    }
    /**
     * Makes the three-button row visible through both fields that reference it, and hides the
     * centered button and the two-button row.
     */
    public void setThreeButton(String leftTxt,OnClickListener leftClickListener,String centerTxt,OnClickListener centerClickListener,
                               String rightTxt,OnClickListener rightClickListener, int leftTxtColor,int centerTxtColor,int rightTxtColor ) {
        threeButtonLayout.setVisibility(VISIBLE);
        lineView.setVisibility(VISIBLE);
        button.setVisibility(GONE);
        twoButtonLayout.setVisibility(GONE);
        parentView2.setVisibility(VISIBLE);
        if (leftTxtColor!=-1)three_left_btn.setTextColor(leftTxtColor);
        if (centerTxtColor!=-1)three_center_btn.setTextColor(centerTxtColor);
        if (rightTxtColor!=-1)three_right_btn.setTextColor(rightTxtColor);
        if ( leftClickListener!=null)three_left_btn.setOnClickListener(leftClickListener);
        if ( centerClickListener!=null)three_center_btn.setOnClickListener(centerClickListener);
        if ( rightClickListener!=null)three_right_btn.setOnClickListener(rightClickListener);
        three_left_btn.setText(leftTxt);
        three_center_btn.setText(centerTxt);
        three_right_btn.setText(rightTxt);
    }
    public void setThreeButton(String leftTxt,OnClickListener leftClickListener,String centerTxt,OnClickListener centerClickListener,
                               String rightTxt,OnClickListener rightClickListener, int btnTxt) {
        // btnTxt is a color, applied to all three buttons.
        setThreeButton(leftTxt,leftClickListener,centerTxt,centerClickListener,rightTxt,rightClickListener,btnTxt,btnTxt,btnTxt);
    }
    public void setThreeButton(String leftTxt,OnClickListener leftClickListener,String centerTxt,OnClickListener centerClickListener,
                               String rightTxt,OnClickListener rightClickListener) {
        setThreeButton(leftTxt,leftClickListener,centerTxt,centerClickListener,rightTxt,rightClickListener,-1);
    }
    public void setThreeButton(String leftTxt,String centerTxt,String rightTxt) {
        setThreeButton(leftTxt,null,centerTxt,null,rightTxt,null);
    }

    public void hideTitle(){
        // The title is hidden with GONE, and no method in this class shows it again.
        title.setVisibility(View.GONE);
    }


    public  void  setBackColor(int color){
        // Colors the content container, which is the same view getBackView returns.
        contentParentView.setBackgroundColor(color);
    }



    /**
     * Gives direct access to the two-row buttons, e.g. for styling beyond text color.
     */
    public Button getTwo_left_btn() {
        return two_left_btn;
    }

    public Button getTwo_right_btn() {
        return two_right_btn;
    }


    /**
     * Exposed so callers can restyle or hide the divider that the button setters make visible.
     */
    public View getLineView() {
        return lineView;
    }

    public View getBackView() {
        return contentParentView;
    }


    public LinearLayout getTwoButtonLayout() {
        return twoButtonLayout;
    }

    /**
     * Only replaces the field and does not add the passed layout to the view tree. The button
     * setters then toggle the passed layout's visibility instead of the inflated row's.
     */
    public void setTwoButtonLayout(LinearLayout twoButtonLayout) {
        this.twoButtonLayout = twoButtonLayout;
    }





    /**
     * Callback type that hands a chosen text back through confirm.
     */
    public  interface  DialogItemClickListener{
        void  confirm(String text);
    }

}
