/*
 * Loads one page of SLP token transactions for the token held by the base fragment and hands the
 * result to the base class's list handling. Each request sends the wallet id, the token address,
 * the lowercased token type, the business filter, the current page and a page size of 10, and is
 * tied to the fragment's lifecycle through ServiceLocator.forProvider. A successful response first
 * resets the refresh, progress and list loading states, and only then looks at the response code.
 */
package com.dallavan.wallet.main.wallet.transaction.slp

import com.dallavan.wallet.api.ApiUtil
import com.dallavan.wallet.api.WalletApi
import com.walletconnect.ApiException
import com.walletconnect.ServiceLocator
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.main.wallet.transaction.BaseTransactionFragment
import com.dallavan.wallet.model.response.transaction.TransactionData
import com.dallavan.wallet.util.ToastUtil

class SLPTokenTransactionsFragment: BaseTransactionFragment() {

    override fun getTokenTransactions() {
        val walletId = ApiUtil.getWalletId()
        val address = mTokenItem.address
        val coin = mTokenItem.type.lowercase()
        val business = getBusiness()
        // The page number comes from CURRENT_PAGE in the base class, so that class decides which
        // page a refresh or a load-more asks for.
        ServiceLocator.createService(WalletApi::class.java)
                .getSlpTokenTransactions(walletId, coin, address, business, CURRENT_PAGE, 10)
                .compose(ServiceLocator.forProvider(this))
                .subscribe(object : ServiceLocator.HttpObserver<HttpResult<TransactionData>>(this) {

                    override fun onSuccess(result: HttpResult<TransactionData>) {
                        handleResult(result)
                    }

                    override fun onError(responseThrowable: ApiException) {
                        handleFailNetData()
                    }

                    fun handleResult(result: HttpResult<TransactionData>?) {
                        showContent()
                        onSwipeRefreshComplete()
                        dismissProgressDialog()
                        mRvTransaction.resetLoadingState()
                        // A null result returns only after the loading state has been reset, so
                        // the list stops showing progress but gets no new rows.
                        if (result == null) {
                            return
                        }
                        when (result.code) {
                            0 -> {
                                // A zero code with null data leaves the list as it is.
                                result.data?.let {
                                    handleSuccessfulNetData(it.data, it.isHas_next)
                                }
                            }
                            else -> {
                                // Every non-zero code calls setSafePage before the server message
                                // is shown as a toast.
                                setSafePage()
                                ToastUtil.show(result.message)
                            }
                        }
                    }
                })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
