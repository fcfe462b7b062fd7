// Stand-in for SwipeMenuListView's SwipeMenu (modified library): the buttons a SwipeMenuCreator puts in one row's menu.
package com.swipemenulistview.pulltorefresh;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenu {

    private final Context context;
    final List<SwipeMenuItem> items = new ArrayList<SwipeMenuItem>();

    SwipeMenu(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }
}
