/*
 * Supplies pager pages and tab titles from two parallel lists, with each position indexing both. A
 * null fragments list gives zero pages, and titles needs at least as many entries as fragments.
 */
package com.dallavan.wallet.main.wallet.transaction;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;

import com.dallavan.wallet.base.component.tab.BaseTabFragment;

import java.util.List;

public class TransactionFragmentAdapter extends FragmentPagerAdapter {
    private List<BaseTabFragment> fragments;
    private List<String> titles;

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    protected TransactionFragmentAdapter() {
        super(null);
    }
}
