/*
 * Supplies a FragmentPagerAdapter with a caller-given list of tab fragments and gives each page a
 * title from a parallel TabBean list at the same index. The page count comes only from the
 * fragment list. The title is null when CheckDataUtil.hasData rejects the tab list, when the list
 * is shorter than the position, or when the entry is null.
 */
package com.dallavan.wallet.base.component.tab;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.dallavan.wallet.base.component.tab.model.TabBean;
import com.dallavan.wallet.util.CheckDataUtil;

import java.util.List;

public class TabFragmentsAdapter extends FragmentPagerAdapter {
    public final List<TabBean> tabs;
    public final List<BaseTabFragment> fragments;

    public TabFragmentsAdapter(FragmentManager fm, List<BaseTabFragment> fragments, List<TabBean> tabs) {
        super(fm);
        this.fragments = fragments;
        this.tabs = tabs;
    }

    @Override
    public int getCount() {
        // A null fragment list gives zero pages instead of throwing.
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        // There is no bounds check here. The position has to lie in 0..getCount()-1.
        return fragments.get(position);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        if (CheckDataUtil.hasData(tabs)) {
            // The tab list may be shorter than the fragment list. For example, 3 fragments and 2
            // tabs give page 2 a null title.
            if (tabs.size() > position) {
                TabBean bean = tabs.get(position);
                if (bean != null) {
                    return bean.getTitle();
                }
            }
        }
        return null;
    }
}
