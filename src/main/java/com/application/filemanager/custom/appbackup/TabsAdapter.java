/*
 * Gives a ViewPager a fixed list of ready-made fragments: page i is fragments.get(i), and the page
 * count is the size of the list. The list is kept by reference, not copied.
 */
package com.application.filemanager.custom.appbackup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * Pages of the apps-backup screen: the prebuilt fragments, in list order.
 */
public class TabsAdapter extends FragmentStatePagerAdapter {
    private final List<Fragment> fragments;

    public TabsAdapter(FragmentManager fragmentManager, List<Fragment> fragments) {
        super(fragmentManager);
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
}
