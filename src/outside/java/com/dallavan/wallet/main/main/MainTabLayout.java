/*
 * Custom bottom bar holding three checkable tabs, identified either by index 0, 1 and 2 or by the
 * names "wallet", "find" and "mine". currentIndex records the checked tab; it starts at -1, so the
 * first click on any tab is acted on. Clicks and setCurrentTab update the checked state and report
 * the tab name to the registered listener. selectTab changes only the checked state and reports
 * nothing. hideTab and showTab change visibility alone and leave the selection as it is.
 */
package com.dallavan.wallet.main.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.dallavan.wallet.R;
import com.dallavan.wallet.base.widget.tab.TabWidget;

public class MainTabLayout extends LinearLayout implements View.OnClickListener {
    private TabWidget walletTab;
    private TabWidget findTab;
    private TabWidget mineTab;
    private int currentIndex = -1;

    private OnTabClickListener tabClickListener;

    public MainTabLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    private void initViews(Context context, AttributeSet attrs) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Attaches the inflated tabs directly to this LinearLayout, so the findViewById calls
        // below search them.
        inflater.inflate(R.layout.view_main_tab, this, true);
        walletTab = this.findViewById(R.id.tab_main_wallet);
        findTab = this.findViewById(R.id.tab_main_find);
        mineTab = this.findViewById(R.id.tab_main_mine);
        bindClickListeners();
    }

    private void bindClickListeners() {
        walletTab.setOnClickListener(this);
        findTab.setOnClickListener(this);
        mineTab.setOnClickListener(this);
    }

    /**
     * Syncs the checks with a selection made elsewhere without calling the listener, so it cannot
     * loop back into the caller. The name must not be null, because a switch on a null String
     * throws; unknown names change nothing.
     */
    public void selectTab(String tabName) {
        switch (tabName) {
            case "wallet":
                currentIndex = 0;
                walletTab.setChecked(true);
                findTab.setChecked(false);
                mineTab.setChecked(false);
                break;
            case "find":
                currentIndex = 1;
                walletTab.setChecked(false);
                findTab.setChecked(true);
                mineTab.setChecked(false);
                break;
            case "mine":
                currentIndex = 2;
                walletTab.setChecked(false);
                findTab.setChecked(false);
                mineTab.setChecked(true);
                break;
            default:
                break;
        }
    }

    /**
     * GONE removes the tab from the row's layout. The checked index is not touched, so a hidden
     * tab can still be the current one.
     */
    public void hideTab(String shouldHide) {
        switch (shouldHide) {
            case "wallet":
                walletTab.setVisibility(GONE);
                break;
            case "find":
                findTab.setVisibility(GONE);
                break;
            case "mine":
                mineTab.setVisibility(GONE);
                break;
            default:
                break;
        }
    }

    public void showTab(String shouldShow) {
        switch (shouldShow) {
            case "wallet":
                walletTab.setVisibility(VISIBLE);
                break;
            case "find":
                findTab.setVisibility(VISIBLE);
                break;
            case "mine":
                mineTab.setVisibility(VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Sets currentIndex even for values outside 0..2, in which case the checks stay as they were.
     * The listener, when set, is called on every call, including when the index has not changed.
     */
    public void setCurrentTab(int index) {
        currentIndex = index;
        switch (index) {
            case 0:
                walletTab.setChecked(true);
                findTab.setChecked(false);
                mineTab.setChecked(false);
                break;
            case 1:
                walletTab.setChecked(false);
                findTab.setChecked(true);
                mineTab.setChecked(false);
                break;
            case 2:
                walletTab.setChecked(false);
                findTab.setChecked(false);
                mineTab.setChecked(true);
                break;
            default:
                break;
        }

        if (tabClickListener != null) {
            // Default for indexes outside 0..2: setCurrentTab(5) changes no check but still
            // reports "wallet".
            String tabName = "wallet";
            switch (currentIndex) {
                case 0:
                    tabName = "wallet";
                    break;
                case 1:
                    tabName = "find";
                    break;
                case 2:
                    tabName = "mine";
                    break;
                default:
                    break;
            }
            tabClickListener.onTabSelected(tabName);
        }
    }

    @Override
    public void onClick(View v) {
        // A click on the tab that is already current returns at once, so the listener fires only
        // when the selection really moves.
        switch (v.getId()) {
            case R.id.tab_main_wallet:
                if (currentIndex == 0) {
                    return;
                } else {
                    currentIndex = 0;
                    setCurrentTab(0);
                }
                break;
            case R.id.tab_main_find:
                if (currentIndex == 1) {
                    return;
                } else {
                    currentIndex = 1;
                    setCurrentTab(1);
                }
                break;
            case R.id.tab_main_mine:
                if (currentIndex == 2) {
                    return;
                } else {
                    currentIndex = 2;
                    setCurrentTab(2);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only one listener is kept: a new call replaces the previous one, and null turns reporting
     * off.
     */
    public void setOnTabClick(OnTabClickListener listener) {
        tabClickListener = listener;
    }

    public interface OnTabClickListener {
        void onTabSelected(String tabName);
    }
}
