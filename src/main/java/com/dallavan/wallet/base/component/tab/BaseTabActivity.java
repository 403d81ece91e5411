/*
 * Builds a tab screen on top of the floating activity base. The content comes from getLayoutId()
 * when it is non-zero, otherwise from the view binding, and initializeView searches it depth-first
 * for the first TabLayout and ViewPager. getIntentData runs first. Subclasses then supply matching
 * lists of TabBean titles and icons and of fragments, which a TabFragmentsAdapter feeds to the
 * pager while the TabLayout mirrors its pages. When getCustomTabLayout() returns a positive layout
 * id, each tab gets an inflated custom view, a click handler routed through onTabClick and an
 * optional TabSelectListener; the default tab is selected last.
 */
package com.dallavan.wallet.base.component.tab;

import android.view.ViewGroup;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import com.dallavan.wallet.R;
import com.dallavan.wallet.widget.floating.activity.BaseFloatingActivity;
import com.dallavan.wallet.base.component.tab.model.TabBean;

import java.util.List;

/**
 * 包含TabLayout和ViewPager的Activity的基类
 */
public abstract class BaseTabActivity<VB extends ViewBinding> extends BaseFloatingActivity<VB> {
    /**
     * Index i of tabBeans describes the page at index i of fragments; initializeView stops unless
     * both lists have the same size.
     */
    protected List<TabBean> tabBeans;
    protected List<BaseTabFragment> fragments;
    protected TabLayout tabLayout;
    protected ViewPager viewPager;

    /**
     * 子类继承时此方法提供标题的item数据
     */
    public abstract List<TabBean> createTabBeans();

    /**
     * 子类继承时此方法根据响应的TabBean数据获取Fragments数据实体
     */
    public abstract List<BaseTabFragment> createFragments(
        List<TabBean> tabBeans);

    /**
     * Reads what createFragments needs from the intent; runs before the tabs are built.
     */
    public void getIntentData() {
    }

    /** The content's root view, from the binding or from getLayoutId(). */
    private View contentRoot;

    /**
     * Layout of a screen that names its content by id rather than by a binding type argument;
     * 0 (the default) means the binding is inflated.
     */
    protected int getLayoutId() {
        return 0;
    }

    @Override
    public View getContentView() {
        int layoutId = getLayoutId();
        // Kept so initializeView searches the inflated tree; while it is null the binding's root
        // is searched instead.
        contentRoot = layoutId != 0 ? LayoutInflater.from(this).inflate(layoutId, null, false) : super.getContentView();
        return contentRoot;
    }

    @Override
    public void initializeView() {
        super.initializeView();
        getIntentData();
        View root = contentRoot != null ? contentRoot : getBinding().getRoot();
        // A layout with several TabLayouts or ViewPagers binds only the first one met depth-first;
        // if either is absent the screen is left without tabs.
        tabLayout = findFirst(root, TabLayout.class);
        viewPager = findFirst(root, ViewPager.class);
        if (tabLayout == null || viewPager == null) {
            return;
        }
        // Keeps one page on each side of the current one alive in the pager.
        viewPager.setOffscreenPageLimit(1);
        tabBeans = createTabBeans();
        fragments = createFragments(tabBeans);
        // Example: three titles with two fragments fails the size check, so no adapter is set and
        // the pager stays empty.
        if (tabBeans == null || tabBeans.isEmpty() || fragments == null
            || fragments.isEmpty() || tabBeans.size() != fragments.size()) {
            return;
        }

        //设置tab和Viewpager状态信息
        TabFragmentsAdapter adapter = new TabFragmentsAdapter(
            getSupportFragmentManager(), fragments, tabBeans);
        viewPager.setAdapter(adapter);
        // setupWithViewPager rebuilds the tabs from the adapter's page titles, so getTabCount()
        // afterwards equals the number of fragments.
        tabLayout.setupWithViewPager(viewPager);
        //设置自定义tab
        int tabLayoutId = getCustomTabLayout();
        // Zero, the default, keeps the standard tabs and adds neither click handlers nor the
        // selection listener.
        if (tabLayoutId > 0) {
            setupTabViews(tabLayoutId);
            setTabClickListeners();
            addTabSelectedListener();
        }
        // Runs last, so a switch away from tab 0 reaches the selection listener registered above
        // through the TabLayout–pager link.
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
        // A separate instance from the ones setupTabViews created for the initial callbacks.
        TabSelectListener tabSelectedListener = createTabSelectListener();
        if (tabSelectedListener != null) {
            tabLayout.addOnTabSelectedListener(tabSelectedListener);
        }
    }

