/*
 * Builds a four-tab bar (wallet, exchange, find, mine) from layout_main_tab and records the
 * checked tab in currentIndex, numbered 0 wallet, 1 exchange, 2 find, 3 mine. A tap runs onClick,
 * which calls setCurrentTab. setCurrentTab checks exactly one tab and reports its name to the
 * listener set with setOnTabClick. selectTab changes the checked tab by name without telling the
 * listener, and hideTab and showTab only change visibility.
 */
package com.dallavan.wallet.module.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dallavan.wallet.R;
import com.dallavan.wallet.base.widget.tab.TabWidget;

public class MainTabLayout extends LinearLayout implements View.OnClickListener {
    public TabWidget walletTab, exchangeTab, findTab, mineTab;
    public TabSelectListener tabSelectListener;
    /**
     * Starts at -1, which matches no tab, so the first tap on any tab, wallet included, gets past
     * the already-selected check in onClick.
     */
    public int currentIndex = -1;

    public MainTabLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Works in two steps: the name becomes a local code, then the code picks the checked tab and
     * the currentIndex value. The codes differ from currentIndex: "find" gives code 1 but
     * currentIndex 2, and "exchange" gives code 3 but currentIndex 1. An unknown name reaches
     * default and changes nothing, and a null name throws NullPointerException at the switch.
     */
    public void selectTab(String tab) {
        int tabCode = -1;
        switch (tab) {
            case "wallet":
                tabCode = 0;
                break;
            case "find":
                tabCode = 1;
                break;
            case "mine":
                tabCode = 2;
                break;
            case "exchange":
                tabCode = 3;
                break;
        }
        switch (tabCode) {
            case 0:
                currentIndex = 0;
                walletTab.setChecked(true);
                exchangeTab.setChecked(false);
                findTab.setChecked(false);
                break;
            case 1:
                currentIndex = 2;
                walletTab.setChecked(false);
                exchangeTab.setChecked(false);
                findTab.setChecked(true);
                break;
            case 2:
                currentIndex = 3;
                walletTab.setChecked(false);
                exchangeTab.setChecked(false);
                findTab.setChecked(false);
                mineTab.setChecked(true);
                // Returns early so that the mineTab.setChecked(false) after the switch does not
                // undo the check just set.
                return;
            case 3:
                currentIndex = 1;
                walletTab.setChecked(false);
                exchangeTab.setChecked(true);
                findTab.setChecked(false);
                break;
            default:
                return;
        }
        // Reached only by the wallet, find and exchange cases, which leave mineTab out of their
        // own steps.
        mineTab.setChecked(false);
    }

    /**
     * Sets the named tab to GONE; an unrecognised name is a no-op.
     */
    public void hideTab(String tab) {
        TabWidget tabWidget = null;
        switch (tab) {
            case "wallet":
                tabWidget = walletTab;
                break;
            case "exchange":
                tabWidget = exchangeTab;
                break;
            case "find":
                tabWidget = findTab;
                break;
            case "mine":
                tabWidget = mineTab;
                break;
        }

        if (tabWidget == null) return;
        tabWidget.setVisibility(GONE);
    }

    public final void init(Context context, AttributeSet attrs) {
        // Attaches the inflated children to this layout so that the findViewById calls below find
        // them. bindClickListeners must run after these lookups, or it would dereference null
        // fields.
        LayoutInflater.from(context).inflate(R.layout.layout_main_tab, this, true);
        walletTab = findViewById(R.id.wallet_tab);
        exchangeTab = findViewById(R.id.exchange_entry);
        findTab = findViewById(R.id.find_wrapper);
        mineTab = findViewById(R.id.mine_wrapper);
        bindClickListeners();
    }

    public final void bindClickListeners() {
        walletTab.setOnClickListener(this);
        exchangeTab.setOnClickListener(this);
        findTab.setOnClickListener(this);
        mineTab.setOnClickListener(this);
    }

    /**
     * Mirrors hideTab but makes the named tab VISIBLE. Visibility and currentIndex are
     * independent, so a hidden tab can still be the checked one.
     */
    public void showTab(String tab) {
        TabWidget tabWidget = null;
        switch (tab) {
            case "wallet":
                tabWidget = walletTab;
                break;
            case "exchange":
                tabWidget = exchangeTab;
                break;
            case "find":
                tabWidget = findTab;
                break;
            case "mine":
                tabWidget = mineTab;
                break;
        }

        if (tabWidget == null) return;
        tabWidget.setVisibility(VISIBLE);
    }

    /**
     * Sets currentIndex, checks only the matching tab, then reports a name if a listener is set.
     * An index outside 0 to 3 still becomes currentIndex but changes no check, and the listener is
     * told "wallet" from the default name.
     */
    public void setCurrentTab(int index) {
        currentIndex = index;
        switch (index) {
            case 0:
                walletTab.setChecked(true);
                exchangeTab.setChecked(false);
                findTab.setChecked(false);
                mineTab.setChecked(false);
                break;
            case 1:
                walletTab.setChecked(false);
                exchangeTab.setChecked(true);
                findTab.setChecked(false);
                mineTab.setChecked(false);
                break;
            case 2:
                walletTab.setChecked(false);
                exchangeTab.setChecked(false);
                findTab.setChecked(true);
                mineTab.setChecked(false);
                break;
            case 3:
                walletTab.setChecked(false);
                exchangeTab.setChecked(false);
                findTab.setChecked(false);
                mineTab.setChecked(true);
                break;
        }

        if (tabSelectListener != null) {
            String tabName = "wallet";

            switch (currentIndex) {
                case 0:
                    tabName = "wallet";
                    break;
                case 1:
                    tabName = "exchange";
                    break;
                case 2:
                    tabName = "find";
                    break;
                case 3:
                    tabName = "mine";
                    break;
            }
            tabSelectListener.onTabSelected(tabName);
        }
    }

    /**
     * Ignores a tap on the tab that is already checked, so the listener fires only when the tab
     * changes.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.wallet_tab: {
                if (currentIndex != 0) {
                    currentIndex = 0;
                    setCurrentTab(0);
                }
                break;
            }
            case R.id.exchange_entry: {
                if (currentIndex == 1) {
                    return;
                }
                currentIndex = 1;
                setCurrentTab(1);
                break;
            }
            case R.id.find_wrapper: {
                if (currentIndex == 2) {
                    return;
                }
                currentIndex = 2;
                setCurrentTab(2);
                break;
            }
            case R.id.mine_wrapper: {
                if (currentIndex == 3) {
                    return;
                }
                currentIndex = 3;
                setCurrentTab(3);
                break;
            }
        }

    }

    @FunctionalInterface
    public interface TabSelectListener {
        public void onTabSelected(@NonNull String tabName);
    }

    /**
     * Replaces any earlier listener; passing null stops setCurrentTab from reporting.
     */
    public void setOnTabClick(TabSelectListener listener) {
        this.tabSelectListener = listener;
    }
}
