package com.dallavan.wallet.base.tab;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallavan.wallet.R;
import com.dallavan.wallet.base.component.BaseActivity;
import com.dallavan.wallet.base.component.BaseTabFragment;
import com.dallavan.wallet.base.tab.model.TabBean;
import com.dallavan.wallet.util.CheckDataUtil;
import com.dallavan.wallet.util.LogUtil;

import java.util.List;

/**
 * 包含TabLayout和ViewPager的Activity的基类
 */
public abstract class BaseTabActivity extends BaseActivity {
    protected List<TabBean> tabBeans;
    protected List<BaseTabFragment> fragments;
    protected TabLayout tabLayout;
    protected ViewPager viewPager;

    /**
     * 子类继承时此方法提供标题的item数据
     */
    protected abstract List<TabBean> createTabBeans();

    /**
     * 子类继承时此方法根据响应的TabBean数据获取Fragments数据实体
     */
    protected abstract List<BaseTabFragment> createFragments(
        List<TabBean> tabBeans);

    @Override
    protected void initView() {
        super.initView();
        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.vp_with_tab);
        // Layouts without both views simply skip all tab setup, and tabBeans and fragments stay
        // unset.
        if (tabLayout == null || viewPager == null) {
            return;
        }
        viewPager.setOffscreenPageLimit(1);
        tabBeans = createTabBeans();
        fragments = createFragments(tabBeans);
        // Titles and fragments must be non-empty and the same length; otherwise no adapter is set
        // and the pager stays empty.
        if (!CheckDataUtil.hasData(tabBeans) || !CollectionUtils
            .isNotEmpty(fragments) || tabBeans.size() != fragments.size()) {
            return;
        }

        //设置tab和Viewpager状态信息
        TabFragmentsAdapter adapter = new TabFragmentsAdapter(
            getSupportFragmentManager(), fragments, tabBeans);
        viewPager.setAdapter(adapter);
        // setupWithViewPager rebuilds the tabs from the adapter's page titles, so custom views
        // must be applied after it.
        tabLayout.setupWithViewPager(viewPager);
        //设置自定义tab
        int tabLayoutId = getTabLayoutRes();
        // Custom tab views, click handling and the selection listener are applied only when a
        // subclass supplies a layout id above zero.
        if (tabLayoutId > 0) {
            setupTabViews(tabLayoutId);
            setTabClickListeners();
            addTabSelectedListener();
        }
        // The default tab is applied last, after the listeners are attached, so its selection
        // reaches them.
        viewPager.setCurrentItem(getDefaultTabIndex());
    }

    /**
     * 设置默认选中的TAB
     */
    protected int getDefaultTabIndex() {
        return 0;
    }

    /**
     * 添加TabSelectedListener
     */
    private void addTabSelectedListener() {
        TabSelectedListener tabSelectedListener = createTabSelectedListener();
        if (tabSelectedListener != null) {
            tabLayout.a(tabSelectedListener);
        }
    }

    /**
     * 自定义TAB的Item界面，应用继承时重写该方法
     */
    protected int getTabLayoutRes() {
        return 0;
    }

    /**
     * 自定义TabSelectedListener，应用继承时重写该方法
     */
    protected TabSelectedListener createTabSelectedListener() {
        return null;
    }

    abstract class TabSelectedListener implements TabLayout.c {
    }

    /**
     * Tab count comes from the adapter, which was checked to match tabBeans in size, so
     * tabBeans.get(i) stays in range.
     */
    private void setupTabViews(int tabLayoutId) {
        LinearLayout tabStrip = (LinearLayout) tabLayout.getChildAt(0);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabBean tabBean = tabBeans.get(i);
            if (tabBean == null) {
                continue;
            }
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab == null) {
                continue;
            }
            // The first tab is selected before its custom view is set, so the isSelected check
            // below reports it as selected.
            if (i == 0) {
                tab.select();
            }
            View item = LayoutInflater.from(this)
                .inflate(tabLayoutId, tabStrip, false);
            TextView titleView = item.findViewById(R.id.tx_tab_title);
            if (titleView != null) {
                titleView.setText(tabBean.getTitle());
                // The custom title reuses the TabLayout's text color state list, so selected and
                // unselected tabs keep the TabLayout's colors.
                titleView.setTextColor(tabLayout.getTabTextColors());
            }
            ImageView iconView = item.findViewById(R.id.image_tab_icon);
            if (iconView != null && tabBean.getIcon() > 0) {
                iconView.setImageResource(tabBean.getIcon());
            }
            tab.setCustomView(item);

            //设置默认选中状态的选中回调
            TabSelectedListener tabSelectedListener = createTabSelectedListener();
            if (tabSelectedListener != null) {
                if (tab.isSelected()) {
                    tabSelectedListener.a(tab);
                } else {
                    tabSelectedListener.b(tab);
                }
            }
        }
    }

    private void setTabClickListeners() {
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab == null) {
                continue;
            }
            try {
                View tabView = tab.getCustomView();
                if (tabView != null) {
                    // The index is kept in the view tag so the click handler reads the position of
                    // the view that was clicked.
                    tabView.setTag(i);
                    tabView.setOnClickListener(v -> {
                        final int pos = (int) v.getTag();
                        onTabClicked(tab, pos);
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 点击子类回调
     */
    protected void onTabClicked(TabLayout.Tab tab, int pos) {
        LogUtil.d("BaseTabActivity",
            String.valueOf(pos + 1));
        // Selecting the tab also moves the ViewPager, through the link made by setupWithViewPager.
        tab.select();
    }
}
