/*
 * Drives FragmentAssistant end to end. A plain FragmentActivity starts a page for result, and the
 * test builds the FragmentAssistantActivity from the started intent. A second page is then started
 * from that screen, and its intent is delivered with newIntent to the same controller.
 * PageFragment shows its "title" argument and returns result code 7 with that title, so each
 * callback's string tells which page closed. The helper top finds the page on top, and the back
 * presses are checked one at a time.
 */
package com.ixlaren.memobile.activity.fragmentassistant;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A page started through FragmentAssistant opens in FragmentAssistantActivity with its start
 * bundle; a second page started from there opens in the same screen; back closes the pages one by
 * one and hands each page's result to its starter.
 */
@RunWith(RobolectricTestRunner.class)
public class FragmentAssistantTest {

    /**
     * Minimal page whose visibility and animation hooks do nothing. Its arguments must carry
     * "title", or onCreateView and onFragmentResult fail with a NullPointerException.
     */
    public static class PageFragment extends Fragment implements IFragmentSupport {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            TextView view = new TextView(getContext());
            view.setText(getArguments().getString("title"));
            return view;
        }

        @Override
        public void onFragmentVisibleChange(boolean isVisible) {
        }

        @Override
        public void doNotDoAnimation(boolean doAnimation) {
        }

        /**
         * Called when the page closes. For the page titled "second", the callback gets 7 and a
         * bundle with "closed" set to "second", producing "7:second".
         */
        @Override
        public Pair<Integer, Bundle> onFragmentResult() {
            Bundle result = new Bundle();
            result.putString("closed", getArguments().getString("title"));
            return Pair.create(7, result);
        }
    }

    private static Bundle titled(String title) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        return bundle;
    }

    /**
     * Returns the last added PageFragment in the fragment manager's list, taken as the one on top,
     * or null if none is added.
     */
    private static PageFragment top(FragmentAssistantActivity page) {
        PageFragment shown = null;
        for (Fragment fragment : page.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PageFragment && fragment.isAdded()) {
                shown = (PageFragment) fragment;
            }
        }
        return shown;
    }

    @Test
    public void pagesOpenInTheAssistantScreenAndHandBackTheirResults() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // One-element arrays let the lambdas, which can only capture effectively final locals,
        // record what each callback received; null means the callback has not run.
        String[] firstResult = new String[1];
        String[] secondResult = new String[1];

        FragmentAssistant.get().builder().toFragment(PageFragment.class).bundle(titled("first"))
                .addBackStack(true)
                .startForResult(host, (code, data) -> firstResult[0] = code + ":" + data.getString("closed"));
        // Robolectric records the started intent but does not launch the activity, so the test
        // builds FragmentAssistantActivity from the captured intent.
        Intent toPage = shadowOf(host).getNextStartedActivity();
        assertEquals(FragmentAssistantActivity.class.getName(), toPage.getComponent().getClassName());
        ActivityController<FragmentAssistantActivity> controller = Robolectric.buildActivity(FragmentAssistantActivity.class, toPage).setup();
        FragmentAssistantActivity page = controller.get();
        assertEquals("first", ((TextView) top(page).getView()).getText().toString());

        // Started from the assistant screen, the next page opens in that same screen.
        FragmentAssistant.get().builder().toFragment(new PageFragment()).bundle(titled("second"))
                .addBackStack(true)
                .startForResult(page, (code, data) -> secondResult[0] = code + ":" + data.getString("closed"));
        Intent toSecond = shadowOf(page).getNextStartedActivity();
        assertEquals(FragmentAssistantActivity.class.getName(), toSecond.getComponent().getClassName());
        // Delivers the second intent to the existing activity instead of building a new one; the
        // looper is then idled so the fragment change takes effect.
        controller.newIntent(toSecond);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("second", ((TextView) top(page).getView()).getText().toString());

        // The first back press closes only the second page: its callback runs, the first page's
        // does not, and the screen stays with the first page on top.
        page.onBackPressed();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("7:second", secondResult[0]);
        assertNull(firstResult[0]);
        assertFalse(page.isFinishing());
        assertEquals("first", ((TextView) top(page).getView()).getText().toString());

        // The second back press closes the last page, so its result reaches the host's callback
        // and the screen finishes.
        page.onBackPressed();
        assertEquals("7:first", firstResult[0]);
        assertTrue(page.isFinishing());
    }
}
