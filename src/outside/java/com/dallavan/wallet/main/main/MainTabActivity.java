/*
 * Finds the tab strip and view pager after the base view setup and exposes them to subclasses.
 * When both exist, the pager keeps two pages on each side of the current one alive.
 */
package com.dallavan.wallet.main.main;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.dallavan.wallet.R;
import com.dallavan.wallet.widget.floating.activity.BaseFloatingActivity;

public abstract class MainTabActivity extends BaseFloatingActivity {
    protected TabLayout tabLayout;
    protected ViewPager viewPager;

    @Override
    protected void initializeView() {
        super.initializeView();
        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.view_pager);

        if (tabLayout != null && viewPager != null) {
            viewPager.setOffscreenPageLimit(2);
        }
    }
}
