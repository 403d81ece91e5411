/*
 * Hosts two message lists in tabs: a "trade" list backed by MessageFragment and a "system" list
 * backed by SystemMessageFragment, each given its category through a "business" argument. The base
 * tab activity gets the tab labels from getTabBeans, the fragments from createFragments and the
 * selection styling from getTabSelectedListener. The right-hand title text acts as a mark-all-read
 * action, routed by tab position to whichever fragment sits under the current tab.
 */
package com.dallavan.wallet.main.wallet.message;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.dallavan.wallet.R;
import com.dallavan.wallet.base.component.tab.BaseTabActivity;
import com.dallavan.wallet.base.component.tab.BaseTabFragment;
import com.dallavan.wallet.base.component.tab.model.TabBean;
import com.dallavan.wallet.util.ClickUtil;
import com.dallavan.wallet.util.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

public class MessageActivity extends BaseTabActivity {
    private MessageFragment messageFragment;
    private SystemMessageFragment systemMessageFragment;

    @Override
    protected int getContentLayoutId() {
        return 2131492919;
    }

    @Override
    protected int getTitleId() {
        return 2131690045;
    }

    @Override
    protected int getRightTextId() {
        return 2131689836;
    }

    @Override
    protected int getTabLayoutId() {
        return 2131493168;
    }

    /**
     * Fragment order must match tab order: position 0 is the trade list and position 1 is the
     * system list, and markCurrentAsRead relies on the same mapping. The tabs list is only checked
     * for being non-empty, so two fragments are built whatever its size. Null or empty tabs yield
     * null.
     */
    @Override
    protected List<BaseTabFragment> createFragments(List<TabBean> tabs) {
        if (CollectionUtil.isNotEmpty(tabs)) {
            // mList comes from the base tab activity and is replaced with a new list on each call.
            mList = new ArrayList<>();

            messageFragment = new MessageFragment();
            Bundle messageBundle = new Bundle();
            // MessageFragment reads this value and sends it as the category of every message
            // request it makes.
            messageBundle.putString("business", "trade");
            messageFragment.setArguments(messageBundle);
            mList.add(messageFragment);

            systemMessageFragment = new SystemMessageFragment();
            Bundle systemBundle = new Bundle();
            systemBundle.putString("business", "system");
            systemMessageFragment.setArguments(systemBundle);
            mList.add(systemMessageFragment);
            return mList;
        }
        return null;
    }

    @Override
    protected List<TabBean> getTabBeans() {
        // One TabBean per string in the array resource, in array order. A null or empty array
        // yields null.
        String[] tabs = getResources().getStringArray(2130903047);
        if (CollectionUtil.isNotEmpty(tabs)) {
            List<TabBean> tabBeans = new ArrayList<>();
            for (String tab : tabs) {
                tabBeans.add(new TabBean(tab));
            }
            return tabBeans;
        }
        return null;
    }

    @Override
    protected TabSelectedListener getTabSelectedListener() {
        // A selected tab's text is bold, 16sp and the darker color. An unselected tab reverts to
        // normal weight, 14sp and the lighter color. Tabs without a custom view are left as they
        // are.
        return new TabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                View customView = tab.getCustomView();
                if (customView != null) {
                    TextView tab1Text = customView.findViewById(R.id.custom_tab_text);
                    tab1Text.setTextColor(Color.parseColor("#464c71"));
                    tab1Text.setTypeface(null, Typeface.BOLD);
                    tab1Text.setTextSize(16);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View customView = tab.getCustomView();
                if (customView != null) {
                    TextView tab1Text = customView.findViewById(R.id.custom_tab_text);
                    tab1Text.setTextColor(Color.parseColor("#8589a0"));
                    tab1Text.setTypeface(null, Typeface.NORMAL);
                    tab1Text.setTextSize(14);
                }
            }
        };
    }

    @Override
    protected void onRightTextClick(View view) {
        // Returns early when ClickUtil.isFastClick reports true, so a tap it counts as rapid does
        // not start a second mark-all-read request.
        if (ClickUtil.isFastClick()) {
            return;
        }
        markCurrentAsRead();
    }

    /**
     * The activity loads nothing itself; MessageFragment fetches its own list in its own
     * requestDatas.
     */
    @Override
    protected void requestDatas() {

    }

    private void markCurrentAsRead() {
        // Positions other than 0 and 1 do nothing. Both fragment fields are set only in
        // createFragments.
        switch (getCurrentTabPosition()) {
            case 0:
                messageFragment.markAllRead();
                break;
            case 1:
                systemMessageFragment.markAllRead();
                break;
        }
    }

    /**
     * Launches with no extras; MessageFragment looks up the wallet address itself through
     * WalletHelper.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, MessageActivity.class);
        context.startActivity(intent);
    }

}
