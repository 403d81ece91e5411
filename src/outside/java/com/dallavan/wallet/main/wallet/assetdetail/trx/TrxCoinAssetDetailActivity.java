/*
 * Asset detail screen for TRX and TRX tokens: it requests the balance from the wallet API, keeps
 * the latest response, redraws the coin and fiat amounts, opens the matching transfer screen, and
 * builds one transaction-list tab per tab entry. The native-coin balance and the token balance
 * come from separate requests and are stored in separate fields. updateBalanceViews chooses
 * between them by the token type, so only the field that matches the item is ever shown. Each tab
 * gets the coin code and token item under the same keys that start3 uses.
 */
package com.dallavan.wallet.main.wallet.assetdetail.trx;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dallavan.wallet.api.ApiUtil;
import com.dallavan.wallet.api.WalletApi;
import com.dallavan.wallet.base.component.tab.BaseTabFragment;
import com.dallavan.wallet.base.component.tab.model.TabBean;
import com.walletconnect.ApiException;
import com.walletconnect.ServiceLocator;
import com.dallavan.wallet.base.http.HttpResult;
import com.dallavan.wallet.main.wallet.assetdetail.CoinAssetDetailActivity;
import com.dallavan.wallet.main.wallet.transfer.trx.TrxTokenTransferActivity;
import com.dallavan.wallet.main.wallet.transfer.trx.TrxTransferActivity;
import com.dallavan.wallet.mode.response.trx.TrxBalance;
import com.dallavan.wallet.mode.response.trx.TrxTokenBalance;
import com.dallavan.wallet.mode.response.wallet.coinmanage.TokenItem;
import com.dallavan.wallet.util.BigDecimalUtil;
import com.dallavan.wallet.util.CollectionUtil;
import com.dallavan.wallet.util.ToastUtil;
import com.dallavan.wallet.util.log.Logger;
import com.dallavan.wallet.util.wallet.coin.CoinTypeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * TRX币种财产详情界面
 */
public class TrxCoinAssetDetailActivity extends CoinAssetDetailActivity {
    private TrxBalance trxBalance;
    private TrxTokenBalance trxTokenBalance;

    /**
     * Puts the coin code and token under the "coin" and "tokenItem" extras, the same keys
     * createFragments uses for the tab arguments.
     */
    public static void start3(Context context, String coinCode, TokenItem tokenItem) {
        Intent intent = new Intent(context, TrxCoinAssetDetailActivity.class);
        intent.putExtra("coin", coinCode);
        intent.putExtra("tokenItem", tokenItem);
        context.startActivity(intent);
    }

    @Override
    protected void openTransfer() {
        // A token item that is neither TRX nor a TRX token opens nothing.
        if (CoinTypeUtils.isTrx(tokenItem)) {
            TrxTransferActivity.start(this, tokenItem);
        } else if (CoinTypeUtils.isTrxToken(tokenItem)){
            TrxTokenTransferActivity.Companion.start(this, tokenItem);
        }
    }

    @Override
    protected void fetchTokenBalance() {
        // The token request also sends the item's address along with the lowercased coin code,
        // while fetchBalance below sends only the token and the coin code.
        String token = ApiUtil.getToken();
        String address = tokenItem.getAddress();
        ServiceLocator.createService(WalletApi.class)
                .getTokenBalance(token, coinCode.toLowerCase(), address)
                .compose(ServiceLocator.forProvider(this))
                .subscribe(new ServiceLocator.HttpObserver<HttpResult<TrxTokenBalance>>(this) {
                    @Override
                    protected void onSuccess(HttpResult<TrxTokenBalance> result) {
                        handleResult(result);
                    }

                    @Override
                    protected void onError(ApiException e) {
                        // On a network error the loading is hidden and the refresh is marked
                        // complete.
                        ToastUtil.show(e.getMessage());
                        hideLoading();
                        onRefreshComplete();
                    }

                    private void handleResult(HttpResult<TrxTokenBalance> result) {
                        // Loading and refresh state are cleared before any check, so a null result
                        // or an error code still ends the loading display.
                        hideLoading();
                        onRefreshComplete();
                        if (result == null) {
                            return;
                        }

                        // Code 0 marks success; any other code shows the server message and keeps
                        // the previous balance.
                        if (result.getCode() == 0) {
                            TrxTokenBalance trxTokenBalance = result.getData();
                            if (trxTokenBalance != null) {
                                // Stored on the activity for updateBalanceViews; a null data
                                // object leaves the previous balance in place.
                                TrxCoinAssetDetailActivity.this.trxTokenBalance = trxTokenBalance;
                                updateBalanceViews();
                            }
                        } else {
                            ToastUtil.show(result.getMessage());
                        }
                    }
                });
    }

