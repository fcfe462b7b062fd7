/*
 * Tests AppCenterFragment inside a bare FragmentActivity, feeding it data through
 * BusinessBroadcastUtils broadcasts with no server involved. openTab stores user u1 and ticket
 * T123 where the tab reads them, then attaches the fragment synchronously. Each test broadcasts a
 * company list and/or an app list, idles the main looper so the receivers run, and checks the grid
 * or the load-state text. App URLs carry the placeholders ${ticket} and ${rootDeptId}, which the
 * tab fills from the ticket and the chosen company's corpId when an app is tapped.
 */
package com.ixlaren.ui.myapp.fragment;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.android.miracle.app.util.sp.SpUtils;
import com.ixlaren.business.db.util.ColleagueUtil;
import com.ixlaren.business.message.base.UserInfo;
import com.ixlaren.business.message.enums.MessageEnum;
import com.ixlaren.business.message.receive.application.QueryApplyListItemData;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.community.webview.view.WebViewJSBridgeActivity;
import com.ixlaren.util.BusinessBroadcastUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app center tab: the company named by the login is chosen, the app list the server gives for
 * it fills the grid, and tapping an app opens its page, with the ticket and company filled into
 * the address, in the web screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppCenterFragmentTest {

    /**
     * Builds an app entry with only its id, name and home URL set, which are the fields the tests
     * check.
     */
    private static QueryApplyListItemData app(String id, String name, String url) {
        QueryApplyListItemData data = new QueryApplyListItemData();
        data.setId(id);
        data.setAppName(name);
        data.setAppHomeUrl(url);
        return data;
    }

    /** The tab for user u1 with ticket T123, added to a screen. */
    private static AppCenterFragment openTab() {
        // The user must be in place before the fragment is added, because commitNow runs its
        // creation at once.
        UserInfo user = new UserInfo();
        user.setUserId("u1");
        ColleagueUtil.setUserInfo(RuntimeEnvironment.getApplication(), user);
        // Saved too, as a login leaves it: the program's start reads the saved ticket on a worker.
        SpUtils.putString(RuntimeEnvironment.getApplication(), "ticket", "T123");
        // The ticket is set both in saved preferences and in the static field, so whichever one
        // the tab reads gives T123.
        BusinessBroadcastUtils.USER_VALUE_TICKET = "T123";
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AppCenterFragment tab = new AppCenterFragment();
        // commitNow attaches the fragment and builds its view before it returns, so tab.getView()
        // is ready for the tests.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        return tab;
    }

    @Test
    public void listsServerAppsAndOpensOne() {
        AppCenterFragment tab = openTab();
        FragmentActivity host = tab.getActivity();

        // Company list as JSON; its single company, C9, becomes the chosen one.
        BusinessBroadcastUtils.sendBroadcast(host, "create_companylist",
                "[{\"corpId\":\"C9\",\"name\":\"Acme\"}]");
        // Broadcasts are delivered on the main looper, so it must be idled before the next step
        // relies on them.
        shadowOf(Looper.getMainLooper()).idle();

        ArrayList<QueryApplyListItemData> apps = new ArrayList<QueryApplyListItemData>();
        // The first app's URL holds both placeholders and the second holds none; only the first is
        // tapped to check the filling.
        apps.add(app("1", "Attendance", "http://127.0.0.1/att?t=${ticket}&d=${rootDeptId}"));
        apps.add(app("2", "Reports", "http://127.0.0.1/rep"));
        BusinessBroadcastUtils.sendBroadcast(host, MessageEnum.ApplicationType.TYPE_QUERY_APPLYLIST.getStringValue(), apps);
        shadowOf(Looper.getMainLooper()).idle();

        GridView grid = (GridView) tab.getView().findViewById(R.id.application_list);
        assertEquals(View.VISIBLE, grid.getVisibility());
        // Two apps were sent and the grid shows exactly two, with no extra tiles.
        assertEquals(2, grid.getAdapter().getCount());
        View first = grid.getAdapter().getView(0, null, grid);
        assertEquals("Attendance", ((TextView) first.findViewById(R.id.myapp_item_name)).getText().toString());

        // Tapping position 0 starts WebViewJSBridgeActivity; its intent is read back from the
        // host's shadow.
        grid.performItemClick(first, 0, 0);
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(WebViewJSBridgeActivity.class.getName(), opened.getComponent().getClassName());
        String url = opened.getExtras().getString("url");
        // ${ticket} has become T123 and ${rootDeptId} has become the corpId C9.
        assertEquals("http://127.0.0.1/att?t=T123&d=C9", url);
        // Only the presence of departmentID is checked, not its value.
        assertTrue(opened.getExtras().containsKey("departmentID"));
    }

    @Test
    public void appOpensBeforeAnyCompanyIsPicked() {
        // No create_companylist broadcast is sent in this test.
        AppCenterFragment tab = openTab();
        FragmentActivity host = tab.getActivity();
        ArrayList<QueryApplyListItemData> apps = new ArrayList<QueryApplyListItemData>();
        apps.add(app("1", "Attendance", "http://127.0.0.1/att?t=${ticket}&d=${rootDeptId}"));
        BusinessBroadcastUtils.sendBroadcast(host, MessageEnum.ApplicationType.TYPE_QUERY_APPLYLIST.getStringValue(), apps);
        shadowOf(Looper.getMainLooper()).idle();

        GridView grid = (GridView) tab.getView().findViewById(R.id.application_list);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        // With no company chosen, ${rootDeptId} becomes the empty string while the ticket is still
        // filled.
        assertEquals("http://127.0.0.1/att?t=T123&d=", shadowOf(host).getNextStartedActivity().getExtras().getString("url"));
    }

    @Test
    public void failedListOffersARetry() {
        // Set before openTab, so the logged-in flag is already saved when the tab starts.
        SpUtils.putBoolean(RuntimeEnvironment.getApplication(), BusinessBroadcastUtils.IS_LONGINED, true);
        AppCenterFragment tab = openTab();
        FragmentActivity host = tab.getActivity();
        // The answer comes after the loading animation has run a while.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // The failure broadcast carries no data.
        BusinessBroadcastUtils.sendBroadcast(host, MessageEnum.ApplicationType.TYPE_QUERY_APPLYLIST_FAILED.getStringValue(), null);
        shadowOf(Looper.getMainLooper()).idle();
        TextView state = (TextView) tab.getView().findViewById(R.id.loding_myapptext);
        // The failure text says that loading failed and that a tap reloads.
        assertEquals("加载失败，点击重新加载", state.getText().toString());

        // Tapping the state layout starts the load again, and the text switches back to the
        // loading message at once, without idling.
        tab.getView().findViewById(R.id.loding_myapp_layout).performClick();
        assertEquals("正在加载应用列表，请稍候...", state.getText().toString());
    }
}
