package com.ixlaren.memobile.view.topnavigationbar;

import android.view.ViewGroup;

/**
 * Told which place of the bar was tapped.
 */
public interface NavigationBarListener {
    void onClick(ViewGroup containView, NavigationBar.Location location);
}
