/*
 * Serves a caller-supplied list of fragments to a view pager, using the list size as the page
 * count and returning the fragment stored at each page index.
 */
package com.my.peiyinapp.ui.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class FragmentListAdapter extends FragmentPagerAdapter {
    List<Fragment>fragments;
    public FragmentListAdapter(@NonNull FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments=fragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // The position must lie within the list, or get throws IndexOutOfBoundsException.
        return fragments.get(position);
    }
}
