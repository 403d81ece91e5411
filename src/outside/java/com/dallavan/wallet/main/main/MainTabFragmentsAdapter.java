/*
 * Supplies pager pages from a caller's fragment list and titles from a parallel list of tab beans.
 * Both lists are held by reference, so later changes to them are read on the next call.
 * notifyDataSetChanged arms a countdown so each existing page is reported as gone, and the pager
 * rebuilds pages instead of keeping stale fragments.
 */
package com.dallavan.wallet.main.main;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.dallavan.wallet.base.component.tab.BaseTabFragment;
import com.dallavan.wallet.base.component.tab.model.TabBean;

import java.util.List;

import util.ListUtils;

public class MainTabFragmentsAdapter extends FragmentPagerAdapter {
    private List<BaseTabFragment> fragments;
    private List<TabBean> tabBeans;
    private int refreshCount;

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids come from the fragment instance, so a replaced fragment at the same position gets a
        // new id and is not confused with the old one.
        return fragments.get(position).hashCode();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Example: with three pages, notifyDataSetChanged sets the count to 3. The next three
        // calls return POSITION_NONE, and later calls fall back to the default.
        if (refreshCount > 0) {
            refreshCount--;
            return POSITION_NONE;
        } else {
            return super.getItemPosition(object);
        }
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        if (ListUtils.isNotEmpty(tabBeans)
                && tabBeans.size() > position) {
            TabBean tabBean = tabBeans.get(position);
            return tabBean != null ? tabBean.getTitle() : null;
        } else {
            return null;
        }
    }

    @Override
    public void notifyDataSetChanged() {
        refreshCount = getCount();
        super.notifyDataSetChanged();
    }

    public MainTabFragmentsAdapter(@NonNull FragmentManager fm, List<BaseTabFragment> fragments,
            List<TabBean> tabBeans) {
        super(fm);
        this.fragments = fragments;
        this.tabBeans = tabBeans;
    }
}
