/*
 * Hosts a ViewPager of fragments with a TabLayout whose tabs can be given custom views, leaving
 * the tab and page lists to subclasses. initializeView reads intent data, finds both views and
 * calls setupViewPager, which builds the bean and fragment lists, wires the adapter and tabs, and
 * then moves to the initial page. Custom tab views, their click handlers and the selection
 * listener are added only when getCustomTabLayout returns a positive layout id. After the
 * adapter's data changes, refreshTabs must be called so that the custom views are applied to the
 * rebuilt tabs.
 */
package com.dallavan.wallet.main.dex.kline;

import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.dallavan.wallet.R;
import com.dallavan.wallet.base.component.BaseActionbarActivity;
import com.dallavan.wallet.base.component.tab.BaseTabFragment;
import com.dallavan.wallet.base.component.tab.model.TabBean;
import com.dallavan.wallet.main.find.dex.kline.KLineFragmentsAdapter;
import com.dallavan.wallet.util.CheckDataUtil;
import com.dallavan.wallet.util.LogUtil;

import java.util.List;

public abstract class KLineTabActivity extends BaseActionbarActivity {

    protected TabLayout tabLayout;
    protected ViewPager viewPager;
    protected List<TabBean> tabBeans;
    protected List<BaseTabFragment> fragments;
    protected KLineFragmentsAdapter tabAdapter;
    /**
     * Holds the listener currently registered on tabLayout so bindTabListener can remove it before
     * adding another; it is null when none is registered.
     */
    private TabSelectionListener tabSelectionListener;

    /*
    Init/Setup
     */
    @Override
    public void initializeView() {
        super.initializeView();

        // Runs before the views are looked up and before createTabBeans, so subclasses can read
        // intent extras that decide which tabs to build.
        getIntentData();

        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.pager_content);

        // If the layout lacks either view, there is no pager setup and no tab setup at all.
        if (tabLayout == null || viewPager == null) {
            return;
        }
        setupViewPager();
    }

    protected void setupViewPager() {
        tabBeans = createTabBeans();
        fragments = createFragments(tabBeans);
        // The pager gets no adapter unless both lists are non-empty and the same size; that equal
        // size is what lets inflateTabViews index tabBeans by tab position.
        if (!CheckDataUtil.hasData(tabBeans) || !CheckDataUtil.hasData(fragments)
                || tabBeans.size() != fragments.size()) {
            return;
        }
        viewPager.setOffscreenPageLimit(2);
        tabAdapter = new KLineFragmentsAdapter(getSupportFragmentManager(), fragments, tabBeans);
        viewPager.setAdapter(tabAdapter);
        // setupWithViewPager creates one tab per adapter page, titled by getPageTitle, and keeps
        // tab and page selection in step.
        tabLayout.setupWithViewPager(viewPager);

        // Custom views have to be applied after setupWithViewPager, because that call creates the
        // tabs they attach to.
        setupTabs();

        // Runs after setupTabs, which selects tab 0, so a subclass's initial position takes effect
        // last; with the default 0 nothing moves.
        viewPager.setCurrentItem(getInitialTabPosition());
    }

    /**
     * Tab layout resource.
     */
    public int getCustomTabLayout() {
        // Returning 0 keeps the default tab look, because setupTabs only proceeds for a positive
        // id.
        return 0;
    }

    protected int getInitialTabPosition() {
        return 0;
    }

    /**
     * After the pages changed (tabAdapter.notifyDataSetChanged) the TabLayout has rebuilt its
     * tabs from the adapter, so the custom tab views are set again.
     */
    protected void refreshTabs() {
        setupTabs();
    }

    /*
    Init/Setup Tabs
     */
    private void setupTabs() {
        int layoutId = getCustomTabLayout();
        if (layoutId > 0) {
            inflateTabViews(layoutId);
            bindCustomTabClicks();
            bindTabListener();
        }
    }

    @SuppressWarnings("ConstantConditions")
    private void inflateTabViews(int layoutId) {
        // The TabLayout's first child is taken as the tab strip and serves only as the parent for
        // layout params, since the inflated views are not attached to it.
        LinearLayout linearLayout = (LinearLayout) tabLayout.getChildAt(0);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            // The tab count equals tabBeans.size() after the check in setupViewPager, so i stays
            // in range.
            final TabBean tabBean = tabBeans.get(i);
            if (tabBean == null) {
                continue;
            }

            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab == null) {
                continue;
            }

            // Selecting tab 0 before the listener calls below means tab 0 is styled as selected
            // and every other tab as unselected.
            if (i == 0) {
                tab.select();
            }

            View customTabView = LayoutInflater.from(this)
                    .inflate(layoutId, linearLayout, false);
            TextView textViewTitle = customTabView.findViewById(R.id.text_tab_name);
            if (textViewTitle != null) {
                textViewTitle.setText(tabBean.getTitle());
                // Reusing the TabLayout's text color state list lets the custom title follow the
                // tab's selected state.
                textViewTitle.setTextColor(tabLayout.getTabTextColors());
            }

            ImageView imageViewIcon = customTabView.findViewById(R.id.image_tab_icon);
            if (imageViewIcon != null && tabBean.getIcon() > 0) {
                imageViewIcon.setImageResource(tabBean.getIcon());
            }

            tab.setCustomView(customTabView);

            // A new listener is requested for each tab and used once to style that tab's initial
            // state; it is not registered, because bindTabListener registers its own instance.
            TabSelectionListener l = createTabListener();
            if (l != null) {
                if (tab.isSelected()) {
                    l.onTabSelected(tab);
                } else {
                    l.onTabUnselected(tab);
                }
            }
        }
    }

    private void bindCustomTabClicks() {
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                try {
                    final View tabItemView = tab.getCustomView();
                    if (tabItemView != null) {
                        // The position is stored as the view's tag, and the click lambda reads it
                        // back as an Integer.
                        tabItemView.setTag(i);
                        tabItemView.setOnClickListener(v -> {
                            int index = (Integer) v.getTag();
                            onCustomTabClicked(tab, index);
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void bindTabListener() {
        if (tabSelectionListener != null) {
            // Removing the earlier listener stops refreshTabs from stacking a second listener on
            // the same TabLayout.
            tabLayout.removeOnTabSelectedListener(tabSelectionListener);
            tabSelectionListener = null;
        }
        TabSelectionListener l = createTabListener();
        if (l != null) {
            tabLayout.addOnTabSelectedListener(l);
            tabSelectionListener = l;
        }
    }

    /*
    Event Handler
     */
    protected void onCustomTabClicked(TabLayout.Tab tab, int position) {
        // Logs the position as a one-based number; selecting the tab then also moves the pager
        // through the setupWithViewPager link.
        LogUtil.d("KLineTabActivity", String.valueOf(position + 1));
        tab.select();
    }

    /*
    Abstract
     */
    protected abstract void getIntentData();

    public abstract List<TabBean> createTabBeans();

    /**
     * Receives the list just returned by createTabBeans and must return one fragment per bean, in
     * the same order, or setupViewPager stops early.
     */
    public abstract List<BaseTabFragment> createFragments(List<TabBean> tabBeans);

    /**
     * Return null if no custom tab listener is needed.
     */
    protected TabSelectionListener createTabListener() {
        return null;
    }

    protected abstract class TabSelectionListener implements TabLayout.OnTabSelectedListener {
    }
}
