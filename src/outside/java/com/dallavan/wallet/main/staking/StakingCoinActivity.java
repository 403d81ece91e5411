/*
 * Tab screen for one coin's staking pool, titled with the coin name taken from the launching
 * intent. Companion.start puts the coin under "coin", and readCoinExtra reads it back into
 * coinName. createFragments then hands that name to each of the three tab fragments through their
 * arguments. Tab titles come from a string array, and tab styling comes from TabStyleListener.
 */
package com.dallavan.wallet.main.staking;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dallavan.wallet.R;
import com.dallavan.wallet.base.component.tab.BaseTabActivity;
import com.dallavan.wallet.base.component.tab.BaseTabFragment;
import com.dallavan.wallet.base.component.tab.model.TabBean;
import com.dallavan.wallet.main.staking.delegate.MyDelegateFragment;
import com.dallavan.wallet.main.staking.node.AuthNodeFragment;
import com.dallavan.wallet.main.staking.node.OtherNodeFragment;
import com.dallavan.wallet.util.CollectionUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 质押矿池
 */

public final class StakingCoinActivity extends BaseTabActivity {
  /**
   * Stateless holder through which callers reach start.
   */
  public static final Companion companion = new Companion();

  private String coinName;

  @Override
  protected BaseTabActivity.BaseTabListener createTabListener() {
    return new TabStyleListener(this);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_staking_coin;
  }

  /**
   * 添加fragment
   *
   * @param tabTitles tab titles
   * @return 返回 fragments
   */
  @Override
  protected List<BaseTabFragment> createFragments(List<TabBean> tabTitles) {
    // With no tab titles no fragments are built; otherwise exactly three are built in a fixed
    // order, however many titles there are.
    if (CollectionUtil.isNotEmpty((Collection) tabTitles)) {
      // One Bundle object is set as the arguments of all three fragments, so each one sees the
      // same coin value.
      Bundle bundle = new Bundle();
      bundle.putString("coin", coinName);
      ArrayList result = new ArrayList();
      MyDelegateFragment fragment = new MyDelegateFragment();
      fragment.setArguments(bundle);
      result.add(fragment);
      AuthNodeFragment nodeFragment = new AuthNodeFragment();
      nodeFragment.setArguments(bundle);
      result.add(nodeFragment);
      OtherNodeFragment otherNodeFragment = new OtherNodeFragment();
      otherNodeFragment.setArguments(bundle);
      result.add(otherNodeFragment);
      return result;

    } else {
      return null;
    }
  }

  @Override
  protected void initData() {
    super.initData();
    // coinName is null here unless readCoinExtra has already run.
    mTxTitle.setText(coinName);
  }

  @Override
  protected void readCoinExtra() {
    coinName = getIntent().getStringExtra("coin");
  }

  /**
   * @return 返回 tab 标题列表
   */
  @Override
  protected List<TabBean> createTabTitles() {
    String[] stringArray = getResources().getStringArray(R.array.delegate_tabs);
    if (stringArray != null) {
      ArrayList<TabBean> tabBeans = new ArrayList<>();
      // One TabBean is made per array entry, in array order.
      for (String str : stringArray) {
        tabBeans.add(new TabBean(str));
      }
      return tabBeans;
    }
    return null;
  }

  @Override
  protected int getCustomTabLayoutId() {
    return R.layout.view_delegate_custom_tab;
  }

  public static final class Companion {
    private Companion() {
    }

    public final void start(Context context, String coin) {
      // A null context is ignored rather than starting anything.
      if (context == null) return;
      Intent intent = new Intent(context, StakingCoinActivity.class);
      intent.putExtra("coin", coin);
      context.startActivity(intent);
    }
  }
}
