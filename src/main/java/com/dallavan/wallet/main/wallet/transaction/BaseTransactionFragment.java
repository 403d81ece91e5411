/*
 * Shows a paged, tab-filtered list of one coin's or token's transactions and opens a detail screen
 * for a tapped row. requestDatas reads the business, coin and tokenItem arguments, builds the
 * adapter around the shared mTransactions list and wires the load-more, tap and retry listeners;
 * requestNetDatas then fetches page one. getTransactionsData picks the token or the coin endpoint,
 * each asking for 10 rows of CURRENT_PAGE. Results pass through getTargetTransactionDetailDatas,
 * then page one replaces the list and later pages append to it. Swipe refresh and the two EventBus
 * events restart at page one, while failures roll the page back through setSafePage.
 */
package com.dallavan.wallet.main.wallet.transaction;

import android.graphics.Color;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.dallavan.wallet.R;
import com.dallavan.wallet.api.ApiUtil;
import com.dallavan.wallet.api.WalletApi;
import com.dallavan.wallet.base.component.tab.BaseTabFragment;
import com.walletconnect.ApiException;
import com.walletconnect.ServiceLocator;
import com.dallavan.wallet.base.http.HttpResult;
import com.dallavan.wallet.base.widget.recyclerview.LinearItemDecoration;
import com.dallavan.wallet.base.widget.recyclerview.LoadMoreRecyclerView;
import com.dallavan.wallet.main.event.WalletRefreshEvent;
import com.dallavan.wallet.main.wallet.event.BalanceRefreshEvent;
import com.dallavan.wallet.module.wallet.txdetail.TransactionDetailActivity;
import com.dallavan.wallet.model.response.transaction.TransactionData;
import com.dallavan.wallet.model.response.transaction.TransactionDetailData;
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem;
import com.dallavan.wallet.util.ClickUtil;
import com.dallavan.wallet.util.CheckDataUtil;
import com.dallavan.wallet.util.ScreenUtil;
import com.dallavan.wallet.util.SimpleObserver;
import com.dallavan.wallet.util.ToastUtil;
import com.dallavan.wallet.util.wallet.coin.CoinUtil;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BaseTransactionFragment extends BaseTabFragment {

    protected LoadMoreRecyclerView mRvTransaction;
    protected TransactionAdapter mTransactionAdapter;
    /**
     * Tab kind from the bundle; "all", "receipt" and "transfer" are matched in getBusiness and in
     * the row filter, and it must be non-null before any fetch because both switch on it.
     */
    protected String mBusiness;
    protected String mCoin;
    /**
     * When CoinUtil.isToken reports it as a token, fetches use the token endpoint with its symbol;
     * it is also passed to the adapter and to every detail screen.
     */
    protected TokenItem mTokenItem;
    /**
     * Rows are cleared on page-one results and appended to on later pages, and each change is
     * followed by an adapter refresh.
     */
    private List<TransactionDetailData> mTransactions; // 保存页面展示数据
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * 1-based page sent with each request: reset to 1 by swipe refresh, raised by load more before
     * the fetch, and lowered again by setSafePage when a fetch fails or returns a non-zero code.
     */
    protected int CURRENT_PAGE = 1;

    @Override
    public int getContentLayoutId() {
        return R.layout.fragment_transaction;
    }

    @Override
    public void initializeView() {
        super.initializeView();
        mRvTransaction = mRootView.findViewById(R.id.rv_transactions);
        mLinearLayoutManager = new LinearLayoutManager(getContext());
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRvTransaction.setLayoutManager(mLinearLayoutManager);
        // Rows are split by a 1dp divider in #ebeef5, converted to pixels for the screen density.
        mRvTransaction.addItemDecoration(new LinearItemDecoration(Color.parseColor("#ebeef5"), ScreenUtil.dp2px(1.0f)));
        mRvTransaction.setHasFixedSize(true);
    }

    @Override
    public void registerListener() {
        super.registerListener();
        // Registering here lets onBalanceSwipeRefresh and onUpdateBalance receive their events on
        // the main thread.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onSwipeRefresh() {
        // Back to page one, so the result replaces the list instead of being appended to it.
        CURRENT_PAGE = 1;
        getTransactionsData();
    }

    @Override
    public void requestDatas() {
        super.requestDatas();
        Bundle bundle = mBundle;
        mBusiness = bundle.getString("business");
        mCoin = bundle.getString("coin");
        // mTokenItem is read before initAdapter because the adapter is built with it.
        mTokenItem = (TokenItem) bundle.getSerializable("tokenItem");

        // This list is handed to the adapter below and is later cleared and appended to by the
        // fetch handlers before each refresh call.
        mTransactions = new ArrayList<>();

        initAdapter();
        mTransactionAdapter.setItems(mTransactions);
        mRvTransaction.setAdapter(mTransactionAdapter);

        mRvTransaction.setRecyclerViewListener(new LoadMoreRecyclerView.RecyclerViewListener() {
            @Override
            public void onLoadMore() {
                // The page is raised before the request so that it asks for the next one; a failed
                // fetch lowers it back through setSafePage, so the same page is asked for again
                // next time.
                CURRENT_PAGE++;
                getTransactionsData();
            }
        });

        mTransactionAdapter.setItemClickListener(new TransactionAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position, String transactionId, TransactionDetailData transactionDetailData) {
                // Taps that ClickUtil.isFastClick flags for this view are dropped before any
                // screen is opened.
                if (ClickUtil.isFastClick(view)) {
                    return;
                }
                // Every branch opens the detail screen by the record's id; memo coins, memo tokens
                // and SLP tokens pick that id their own way. Memo tokens are checked first so that
                // they never reach the plain memo-coin branch.
                if (CoinUtil.isMemoCoin(mCoin)) {
                    // Memo tokens use the record's _id and fall back to the id the adapter passed
                    // in when _id is empty.
                    if (CoinUtil.isToken(mTokenItem)) {
                        String coinType = mTokenItem.getType();
                        String tokenName = mTokenItem.getSymbol();
                        String memoId = transactionDetailData.get_id();
                        if (TextUtils.isEmpty(memoId)) {
                            memoId = transactionId;
                        }
                        TransactionDetailActivity.Companion.startWithMsgId(getContext(), mTokenItem, memoId);
                        return;
                    }
                    // Memo coins without an alternate id pass _id as it is, with no fallback.
                    String id = transactionDetailData.get_id();
                    if (CoinUtil.hasAlternateId(mCoin)) {
                        // _id 为空时依次改用 id 和列表传入的 id
                        if (TextUtils.isEmpty(id)) {
                            id = transactionDetailData.getId();
                            if (TextUtils.isEmpty(id)) {
                                id = transactionId;
                            }
                        }
                    }
                    TransactionDetailActivity.Companion.startWithMsgId(getContext(), mTokenItem, id);
                } else if (CoinUtil.isSlpToken(mTokenItem)) {
                    // slp币种跳转
                    String tokenName = mTokenItem.getSymbol();
                    String tokenAddress = mTokenItem.getAddress();
                    // SLP tokens, and every other case below, use the same rule as memo tokens:
                    // _id, or the list id when _id is empty.
                    String id = transactionDetailData.get_id();
                    if (TextUtils.isEmpty(id)) {
                        id = transactionId;
                    }
                    TransactionDetailActivity.Companion.startWithMsgId(getContext(), mTokenItem, id);
                } else {
                    String id = transactionDetailData.get_id();
                    if (TextUtils.isEmpty(id)) {
                        id = transactionId;
                    }
                    TransactionDetailActivity.Companion.startWithMsgId(getContext(), mTokenItem, id);
                }
            }
        });

        mTransactionAdapter.setRefreshListener(new TransactionAdapter.RefreshListener() {
            @Override
            public void onRefresh() {
                // Unlike swipe refresh, this keeps CURRENT_PAGE, so it refetches whichever page is
                // current while showing the progress indicator.
                showProgress();
                getTransactionsData();
            }
        });
    }

    /**
     * The first page loads when the tab is first seen, as in the TRX transaction tab; nothing else
     * started it.
     */
    @Override
    public void requestNetDatas() {
        // A progress indicator covers the load of page one; every success and failure path
        // dismisses it.
        showProgress();
        getTransactionsData();
    }

    protected void getTransactionsData() {
        // The choice is made again on each fetch from mTokenItem, so both endpoints share
        // CURRENT_PAGE and the same paging rules.
        if (CoinUtil.isToken(mTokenItem)) {
            // 代币转账
            getTokenTransactions();
        } else {
            // 币种转账
            getTransactions();
        }
    }

    protected void getTokenTransactions() {
        String userToken = ApiUtil.getToken();
        int business = getBusiness();
        String tokenName = mTokenItem.getSymbol();
        // The coin code is lower-cased and the page size is fixed at 10; mCoin must be non-null
        // here.
        ServiceLocator.createService(WalletApi.class).getTokenTransactionList(userToken, mCoin.toLowerCase(), tokenName, business, CURRENT_PAGE, 10)
                .compose(ServiceLocator.forProvider(this))
                .subscribe(new ServiceLocator.HttpObserver<HttpResult<TransactionData>>(this) {
                    @Override
                    protected void onError(ApiException e) {
                        handleFailNetData();
                    }

                    @Override
                    protected void onSuccess(HttpResult<TransactionData> data) {
                        // Loading indicators are cleared before the checks below, so they stop
                        // even when the body is null or carries an error code.
                        showContent();
                        onSwipeRefreshComplete();
                        dismissProgressDialog();
                        mRvTransaction.finishLoading();

                        // A null body leaves the list and CURRENT_PAGE as they are.
                        if (data == null) {
                            return;
                        }
                        // A non-zero code counts as a failure for paging: the page is rolled back
                        // and the server message is shown, but the loaded rows are kept.
                        if (data.getCode() != 0) {
                            setSafePage();
                            ToastUtil.show(data.getMessage());
                            return;
                        }
                        TransactionData transactionData = data.getData();
                        if (transactionData != null) {
                            List<TransactionDetailData> transactionList = transactionData.getData();
                            // has_next from the response decides whether load more stays on.
                            handleSuccessfulNetData(transactionList, transactionData.isHas_next());
                        }
                    }
                });
    }

    /**
     * Applies one page of results: page one replaces mTransactions and later pages append to it,
     * while the wildcard lets overriding fetches pass lists of TransactionDetailData subtypes.
     * Example: on the receipt tab, a page 2 of 10 rows of which 4 have io 1 appends those 4 and
     * keeps load more on when hasNext is true.
     */
    protected void handleSuccessfulNetData(List<? extends TransactionDetailData> transactionList, boolean hasNext) {
        if (CheckDataUtil.hasData(transactionList)) {
            List<TransactionDetailData> targetTransactionDetailDatas = getTargetTransactionDetailDatas(transactionList);
            if (CheckDataUtil.hasData(targetTransactionDetailDatas)) {
                // The load-more flag is only updated when filtered rows remain; empty pages leave
                // it as it was.
                if (!hasNext) {
                    mRvTransaction.setHasMoreData(false);
                } else {
                    mRvTransaction.setHasMoreData(true);
                }
                if (CURRENT_PAGE == 1) {
                    mTransactions.clear();
                }
                mTransactions.addAll(targetTransactionDetailDatas);
                // Adapter state -1 is set whenever rows were added; page one with no rows sets 1
                // instead, and a failed page one sets 2 in handleFailNetData.
                mTransactionAdapter.setState(-1);
            } else {
                if (CURRENT_PAGE == 1) {
                    mTransactions.clear();
                    mTransactionAdapter.setState(1);
                } else {
                    // An empty later page returns before refresh, leaving the list, the load-more
                    // flag and the raised CURRENT_PAGE untouched.
                    return;
                }
            }
        } else {
            if (CURRENT_PAGE == 1) {
                mTransactions.clear();
                mTransactionAdapter.setState(1);
            } else {
                return;
            }
        }
        // Reached only when the list or the adapter state has changed.
        mTransactionAdapter.refresh();
    }

    /**
     * Failure path for token fetches: it hides every loading indicator and shows the error state
     * only on page one, so a failed later page keeps the loaded rows, then rolls the page back.
     */
    protected void handleFailNetData() {
        onSwipeRefreshComplete();
        dismissProgressDialog();
        showContent();
        mRvTransaction.finishLoading();
        if (CURRENT_PAGE == 1) {
            mTransactionAdapter.setState(2);
            mTransactionAdapter.refresh();
        }
        setSafePage();
    }

    /**
     * Coin endpoint; its callbacks repeat the steps of handleFailNetData and
     * handleSuccessfulNetData inline.
     */
    private void getTransactions() {
        String userToken = ApiUtil.getToken();
        int business = getBusiness();
        ServiceLocator.createService(WalletApi.class).getTransactionList(userToken, mCoin.toLowerCase(),
                business, CURRENT_PAGE, 10)
                .compose(ServiceLocator.forProvider(this))
                .subscribe(new ServiceLocator.HttpObserver<HttpResult<TransactionData>>(this) {
                    @Override
                    protected void onError(ApiException e) {
                        onSwipeRefreshComplete();
                        dismissProgressDialog();
                        showContent();
                        mRvTransaction.finishLoading();
                        if (CURRENT_PAGE == 1) {
                            mTransactionAdapter.setState(2);
                            mTransactionAdapter.refresh();
                        }
                        setSafePage();
                    }

                    @Override
                    protected void onSuccess(HttpResult<TransactionData> data) {
                        showContent();
                        onSwipeRefreshComplete();
                        dismissProgressDialog();
                        mRvTransaction.finishLoading();

                        if (data == null) {
                            return;
                        }
                        if (data.getCode() != 0) {
                            setSafePage();
                            ToastUtil.show(data.getMessage());
                            return;
                        }
                        TransactionData transactionData = data.getData();
                        if (transactionData != null) {
                            List<TransactionDetailData> transactionList = transactionData.getData();
                            if (CheckDataUtil.hasData(transactionList)) {
                                List<TransactionDetailData> targetTransactionDetailDatas = getTargetTransactionDetailDatas(transactionList);
                                if (CheckDataUtil.hasData(targetTransactionDetailDatas)) {
                                    if (!transactionData.isHas_next()) {
                                        mRvTransaction.setHasMoreData(false);
                                    } else {
                                        mRvTransaction.setHasMoreData(true);
                                    }
                                    if (CURRENT_PAGE == 1) {
                                        mTransactions.clear();
                                    }
                                    mTransactions.addAll(targetTransactionDetailDatas);
                                    mTransactionAdapter.setState(-1);
                                } else {
                                    if (CURRENT_PAGE == 1) {
                                        mTransactions.clear();
                                        mTransactionAdapter.setState(1);
                                    } else {
                                        return;
                                    }
                                }
                            } else {
                                if (CURRENT_PAGE == 1) {
                                    mTransactions.clear();
                                    mTransactionAdapter.setState(1);
                                } else {
                                    return;
                                }
                            }
                            mTransactionAdapter.refresh();
                        }
                    }
                });
    }

    /**
     * 不同的tab页显示不同的item
     * @param transactionDetailDataList 事务数据列表
     * @return 事务数据列表
     */
    private List<TransactionDetailData> getTargetTransactionDetailDatas(List<? extends TransactionDetailData> transactionDetailDataList) {
        // Rows are kept by io, 1 on receipt and -1 on transfer, and all rows are kept on "all".
        // Null rows are dropped on the filtered tabs, and an unknown business yields an empty
        // list, which page one then shows as state 1.
        List<TransactionDetailData> transactionDetailDatas = new ArrayList<>();
        switch (mBusiness) {
            case "all":
                transactionDetailDatas.addAll(transactionDetailDataList);
                break;
            case "receipt":
                for (int i = 0; i < transactionDetailDataList.size(); i++) {
                    TransactionDetailData transactionDetailData = transactionDetailDataList.get(i);
                    if (transactionDetailData != null && transactionDetailData.getIo() == 1) {
                        transactionDetailDatas.add(transactionDetailData);
                    }
                }
                break;
            case "transfer":
                for (int i = 0; i < transactionDetailDataList.size(); i++) {
                    TransactionDetailData transactionDetailData = transactionDetailDataList.get(i);
                    if (transactionDetailData != null && transactionDetailData.getIo() == -1) {
                        transactionDetailDatas.add(transactionDetailData);
                    }
                }
                break;
            default:
                break;
        }
        return transactionDetailDatas;
    }

    /**
     * Undoes the load-more increment after a failed page, and page one never drops below 1.
     * Example: a failed page 3 request leaves CURRENT_PAGE at 2, so the next load more asks for
     * page 3 again.
     */
    protected void setSafePage() {
        if (CURRENT_PAGE > 1) {
            CURRENT_PAGE--;
        }
    }

    /**
     * Maps the tab to the code sent to the server: transfer -1, receipt 1, and 0 for "all" or any
     * other value; these match the io values the local filter keeps.
     */
    protected int getBusiness() {
        int business;
        switch (mBusiness) {
            case "transfer":
                business = -1;
                break;
            case "receipt":
                business = 1;
                break;
            case "all":
                business = 0;
                break;
            default:
                business = 0;
                break;
        }

        return business;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBalanceSwipeRefresh(BalanceRefreshEvent event) {
        // Restarts at page one without showing the progress indicator.
        onSwipeRefresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateBalance(WalletRefreshEvent event) {
        // 部分币种延迟2秒后再刷新
        if (CoinUtil.isDelayedCoin(mCoin)) {
            // The timer emits once, and its onSuccess then calls onSwipeRefresh, so the delayed
            // refresh still resets to page one.
            Observable.timer(2, TimeUnit.SECONDS)
                    .compose(ServiceLocator.forProvider(this))
                    .subscribe(new SimpleObserver<Long>(this) {
                        @Override
                        public void onSuccess(Long result) {
                            onSwipeRefresh();
                        }
                    });
        } else {
            onSwipeRefresh();
        }
    }

    /**
     * Hook called by requestDatas before the list and listeners are attached; an override must
     * assign mTransactionAdapter and can use mTokenItem, which is already set.
     */
    protected void initAdapter() {
        mTransactionAdapter = new TransactionAdapter(getContext(), mTokenItem);
    }
}
