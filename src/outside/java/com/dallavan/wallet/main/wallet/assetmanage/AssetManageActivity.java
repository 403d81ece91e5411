/*
 * Hosts the asset management screen: a ViewPager of two or three asset fragments linked to a
 * SmartTabLayout, plus a search bar and a badge for newly received assets. The tab count comes
 * once from TabCountProvider through a lazy value. initializeView uses that count both to decide
 * whether a recommend tab is added and to pick the index of the all-assets tab it opens on. The
 * page-change listener restyles titles on every selection, while the starting tab is styled
 * directly after setCurrentItem. showNewAssetCount can be called from outside to update the badge.
 */
package com.dallavan.wallet.main.wallet.assetmanage;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.dallavan.wallet.R;
import com.dallavan.wallet.base.component.BaseActionbarActivity;
import com.dallavan.wallet.main.wallet.search.SearchAssetActivity;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import log.Logger;

import utils.ActivityUtils;
import utils.ClickUtils;

public final class AssetManageActivity extends BaseActionbarActivity {
    public static final Factory factory = new Factory((DefaultConstructorMarker) null);
    /**
     * Computed on first read and cached, so the tab count stays fixed for this activity even if
     * the recommend setting changes later. The pages, the offscreen limit and the restyle loop all
     * rely on this one value.
     */
    private final Lazy tabCountLazy = LazyKt.lazy(TabCountProvider.instance);

    @Override
    protected int getContentLayoutId() {
        return 2131492902;
    }

    private final int readTabCount() {
        return ((Number) this.tabCountLazy.getValue()).intValue();
    }

    @Override
    protected void initializeView() {
        super.initializeView();
        FragmentPagerItems fragmentPagerItems = new FragmentPagerItems(this);
        // Index of the all-assets tab when three tabs exist: the order Recommend, Home, All puts
        // All at 2.
        int allAssetTab = 2;
        // The recommend tab is added only when the count is 3, and then always first.
        if (readTabCount() == 3) {
            fragmentPagerItems.add(FragmentPagerItem.of(getString(2131755118), RecommendAssetFragment.class));
        }
        fragmentPagerItems.add(FragmentPagerItem.of(getString(2131755117), HomeAssetFragment.class));
        fragmentPagerItems.add(FragmentPagerItem.of(getString(2131755116), AllAssetFragment.class));
        ((ViewPager) findViewById(R.id.viewpager)).setAdapter(new FragmentPagerItemAdapter(getSupportFragmentManager(), fragmentPagerItems));
        ((SmartTabLayout) findViewById(R.id.tablayout)).setViewPager((ViewPager) findViewById(R.id.viewpager));
        ((ViewPager) findViewById(R.id.viewpager)).setOffscreenPageLimit(readTabCount());
        ((SmartTabLayout) findViewById(R.id.tablayout)).setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // The selected tab gets a bold, larger title; all others are reset.
            @Override
            public void onPageSelected(int position) {
                // Loops over the same cached count used to build the pages, so every tab index
                // here exists.
                int tabCount = readTabCount();
                for (int index = 0; index < tabCount; index++) {
                    View tab = ((SmartTabLayout) findViewById(R.id.tablayout)).getTabAt(index);
                    // Each tab view is expected to contain a v_title text view; without it the
                    // styling calls below fail.
                    TextView title = (TextView) tab.findViewById(R.id.v_title);
                    if (index == position) {
                        title.getPaint().setFakeBoldText(true);
                        title.setTextSize(16.0f);
                    } else {
                        title.getPaint().setFakeBoldText(false);
                        title.setTextSize(14.0f);
                    }
                }
            }
        });
        // With two tabs the order is Home, All, so All moves to index 1.
        if (readTabCount() == 2) {
            allAssetTab = 1;
        }
        ((ViewPager) findViewById(R.id.viewpager)).setCurrentItem(allAssetTab, false);
        // The starting tab is styled directly, with the same bold, size 16 treatment
        // onPageSelected applies.
        View tabAt = ((SmartTabLayout) findViewById(R.id.tablayout)).getTabAt(allAssetTab);
        // Throws if the tab layout has no tab at that index.
        Intrinsics.checkNotNullExpressionValue(tabAt, "tablayout.getTabAt(allAssetTab)");
        TextView textView = (TextView) tabAt.findViewById(R.id.v_title);
        textView.getPaint().setFakeBoldText(true);
        textView.setTextSize(16.0f);
        ((LinearLayout) findViewById(R.id.ll_search_input_container)).setOnClickListener(view -> onSearchClick(this, view));
    }

    /**
     * Rapid repeated taps are ignored. Otherwise the search bar is shared with SearchAssetActivity
     * under the transition name "search".
     */
    private static final void onSearchClick(AssetManageActivity assetManageActivity, View view) {
        Intrinsics.checkNotNullParameter(assetManageActivity, "this$0");
        if (!ClickUtils.isFastClick(view)) {
            ActivityOptions makeSceneTransitionAnimation = ActivityOptions.makeSceneTransitionAnimation(assetManageActivity, (LinearLayout) assetManageActivity.findViewById(R.id.ll_search_input_container), "search");
            assetManageActivity.startActivity(new Intent(assetManageActivity, SearchAssetActivity.class), makeSceneTransitionAnimation.toBundle());
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Logger.info("AssetManageActivity", "SearchAssetActivity: onCreate");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.info("AssetManageActivity", "SearchAssetActivity: onNewIntent");
    }

    /**
     * Example: a count of 3 puts "3" in the badge and makes it visible. A count of 0 or below
     * clears the text and switches the badge to the other visibility value.
     */
    public final void showNewAssetCount(int count) {
        // Does nothing once the activity is no longer alive, so late callers never touch torn-down
        // views.
        if (ActivityUtils.isActivityAlive(this)) {
            if (count > 0) {
                ((TextView) findViewById(R.id.tx_new_received_asset_count)).setVisibility(0);
                ((TextView) findViewById(R.id.tx_new_received_asset_count)).setText(String.valueOf(count));
                return;
            }
            ((TextView) findViewById(R.id.tx_new_received_asset_count)).setText("");
            ((TextView) findViewById(R.id.tx_new_received_asset_count)).setVisibility(8);
        }
    }

    public static final class Factory {
        private Factory() {
        }

        public Factory(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Starts the activity from any context without extra data or flags.
         */
        public final void start(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            context.startActivity(new Intent(context, AssetManageActivity.class));
        }
    }
}
