/*
 * Specialises the coin asset detail screen for an Ethereum-style token. fetchTokenBalance requests
 * the balance for the token item's address and lower-cased type, stores it in balanceInfo and
 * calls updateBalanceViews. updateBalanceViews shows the amount and an approximate legal-currency
 * value while hiding the freeze and available groups. createFragments gives each tab an
 * EthTokenTransactionFragment filtered by business, and the transfer button opens
 * EthTokenTransferActivity for the same token item. start builds the launching intent with the
 * coin and token item extras.
 */
package com.dallavan.wallet.main.wallet.assetdetail

import android.annotation.SuppressLint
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
import com.dallavan.wallet.main.wallet.transfer.eth.EthTokenTransferActivity
import com.dallavan.wallet.mode.response.transaction.EthTokenTransactionFragment
import com.dallavan.wallet.mode.response.wallet.coinmanage.EthTokenBalanceInfo
import com.dallavan.wallet.mode.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.ClickUtils
import com.dallavan.wallet.util.CollectionUtil
import com.dallavan.wallet.util.ToastUtil

/**
 * eth coin asset detail.
 */
class EthTokenCoinAssetDetaiActivity: CoinAssetDetailActivity() {
    /**
     * Stays null until the first successful fetch; updateBalanceViews does nothing while it is
     * null.
     */
    private var balanceInfo: EthTokenBalanceInfo? = null

    companion object {
        fun start(context: Context, coin: String, tokenItem: TokenItem) {
            val intent = Intent(context, EthTokenCoinAssetDetaiActivity::class.java)
            intent.putExtra("coin", coin)
            intent.putExtra("tokenItem", tokenItem)
            context.startActivity(intent)
        }
    }

    @SuppressLint("CheckResult")
    override fun fetchTokenBalance() {
        val address =  mTokenItem.address
        // The token item's type, lower-cased, is sent as the contract parameter of the balance
        // request.
        val contract = mTokenItem.type.toLowerCase()

        ServiceLocator.createService(WalletApi::class.java)
                .getEthTokenBalance(address, ApiUtil.getAuthToken(), contract)
                .compose(ServiceLocator.forProvider(this as LifecycleProvider<*>))
                .subscribe(object: ServiceLocator.HttpObserver<HttpResult<EthTokenBalanceInfo>>(this as LifecycleProvider<*>) {
                    override fun onSuccess(value: HttpResult<EthTokenBalanceInfo>?) {
                        // Refresh ends and content shows on every success callback, even when the
                        // body is null or carries an error code.
                        onSwipeRefreshComplete()
                        showContent()
                        if (value != null) {
                            if (value.code == 0) {
                                balanceInfo = value.data
                                updateBalanceViews()
                            } else {
                                ToastUtil.show(value.message)
                            }
                        }
                    }

                    override fun onError(apiException: ApiException?) {
                        ToastUtil.show(apiException?.message)
                        onSwipeRefreshComplete()
                        showNetError()
                    }
                })
    }

    @SuppressLint("SetTextI18n")
    override fun updateBalanceViews() {
        balanceInfo?.also {
            mGroupFreeze.visibility = View.GONE
            mGroupAvailable.visibility = View.GONE

            mTxCoinAmount.text = BigDecimalUtil.formatAmount(it.balance_show)
            val currencyItem = mCurrencyItem
            if (currencyItem != null) {
                // The legal value needs a currency item; without mCurrencyItem only the coin
                // amount changes. With the legal value rounded to two places, the text reads like
                // "≈1.23".
                val legal = BigDecimalUtil.toLegal(it.balance_show, currencyItem.display_close)
                mTxLegalAmount.text = "\u2248" + BigDecimalUtil.round(legal, 2)
            }
        }
    }

    override fun createFragments(list: MutableList<TabBean>?): List<BaseTabFragment>? {
        return if (CollectionUtil.isNotEmpty(list)) {
            fragments = ArrayList()
            val ca = arrayOf("all",
                    "transfer",
                    "receipt")
            for (i in list!!.indices) {
                val fragment = EthTokenTransactionFragment()
                val bundle = Bundle()
                // The tab index selects the business filter: 0 is "all", 1 is "transfer" and 2 is
                // "receipt", so the list holds at most three tabs.
                bundle.putString("business", ca[i])
                bundle.putString("coin", coinCode)
                bundle.putSerializable("tokenItem", mTokenItem)
                fragment.arguments = bundle
                fragments.add(fragment)
            }
            fragments
        } else null
    }

    override fun initListeners() {
        super.initListeners()
        transferText.setOnClickListener { v: View? ->
            if (ClickUtils.isFastClick(v)) {
                return@setOnClickListener
            }
            EthTokenTransferActivity.start(this@EthTokenCoinAssetDetaiActivity, mTokenItem)
        }
    }
}
