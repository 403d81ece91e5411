/*
 * Shows the detail of one TRX or TRC20 transaction on top of BaseTransactionDetailActivity. The
 * base class hands over BaseTransactionsItemData, and each override here casts it to
 * TrxTransactionsItemData and delegates to a typed helper, so every item passed in must be of that
 * type. Two fetches fill the screen: fetchTransactionByMsgId looks a transaction up by msgId and
 * also drives the content and load-error states, and fetchTransactionDetail looks it up by txId,
 * using the token endpoint when hasContract is true. start4 opens the screen with explicit extras,
 * and startFromUri opens it through a VIEW Intent built on the app's URI scheme.
 */
package com.dallavan.wallet.main.wallet.assetdetail.trx;

import a.a.l;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.dallavan.wallet.R;
import com.dallavan.wallet.api.ApiUtil;
import com.dallavan.wallet.api.WalletApi;
import com.dallavan.wallet.base.config.AppConfig;
import com.walletconnect.ApiException;
import com.walletconnect.ServiceLocator;
import com.dallavan.wallet.base.http.HttpResult;
import com.dallavan.wallet.main.event.TransactionChangedEvent;
import com.dallavan.wallet.main.wallet.transfer.trx.BaseTransactionDetailActivity;
import com.dallavan.wallet.mode.response.transaction.BaseTransactionsItemData;
import com.dallavan.wallet.mode.response.trx.TrxTransactionsItemData;
import com.dallavan.wallet.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;

public class TrxTransactionDetailActivity extends BaseTransactionDetailActivity {
    @Override
    protected int getDirection(BaseTransactionsItemData data) {
        return getInout((TrxTransactionsItemData) data);
    }

    protected boolean isConfirmed(TrxTransactionsItemData data) {
        return data.isConfirmed();
    }

    protected String getAddress(TrxTransactionsItemData data) {
        return data.getAddress();
    }

    @Override
    protected void bindStatus(BaseTransactionsItemData data) {
        updateStatus((TrxTransactionsItemData) data);
    }

    @Override
    protected String getOutAddress(BaseTransactionsItemData data) {
        return getOutAddressValue((TrxTransactionsItemData) data);
    }

    /**
     * Value behind getOutAddress, read from O_addr, while getCounterpartyAddress reads the item's
     * address field instead.
     */
    protected String getOutAddressValue(TrxTransactionsItemData data) {
        return data.getO_addr();
    }

    @Override
    protected String getCounterpartyAddress(BaseTransactionsItemData data) {
        return getAddress((TrxTransactionsItemData) data);
    }

    /**
     * Confirmed items use inout -1 for transfer titles and 1 for receipt titles, each picked by
     * isSuccess. Other inout values leave the title unchanged but still set the success or failed
     * icon. Unconfirmed items show the to-be-included title and the packing animation, whatever
     * their inout.
     */
    protected void updateStatus(TrxTransactionsItemData data) {
        boolean isConfirmed = data.isConfirmed();
        int inout = data.getInout();
        int statusImageResId;
        if (isConfirmed) {
            boolean success = data.isSuccess();
            if (inout == -1) {
                titleText.setText(getString(success ? R.string.transfer_completed : R.string.transfer_failed));
            } else if (inout == 1) {
                titleText.setText(getString(success ? R.string.receipt_completed : R.string.receipt_failed));
            }
            statusImageResId = success ? R.drawable.transaction_success : R.drawable.transaction_failed;
        } else {
            titleText.setText(getString(R.string.to_be_included));
            statusImageResId = R.drawable.anim_packing;
        }
        statusIcon.setImageResource(statusImageResId);
    }

    protected int getInout(TrxTransactionsItemData data) {
        return data.getInout();
    }

    @Override
    protected boolean isConfirmedBase(BaseTransactionsItemData data) {
        return isConfirmed((TrxTransactionsItemData) data);
    }

    protected void showTokenType(TrxTransactionsItemData data) {
        tokenView.setText(data.getToken_type());
    }

    @Override
    protected boolean hasContractBase(BaseTransactionsItemData data) {
        return hasContract((TrxTransactionsItemData) data);
    }

    @Override
    protected void bindTokenType(BaseTransactionsItemData data) {
        showTokenType((TrxTransactionsItemData) data);
    }

    /**
     * True when either the tokenId field or the item's contract is non-empty, so a tokenId alone
     * is enough to take the token path.
     */
    protected boolean hasContract(TrxTransactionsItemData data) {
        return !TextUtils.isEmpty(tokenId) || !TextUtils.isEmpty(data.getContract());
    }

    @Override
    protected long getPollDelay() {
        return 3;
    }

    @Override
    protected long getPollPeriod() {
        return 3;
    }

