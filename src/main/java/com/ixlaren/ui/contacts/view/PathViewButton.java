/*
 * A path-bar button made of a name label and an arrow image, inflated from its layout when the
 * button is constructed. The setters change the label's text and color and the arrow's visibility,
 * and the getters expose both views for further styling.
 */
package com.ixlaren.ui.contacts.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlaren.memobile.R;
import com.ixlaren.ui.my.view.BaseCustomView;

/**
 * 地址栏点击按钮
 */
public class PathViewButton extends BaseCustomView {
  private TextView nameTextView;
  private ImageView arrowImageView;

  public PathViewButton(Context context) {
    this(context, null);
  }

  public PathViewButton(Context context, AttributeSet attrs) {
    super(context, attrs);
    initUI(context);
  }


  @Override
  public void initUI(Context context) {
    // The layout is attached to this view, and the returned root is kept in the rootView field
    // inherited from BaseCustomView.
    rootView = LayoutInflater.from(context).inflate(R.layout.tab_contacts_path_view, this, true);


    // The name label's id comes from the com.app.coreutillib R class, not from this app's R.
    nameTextView = getViewById(com.app.coreutillib.R.id.tv_name);

    arrowImageView = getViewById(R.id.img_arrow);
  }



  public TextView getNameTextView() {
    return nameTextView;
  }

  public ImageView getArrowImageView() {
    return arrowImageView;
  }

  public void setText(String text) {
    nameTextView.setText(text);
  }

  public String getText() {
    return nameTextView.getText().toString();
  }

  public void setTextColor(int color) {
    nameTextView.setTextColor(color);
  }

  public void setArrowVisibility(int visibility) {
    arrowImageView.setVisibility(visibility);
  }
}
