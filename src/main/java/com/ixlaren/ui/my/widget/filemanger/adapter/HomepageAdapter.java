/*
 * Serves one fragment per pager page, with the page title taken from the same index of a parallel
 * list. The page count follows the fragment list, so the title list needs at least as many entries
 * or getPageTitle throws. Both lists are kept as passed in.
 */
package com.ixlaren.ui.my.widget.filemanger.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 文件管理首页的分页适配器：每页一个分类 Fragment，页标题为分类名
 */
public class HomepageAdapter extends FragmentPagerAdapter {

    private final List<String> titles;
    private final List<Fragment> fragments;

    public HomepageAdapter(FragmentManager fm, List<String> titles, List<Fragment> fragments) {
        super(fm);
        this.titles = titles;
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
