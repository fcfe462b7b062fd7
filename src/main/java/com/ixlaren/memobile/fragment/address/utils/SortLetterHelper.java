package com.ixlaren.memobile.fragment.address.utils;

import com.ixlaren.memobile.utils.pinyin.PinYinUtils;
import com.ixlaren.memobile.view.item.AddressItemBean;
import com.ixlaren.memobile.view.sectionview.Section;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

/**
 * Sorts address rows into letter sections by the pinyin of their titles.
 */
public class SortLetterHelper {

    /** The section of titles that start with no letter; it comes last. */
    public static final String OTHER = "#";

    /**
     * One section per first letter (A to Z, then "#"), each with the side-bar letter, its rows
     * sorted by the full pinyin of their titles and each row's section set to the letter.
     */
    public static List<Section> sortSection(List<AddressItemBean> items) {
        TreeMap<String, List<AddressItemBean>> byLetter = new TreeMap<>((a, b) -> {
            if (a.equals(b)) {
                return 0;
            }
            return OTHER.equals(a) ? 1 : OTHER.equals(b) ? -1 : a.compareTo(b);
        });
        for (AddressItemBean item : items) {
            String letter = letterOf(item.getTitle());
            item.setSection(letter);
            List<AddressItemBean> rows = byLetter.get(letter);
            if (rows == null) {
                rows = new ArrayList<>();
                byLetter.put(letter, rows);
            }
            rows.add(item);
        }
        List<Section> sections = new ArrayList<>();
        for (String letter : byLetter.keySet()) {
            List<AddressItemBean> rows = byLetter.get(letter);
            Collections.sort(rows, (a, b) -> pinyin(a.getTitle()).compareTo(pinyin(b.getTitle())));
            Section section = new Section(letter);
            section.setName(letter);
            section.setShowSection(true);
            section.setAddSideBar(true);
            section.setDataMaps(rows);
            sections.add(section);
        }
        return sections;
    }

    private static String pinyin(String title) {
        return title == null ? "" : PinYinUtils.getPinYinOfWord(title).toUpperCase(Locale.ROOT);
    }

    private static String letterOf(String title) {
        String first = title == null ? "" : PinYinUtils.getFirstCharPinYinOfWord(title).toUpperCase(Locale.ROOT);
        return first.length() == 1 && first.charAt(0) >= 'A' && first.charAt(0) <= 'Z' ? first : OTHER;
    }
}
