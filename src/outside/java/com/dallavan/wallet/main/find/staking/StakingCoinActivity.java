/*
 * Shows the tabbed staking screen for one coin. getIntentData reads the coin from the "coin"
 * extra. requestData puts that coin in the title, and createFragments passes it in a Bundle to the
 * three tab fragments. createTabBeans builds one tab per entry of a string-array resource. The
 * select listener restyles each tab's custom title view. Companion.launch sends "TRX" to
 * TRXSuperNodeListActivity and every other coin, null included, to this activity.
 */
package com.dallavan.wallet.main.find.staking;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.dallavan.wallet.R;
import com.dallavan.wallet.base.component.tab.BaseTabActivity;
import com.dallavan.wallet.base.component.tab.BaseTabFragment;
import com.dallavan.wallet.base.component.tab.model.TabBean;
import com.dallavan.wallet.main.find.staking.delegate.MyDelegateFragment;
import com.dallavan.wallet.main.find.staking.delegate.trx.TRXSuperNodeListActivity;
import com.dallavan.wallet.main.find.staking.node.AuthNodeFragment;
import com.dallavan.wallet.main.find.staking.node.OtherNodeFragment;

import java.util.ArrayList;
import java.util.List;

import utils.ListUtils;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class StakingCoinActivity extends BaseTabActivity
{
    public static final Companion companion;
    private String coin;

    static {
        companion = new Companion(null);
    }

    @Override
    protected List<BaseTabFragment> createFragments(List<TabBean> tabBeans) {
        if (ListUtils.isNotEmpty(tabBeans)) {
            Bundle bundle = new Bundle();
            bundle.putString("coin", coin);
            List<BaseTabFragment> res = new ArrayList<>();

            Fragment fragment = new MyDelegateFragment();
            fragment.setArguments(bundle);
            res.add((BaseTabFragment)fragment);

            fragment = new AuthNodeFragment();
            fragment.setArguments(bundle);
            res.add((BaseTabFragment)fragment);

            fragment = new OtherNodeFragment();
            fragment.setArguments(bundle);
            res.add((BaseTabFragment)fragment);

            return res;
        }
        return null;
    }

    @Override
    protected List<TabBean> createTabBeans() {
        // Each string in the array becomes one TabBean, in array order. A null array returns null
        // rather than an empty list.
        String[] tabs = this.getResources().getStringArray(2130903041);

        if (tabs != null) {
            List<TabBean> res = new ArrayList<>();

            for (String tab: tabs) {
                res.add(new TabBean(tab));
            }

            return res;
        }
        return null;
    }

    @Override
    protected BaseTabActivity.OnTabSelectListener createTabSelectListener() {
        return new BaseTabActivity.OnTabSelectListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                View customView = (tab == null) ? null : tab.getCustomView();

                if (customView != null) {
                    ((TextView)customView.findViewById(R.id.tx_tab_title)).setTextColor(Color.parseColor("#00093e"));
                    ((TextView)customView.findViewById(R.id.tx_tab_title)).setTypeface(null, 1);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View customView = (tab == null) ? null : tab.getCustomView();

                if (customView != null) {
                    ((TextView)customView.findViewById(R.id.tx_tab_title)).setTextColor(Color.parseColor("#8589a0"));
                    ((TextView)customView.findViewById(R.id.tx_tab_title)).setTypeface(null, 0);
                }
            }
        };
    }

    @Override
    protected int getContentLayoutId() {
        return 2131492955;
    }

    @Override
    protected int getCustomTabLayout() {
        return 2131493203;
    }

    @Override
    protected void getIntentData() {
        Intent intent = this.getIntent();
        // Stays null when the extra is absent, and that null is then passed both to the title and
        // to every fragment's Bundle.
        coin = intent.getStringExtra("coin");
    }

    @Override
    protected void requestData() {
        super.requestData();
        // mTxTitle comes from the base class. A null coin gives an empty title, because TextView
        // shows null text as empty.
        mTxTitle.setText(coin);
    }

    public static final class Companion
    {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Both targets receive the coin under the "coin" extra. Intrinsics.areEqual is null-safe,
         * so a null coinId goes to StakingCoinActivity. The match is exact, so "trx" is not
         * treated as "TRX". A null context returns after the intent is built, so nothing starts.
         */
        public final void launch(Context context, final String coinId) {
            Intent intent;
            // TRX has its own super node screen
            if (Intrinsics.areEqual(coinId, "TRX")) {
                intent = new Intent(context, TRXSuperNodeListActivity.class);
                intent.putExtra("coin", coinId);
                if (context == null) {
                    return;
                }
            } else {
                intent = new Intent(context, StakingCoinActivity.class);
                intent.putExtra("coin", coinId);
                if (context == null) {
                    return;
                }
            }
            context.startActivity(intent);
        }
    }
}