    @Override
    protected void fetchBalance() {
        String token = ApiUtil.getToken();
        ServiceLocator.createService(WalletApi.class)
                .getTrxBalance(token, coinCode.toLowerCase())
                .compose(ServiceLocator.forProvider(this))
                .subscribe(new ServiceLocator.HttpObserver<HttpResult<TrxBalance>>(this) {
                    @Override
                    protected void onSuccess(HttpResult<TrxBalance> result) {
                        handleResult(result);
                    }

                    @Override
                    protected void onError(ApiException e) {
                        // Same error handling as the token request: show the message, hide the
                        // loading and end the refresh.
                        ToastUtil.show(e.getMessage());
                        hideLoading();
                        onRefreshComplete();
                    }

                    private void handleResult(HttpResult<TrxBalance> result) {
                        hideLoading();
                        onRefreshComplete();
                        if (result == null) {
                            return;
                        }

                        if (result.getCode() == 0) {
                            TrxBalance trxBalance = result.getData();
                            if (trxBalance != null) {
                                // Kept in its own field, so a later token response does not
                                // overwrite it.
                                TrxCoinAssetDetailActivity.this.trxBalance = trxBalance;
                                updateBalanceViews();
                            }
                        } else {
                            ToastUtil.show(result.getMessage());
                        }
                    }
                });
    }

    @Override
    protected void updateBalanceViews() {
        // Stays "0" until the matching balance has loaded, or when the item is neither TRX nor a
        // TRX token.
        String amount = "0";
        if (CoinTypeUtils.isTrx(tokenItem)) {
            amount = trxBalance == null ? amount : trxBalance.getBalance_show();
        } else if (CoinTypeUtils.isTrxToken(tokenItem)) {
            amount = trxTokenBalance == null ? amount : trxTokenBalance.getBalance_show();
        }

        coinAmountText.setText(BigDecimalUtil.formatAmount(amount));
        // Without currency data the fiat text keeps whatever it showed before.
        if (currency != null) {
            // The fiat value is the amount times the rate from currency.getDisplay_close(),
            // then shown to 2 places. For example, 100 with a value of 4 gives ≈400.00.
            String balance = BigDecimalUtil.multiply(amount, currency.getDisplay_close());
            Logger.d("CoinAssetDetailActivity", "balance=" + balance);
            fiatAmountText.setText("\u2248" + BigDecimalUtil.format(balance, 2));
        }
    }

    @Override
    protected List<BaseTabFragment> createFragments(List<TabBean> tabBeans) {
        // A null or empty tab list returns null and leaves fragments unchanged.
        if (CollectionUtil.isNotEmpty(tabBeans)) {
            fragments = new ArrayList<>();
            // Tab i gets businesses[i], so tabs must come in the order all, transfer, receipt, and
            // there can be at most three; BaseTransactionFragment.getBusinessType maps these
            // strings to 0, -1 and 1.
            String[] businesses = {"all", "transfer", "receipt"};
            for (int i = 0; i < tabBeans.size(); i++) {
                TrxTransactionsFragment fragment = new TrxTransactionsFragment();
                Bundle args = new Bundle();
                args.putString("business", businesses[i]);
                args.putString("coin", coinCode);
                args.putSerializable("tokenItem", tokenItem);
                fragment.setArguments(args);
                fragments.add(fragment);
            }
            return fragments;
        }
        return null;
    }
}
