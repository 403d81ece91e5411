/*
 * Base for one tab of a paged transaction list: requestDatas reads the tab arguments, lets the
 * subclass create the adapter and wires the paging, click and retry callbacks, while subclasses
 * fetch in loadTransactions and report back through handleTransactionsResult or onLoadFailed. The
 * page field is the shared cursor: refreshes reset it to 1, load-more raises it before fetching,
 * and failures step it back. The handlers only change the transactions list the adapter already
 * holds, set its status and call refresh.
 */
package com.dallavan.wallet.main.wallet.assetdetail.trx;

import a.a.l;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.dallavan.wallet.R;
import com.dallavan.wallet.base.component.tab.BaseTabFragment;
import com.walletconnect.ServiceLocator;
import com.dallavan.wallet.base.http.HttpResult;
import com.dallavan.wallet.base.widget.recyclerview.LinearItemDecoration;
import com.dallavan.wallet.base.widget.recyclerview.LoadMoreRecyclerView;
import com.dallavan.wallet.main.event.UpdateBalanceEvent;
import com.dallavan.wallet.main.wallet.event.BalanceRefreshEvent;
import com.dallavan.wallet.mode.response.transaction.BaseTransactionsData;
import com.dallavan.wallet.mode.response.transaction.BaseTransactionsItemData;
import com.dallavan.wallet.mode.response.wallet.coinmanage.TokenItem;
import com.dallavan.wallet.util.ClickUtils;
import com.dallavan.wallet.util.CollectionUtil;
import com.dallavan.wallet.util.DensityUtil;
import com.dallavan.wallet.util.SimpleObserver;
import com.dallavan.wallet.util.ToastUtil;
import com.dallavan.wallet.util.wallet.coin.CoinTypeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.c_2;

public abstract class BaseTransactionFragment<T extends BaseTransactionsItemData> extends BaseTabFragment {
    /**
     * 1-based page of the request in flight; revertPage never takes it below 1.
     */
    protected int page = 1;
    /**
     * createAdapter is expected to assign this; while it is null, requestDatas skips all paging,
     * click and retry wiring.
     */
    protected BaseTransactionAdapter adapter;
    protected LoadMoreRecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private List<T> transactions;
    protected String businessType;
    protected String coinCode;
    protected TokenItem tokenItem;

    abstract void createAdapter();

    protected abstract void onItemClick(View v, String txId, T transactionsItemData);

    /**
     * Every loading indicator is cleared first, so they also stop when the result is null or has
     * no data object.
     */
    protected void handleTransactionsResult(HttpResult<BaseTransactionsData<T>> result) {
        showContent();
        onSwipeRefreshComplete();
        dismissProgressDialog();
        recyclerView.stopLoadMore();

        if (result == null) {
            return;
        }

        if (result.getCode() == 0) {
            BaseTransactionsData<T> transactionsData = result.getData();
            if (transactionsData != null) {
                List<T> data = transactionsData.getData();
                if (CollectionUtil.isNotEmpty(data)) {
                    if (CollectionUtil.isNotEmpty(data)) {
                        // A non-empty page replaces the rows when it is page 1 and is appended
                        // otherwise; a second page of 20 after a first page of 20 leaves 40 rows.
                        // has_next decides whether load-more stays active.
                        recyclerView.setHasMoreData(transactionsData.isHas_next());
                        if (page == 1) {
                            transactions.clear();
                        }
                        transactions.addAll(data);
                        adapter.setStatus(-1);
                    } else {
                        if (page != 1) {
                            return;
                        }
                        transactions.clear();
                        adapter.setStatus(1);
                    }
                } else {
                    // An empty later page changes nothing and skips refresh, so the rows already
                    // shown stay; an empty first page clears them and shows the empty view.
                    if (page != 1) {
                        return;
                    }
                    transactions.clear();
                    adapter.setStatus(1);
                }
                adapter.refresh();
            }
        } else {
            // A nonzero code undoes the page increment, so the next load-more asks for the same
            // page again.
            revertPage();
            ToastUtil.show(result.getMessage());
        }
    }

