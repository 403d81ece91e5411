/*
 * Demo screen that fills one adapter with two kinds of rows, so getView switches between both
 * registered renderers as the list scrolls. Each load builds 60 rows, alternating a DemoAListItem
 * with a DemoBListItem. Pull-to-refresh and load-more both rebuild the same rows and pass them to
 * the page controller, differing only in the first flag of onDataLoaded. Row events come back
 * through the message listener, which toasts only for itemId 0.
 */
package com.dallavan.wallet.base.component.listview.demo;

import android.os.Message;
import android.view.View;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dallavan.wallet.R;
import com.dallavan.wallet.base.component.BaseActivity;
import com.dallavan.wallet.base.component.listview.ListMultiHolderAdapter;
import com.dallavan.wallet.base.component.listview.ListPageBuilder;
import com.dallavan.wallet.base.component.listview.ListPageController;
import com.dallavan.wallet.base.widget.WalletEmptyView;
import com.dallavan.wallet.base.component.wrapper.refresh.PullRefreshViewWrapper;
import com.dallavan.wallet.base.component.wrapper.empty.EmptyViewWrapper;
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewListener;
import com.walletconnect.DemoBListRenderer;
import com.dallavan.wallet.util.ToastUtil;
import com.walletconnect.DemoAListItem;
import com.walletconnect.DemoAListRenderer;
import com.walletconnect.DemoBListItem;
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewListenerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Demo of mixed item types. The rows alternate between DemoAListItem and DemoBListItem, so both registered renderers are
 * used.
 */
public class ListDemo2Activity extends BaseActivity {
    /**
     * Typed as IListItem so DemoAListItem and DemoBListItem rows can share one list.
     */
    public final List<ListMultiHolderAdapter.IListItem> items = new ArrayList();
    public ListMultiHolderAdapter<ListMultiHolderAdapter.IListItem> adapter;
    public ListPageController<ListMultiHolderAdapter.IListItem> pageController;

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_list_demo;
    }

    @Override
    public void initializeView() {
        super.initializeView();
        this.loadItems();
        // Built with the raw constructor; because each chained call returns the adapter, the whole
        // setup fits in one assignment.
        this.adapter = (new ListMultiHolderAdapter(this)).registerType(0, new DemoAListRenderer()).registerType(1, new DemoBListRenderer()).setListener(this.createMessageListener());
        this.pageController = (new ListPageBuilder<ListMultiHolderAdapter.IListItem>((ListView) this.findViewById(R.id.list_view)))
                .setRefreshView(new PullRefreshViewWrapper((SwipeRefreshLayout) this.findViewById(R.id.refresh_layout)))
                .setEmptyView(new EmptyViewWrapper((WalletEmptyView) this.findViewById(R.id.empty_view)))
                .setLoadListener(this.createLoadCallback())
                .setAdapter(this.adapter)
                .build();
        // The first flag is true here, as in onRefresh.
        this.pageController.onDataLoaded(true, this.items, true);
    }

    public final void loadItems() {
        // Clearing first keeps the total at 60 rows on every call.
        this.items.clear();

        // Each pass adds an A row then a B row, so A rows sit at even positions and B rows at odd
        // ones. For example, pass 3 puts A title 3 at position 6 and B title 3 at position 7.
        for (int i = 0; i < 30; ++i) {
            DemoAListItem itemA = new DemoAListItem();
            itemA.title = ("A title " + i);
            items.add(itemA);
            DemoBListItem itemB = new DemoBListItem();
            itemB.title = ("B title " + i);
            items.add(itemB);
        }

    }

    public final RecyclerViewListener createLoadCallback() {
        return new RecyclerViewListenerAdapter() {
            @Override
            public void onLoadMore() {
                ListDemo2Activity.this.loadItems();
                // Same rows as onRefresh; only the first flag passed to onDataLoaded differs.
                ListDemo2Activity.this.pageController.onDataLoaded(false, ListDemo2Activity.this.items, true);
            }

            @Override
            public void onRefresh() {
                ListDemo2Activity.this.loadItems();
                ListDemo2Activity.this.pageController.onDataLoaded(true, ListDemo2Activity.this.items, true);
            }
        };
    }

    public final ListMultiHolderAdapter.MessageListener createMessageListener() {
        return new ListMultiHolderAdapter.MessageListener() {
            @Override
            public void onMessage(int what, int itemId, View view, Message extra) {
                // Only itemId 0 is handled, and it expects extra to be non-null with a String in
                // obj; any other id is ignored.
                switch (itemId) {
                    case 0:
                        ToastUtil.show((String) extra.obj);
                        break;
                }
            }
        };
    }
}
