/*
 * Shows a list of two item kinds driven by RecyclerViewBuilder. initializeView registers one
 * binder per item type, then builds a controller that joins the RecyclerView, a swipe-refresh
 * view, an empty view and a load-more/refresh listener. It fills the shared items list and passes
 * it to loadData. Later loads reuse that same list object: load-more refills it first, while
 * refresh passes it unchanged.
 */
package com.dallavan.wallet.base.component.recyclerView.demo;

import android.os.Message;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dallavan.wallet.R;
import com.dallavan.wallet.base.component.BaseActivity;
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter;
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewBuilder;
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewWrapper;
import com.dallavan.wallet.base.component.recyclerView.demo.model.ABean;
import com.dallavan.wallet.base.component.recyclerView.demo.model.BBean;
import com.dallavan.wallet.base.widget.WalletEmptyView;
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewListener;
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewListenerAdapter;
import com.dallavan.wallet.base.component.wrapper.refresh.PullRefreshViewWrapper;
import com.dallavan.wallet.base.component.wrapper.empty.EmptyViewWrapper;
import com.walletconnect.DemoBBinder;
import com.dallavan.wallet.util.ToastUtil;
import com.walletconnect.DemoABinder;

import java.util.ArrayList;
import java.util.List;

public class RecyclerDemo2Activity extends BaseActivity {

    /**
     * Created in initializeView and handed to the builder, so it must exist before build() runs.
     */
    public MultiHolderAdapter<MultiHolderAdapter.IRecyclerItem> adapter;
    public final List<MultiHolderAdapter.IRecyclerItem> items = new ArrayList<>();
    /**
     * Set once by build(); the listener callbacks call it later, after initializeView has assigned
     * it.
     */
    public RecyclerViewWrapper<MultiHolderAdapter.IRecyclerItem> controller;

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_recycler_demo2;
    }

    @Override
    public void initializeView() {
        super.initializeView();

        adapter = new MultiHolderAdapter<>(this);
        // Keys 0 and 1 match the getItemType values of ABean and BBean, so each bean goes to its
        // binder.
        adapter.registerBinder(0, new DemoABinder()).registerBinder(1, new DemoBBinder()).setEventListener(createMessageHandler());

        controller = new RecyclerViewBuilder<MultiHolderAdapter.IRecyclerItem>((RecyclerView) findViewById(R.id.rv))
                .setRefreshView(new PullRefreshViewWrapper((SwipeRefreshLayout) findViewById(R.id.swipe_refresh)))
                .setEmptyView(new EmptyViewWrapper((WalletEmptyView) findViewById(R.id.wew)))
                .setFooterView(createLoadMoreListener())
                .setAdapter(adapter)
                .build();
        fillItems();
        // The first argument is true here and in onRefresh, and false in onLoadMore.
        controller.loadData(true, items, true);
    }

    /**
     * Clears the list first, so it always holds exactly 60 items, alternating A and B: "A title
     * 0", "B title 0", "A title 1", and so on.
     */
    public final void fillItems() {
        items.clear();
        for (int i = 0; i < 30; i++) {
            ABean a = new ABean();
            a.title = "A title " + i;
            items.add(a);
            BBean b = new BBean();
            b.title = "B title " + i;
            items.add(b);
        }
    }

    public final MultiHolderAdapter.ItemEventListener createMessageHandler() {
        return (itemType, params1, params2, msg) -> {
            // Events with params1 0 or 1 must carry a String in msg.obj, or the cast throws. Other
            // values are ignored.
            switch (params1) {
                case 0:
                case 1:
                    String title = (String) msg.obj;
                    ToastUtil.show(title);
                    break;
                default:
                    break;
            }
        };
    }

    public final RecyclerViewListener createLoadMoreListener() {
        return new RecyclerViewListenerAdapter() {
            @Override
            public void onLoadMore() {
                // Load-more rebuilds the same 60 items in the shared list rather than adding a new
                // page.
                fillItems();
                controller.loadData(false, items, true);
            }

            @Override
            public void onRefresh() {
                controller.loadData(true, items, true);
            }
        };
    }
}
