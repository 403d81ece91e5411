/*
 * A fragment pager adapter over a fixed fragment list, with page titles taken from a parallel list
 * of tab beans. When notifyDataSetChanged is called, it makes the ViewPager drop and rebuild its
 * current pages rather than keep the existing ones.
 */
package com.dallavan.wallet.main.dex.kline;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;

import com.dallavan.wallet.base.component.tab.BaseTabFragment;
import com.dallavan.wallet.base.component.tab.model.TabBean;
import com.dallavan.wallet.util.CollectionUtil;

import java.util.List;

public class KLineFragmentsAdapter extends FragmentPagerAdapter {

    private List<BaseTabFragment> fragments;
    private List<TabBean> tabBeans;

    /**
     * Set to the page count by notifyDataSetChanged, and decremented once for each getItemPosition
     * call until it reaches zero.
     */
    private int pendingRefreshCount;

    public KLineFragmentsAdapter(FragmentManager fm, List<BaseTabFragment> fragmentList, List<TabBean> tabBeans) {
        super(fm);
        this.fragments = fragmentList;
        this.tabBeans = tabBeans;
    }

    @Override
    public int getCount() {
        if (fragments == null) {
            return 0;
        } else {
            return fragments.size();
        }
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids follow the fragment instance rather than its position, so a list that holds
        // different fragments gets fresh ids, and the FragmentManager lookups keyed on those ids
        // do not return the old fragments.
        return fragments.get(position).hashCode();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        if (pendingRefreshCount > 0) {
            pendingRefreshCount--;
            // Each answer of POSITION_NONE makes the ViewPager destroy that page and recreate it;
            // with 3 fragments, the first 3 calls after a change all return it.
            return PagerAdapter.POSITION_NONE;
        } else {
            return super.getItemPosition(object);
        }
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // Returns no title for an empty list, an index past its end, or a null bean.
        if (!CollectionUtil.isNotEmpty(tabBeans)) {
            return null;
        }

        if (tabBeans.size() <= position) {
            return null;
        }
        TabBean tabBean = tabBeans.get(position);
        if (tabBean != null) {
            return tabBean.getTitle();
        } else {
            return null;
        }
    }

    @Override
    public void notifyDataSetChanged() {
        // Set before calling super, because the ViewPager queries getItemPosition for each page
        // during that call.
        pendingRefreshCount = getCount();
        super.notifyDataSetChanged();
    }
}
