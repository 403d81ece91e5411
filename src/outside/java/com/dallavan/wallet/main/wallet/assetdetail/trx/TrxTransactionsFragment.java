/*
 * Lists TRX-chain transactions page by page for BaseTransactionFragment, with
 * TrxTransactionsAdapter for the rows. loadTransactions picks the request by coin type: plain TRX
 * queries by coin and business type, a TRC20 token queries by the token item's address, and any
 * other type sends nothing. Both requests ask for 10 items of the current page, pass results to
 * handleTransactionsResult and failures to onLoadFailed. Tapping a row opens
 * TrxTransactionDetailActivity for that row.
 */
package com.dallavan.wallet.main.wallet.assetdetail.trx;

import android.view.View;

import com.dallavan.wallet.api.ApiUtil;
import com.dallavan.wallet.api.WalletApi;
import com.walletconnect.ApiException;
import com.walletconnect.ServiceLocator;
import com.dallavan.wallet.base.http.HttpResult;
import com.dallavan.wallet.mode.response.transaction.BaseTransactionsData;
import com.dallavan.wallet.mode.response.trx.TrxTransactionsItemData;
import com.dallavan.wallet.util.wallet.coin.CoinTypeUtils;

public class TrxTransactionsFragment extends BaseTransactionFragment<TrxTransactionsItemData> {
    private void loadTransactions2() {
        String token = ApiUtil.getToken();
        int businessType = getBusinessType();
        ServiceLocator.createService(WalletApi.class).getTransactions(token, coinCode.toLowerCase(), businessType, page, 10)
                .compose(ServiceLocator.forProvider(this))
                .subscribe(new ServiceLocator.HttpObserver<HttpResult<BaseTransactionsData<TrxTransactionsItemData>>>(this) {
                    @Override
                    protected void onSuccess(HttpResult<BaseTransactionsData<TrxTransactionsItemData>> result) {
                        handleTransactionsResult(result);
                    }

                    @Override
                    protected void onError(ApiException e) {
                        onLoadFailed();
                    }
                });
    }

    private void loadTransactionsByAddress() {
        String token = ApiUtil.getToken();
        // The value from getBusinessType is held in pageSize and sent right after the address,
        // while the item count is the literal 10.
        int pageSize = getBusinessType();
        String address = tokenItem.getAddress();
        ServiceLocator.createService(WalletApi.class).getTransactionsByAddress(token, coinCode.toLowerCase(), address, pageSize, page, 10)
                .compose(ServiceLocator.forProvider(this))
                .subscribe(new ServiceLocator.HttpObserver<HttpResult<BaseTransactionsData<TrxTransactionsItemData>>>(this) {
                    @Override
                    protected void onSuccess(HttpResult<BaseTransactionsData<TrxTransactionsItemData>> result) {
                        handleTransactionsResult(result);
                    }

                    @Override
                    protected void onError(ApiException e) {
                        onLoadFailed();
                    }
                });
    }

    @Override
    protected void createAdapter() {
        adapter = new TrxTransactionsAdapter(getContext(), tokenItem);
    }

    @Override
    protected void onItemClick(View view, String key, TrxTransactionsItemData itemData) {
        // The row's _id becomes txId and its contract becomes tokenId, so a row with a contract
        // takes the token-detail request through hasContract in the detail screen.
        String txId = itemData.get_id();
        String coin = tokenItem.getType();
        String token = tokenItem.getSymbol();
        String tokenId = itemData.getContract();
        TrxTransactionDetailActivity.start4(getContext(), coin, token, tokenId, txId, itemData);
    }

    @Override
    protected void loadTransactions() {
        // TRX is checked first, so an item matching both checks loads by business type.
        if (CoinTypeUtils.isTrxCoin(tokenItem)) {
            loadTransactions2();
        } else if (CoinTypeUtils.isTrc20Token(tokenItem)) {
            loadTransactionsByAddress();
        }
    }
}
