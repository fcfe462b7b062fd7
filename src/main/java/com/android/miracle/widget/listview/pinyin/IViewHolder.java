/*
 * Contract for list row holders that bind views, row data and listeners.
 */
package com.android.miracle.widget.listview.pinyin;

import android.view.View;

public interface IViewHolder {

    void initUIView(View view);

    <T> void reSetData(T itemData, int position );

    <T> void initListener(T itemData );
}
