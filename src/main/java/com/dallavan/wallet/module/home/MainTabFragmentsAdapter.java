/*
 * Feeds a ViewPager from the public fragments list, takes titles from a parallel tabBeans list,
 * and forces cached pages to be rebuilt after a data change. notifyDataSetChanged records the page
 * count in staleItemCount before asking the pager to refresh, and getItemPosition spends that
 * count one call at a time.
 */
package com.dallavan.wallet.module.home;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

import com.dallavan.wallet.base.component.tab.BaseTabFragment;
import com.dallavan.wallet.base.component.tab.model.TabBean;
import com.dallavan.wallet.util.CheckDataUtil;
import java.util.List;

public class MainTabFragmentsAdapter extends FragmentPagerAdapter {
    public int staleItemCount;
    public List<BaseTabFragment> fragments;
    public List<TabBean> tabBeans;

    public MainTabFragmentsAdapter(@NonNull FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        // A null list reports zero pages, so the pager has no positions to pass to getItem or
        // getItemId.
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public Fragment getItem(int i) {
        return fragments.get(i);
    }

    @Override
    public long getItemId(int position) {
        // The fragment's hash is the id FragmentPagerAdapter uses to find an existing fragment, so
        // a different fragment at the same position gets a different id.
        return fragments.get(position).hashCode();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // After a data change, report each page as gone once so the pager rebuilds it
        if (staleItemCount > 0) {
            // For example, with three fragments, the next three calls return POSITION_NONE and
            // later calls fall back to the default.
            staleItemCount--;
            return PagerAdapter.POSITION_NONE;
        }

        return super.getItemPosition(object);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // Null is returned when tabBeans is empty, shorter than the position, or holds null there,
        // so titles may lag behind the fragments.
        if (CheckDataUtil.hasData(tabBeans) && tabBeans.size() > position) {
            TabBean tabBean = tabBeans.get(position);
            if (tabBean != null) {
                return tabBean.getTitle();
            }
        }

        return null;
    }

    @Override
    public void notifyDataSetChanged() {
        // The counter is set before super because super is what makes the pager call
        // getItemPosition.
        staleItemCount = getCount();
        super.notifyDataSetChanged();
    }
}
