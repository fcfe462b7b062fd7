// Stand-in for SwipeMenuListView's SwipeMenuCreator (modified library): fills the menu of a row.
package com.swipemenulistview.pulltorefresh;

public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
