/*
 * Changes only how a tab title looks on selection: the selected tab's title becomes 16sp bold and
 * a deselected one returns to 14sp normal. Both callbacks log the tab's tag and skip styling when
 * the tab has no custom view. The custom view is expected to contain a TextView with id
 * tx_tab_title.
 */
package com.dallavan.wallet.main.find.dex.quotes;

import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.dallavan.wallet.R;
import com.dallavan.wallet.main.find.dex.quotes.tabs.DynamicTabFragment;
import com.dallavan.wallet.util.LogUtil;

import kotlin.jvm.internal.Intrinsics;

public final class DexTabListener extends DynamicTabFragment.TabListener {
    DexTabListener() {
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        Intrinsics.checkNotNullParameter(tab, "tab");
        // A tab without a custom view is left unstyled, and only the log line runs.
        View customView = tab.getCustomView();
        LogUtil.d("DexQuotesFragment", "tag=" + tab.getTag());
        if (customView != null) {
            ((TextView) customView.findViewById(R.id.tx_tab_title)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
            ((TextView) customView.findViewById(R.id.tx_tab_title)).setTypeface(null, Typeface.BOLD);
        }

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        Intrinsics.checkNotNullParameter(tab, "tab");
        View customView = tab.getCustomView();
        LogUtil.d("DexQuotesFragment", "tag=" + tab.getTag());
        if (customView != null) {
            ((TextView) customView.findViewById(R.id.tx_tab_title)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0F);
            ((TextView) customView.findViewById(R.id.tx_tab_title)).setTypeface(null, Typeface.NORMAL);
        }

    }
}