    abstract void loadTransactions();

    /**
     * Only a failed first page switches to the error view; a failed later page keeps the rows. The
     * page check comes before revertPage, so when page 3 fails the rows stay and page returns to
     * 2.
     */
    protected void onLoadFailed() {
        onSwipeRefreshComplete();
        dismissProgressDialog();
        showContent();
        recyclerView.stopLoadMore();
        if (page == 1) {
            adapter.setStatus(2);
            adapter.refresh();
        }
        revertPage();
    }

    // 0 for all, -1 for transfers, 1 for receipts
    protected int getBusinessType() {
        // Any unknown business value counts as "all".
        switch (businessType) {
            case "all":
                return 0;
            case "transfer":
                return -1;
            case "receipt":
                return 1;
            default:
                return 0;
        }
    }

    protected void revertPage() {
        if (page > 1) {
            page--;
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_transaction;
    }

    @Override
    protected void initializeView() {
        super.initializeView();

        recyclerView = mRootView.findViewById(R.id.rv_transactions);
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        LinearItemDecoration itemDecoration = new LinearItemDecoration("#ebeef5", DensityUtil.dp2px(1.0F));
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setHasFixedSize(true);
    }

    @Override
    protected void onSwipeRefresh() {
        // Restarting at page 1 makes handleTransactionsResult replace the rows rather than append
        // to them.
        page = 1;
        loadTransactions();
    }

    @Override
    protected void registerListener() {
        super.registerListener();
        c_2.a().a(this);
    }

    @Override
    protected void requestDatas() {
        super.requestDatas();
        // These keys match the arguments that TrxCoinAssetDetailActivity.createFragments puts on
        // each tab.
        businessType = mBundle.getString("business");
        coinCode = mBundle.getString("coin");
        tokenItem = (TokenItem) mBundle.getSerializable("tokenItem");

        // Created before createAdapter, so the list handed to setData is the same one the result
        // handlers later fill.
        transactions = new ArrayList<>();

        createAdapter();

        if (adapter != null) {
            adapter.setData(transactions);

            recyclerView.setAdapter(adapter);
            recyclerView.setRecyclerViewListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    // Raised before the fetch so that loadTransactions reads the page to request.
                    page++;
                    loadTransactions();
                }
            });

            adapter.setItemClickListener(new BaseTransactionAdapter.OnItemClickListener<T>() {
                @Override
                public void onItemClick(View v, int position, String txId, T transactionsItemData) {
                    // A tap for which ClickUtils.isFastClick reports true never reaches the
                    // subclass.
                    if (ClickUtils.isFastClick(v)) {
                        return;
                    }
                    BaseTransactionFragment.this.onItemClick(v, txId, transactionsItemData);
                }
            });

            adapter.setRetryListener(new BaseTransactionAdapter.OnRetryListener() {
                @Override
                public void onRetry() {
                    showProgress();
                    loadTransactions();
                }
            });
        }
    }

    @Override
    protected void requestNetDatas() {
        showProgress();
        loadTransactions();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBalanceSwipeRefresh(BalanceRefreshEvent event) {
        onSwipeRefresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateBalance(UpdateBalanceEvent event) {
        // For TRX coin codes the refresh runs from onNext of the stream that l.timer builds with 2
        // seconds, bound to this fragment through ServiceLocator.forProvider; any other coin
        // refreshes at once.
        if (CoinTypeUtils.isTrxCode(coinCode)) {
            l.timer(2, TimeUnit.SECONDS)
                    .compose(ServiceLocator.forProvider(BaseTransactionFragment.this))
                    .subscribe(new SimpleObserver<Long>() {
                        @Override
                        public void onNext(Long tick) {
                            onSwipeRefresh();
                        }
                    });
        } else {
            onSwipeRefresh();
        }
    }
}
