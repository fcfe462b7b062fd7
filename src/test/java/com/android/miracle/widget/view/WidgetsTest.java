/*
 * Builds several custom views in a Robolectric activity and checks the child views they make and
 * the listeners they call. A single OnClickListener records each clicked view's tag, so a bottom
 * sheet tap is seen through the tag the sheet gives that entry. GroupHeadView is checked through
 * both constructors: set twice from one and with zero members from the other. PopView is checked
 * in its two-button form, MyTopBarView for its titles, and MySearchBar for its delayed text
 * listener, which only fires when the main looper's clock is moved on.
 */
package com.android.miracle.widget.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.miracle.chat.view.BottomSelectView;
import com.android.miracle.widget.imageview.GroupHeadView;
import com.android.miracle.widget.searchview.MySearchBar;
import com.android.miracle.widget.topbars.MyTopBarView;
import com.app.coreutillib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    private final List<Object> clicks = new ArrayList<Object>();

    /**
     * The tag of the clicked view is recorded; the bottom sheet test expects it to be the entry's
     * text or the cancel string.
     */
    private final View.OnClickListener record = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            clicks.add(v.getTag());
        }
    };

    private Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The bottom sheet lists the entries; a tap reports the entry's name, cancel reports "取消". */
    @Test
    public void bottomSelectView() {
        Activity activity = activity();
        BottomSelectView view = new BottomSelectView(activity);
        view.addSelectItem(Arrays.asList("保存图片", "转发"), record);
        // Entries and dividers alternate in this container: two entries give entry, divider,
        // entry, so 3 children, and the second entry is at index 2.
        ViewGroup items = (ViewGroup) view.findViewById(R.id.content_wrap_view);
        // two entries with a divider between them
        assertEquals(3, items.getChildCount());
        assertEquals("转发", ((TextView) items.getChildAt(2).findViewById(R.id.select_item_txt)).getText().toString());
        items.getChildAt(2).performClick();
        // Cancel reports through the same listener, with the app's cancel string as its tag.
        view.findViewById(R.id.cancleText).performClick();
        assertEquals(Arrays.<Object>asList("转发", activity.getString(R.string.cancel)), clicks);
    }

    /** A group head from a layout file shows the one layout its member count picks, each time it is set. */
    @Test
    public void groupHeadView() {
        GroupHeadView head = new GroupHeadView(activity(), null);
        head.initView(4);
        // Setting 2 after 4 must replace the first layout, leaving one child, with imageView2
        // placed directly inside that child.
        head.initView(2);
        assertEquals(1, head.getChildCount());
        assertSame(head.getChildAt(0), head.imageView2.getParent());
    }

    /** A group head made in code takes a member count that picks no layout, such as zero. */
    @Test
    public void groupHeadViewMadeInCodeWithNoMembers() {
        // This constructor is for views made in code, and a count of 0 is expected to add no
        // child.
        GroupHeadView head = new GroupHeadView(activity());
        head.initView(0);
        assertEquals(0, head.getChildCount());
    }

    /** The alert body shows one, two or three buttons with their listeners. */
    @Test
    public void popView() {
        Activity activity = activity();
        PopView pop = new PopView(activity);
        pop.setTitle("提示");
        pop.setContent("确定删除？");
        View.OnClickListener left = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicks.add("left");
            }
        };
        View.OnClickListener right = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicks.add("right");
            }
        };
        // The left button gets "取消" with its listener and the right one "删除" with its listener,
        // and the two-button layout must be visible.
        pop.setTwoButton("取消", left, "删除", right);
        assertEquals(View.VISIBLE, pop.getTwoButtonLayout().getVisibility());
        assertEquals("删除", pop.getTwo_right_btn().getText().toString());
        assertEquals("确定删除？", ((TextView) pop.findViewById(R.id.popview_content)).getText().toString());
        // Each button runs only its own listener, so the clicks come in the order pressed: left,
        // then right.
        pop.getTwo_left_btn().performClick();
        pop.getTwo_right_btn().performClick();
        assertEquals(Arrays.<Object>asList("left", "right"), clicks);
    }

    /** The top bar shows its titles; the search bar hands typed text on after the pause. */
    @Test
    public void topBarAndSearchBar() {
        Activity activity = activity();
        MyTopBarView bar = new MyTopBarView(activity);
        // Only the middle title "消息" is checked from these arguments, together with the left
        // image, which they leave hidden.
        bar.initView("返回", 0, 0, "消息", "", 0, 0);
        assertEquals("消息", bar.getMid_title().getText().toString());
        // setTitle replaces the middle title set by initView.
        bar.setTitle("通讯录");
        assertEquals("通讯录", bar.getMid_title().getText().toString());
        assertEquals(View.GONE, bar.getLeft_btn().getImageView().getVisibility());

        MySearchBar search = new MySearchBar(activity);
        activity.setContentView(search);
        final List<String> searched = new ArrayList<String>();
        search.getSearchLayout_Input().setOnTextChangerListener(
                new com.android.miracle.widget.edittext.DelayListenerEditText.onTextChangerListener() {
                    @Override
                    public void onTextChanger(String text) {
                        searched.add(text);
                    }
                });
        // Both texts are typed within the pause, so no callback runs until the clock moves, and
        // then only the last text, "张三", is handed on.
        search.getSearchLayout_Input().setText("张");
        search.getSearchLayout_Input().setText("张三");
        assertTrue(searched.isEmpty());
        // Moving the main looper clock forward one second lets the delayed callback run.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals(Arrays.asList("张三"), searched);
    }
}
