/*
 * Pager adapter that serves prebuilt BaseTabFragment instances by position and takes each page
 * title from the TabBean at the same index.
 */
package com.dallavan.wallet.base.tab;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dallavan.wallet.base.component.tab.BaseTabFragment;
import com.dallavan.wallet.base.component.tab.model.TabBean;
import com.dallavan.wallet.util.CheckDataUtil;

import java.util.List;

/**
 * 设置自定义TAB内容
 */
public class TabFragmentsAdapter extends FragmentPagerAdapter {
    private List<BaseTabFragment> fragments;
    private List<TabBean> tabBeans;

    public TabFragmentsAdapter(FragmentManager fm,
        List<BaseTabFragment> fragments, List<TabBean> tabBeans) {
        super(fm);
        this.fragments = fragments;
        this.tabBeans = tabBeans;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the list's own instance; FragmentPagerAdapter calls this only when its
        // FragmentManager does not already hold the fragment for that position.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A title is returned only when the list has a non-null entry at position; otherwise the
        // tab gets null.
        if (CheckDataUtil.hasData(tabBeans) && tabBeans.size() > position) {
            TabBean tab = tabBeans.get(position);
            if(tab != null){
                return tab.getTitle();
            }
        }
        return null;
    }
}
