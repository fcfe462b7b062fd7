/*
 * Binds the fragment's top bar and WebView fields to views found by id in the inflated layout, and
 * clears both fields again on unbind.
 */
package com.ixlaren.memobile.fragment.webview;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixlaren.memobile.R;
import com.ixlaren.memobile.view.topnavigationbar.NavigationBar;

public class WebViewBaseFragment_ViewBinding<T extends WebViewBaseFragment> implements Unbinder {
  protected T target;

  public WebViewBaseFragment_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if an id is missing or has the wrong view type, so the layout
    // must contain both views.
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.mTopBar, "field 'mTopBar'", NavigationBar.class);
    target.mWebv = Utils.findRequiredViewAsType(source, R.id.mWebv, "field 'mWebv'", WebView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // unbind works once only, because target is set to null at the end and a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTopBar = null;
    target.mWebv = null;

    this.target = null;
  }
}
