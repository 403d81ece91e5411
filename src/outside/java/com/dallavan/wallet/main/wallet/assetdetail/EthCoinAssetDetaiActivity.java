/*
 * Asset detail screen for ETH assets. It reuses all of CoinAssetDetailActivity's header, balance
 * loading and click handling, and only replaces the transaction tabs with EthTransactionFragment
 * instances. A static companion launches it with the intent extras that the parent's parseIntent
 * reads.
 */
package com.dallavan.wallet.main.wallet.assetdetail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dallavan.wallet.base.component.tab.BaseTabFragment;
import com.dallavan.wallet.base.component.tab.model.TabBean;
import com.dallavan.wallet.mode.response.transaction.EthTransactionFragment;
import com.dallavan.wallet.mode.response.wallet.coinmanage.TokenItem;
import com.dallavan.wallet.util.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

public final class EthCoinAssetDetaiActivity extends CoinAssetDetailActivity {
  public static final Companion companion = new Companion();

  /**
   * Mirrors the parent's tab building, with the same index-based business mapping, so the tab list
   * must likewise hold at most three entries.
   */
  @Override
  protected List<BaseTabFragment> createFragments(List<TabBean> list) {
    if (CollectionUtil.isNotEmpty(list)) {
      fragments = new ArrayList();
      String[] businessArray = new String[] {"all", "transfer", "receipt"};

      int i = 0;

      for (int size = list.size(); i < size; ++i) {
        EthTransactionFragment transactionFragment = new EthTransactionFragment();
        Bundle bundle = new Bundle();
        bundle.putString("business", businessArray[i]);
        bundle.putString("coin", this.coinCode);
        bundle.putSerializable("tokenItem", this.tokenItem);
        transactionFragment.setArguments(bundle);
        fragments.add(transactionFragment);
      }

      return fragments;
    } else {
      return null;
    }
  }

  public static final class Companion {
    private Companion() {}

    /**
     * The keys "coin" and "tokenItem" must match the parent's KEY_COIN and KEY_TOKEN values, or
     * parseIntent reads nulls.
     */
    public final void start(Context context, String coin, TokenItem tokenItem) {
      Intent intent = new Intent(context, EthCoinAssetDetaiActivity.class);
      intent.putExtra("coin", coin);
      intent.putExtra("tokenItem", tokenItem);
      context.startActivity(intent);
    }
  }
}