    @Override
    protected void fetchTransactionByMsgId() {
        // Unlike fetchTransactionDetail, this path calls showContent on every successful response
        // and showLoadError on API errors and non-zero codes.
        String token = ApiUtil.getToken();
        ServiceLocator.createService(WalletApi.class).getTransactionByMsgId(token, msgId)
            .compose(ServiceLocator.forProvider(this))
            .subscribe(new ServiceLocator.HttpObserver<HttpResult<TrxTransactionsItemData>>(this) {
                @Override
                protected void onSuccess(HttpResult<TrxTransactionsItemData> result) {
                    handleResult(result);
                }

                @Override
                protected void onError(ApiException e) {
                    ToastUtil.show(e.getMessage());
                    showLoadError();
                }

                private void handleResult(HttpResult<TrxTransactionsItemData> result) {
                    showContent();
                    // A null body returns right after showContent, so no detail is bound.
                    if (result == null) {
                        return;
                    }
                    // Code 0 binds the returned item; any other code toasts the server message and
                    // shows the load error state.
                    if (result.getCode() == 0) {
                        EventBus.getDefault().d(new TransactionChangedEvent(msgId));
                        TrxTransactionsItemData transactionsItemData = result.getData();
                        showTransactionDetail(transactionsItemData);
                    } else {
                        ToastUtil.show(result.getMessage());
                        showLoadError();
                    }
                }
            });
    }

    @Override
    protected void fetchTransactionDetail() {
        String token = ApiUtil.getToken();
        // Lowercases the coin for the API, e.g. "TRX" becomes "trx", and sends an empty string
        // when coin is null or empty.
        String coinCode = TextUtils.isEmpty(coin) ? "" : coin.toLowerCase();
        l<HttpResult<TrxTransactionsItemData>> observer;
        ServiceLocator.HttpObserver<HttpResult<TrxTransactionsItemData>> httpObserver;
        // The endpoint is chosen from the item held in transactionData; the token call also sends
        // this.token, the field, not the local token from ApiUtil.
        if (hasContract((TrxTransactionsItemData) transactionData)) {
            observer = ServiceLocator.createService(WalletApi.class).getTokenTransactionDetail(token, coinCode, this.token, txId)
                .compose(ServiceLocator.forProvider(this));
            httpObserver = new ServiceLocator.HttpObserver<HttpResult<TrxTransactionsItemData>>(this) {
                @Override
                protected void onSuccess(HttpResult<TrxTransactionsItemData> result) {
                    handleResult(result);
                }

                @Override
                protected void onError(ApiException e) {
                    // Failures on this path only show a toast and leave the screen state as it
                    // was.
                    ToastUtil.show(e.getMessage());
                }

                private void handleResult(HttpResult<TrxTransactionsItemData> result) {
                    if (result.getCode() == 0) {
                        TrxTransactionsItemData data = result.getData();
                        showTransactionDetail(data);
                    } else {
                        ToastUtil.show(result.getMessage());
                    }
                }
            };
        } else {
            observer = ServiceLocator.createService(WalletApi.class).getTransactionDetail(token, coinCode, txId)
                .compose(ServiceLocator.forProvider(this));
            httpObserver = new ServiceLocator.HttpObserver<HttpResult<TrxTransactionsItemData>>(this) {
                @Override
                protected void onSuccess(HttpResult<TrxTransactionsItemData> result) {
                    handleResult(result);
                }

                @Override
                protected void onError(ApiException e) {
                    ToastUtil.show(e.getMessage());
                }

                private void handleResult(HttpResult<TrxTransactionsItemData> result) {
                    if (result.getCode() == 0) {
                        TrxTransactionsItemData data = result.getData();
                        showTransactionDetail(data);
                    } else {
                        ToastUtil.show(result.getMessage());
                    }
                }
            };
        }

        // The request starts only here, after both the source and its observer have been chosen.
        observer.subscribe(httpObserver);
    }

    /**
     * The item is put in as "transactionDetailData", which needs TrxTransactionsItemData to be
     * storable in an Intent.
     */
    public static void start4(Context context, String coin, String token, String tokenId, String txId, TrxTransactionsItemData transactionData) {
        Intent intent = new Intent(context, TrxTransactionDetailActivity.class);
        intent.putExtra("coin", coin);
        intent.putExtra("token", token);
        intent.putExtra("token_id", tokenId);
        intent.putExtra("txId", txId);
        intent.putExtra("transactionDetailData", transactionData);
        context.startActivity(intent);
    }

    /**
     * The Intent names no component, only ACTION_VIEW and a URI with the AppConfig scheme and
     * authority, the trx detail path, and msgId, coin, token, tokenId and from as query
     * parameters, so it goes to whichever activity handles that URI.
     */
    public static void startFromUri(Context context, String msgId, String coin, String token, String tokenId, String from) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri.Builder builder = new Uri.Builder();
        builder.scheme(AppConfig.scheme);
        builder.authority(AppConfig.authority);
        builder.appendPath("transaction/detail/trx");
        builder.appendQueryParameter("msgId", msgId);
        builder.appendQueryParameter("coin", coin);
        builder.appendQueryParameter("token", token);
        builder.appendQueryParameter("tokenId", tokenId);
        builder.appendQueryParameter("from", from);
        intent.setData(builder.build());
        context.startActivity(intent);
    }
}
