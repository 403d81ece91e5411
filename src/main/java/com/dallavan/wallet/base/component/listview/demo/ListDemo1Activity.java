/*
 * Demo screen that fills a ListMultiHolderAdapter with thirty generated rows and hands it to a
 * ListPageController built with pull-to-refresh and an empty view. Pull-to-refresh and load-more
 * both regenerate the same thirty rows and pass them to onDataLoaded. The two calls differ only in
 * the first flag, which is true on refresh and false on load more. Row events from renderers
 * arrive through the message listener and show a toast.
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
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewListenerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Demo of a single item type. All rows are DemoAListItem (type 0), and a renderer is also registered for type 1.
 */
public class ListDemo1Activity extends BaseActivity {
    public final List<DemoAListItem> items = new ArrayList<>();
    public ListMultiHolderAdapter<DemoAListItem> adapter;
    public ListPageController<DemoAListItem> pageController;

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_list_demo;
    }

    @Override
    public void initializeView() {
        super.initializeView();

        // Items are built before the controller exists, so the first onDataLoaded call below has
        // rows to show.
        loadItems();

        this.adapter = new ListMultiHolderAdapter(this);
        this.adapter.registerType(0, new DemoAListRenderer()).registerType(1, new DemoBListRenderer()).setListener(this.createMessageListener());
        this.pageController = (new ListPageBuilder((ListView) this.findViewById(R.id.list_view)))
                .setRefreshView(new PullRefreshViewWrapper((SwipeRefreshLayout) this.findViewById(R.id.refresh_layout)))
                .setEmptyView(new EmptyViewWrapper((WalletEmptyView) this.findViewById(R.id.empty_view)))
                .setLoadListener(this.createLoadCallback())
                .setAdapter(this.adapter)
                .build();
        // The first flag is true here, as in onRefresh.
        this.pageController.onDataLoaded(true, this.items, true);
    }

    public final void loadItems() {
        // Clearing first keeps the list at exactly 30 rows, titled A title 0 to A title 29,
        // however often this runs.
        this.items.clear();

        for (int i = 0; i < 30; ++i) {
            DemoAListItem itemA = new DemoAListItem();
            itemA.title = ("A title " + i);
            this.items.add(itemA);
        }
    }

    public final RecyclerViewListener createLoadCallback() {
        return new RecyclerViewListenerAdapter() {
            @Override
            public void onLoadMore() {
                ListDemo1Activity.this.loadItems();
                // Reloads the same 30 rows that a refresh does and passes the same list object
                // each time.
                ListDemo1Activity.this.pageController.onDataLoaded(false, ListDemo1Activity.this.items, true);
            }

            @Override
            public void onRefresh() {
                ListDemo1Activity.this.loadItems();
                ListDemo1Activity.this.pageController.onDataLoaded(true, ListDemo1Activity.this.items, true);
            }
        };
    }

    public final ListMultiHolderAdapter.MessageListener createMessageListener() {
        return (int what, int itemId, View view, Message extra) -> {
            // Keys on itemId, not what. Both 0 and 1 expect extra to be non-null with a String in
            // obj, otherwise the dereference or the cast throws.
            switch (itemId) {
                case 0:
                case 1:
                    ToastUtil.show((String) extra.obj);
                    break;
            }
        };

    }
}
