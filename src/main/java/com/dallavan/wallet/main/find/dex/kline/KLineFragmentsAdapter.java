/*
 * Serves a list of tab fragments to a ViewPager, with titles taken from a parallel list of
 * TabBean. Item ids come from each fragment's hashCode rather than its position. After
 * notifyDataSetChanged, the next getCount() calls to getItemPosition report POSITION_NONE, so the
 * pager drops and rebuilds its pages instead of keeping the cached ones.
 */
package com.dallavan.wallet.main.find.dex.kline;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.dallavan.wallet.base.component.tab.BaseTabFragment;
import com.dallavan.wallet.base.component.tab.model.TabBean;
import com.dallavan.wallet.util.CheckDataUtil;

import java.util.List;

public class KLineFragmentsAdapter extends FragmentPagerAdapter {
    private List<BaseTabFragment> fragments;
    private List<TabBean> tabBeans;
    private int pendingRefreshCount;

    public KLineFragmentsAdapter(
            @NonNull FragmentManager fm,
            List<BaseTabFragment> fragments,
            List<TabBean> tabBeans) {
        super(fm);
        this.fragments = fragments;
        this.tabBeans = tabBeans;
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // A different fragment object at the same position gets a different id, so
        // FragmentPagerAdapter does not reuse the fragment it stored under the old id.
        return fragments.get(position).hashCode();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Example: with three fragments, notifyDataSetChanged sets the count to 3, the next three
        // calls return POSITION_NONE, and later calls fall back to the default.
        if (pendingRefreshCount > 0) {
            --pendingRefreshCount;
            return POSITION_NONE;
        }

        return super.getItemPosition(object);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // Returns null when hasData fails, when the bean list is not longer than position, or when
        // it holds null there.
        if (CheckDataUtil.hasData(tabBeans) && tabBeans.size() > position) {
            TabBean tabBean = tabBeans.get(position);
            if (tabBean != null) return tabBean.getTitle();
            else return null;
        }
        return null;
    }

    @Override
    public void notifyDataSetChanged() {
        pendingRefreshCount = getCount();
        super.notifyDataSetChanged();
    }
}
