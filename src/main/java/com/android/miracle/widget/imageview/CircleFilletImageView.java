/*
 * Compound view that inflates a circular head image, a delete icon and a title into this vertical,
 * centred layout. The delete icon starts hidden and appears only after showDelete(true), and its
 * clicks go to the listener from setDeleteClick. The image setters choose how the picture is
 * filled: a resource as the background, a resource as the image content, a URL or local path
 * through the image loading helper, or a user's head image through the user head helper given the
 * URL, name and user id.
 */
package com.android.miracle.widget.imageview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.miracle.app.util.headimg.UserHeadImageUtils;
import com.android.miracle.app.util.imgload.ImageLoadUtils;
import com.app.coreutillib.R;

public class CircleFilletImageView extends LinearLayout {
  private TextView title;
  private CircleImageView headImg;
  private View delete;
  
  public CircleFilletImageView(Context context) {
    this(context, null);
  }
  
  public CircleFilletImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView();
  }
  
  private void initView() {
    setOrientation(VERTICAL);
    setGravity(Gravity.CENTER);
    LayoutInflater.from(getContext()).inflate(R.layout.common_circlr_deleteable_imageview, this, true);
    headImg = (CircleImageView) findViewById(R.id.pictrue);
    delete = findViewById(R.id.ico_delete);
    delete.setVisibility(View.GONE);
    title = (TextView) findViewById(R.id.ico_text);
  }
  
  public void setTitle(CharSequence cs) {
    title.setText(cs);
  }
  
  public void setImageResource(int resource) {
    // Sets the background rather than the image content, so a picture set later by another setter
    // draws on top of it.
    headImg.setBackgroundResource(resource);
  }
  
  public void setImage(String url) {
    ImageLoadUtils.get(url, headImg);
  }
  
  public void setImage(String url, String name, String userId) {
    UserHeadImageUtils.loadUserHead(getContext(), userId, url, name, headImg);
  }
  
  public void setLocalImage(String imagePath) {
    ImageLoadUtils.displayLocalImage(imagePath, headImg);
  }
  
  public void setLocalImage(int resourceId) {
    headImg.setImageResource(resourceId);
  }
  
  public void setDeleteClick(View.OnClickListener listener) {
    delete.setOnClickListener(listener);
  }
  
  public void showDelete(boolean show) {
    if (show) {
      delete.setVisibility(View.VISIBLE);
    } else {
      delete.setVisibility(View.GONE);
    }
  }
  
  public TextView getTitle() {
    return title;
  }
  
}
