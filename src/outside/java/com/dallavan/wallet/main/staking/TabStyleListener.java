/*
 * Restyles the title text of a tab's custom view as tabs change: the selected tab gets one color
 * in bold, and a deselected tab gets another color in normal weight.
 */
package com.dallavan.wallet.main.staking;

import android.graphics.Color;
import android.graphics.Typeface;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.TextView;

import com.dallavan.wallet.R;
import com.dallavan.wallet.base.component.tab.BaseTabActivity;

public final class TabStyleListener extends BaseTabActivity.BaseTabListener {
  final StakingCoinActivity activity;

  TabStyleListener(StakingCoinActivity activity) {
    // BaseTabListener is an inner class of BaseTabActivity, so its constructor needs an enclosing
    // instance; activity.super() binds it to the given activity.
    activity.super();
    this.activity = activity;
  }

  /**
   * 切换到tab页面时，设置tab的样式
   */
  @Override
  public void onTabSelected(TabLayout.Tab tab) {
    View customView = null;
    // A null tab, or a tab without a custom view, is left unstyled; otherwise the custom view must
    // contain a TextView with id tx_tab_title.
    if (tab != null) customView = tab.getCustomView();
    if (customView != null) {
      ((TextView) customView.findViewById(R.id.tx_tab_title)).setTextColor(Color.parseColor("#00093e"));
      ((TextView) customView.findViewById(R.id.tx_tab_title)).setTypeface(null, Typeface.BOLD);
    }
  }

  /**
   * 取消选中tab页面时，设置tab的样式
   */
  @Override
  public void onTabUnselected(TabLayout.Tab tab) {
    View customView = null;
    if (tab != null) customView = tab.getCustomView();
    if (customView != null) {
      ((TextView) customView.findViewById(R.id.tx_tab_title)).setTextColor(Color.parseColor("#8589a0"));
      ((TextView) customView.findViewById(R.id.tx_tab_title)).setTypeface(null, Typeface.NORMAL);
    }
  }
}
