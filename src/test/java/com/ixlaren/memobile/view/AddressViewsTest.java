/*
 * Puts an AddressHomeView into a Robolectric activity and feeds it 40 beans that SortLetterHelper
 * sorts into sections. It then scrolls the view's RecyclerView down and back, idling the main
 * looper after each step so posted work runs. It checks the section order, the first item, the
 * item count, and the bar's translationZ at each position.
 */
package com.ixlaren.memobile.view;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.ixlaren.memobile.fragment.address.utils.SortLetterHelper;
import com.ixlaren.memobile.fragment.address.view.AddressHomeView;
import com.ixlaren.memobile.view.item.AddressItemBean;
import com.ixlaren.memobile.view.sectionview.Section;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The address home view: its letter-sorted list of people (sections "A", "B", ... and "#" last,
 * as SortLetterHelper makes them) under its top bar, whose shadow shows while the list is scrolled
 * away from its top and goes when it is back there.
 */
@RunWith(RobolectricTestRunner.class)
public class AddressViewsTest {

    @Test
    public void addressHomeListsLetterSectionsAndItsBarFollowsTheScroll() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AddressHomeView home = new AddressHomeView(activity);
        activity.setContentView(home);

        List<AddressItemBean> people = new ArrayList<>();
        String[] names = {"Zoe", "Amy", "9lives", "Bob", "Anna"};
        // Cycles over the five names, so titles run Zoe0, Amy1, 9lives2, Bob3, Anna4, Zoe5 and so
        // on up to index 39.
        for (int i = 0; i < 40; i++) {
            AddressItemBean bean = new AddressItemBean();
            bean.setId("u" + i);
            // The index suffix makes every title unique.
            bean.setTitle(names[i % names.length] + i);
            people.add(bean);
        }
        List<Section> sections = SortLetterHelper.sortSection(people);
        List<String> letters = new ArrayList<>();
        for (Section section : sections) {
            letters.add(section.getName());
            home.getAddressSortView().addDatas(section);
        }
        // Titles starting with a digit, such as 9lives2, go to "#", which comes last.
        assertEquals(java.util.Arrays.asList("A", "B", "Z", "#"), letters);
        // Amy1 must head section A, ahead of the other Amy titles and all the Anna ones.
        assertEquals("Amy1", sections.get(0).getDataMaps().get(0).getTitle());
        home.getAddressSortView().refresh();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = home.getAddressSortView().getAddressBaseView().getRecyclerView();
        // At least 40, which leaves room for rows beyond the 40 people.
        assertTrue(list.getAdapter().getItemCount() >= 40);
        assertEquals(0f, home.getNBarNavigation().getTranslationZ(), 0f);

        // Scrolls 600 px down, so the list is no longer at its top.
        list.scrollBy(0, 600);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.getNBarNavigation().getTranslationZ() > 0f);

        // Scrolls back more than it went down, so the list stops at its top.
        list.scrollBy(0, -5000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0f, home.getNBarNavigation().getTranslationZ(), 0f);
    }
}
