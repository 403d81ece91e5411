/*
 * Pager adapter that works like the plain tab adapter. It holds page fragments and parallel
 * TabBean titles, and it also keeps a Context for building custom tab cells. createTabView
 * inflates one cell for a position and gives the selected cell a highlight background and white
 * text. It also shows an edge marker on the first cell and on the last cell. The page count and
 * titles follow the same rules as the plain adapter.
 */
package com.dallavan.wallet.base.component.tab;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.dallavan.wallet.R;
import com.dallavan.wallet.base.component.BasePageFragment;
import com.dallavan.wallet.base.component.tab.model.TabBean;
import com.dallavan.wallet.util.CheckDataUtil;

import java.util.List;

public class TabFragmentsAdapter2 extends FragmentPagerAdapter {
    public final List<TabBean> tabs;
    public final List<BasePageFragment> fragments;
    public final Context context;

    /**
     * Each call inflates a new, unattached view. pos has to be a valid index into tabs, and select
     * is the position to highlight. Example with three tabs: pos 0 shows tab_first_head, pos 2
     * shows tab_end_head, and with a single tab both markers show.
     */
    public View createTabView(int pos, int select) {
        // The layout is inflated with a null parent, so it is not attached anywhere and has no
        // parent layout params until someone adds it.
        View view = LayoutInflater.from(context).inflate(R.layout.tab_item_layout, null);
        TextView tabText = view.findViewById(R.id.tabText);
        tabText.setText(tabs.get(pos).getTitle());
        // Highlight the selected tab
        if (pos == select) {
            // Only the selected cell is restyled. The others keep the layout defaults, and no
            // reset is needed because every call inflates a new view.
            tabText.setBackground(context.getDrawable(R.drawable.tab_item_shape));
            tabText.setTextColor(context.getColor(R.color.color_white));
        }
        if(pos == 0){
            View line = view.findViewById(R.id.tab_first_head);
            line.setVisibility(View.VISIBLE);
        }
        // For one tab, size()-1 is 0, so this check and the pos == 0 check both match.
        if(pos == tabs.size()-1){
            View line = view.findViewById(R.id.tab_end_head);
            line.setVisibility(View.VISIBLE);
        }
        return view;
    }

    public TabFragmentsAdapter2(Context context,FragmentManager fm, List<BasePageFragment> fragments, List<TabBean> tabs) {
        super(fm);
        this.fragments = fragments;
        this.tabs = tabs;
        this.context= context;
    }

    @Override
    public int getCount() {
        // A null fragment list gives zero pages instead of throwing.
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        // There is no bounds check here. The position has to lie in 0..getCount()-1.
        return fragments.get(position);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        if (CheckDataUtil.hasData(tabs)) {
            // A shorter tab list gives a null title for the extra pages.
            if (tabs.size() > position) {
                TabBean bean = tabs.get(position);
                if (bean != null) {
                    return bean.getTitle();
                }
            }
        }
        return null;
    }
}