    /**
     * 自定义TAB的Item界面，应用继承时重写该方法
     */
    public int getCustomTabLayout() {
        return 0;
    }

    /**
     * 自定义TabSelectedListener，应用继承时重写该方法
     */
    public TabSelectListener createTabSelectListener() {
        return null;
    }

    /**
     * Empty bodies for all three callbacks, so a subclass overrides only the ones it needs.
     */
    public abstract static class TabSelectListener implements TabLayout.OnTabSelectedListener {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
        }
    }

    private void setupTabViews(int tabLayoutId) {
        // The TabLayout's first child holds the tab views; here it serves only as the inflate
        // parent, so each item gets that strip's layout params.
        LinearLayout tabStrip = (LinearLayout) tabLayout.getChildAt(0);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            // Indexing by tab position relies on the size check in initializeView: tab count,
            // adapter count and tabBeans.size() are equal.
            TabBean tabBean = tabBeans.get(i);
            if (tabBean == null) {
                continue;
            }
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab == null) {
                continue;
            }
            if (i == 0) {
                // Selecting tab 0 before the custom views are attached lets the callback below
                // treat it as selected and every other tab as unselected.
                tab.select();
            }
            View item = LayoutInflater.from(this)
                .inflate(tabLayoutId, tabStrip, false);
            TextView titleView = item.findViewById(R.id.tx_tab_title);
            if (titleView != null) {
                titleView.setText(tabBean.getTitle());
                // getTabTextColors() is a state list, so the title changes colour with the tab's
                // selected state.
                titleView.setTextColor(tabLayout.getTabTextColors());
            }
            ImageView iconView = item.findViewById(R.id.image_tab_icon);
            // Icons are resource ids; 0 or below leaves whatever the item layout declares.
            if (iconView != null && tabBean.getIcon() > 0) {
                iconView.setImageResource(tabBean.getIcon());
            }
            tab.setCustomView(item);

            //设置默认选中状态的选中回调
            TabSelectListener tabSelectedListener = createTabSelectListener();
            if (tabSelectedListener != null) {
                if (tab.isSelected()) {
                    tabSelectedListener.onTabSelected(tab);
                } else {
                    tabSelectedListener.onTabUnselected(tab);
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
                    // The index travels in the view's tag and is read back on click; the tab
                    // itself is captured by the lambda.
                    tabView.setTag(i);
                    tabView.setOnClickListener(v -> {
                        final int pos = (int) v.getTag();
                        onTabClick(tab, pos);
                    });
                }
            } catch (Exception e) {
                // A failure while wiring one tab is printed and the loop moves on to the next tab.
                e.printStackTrace();
            }
        }
    }

    /**
     * 点击子类回调
     */
    public void onTabClick(TabLayout.Tab tab, int pos) {
        // The default only selects the clicked tab, which moves the pager through
        // setupWithViewPager.
        tab.select();
    }

    /** The first view of the given type in the content, depth first. */
    private static <T extends View> T findFirst(View view, Class<T> type) {
        // Pre-order search: the view itself is tested before its children, which are visited in
        // child order. Example: when searching for a TabLayout, a root holding a FrameLayout that
        // wraps a TabLayout, followed by a ViewPager, yields the TabLayout from inside the
        // FrameLayout.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = findFirst(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
