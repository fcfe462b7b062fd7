/*
 * Two Robolectric tests drive the mail home widgets through their public calls and then read the
 * rendered rows back from the view tree. The folder test fills a HomeFolderListView and replaces
 * one folder that has an existing id. It then lays the view out at a fixed 400 by 600 size so the
 * RecyclerView creates its rows, and taps the second row with synthetic touch events. The mail
 * test fills a HomeMailListAdapter, toggles selection and removes the selected mails. It then
 * creates and binds one row by hand, without any RecyclerView.
 */
package com.ixlaren.memobile.oa_mail.ui.activity.home;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixlaren.memobile.R;
import com.ixlaren.memobile.oa_mail.ui.activity.home.adapter.HomeMailListAdapter;
import com.ixlaren.memobile.oa_mail.ui.activity.home.bean.homefolderlistbean.HomeFolderListBaseBean;
import com.ixlaren.memobile.oa_mail.ui.activity.home.bean.homemaillistbean.HomeMailListBaseBean;
import com.ixlaren.memobile.oa_mail.ui.activity.home.widget.HomeFolderListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

/**
 * The mail home's widgets: the folder list shows its folders, replaces a changed one, hands out
 * copies and tells which row was tapped; the mail list selects mails and removes the selected.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HomeWidgetsTest {

    @Test
    public void folderListShowsReplacesAndReportsTaps() {
        // Robolectric builds and resumes a plain Activity, so the view has a real context and
        // window to inflate into.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HomeFolderListView view = new HomeFolderListView(activity);
        activity.setContentView(view, new ViewGroup.LayoutParams(400, 600));
        // Two folders in this order, inbox then sent, passed in a mutable ArrayList.
        view.updateFolderList(new ArrayList<>(Arrays.asList(new HomeFolderListBaseBean("inbox", "Inbox", 3),
                new HomeFolderListBaseBean("sent", "Sent", 1))));
        // The bean has the existing id "inbox" and a new count of 4. The assertions below expect
        // it to replace the first row in place and leave two rows, not to add a third.
        view.updateFolder(new HomeFolderListBaseBean("inbox", "Inbox", 4));

        List<HomeFolderListBaseBean> copies = view.getFolderList();
        assertEquals(2, view.getFolderListItemCount());
        assertEquals(4, copies.get(0).getMailCount());
        // The test expects getFolderList to return different objects from those that
        // getFolderListItem returns, even for the same folder.
        assertNotSame(view.getFolderListItem(0), copies.get(0));

        // A one-element array lets the lambda record the tapped position, because a lambda cannot
        // assign a local int.
        int[] tapped = {-1};
        view.setItemClickListener((parent, item, position) -> tapped[0] = position);
        // Measuring and laying out at exact sizes must come before getChildAt. Until a layout pass
        // has run, the RecyclerView has created no row views.
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 600);
        // The cast assumes the RecyclerView is the folder view's first child.
        RecyclerView list = (RecyclerView) view.getChildAt(0);
        View second = list.getChildAt(1);
        assertEquals("Sent", ((TextView) second.findViewById(R.id.tv_folder_name)).getText().toString());
        assertEquals("4", ((TextView) list.getChildAt(0).findViewById(R.id.tv_folder_count)).getText().toString());
        // Touch two pixels below the second row's top, which is inside that row's bounds.
        float y = second.getTop() + 2;
        long now = SystemClock.uptimeMillis();
        // A DOWN and then an UP at the same point 50 ms later reads as a tap, not a scroll, so the
        // listener should receive position 1.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, y, 0));
        assertEquals(1, tapped[0]);
    }

    @Test
    public void mailListSelectsAndRemovesTheSelected() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The adapter is used on its own and is never attached to a RecyclerView.
        HomeMailListAdapter adapter = new HomeMailListAdapter(activity, null);
        adapter.addMailList(Arrays.asList(new HomeMailListBaseBean("m1", "Li", "Plan", "09:00"),
                new HomeMailListBaseBean("m2", "Wang", "Report", "10:00"),
                new HomeMailListBaseBean("m3", "Zhao", "Lunch", "11:00")));
        // Selection mode is turned on here, and the row bound at the end expects its select
        // checkbox to be visible because of it.
        adapter.showSelect(true);
        // Toggling works like this: select 0, select 2, then select 0 again, which deselects it.
        // Only m3 is left, so the selected count is 1.
        adapter.changeItemSelected(0);
        adapter.changeItemSelected(2);
        adapter.changeItemSelected(0);
        assertEquals(1, adapter.getSelectedMailCount());
        assertEquals("m3", adapter.getSelectedMailList().get(0).getUnid());

        // All three mails are selected and then cleared, and then only index 1 (m2) is selected.
        // Removing it leaves m1 and m3, so m3 moves to position 1 and m2 is no longer found (-1).
        adapter.setAllItemSelected(true);
        assertEquals(3, adapter.getSelectedMailCount());
        adapter.setAllItemSelected(false);
        adapter.changeItemSelected(1);
        adapter.removeSelectedMails();
        assertEquals(2, adapter.getItemCount());
        // obtainPosition is given beans with only the unid set, so the match here rests on the
        // unid.
        assertEquals(-1, adapter.obtainPosition(new HomeMailListBaseBean("m2", null, null, null)));
        assertEquals(1, adapter.obtainPosition(new HomeMailListBaseBean("m3", null, null, null)));

        FrameLayout parent = new FrameLayout(activity);
        // createViewHolder and bindViewHolder are the adapter's public wrappers around onCreate
        // and onBind. The bare FrameLayout only serves as the parent for inflation. After the
        // removal, position 1 is m3, whose subject is "Lunch".
        RecyclerView.ViewHolder holder = adapter.createViewHolder(parent, adapter.getItemViewType(0));
        adapter.bindViewHolder((com.ixlaren.memobile.oa_mail.ui.activity.home.holder.homemaillistholder.HomeMailListBaseHolder) holder, 1);
        assertEquals("Lunch", ((TextView) holder.itemView.findViewById(R.id.tv_mail_subject)).getText().toString());
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.cb_mail_select).getVisibility());
    }
}
