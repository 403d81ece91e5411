/*
 * Loads one page of token transaction history from the wallet API and hands it to the base
 * fragment's list logic. getTokenTransactions gets its request from the overridable
 * getNetObservable, ties the subscription to this fragment, and passes the results and has-next
 * flag to handleSuccessfulNetData.
 */
package com.dallavan.wallet.mode.response.transaction

import com.dallavan.wallet.api.ApiUtil
import com.dallavan.wallet.api.WalletApi
import com.walletconnect.ApiException
import com.walletconnect.ServiceLocator
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.main.wallet.transaction.BaseTransactionFragment
import com.dallavan.wallet.main.wallet.transaction.EthTokenTransactionAdapter
import com.dallavan.wallet.util.ToastUtil
import io.reactivex.Observable

open class EthTokenTransactionFragment : BaseTransactionFragment() {

    /**
     * Requests ten items per page; CURRENT_PAGE and business come from the base fragment, and the
     * token type is lowercased before sending.
     */
    open fun getNetObservable(): Observable<HttpResult<EthTransactionData>> {
        return ServiceLocator.createService(WalletApi::class.java).getTokenTransactions(
            ApiUtil.getAccessToken(),
            mTokenItem.type.toLowerCase(),
            mTokenItem.address,
            business,
            ETH_TOKEN_TYPE_KEY,
            CURRENT_PAGE,
            10
        )
    }

    override fun getTokenTransactions() {
        val observable = getNetObservable()
        observable.compose(ServiceLocator.forProvider(this)).subscribe(object :
            ServiceLocator.HttpObserver<HttpResult<EthTransactionData>>(this) {

            override fun onSuccess(result: HttpResult<EthTransactionData>?) {
                // Loading indicators are cleared before the null check, so refresh and load-more
                // always stop, even when the result is null.
                showContent()
                onSwipeRefreshComplete()
                dismissProgressDialog()
                mRvTransaction.loadMoreComplete()
                if (result == null) {
                    return
                }
                if (result.code == 0) {
                    val data = result.data
                    if (data != null) {
                        val transactions = data.data
                        val isHasNext = data.isHas_next
                        handleSuccessfulNetData(transactions, isHasNext)
                    }
                } else {
                    // A non-zero code means the page was not loaded; setSafePage comes before the
                    // server message is shown.
                    setSafePage()
                    ToastUtil.showToast(result.message)
                }
            }

            override fun onError(e: ApiException) {
                handleFailNetData()
            }
        })
    }

    override fun initAdapter() {
        // context!! throws if the fragment is not attached.
        mTransactionAdapter = EthTokenTransactionAdapter(context!!, mTokenItem)
    }

    companion object {
        /**
         * Sent as the token kind for token requests; ETH_TYPE_KEY is used by the ETH subclass.
         */
        const val ETH_TOKEN_TYPE_KEY = "token"
        const val ETH_TYPE_KEY = "eth"
    }

}
