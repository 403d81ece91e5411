package com.dallavan.wallet.main.create.api;

import com.dallavan.wallet.base.http.HttpResult;
import com.dallavan.wallet.model.response.Transaction;
import com.dallavan.wallet.model.response.TxDetail;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

/**
 * Per-address BTC history of the HD identity's addresses, called synchronously (execute()) from
 * background threads.
 */
public interface TransactionApi {
    /** The transactions that paid the address. */
    @GET("res/btc/wallets/address/{address}/received")
    Call<HttpResult<Transaction>> getReceiveTransactions(@Path("address") String address);

    /** The transactions that spent from the address. */
    @GET("res/btc/wallets/address/{address}/spent")
    Call<HttpResult<Transaction>> getChangeTransactions(@Path("address") String address);

    /** The address's balance and its transactions, each as incoming or outgoing. */
    @GET("res/btc/wallets/address/{address}/detail")
    Call<HttpResult<TxDetail>> getTxDetail(@Path("address") String address);
}
