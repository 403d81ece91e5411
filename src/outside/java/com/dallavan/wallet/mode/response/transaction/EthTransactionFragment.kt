/*
 * Keeps the parent's response handling and paging but sends the request to the ETH transactions
 * endpoint, keyed by the token symbol.
 */
package com.dallavan.wallet.mode.response.transaction

import com.dallavan.wallet.api.ApiUtil
import com.dallavan.wallet.api.WalletApi
import com.walletconnect.ServiceLocator
import com.dallavan.wallet.base.http.HttpResult
import io.reactivex.Observable

class EthTransactionFragment : EthTokenTransactionFragment() {
    /**
     * The symbol is read through a safe call, so it can be sent as null.
     */
    override fun getNetObservable(): Observable<HttpResult<EthTransactionData>> {
        return ServiceLocator.createService(WalletApi::class.java).getEthTransactions(
            ApiUtil.getAccessToken(),
            mTokenItem?.symbol?.toLowerCase(),
            ETH_TYPE_KEY,
            business,
            CURRENT_PAGE,
            10
        )
    }

    override fun getTransactionsData() {
        // Sends the base fragment's load call down the parent's request path.
        getTokenTransactions()
    }

}
