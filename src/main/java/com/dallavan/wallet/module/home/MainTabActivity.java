/*
 * Abstract base screen that looks up a tab layout and a view pager after the parent view setup and
 * exposes both to subclasses.
 */
package com.dallavan.wallet.module.home;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.dallavan.wallet.R;
import com.dallavan.wallet.widget.floating.activity.BaseFloatingActivity;

public abstract class MainTabActivity extends BaseFloatingActivity {
    public TabLayout tabLayout;
    public ViewPager viewPager;

    @Override
    public void initializeView() {
        super.initializeView();
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        // If either view is absent from the layout nothing is configured, and the null field is
        // left for subclasses to check.
        if (tabLayout != null && viewPager != null) {
            // Keeps two pages on each side of the current one alive, instead of ViewPager's
            // default of one.
            viewPager.setOffscreenPageLimit(2);
        }
    }
}
