/*
 * Group avatar that inflates one layout holding four alternative sub-layouts, for one to four
 * member pictures, plus a clip border view. After construction the caller calls initView with the
 * member count. That call shows the matching sub-layout, hides the other three and binds the
 * public imageView fields to that sub-layout's images, so the caller can load pictures into them.
 * setEntyGroupHead instead sets a single drawable as the background and hides whichever image
 * fields are bound.
 */
package com.android.miracle.widget.imageview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.app.coreutillib.R;

public class GroupHeadImageView extends LinearLayout {

   /**
    * Holds the result of inflate with attachToRoot true, which is this view itself.
    */
   View view = null;

   View threeView = null;

   View fourView = null;

   View twoView = null;

   View oneView = null;

   ClipImageBorderView clipView = null;

   /**
    * These stay null until initView binds them. A count of 1 binds only imageView1, a count of 2
    * binds the first two, and so on.
    */
   public ImageView imageView1;

   public ImageView imageView2;

   public ImageView imageView3;

   public ImageView imageView4;
   Context context = null;

   public GroupHeadImageView(Context context) {
      super(context);
      this.context = context;
   }

   @SuppressLint("NewApi")
   public GroupHeadImageView(Context context, AttributeSet attrs) {
      super(context, attrs);
      // Attaches the layout to this view, so all four sub-layouts start as children and initView
      // only toggles their visibility.
      view = LayoutInflater.from(getContext()).inflate(R.layout.grouphead_four, this, true);
      threeView = view.findViewById(R.id.grouphead_layout_three);
      oneView = view.findViewById(R.id.grouphead_layout_one);
      twoView = view.findViewById(R.id.grouphead_layout_two);
      fourView = view.findViewById(R.id.grouphead_layout_four);
      clipView = (ClipImageBorderView) view.findViewById(R.id.grouphead_layout_clip);
   }

   public void initView(int userCount) {
      setOrientation(VERTICAL);
      setGravity(Gravity.CENTER);
      initGroupHeadConutUI(userCount);
   }

   /**
    * Counts other than 1 to 4 change nothing, leaving the sub-layouts and the fields as they were.
    * The fields are not reset between calls: after a count of 4 and then 2, imageView3 and
    * imageView4 still point into the hidden four-picture sub-layout.
    */
   private void initGroupHeadConutUI(int userCount) {
      if (userCount == 1) {
         twoView.setVisibility(View.GONE);
         threeView.setVisibility(View.GONE);
         fourView.setVisibility(View.GONE);
         oneView.setVisibility(View.VISIBLE);

         imageView1 = (ImageView) oneView.findViewById(R.id.imageView1);
         imageView1.setVisibility(View.VISIBLE);

      } else if (userCount == 2) {
         twoView.setVisibility(View.VISIBLE);
         oneView.setVisibility(View.GONE);
         threeView.setVisibility(View.GONE);
         fourView.setVisibility(View.GONE);

         imageView1 = (ImageView) twoView.findViewById(R.id.imageView1);
         imageView2 = (ImageView) twoView.findViewById(R.id.imageView2);
         imageView1.setVisibility(View.VISIBLE);
         imageView2.setVisibility(View.VISIBLE);
      } else if (userCount == 3) {
         twoView.setVisibility(View.GONE);
         threeView.setVisibility(View.VISIBLE);
         fourView.setVisibility(View.GONE);
         oneView.setVisibility(View.GONE);

         imageView1 = (ImageView) threeView.findViewById(R.id.imageView1);
         imageView2 = (ImageView) threeView.findViewById(R.id.imageView2);
         imageView3 = (ImageView) threeView.findViewById(R.id.imageView3);
         imageView1.setVisibility(View.VISIBLE);
         imageView2.setVisibility(View.VISIBLE);
         imageView3.setVisibility(View.VISIBLE);
      } else if (userCount == 4) {
         twoView.setVisibility(View.GONE);
         threeView.setVisibility(View.GONE);
         fourView.setVisibility(View.VISIBLE);
         oneView.setVisibility(View.GONE);

         imageView1 = (ImageView) fourView.findViewById(R.id.imageView1);
         imageView2 = (ImageView) fourView.findViewById(R.id.imageView2);
         imageView3 = (ImageView) fourView.findViewById(R.id.imageView3);
         imageView4 = (ImageView) fourView.findViewById(R.id.imageView4);
         imageView1.setVisibility(View.VISIBLE);
         imageView2.setVisibility(View.VISIBLE);
         imageView3.setVisibility(View.VISIBLE);
         imageView4.setVisibility(View.VISIBLE);
      }
   }

   @SuppressLint("NewApi")
   public void setEntyGroupHead(Drawable drawable) {
      // The image views are hidden rather than cleared. A later initView call makes them visible
      // again, still holding their old pictures, over this background.
      view.setBackground(drawable);
      if (imageView1 != null) {
         imageView1.setVisibility(View.GONE);
      }
      if (imageView2 != null) {
         imageView2.setVisibility(View.GONE);
      }
      if (imageView3 != null) {
         imageView3.setVisibility(View.GONE);
      }
      if (imageView4 != null) {
         imageView4.setVisibility(View.GONE);
      }
   }
   public ClipImageBorderView getClipView(){
      return clipView;
   }
}
