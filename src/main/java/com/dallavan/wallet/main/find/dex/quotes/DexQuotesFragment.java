/*
 * Hosts a two-page quotes screen: a custom list page at index 0 and a ranking page at index 1,
 * with tab titles from the quotes_tabs string array. A header shows either an edit icon or a
 * ranking-filter label depending on the selected page; createFragments and onTabItemClick keep
 * these two views mutually exclusive. The filter label opens a popup of filterOptions, and a
 * chosen value is stored in filter, written to the label and pushed to the ranking page. The root
 * view must already be inflated before createFragments, registerListener or requestDatas run,
 * since each reads views from mRootView.
 */
package com.dallavan.wallet.main.find.dex.quotes;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.dallavan.wallet.R;
import com.dallavan.wallet.base.component.tab.BaseTabFragment;
import com.dallavan.wallet.base.component.tab.model.TabBean;
import com.dallavan.wallet.main.find.dex.quotes.custom.EditCustomActivity;
import com.dallavan.wallet.main.find.dex.quotes.tabs.DynamicTabFragment;
import com.dallavan.wallet.util.ClickUtil;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class DexQuotesFragment extends DynamicTabFragment implements View.OnClickListener {
    private HashMap _$_findViewCache;
    /**
     * Choices offered by the ranking filter popup, in display order; index 0 is the default
     * filter.
     */
    private final String[] filterOptions = new String[]{"CET", "CNY", "USD"};
    /**
     * Current ranking filter, shared between the label text, the ranking page's initial arguments
     * and later popup selections.
     */
    private String filter = filterOptions[0];
    /**
     * Assigned only in createFragments; reading it earlier through the accessor below throws an
     * uninitialized-property exception.
     */
    private RankingFragment mRankFragment;
    /**
     * Replaced in getBundleData by the "quotesType" argument, which becomes null when the bundle
     * or key is absent.
     */
    private QuotesType quotesType = QuotesType.QUOTES;

    static {
        new Companion(null);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * Used by the anonymous popup listener to reach the ranking page; throws rather than returning
     * null if createFragments has not yet run.
     */
    public static final RankingFragment access$getMRankFragment$p(DexQuotesFragment fragment) {
        RankingFragment rankFragment = fragment.mRankFragment;
        if (rankFragment != null) {
            return rankFragment;
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("mRankFragment");
            throw null;
        }
    }

    public static final void access$setFilter$p(DexQuotesFragment fragment, String filter) {
        fragment.filter = filter;
    }

    public static final View access$getMRootView$p(DexQuotesFragment fragment) {
        return fragment.mRootView;
    }

    public void _$_clearFindViewByIdCache() {
        HashMap cache = this._$_findViewCache;
        if (cache != null) {
            cache.clear();
        }

    }

    @Override
    public List<TabBean> getTabBeans() {
        // One tab per string in the array, in array order, each holding only its title.
        String[] titles = this.getResources().getStringArray(R.array.quotes_tabs);
        Intrinsics.checkNotNullExpressionValue(titles, "resources.getStringArray(R.array.quotes_tabs)");
        List tabs = new ArrayList();
        String[] titleArray = titles;
        int count = titles.length;

        for (int index = 0; index < count; ++index) {
            String title = titleArray[index];
            tabs.add(new TabBean(title));
        }

        return tabs;
    }

    @Override
    public List<BaseTabFragment> createFragments(List<? extends TabBean> tabs) {
        List<BaseTabFragment> fragments = new ArrayList<>();
        // Starts the header in the state for page 0: edit icon shown, filter label hidden.
        View rootView = this.mRootView;
        Intrinsics.checkNotNullExpressionValue(rootView, "mRootView");
        ((ImageView) rootView.findViewById(R.id.image_edit)).setVisibility(View.VISIBLE);
        rootView = this.mRootView;
        Intrinsics.checkNotNullExpressionValue(rootView, "mRootView");
        ((TextView) rootView.findViewById(R.id.tx_ranking_filter)).setVisibility(View.GONE);
        // The "type" argument distinguishes the two pages; the ranking page also receives the
        // filter current at creation time, and later changes reach it through setFilter instead.
        BaseTabFragment fragment = new CustomQuotesFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", "custom");
        fragment.setArguments(bundle);
        fragments.add(fragment);
        this.mRankFragment = new RankingFragment();
        bundle = new Bundle();
        bundle.putString("type", "ranking");
        bundle.putString("filter", this.filter);
        fragment = this.mRankFragment;
        if (fragment != null) {
            fragment.setArguments(bundle);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("mRankFragment");
            throw null;
        }
        RankingFragment rankFragment = this.mRankFragment;
        if (rankFragment == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mRankFragment");
            throw null;
        }
        // The list order fixes the page indices that onTabItemClick switches on: 0 is custom and 1
        // is ranking.
        fragments.add(rankFragment);
        return fragments;
    }

    @Override
    public void onTabItemClick(TabLayout.Tab tab, int position) {
        Intrinsics.checkNotNullParameter(tab, "tab");
        super.onTabItemClick(tab, position);
        // Page 0 shows the edit icon and hides the filter, page 1 does the reverse, and any other
        // position leaves the header unchanged.
        if (position == 0) {
            View rootView = this.mRootView;
            Intrinsics.checkNotNullExpressionValue(rootView, "mRootView");
            ((ImageView) rootView.findViewById(R.id.image_edit)).setVisibility(View.VISIBLE);
            rootView = this.mRootView;
            Intrinsics.checkNotNullExpressionValue(rootView, "mRootView");
            ((TextView) rootView.findViewById(R.id.tx_ranking_filter)).setVisibility(View.GONE);
        } else if (position == 1) {
            View rootView = this.mRootView;
            Intrinsics.checkNotNullExpressionValue(rootView, "mRootView");
            ((ImageView) rootView.findViewById(R.id.image_edit)).setVisibility(View.GONE);
            rootView = this.mRootView;
            Intrinsics.checkNotNullExpressionValue(rootView, "mRootView");
            ((TextView) rootView.findViewById(R.id.tx_ranking_filter)).setVisibility(View.VISIBLE);
        }

    }

    @Override
    public TabListener getTabSelectedListener() {
        return new DexTabListener();
    }

    /**
     * Returns the ordinal of quotesType, or 0 when it is null, for example when the arguments
     * carried no "quotesType" entry.
     */
    public int getQuotesTypeCode() {
        int typeCode;
        QuotesType type = this.quotesType;
        if (type != null) {
            typeCode = type.ordinal();
        } else {
            typeCode = 0;
        }

        return typeCode;
    }

    @Override
    public int getTabItemLayoutId() {
        return R.layout.view_custom_tab_dex_quotes;
    }

    @Override
    public void getBundleData() {
        super.getBundleData();
        Bundle bundle = this.mBundle;
        this.quotesType = (QuotesType) (bundle != null ? bundle.getSerializable("quotesType") : null);
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.fragment_dex_quotes;
    }

    @Override
    public void onClick(View view) {
        Integer viewId;
        if (view != null) {
            viewId = view.getId();
        } else {
            viewId = null;
        }

        // Acts only for the filter label, drops rapid repeat taps via ClickUtil, and requires the
        // fragment to be attached with a context so the popup has a valid window to show in.
        if (viewId != null && viewId == R.id.tx_ranking_filter && !ClickUtil.isFastClick(view) && this.isAdded() && this.getContext() != null) {
            Context context = this.getContext();
            if (context == null) {
                Intrinsics.throwNpe();
                throw null;
            }
            Intrinsics.checkNotNullExpressionValue(context, "context!!");
            final RankingFilterPopupWindow popupWindow = new RankingFilterPopupWindow(context, view, this.filterOptions);
            popupWindow.setOnFilterClickListener(new RankingFilterPopupWindow.OnFilterSelectListener() {
                @Override
                public void onFilterSelected(int position, String selectedFilter) {
                    Intrinsics.checkNotNullParameter(selectedFilter, "filter");
                    popupWindow.dismiss();
                    View rootView = DexQuotesFragment.access$getMRootView$p(DexQuotesFragment.this);
                    Intrinsics.checkNotNullExpressionValue(rootView, "mRootView");
                    ((TextView) rootView.findViewById(R.id.tx_ranking_filter)).setText(selectedFilter);
                    DexQuotesFragment.access$setFilter$p(DexQuotesFragment.this, selectedFilter);
                    DexQuotesFragment.access$getMRankFragment$p(DexQuotesFragment.this).setFilter(selectedFilter);
                }
            });
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public final void onDismiss() {
                    View rootView = DexQuotesFragment.access$getMRootView$p(DexQuotesFragment.this);
                    Intrinsics.checkNotNullExpressionValue(rootView, "mRootView");
                    ((TextView) rootView.findViewById(R.id.tx_ranking_filter)).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_triangle_down, 0);
                }
            });
            // The up arrow is set right after showing, so it marks the open state until the
            // dismiss listener puts the down arrow back.
            popupWindow.showBelow(view);
            View rootView = this.mRootView;
            Intrinsics.checkNotNullExpressionValue(rootView, "mRootView");
            ((TextView) rootView.findViewById(R.id.tx_ranking_filter)).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_triangle_up, 0);
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears cached view lookups so no views from the destroyed hierarchy are kept.
        this._$_clearFindViewByIdCache();
    }

    @Override
    public void registerListener() {
        super.registerListener();
        View rootView = this.mRootView;
        Intrinsics.checkNotNullExpressionValue(rootView, "mRootView");
        ((ImageView) rootView.findViewById(R.id.image_edit)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (!ClickUtil.isFastClick(view)) {
                    if (DexQuotesFragment.this.isAdded() && DexQuotesFragment.this.getContext() != null) {
                        EditCustomActivity.Companion companion = EditCustomActivity.Companion;
                        Context context = DexQuotesFragment.this.getContext();
                        if (context == null) {
                            Intrinsics.throwNpe();
                        }

                        Intrinsics.checkNotNullExpressionValue(context, "context!!");
                        companion.launch(context);
                    }

                }
            }
        });
        rootView = this.mRootView;
        Intrinsics.checkNotNullExpressionValue(rootView, "mRootView");
        ((TextView) rootView.findViewById(R.id.tx_ranking_filter)).setOnClickListener(this);
    }

    @Override
    public void requestDatas() {
        super.requestDatas();
        View rootView = this.mRootView;
        Intrinsics.checkNotNullExpressionValue(rootView, "mRootView");
        ((TextView) rootView.findViewById(R.id.tx_ranking_filter)).setText(this.filter);
    }

    @Override
    public void requestNetDatas() {
    }
}
