/*
 * Supplies a ViewPager with a fixed list of tab pages and titles, both handed in at construction.
 * A null page list counts as zero pages, but fetching an item or its id from it throws.
 * notifyDataSetChanged arms a counter so that the following getItemPosition calls report every
 * current page as changed, which makes the pager rebuild each one once.
 */
package com.dallavan.wallet.main.find.dex.quotes.tabs;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.dallavan.wallet.base.component.tab.BaseTabFragment;
import com.dallavan.wallet.base.component.tab.model.TabBean;
import com.dallavan.wallet.util.CheckDataUtil;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class DynamicTabFragmentAdapter extends FragmentPagerAdapter {
    private List<BaseTabFragment> fragments;
    /**
     * Number of getItemPosition calls still to answer with POSITION_NONE after the last
     * notifyDataSetChanged.
     */
    private int pendingResetCount;
    private List<TabBean> tabBeans;

    public DynamicTabFragmentAdapter(FragmentManager fragmentManager, List<BaseTabFragment> fragmentList, List<TabBean> tabBeans) {
        super(fragmentManager);
        Intrinsics.checkNotNullParameter(fragmentManager, "fm");
        this.fragments = fragmentList;
        this.tabBeans = tabBeans;
    }

    @Override
    public int getCount() {
        int count;
        List<BaseTabFragment> fragmentList = this.fragments;
        if (fragmentList != null) {
            count = fragmentList.size();
        } else {
            count = 0;
        }

        return count;
    }

    @Override
    public Fragment getItem(int position) {
        List<BaseTabFragment> fragmentList = this.fragments;
        if (fragmentList != null) {
            return fragmentList.get(position);
        } else {
            Intrinsics.throwNpe();
            throw null;
        }
    }

    @Override
    public long getItemId(int position) {
        List<BaseTabFragment> fragmentList = this.fragments;
        if (fragmentList != null) {
            // The id comes from the fragment instance's hashCode, so swapping in a new fragment at
            // the same position yields a new id and the pager does not reuse the old one.
            return fragmentList.get(position).hashCode();
        } else {
            Intrinsics.throwNpe();
            throw null;
        }
    }

    @Override
    public int getItemPosition(Object object) {
        Intrinsics.checkNotNullParameter(object, "object");
        int remaining = this.pendingResetCount;
        int result;
        // after a data change, report every page as changed until all current pages were asked once
        if (remaining > 0) {
            result = remaining - 1;
            this.pendingResetCount = result;
            result = POSITION_NONE;
        } else {
            result = super.getItemPosition(object);
        }

        return result;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Returns null when there are no tab beans or the position is past the end of the list.
        if (CheckDataUtil.hasData(this.tabBeans)) {
            List<TabBean> tabList = this.tabBeans;
            if (tabList == null) {
                Intrinsics.throwNpe();
                throw null;
            }

            if (tabList.size() > position) {
                tabList = this.tabBeans;
                if (tabList != null) {
                    return tabList.get(position).getTitle();
                }
                Intrinsics.throwNpe();
                throw null;
            }
        }

        return null;
    }

    @Override
    public void notifyDataSetChanged() {
        // The counter is set before calling super, because super makes the pager query
        // getItemPosition. With 2 pages the counter starts at 2, both pages get POSITION_NONE, and
        // later calls fall back to the default answer.
        this.pendingResetCount = this.getCount();
        super.notifyDataSetChanged();
    }
}
