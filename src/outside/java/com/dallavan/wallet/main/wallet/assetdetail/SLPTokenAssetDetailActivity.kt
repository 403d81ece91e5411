/*
 * Specialises the coin asset detail screen for an SLP token. fetchTokenBalance asks for the
 * balance by the lower-cased token type and the token item's address. On success, showBalance
 * writes the amount and an approximate legal-currency value while hiding the freeze and available
 * groups. createFragments gives each tab an SLPTokenTransactionsFragment filtered by business.
 * openTransfer launches SLPTokenTransferActivity for the token item, and start builds the intent
 * with the coin and token item extras.
 */
package com.dallavan.wallet.main.wallet.assetdetail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.trello.rxlifecycle2.LifecycleProvider
import com.dallavan.wallet.api.ApiUtil
import com.dallavan.wallet.api.WalletApi
import com.dallavan.wallet.base.component.tab.BaseTabFragment
import com.dallavan.wallet.base.component.tab.model.TabBean
import com.walletconnect.ApiException
import com.walletconnect.ServiceLocator
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.main.wallet.transaction.slp.SLPTokenTransactionsFragment
import com.dallavan.wallet.main.wallet.transfer.slp.SLPTokenTransferActivity
import com.dallavan.wallet.mode.response.token.slp.SLPTokenBalance
import com.dallavan.wallet.mode.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.CollectionUtil
import com.dallavan.wallet.util.ToastUtil
import com.dallavan.wallet.util.log.Logger2

class SLPTokenAssetDetailActivity: CoinAssetDetailActivity() {

    companion object {
        fun start(context: Context, coin: String, tokenItem: TokenItem) {
            val intent = Intent(context, SLPTokenAssetDetailActivity::class.java)
            intent.putExtra("coin", coin)
            intent.putExtra("tokenItem", tokenItem)
            context.startActivity(intent)
        }
    }

    /**
     * Unlike EthTokenCoinAssetDetaiActivity, nothing is stored here: the balance goes straight
     * into the views, so a later failed fetch leaves the last shown values in place.
     */
    private fun showBalance(balance: SLPTokenBalance) {
        mGroupFreeze.visibility = View.GONE
        mGroupAvailable.visibility = View.GONE
        mGroupFreeze.requestLayout()

        val amount = balance.balance
        mTxCoinAmount.text = BigDecimalUtil.formatAmount(amount)
        val currencyItem = mCurrencyItem
        if  (currencyItem != null) {
            // Without mCurrencyItem the legal line keeps its previous text. Otherwise the value is
            // logged, then shown as "≈" followed by the figure rounded to two decimal places.
            val legalAmount = BigDecimalUtil.toLegal(amount, currencyItem.display_close)
            Logger2.d("CoinAssetDetailActivity", "balance=$legalAmount")
            mTxLegalAmount.text = "\u2248" + BigDecimalUtil.round(legalAmount, 2)
        }
    }

    /**
     * Overrides the base transfer action so that the token item goes to the SLP transfer screen.
     */
    override fun openTransfer() {
        SLPTokenTransferActivity.start(this,mTokenItem )
    }

    override fun fetchTokenBalance() {
        val address = mTokenItem.address
        // The lower-cased token type is the coin of the path, and the token's address its token id.
        val id = mTokenItem.type.toLowerCase()
        ServiceLocator.createService(WalletApi::class.java)
                .getSlpTokenBalance (id, address, ApiUtil.getAuthToken())
                .compose(ServiceLocator.forProvider(this as LifecycleProvider<*>))
                .subscribe(object: ServiceLocator.HttpObserver<HttpResult<SLPTokenBalance>>(this as LifecycleProvider<*>) {
                    override fun onSuccess(value: HttpResult<SLPTokenBalance>?) {
                        // Refresh ends and content shows before the body is checked.
                        onSwipeRefreshComplete()
                        showContent()
                        if (value != null && value.code == 0) {
                            showBalance(value.data)
                        } else {
                            ToastUtil.show(value?.message)
                        }
                    }

                    override fun onError(apiException: ApiException?) {
                        ToastUtil.show(apiException?.message)
                        onSwipeRefreshComplete()
                        showNetError()
                    }
                })
    }

    override fun createFragments(list: MutableList<TabBean>?): List<BaseTabFragment>? {
        return if (CollectionUtil.isNotEmpty(list)) {
            fragments = ArrayList()
            val ca = arrayOf("all", "transfer", "receipt")
            for (i in list!!.indices) {
                val fragment = SLPTokenTransactionsFragment()
                val bundle = Bundle()
                // Tab indexes 0, 1 and 2 map to "all", "transfer" and "receipt", so the list holds
                // at most three tabs. Each fragment gets the same coin code and token item.
                bundle.putString("business", ca[i])
                bundle.putString("coin", coinCode)
                bundle.putSerializable("tokenItem", mTokenItem)
                fragment.arguments = bundle
                fragments.add(fragment)
            }
            fragments
        } else null
    }
}
