/*
 * Grid view base whose constructor sets the tap selector, the background and the cache colour hint
 * to colour 0, fully transparent, so pressing a cell shows no highlight.
 */
package com.android.miracle.widget.gridview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.GridView;

public class TouchNoEffectGridView extends GridView {
  public TouchNoEffectGridView(Context context) {
    this(context, null);
  }
  
  public TouchNoEffectGridView(Context context, AttributeSet attrs) {
    super(context, attrs);
    removedTouchEffect();
  }
  
  /** 去除点中GridView的时候出现的选中效果 */
  private void removedTouchEffect() {
    setSelector(new ColorDrawable(0));
    setBackgroundColor(0);
    setCacheColorHint(0);
  }
  
}
