/*
 * Shows the wallet's pending DEX orders in a swipe-refreshable list and lets the user cancel one.
 * A cancel runs as a chain: the balance, gas price and cancel gas limit are fetched together, a
 * fee is computed, then a confirm dialog and a password dialog are shown. After that the account
 * data is fetched, the cancel is signed locally, and the Base64-encoded signed JSON is broadcast,
 * after which the list is reloaded. The adapter and fetchOrders share one mutable list that is
 * refilled in place, and cursor and limit persist between fetches, changed only by loadPage.
 */
package com.dallavan.wallet.main.find.dex.order

import com.dallavan.wallet.util.BigDecimalUtil
import android.util.Base64
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dallavan.wallet.R
import com.dallavan.wallet.api.ApiService
import com.dallavan.wallet.api.ApiUtilNew
import com.dallavan.wallet.api.TxApi
import com.dallavan.wallet.base.component.tab.BaseTabFragment
import com.walletconnect.ApiException
import com.walletconnect.ServiceLocator
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.base.hybrid.BaseHybridActivity
import com.dallavan.wallet.base.widget.recyclerview.LoadMoreRecyclerView
import com.dallavan.wallet.main.find.dex.DexConfig
import com.dallavan.wallet.main.find.dex.order.detail.OrderDetailActivity
import com.dallavan.wallet.model.body.transaction.SignedTxBody
import com.dallavan.wallet.model.response.Balance
import com.dallavan.wallet.mode.response.dex.order.CancelOrderComData
import com.dallavan.wallet.mode.response.dex.order.OrderItem
import com.dallavan.wallet.mode.response.dex.trade.GasData
import com.dallavan.wallet.model.response.transaction.SendTxResponse
import com.dallavan.wallet.model.response.transfer.AccountData
import com.dallavan.wallet.util.ClickUtil
import com.dallavan.wallet.util.CheckDataUtil
import com.walletconnect.BaseObserver
import com.dallavan.wallet.util.ToastUtil
import com.dallavan.wallet.util.LogUtil
import com.dallavan.wallet.common.chain.CoinSigner
import com.dallavan.wallet.widget.InputPwdDialog
import io.reactivex.Observable
import io.reactivex.functions.Function3
import wallet.core.jni.proto.Coinex
import java.math.BigDecimal
import java.util.Locale

class PendingFragment : BaseTabFragment() {
    private lateinit var pendingAdapter: PendingOrderAdapter
    private lateinit var pendingOrders: MutableList<OrderItem>
    /**
     * Until loadPage is called, every fetch sends a limit of 0 and a null cursor; both are
     * readable from outside but set only here.
     */
    var limit: Int = 0
        private set
    var cursor: String? = null
        private set

    companion object {}

    override fun getContentLayoutId(): Int {
        return R.layout.fragment_dex_order_pending
    }

    /**
     * Only the layout manager is set here; the adapter and list are created in requestDatas, which
     * must run before fetchOrders touches the lateinit fields.
     */
    override fun initializeView() {
        super.initializeView()
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = RecyclerView.VERTICAL
        val pendingRv = mRootView.findViewById<LoadMoreRecyclerView>(R.id.rv_pending_order)
        pendingRv.layoutManager = layoutManager
    }

    override fun onSwipeRefresh() {
        fetchOrders()
    }

    override fun requestDatas() {
        super.requestDatas()
        // The adapter keeps this same list instance, so later fetches mutate it and call refresh
        // instead of creating a new adapter.
        pendingOrders = arrayListOf()
        pendingAdapter = PendingOrderAdapter(context, pendingOrders)
        val pendingRv = mRootView.findViewById<LoadMoreRecyclerView>(R.id.rv_pending_order)
        pendingRv.adapter = pendingAdapter
        pendingAdapter.setOnPendingOrderOperate(object : PendingOrderAdapter.OnPendingOrderOperateListener {
            override fun onCancel(mItem: OrderItem, view: View) {
                // Each handler drops repeated taps on the same view through ClickUtil before
                // acting.
                if (ClickUtil.isFastClick(view)) return
                checkCancelFee(mItem)
            }

            override fun onHashClick(mItem: OrderItem, view: View) {
                if (ClickUtil.isFastClick(view)) return
                BaseHybridActivity.startH5Page(context, mItem.explorer_url)
            }

            override fun onItemClick(mItem: OrderItem, view: View) {
                if (ClickUtil.isFastClick(view)) return
                // The detail screen opens only when deal_stock compares above zero; taps on orders
                // with nothing dealt do nothing.
                if (BigDecimalUtil.compareWithZero(mItem.deal_stock) > 0) {
                    OrderDetailActivity.start(context, mItem)
                }
            }
        })
    }

    override fun requestNetDatas() {
        fetchOrders()
    }

    private fun checkCancelFee(mItem: OrderItem) {
        // The progress dialog covers the three parallel queries and is dismissed as soon as they
        // succeed or fail.
        showProgressDialog(false)
        val orderId = mItem.order_id
        // zip emits only once all three calls have returned, and BalanceGasZipper turns any
        // non-zero result code into an error, so onSuccess always sees all three parts together.
        Observable.zip(
            ServiceLocator.createService(ApiService::class.java)
                .getBalance(DexConfig.getCoin().lowercase(Locale.getDefault()), ApiUtilNew.getXWID()),
            ServiceLocator.createService(ApiService::class.java)
                .getGasPrice(DexConfig.getCoin().lowercase(Locale.getDefault())),
            ServiceLocator.createService(ApiService::class.java)
                .getCancelOrderGasLimit(
                    DexConfig.getCoin().lowercase(Locale.getDefault()),
                    ApiUtilNew.getXWID(),
                    DexConfig.getAddress(),
                    orderId
                ),
            BalanceGasZipper()
        ).compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<CancelOrderComData>(this) {
                override fun onSuccess(data: CancelOrderComData?) {
                    dismissProgressDialog()
                    data?.let {
                        // fee = (gas_min + (gas_max - gas_min) / 2) * gas limit
                        val gasPrice = BigDecimalUtil.add(
                            data.gasPrice?.gas_min,
                            BigDecimalUtil.div(
                                BigDecimalUtil.sub(data.gasPrice?.gas_max, data.gasPrice?.gas_min),
                                "2",
                                8
                            )
                        )
                        // The larger of the gas-price response's limit and the cancel-specific
                        // limit is used, so the fee covers whichever estimate is higher.
                        val gasLimit = BigDecimalUtil.max(data.gasPrice?.gas_limit, data.gasLimit?.gas_limit)
                        // Example: gas_min 1 and gas_max 4 give a price of 1 + 3/2 = 2.5; with a
                        // limit of 100001 the product 250002.5 rounds up to 250003, a whole number
                        // that signCancelOrder can parse with toLong.
                        val tradeFee = BigDecimalUtil.setScale(BigDecimalUtil.mul(gasPrice, gasLimit), 0, BigDecimal.ROUND_UP)
                        val cmpWithBalance = BigDecimalUtil.compare(tradeFee, data.balance?.available)
                        // The fee must be strictly below the available balance; an equal balance
                        // is rejected with the toast.
                        if (cmpWithBalance < 0) {
                            showCancelDialog(gasLimit!!, tradeFee, mItem)
                        } else {
                            ToastUtil.show(
                                String.format(getString(R.string.cet_can_not_pay_fee), DexConfig.getCoin())
                            )
                        }
                    }
                }

                override fun onError(responseThrowable: ApiException?) {
                    dismissProgressDialog()
                    ToastUtil.show(responseThrowable?.message)
                }
            })
    }

    private fun showCancelDialog(gasLimit: String, tradeFee: String, mItem: OrderItem) {
        // The dialog shows the fee, and the listener carries the gas limit, fee and order forward
        // to the signing step.
        CancelOrderConfirmDialog(tradeFee, mItem).also {
            it.setOnConfirmClickListener(CancelConfirmListener(gasLimit, tradeFee, mItem))
        }.show(childFragmentManager)
    }

    private fun signCancelOrder(
        gasLimit: String,
        tradeFee: String,
        accountData: AccountData,
        pwd: String,
        mItem: OrderItem
    ) {
        // The fee and gas limit strings are parsed as Long, which works because the fee was
        // rounded to scale 0; the wallet referee is sent only when the account data says one must
        // be set.
        CoinSigner.cancelOrder(
            DexConfig.getCoin(),
            pwd,
            mItem.order_id,
            tradeFee.toLong(),
            gasLimit.toLong(),
            accountData.account_number,
            accountData.chain_id,
            accountData.sequence,
            if (accountData.isNeed_set_referee) accountData.wallet_referee else null
        )
            .compose(ServiceLocator.forProvider<Coinex.SigningOutput>(this))
            .subscribe(object : BaseObserver<Coinex.SigningOutput>(this) {
                override fun onSuccess(t: Coinex.SigningOutput) {
                    val json = t.json
                    LogUtil.d("PendingFragment", "json=$json")
                    // Base64.DEFAULT wraps its output in lines, and this string is what
                    // broadcastSignedTx posts as the signed transaction body.
                    val encoded = Base64.encodeToString(json.toByteArray(), Base64.DEFAULT)
                    LogUtil.d("PendingFragment", "encoded=$encoded")
                    broadcastSignedTx(encoded)
                }

                // A signing failure ends the chain here, after the base observer has handled the
                // error.
                override fun onError(e: Throwable) {
                    super.onError(e)
                    dismissProgressDialog()
                }
            })
    }

    private fun fetchAccountAndSign(
        gasLimit: String,
        tradeFee: String,
        pwd: String,
        mItem: OrderItem
    ) {
        // Account number, chain id and sequence come fresh from the server for each cancel, so the
        // signature uses the current sequence.
        ServiceLocator.createService(ApiService::class.java)
            .getAccount(DexConfig.getCoin().lowercase(Locale.getDefault()), ApiUtilNew.getXWID())
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<AccountData>>(this) {
                override fun onSuccess(t: HttpResult<AccountData>?) {
                    t?.let {
                        // A code of 0 passes the account data on to signing; any other code shows
                        // the server message and stops the cancel.
                        if (it.code == 0) {
                            signCancelOrder(gasLimit, tradeFee, it.data, pwd, mItem)
                        } else {
                            dismissProgressDialog()
                            ToastUtil.show(it.message)
                        }
                    } ?: dismissProgressDialog()
                }

                override fun onError(responseThrowable: ApiException?) {
                    ToastUtil.show(responseThrowable?.message)
                    dismissProgressDialog()
                }
            })
    }

    /**
     * Posts the signed payload for the DEX coin; this is the last step of a cancel.
     */
    private fun broadcastSignedTx(encoded: String) {
        ServiceLocator.createService(TxApi::class.java)
            .sendTx(ApiUtilNew.getXWID(), DexConfig.getCoin().lowercase(Locale.getDefault()), SignedTxBody(encoded))
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<SendTxResponse>>(this) {
                override fun onError(responseThrowable: ApiException) {
                    dismissProgressDialog()
                    ToastUtil.show(responseThrowable.message)
                }

                override fun onSuccess(data: HttpResult<SendTxResponse>?) {
                    dismissProgressDialog()
                    data ?: return
                    // On success the tx id and explorer URL are only logged, and the list is
                    // reloaded so the cancelled order drops out.
                    if (data.code == 0) {
                        val txId = data.data.tx_id
                        val explorerUrl = data.data.explorer_url
                        LogUtil.d("PendingFragment", "txId=$txId")
                        LogUtil.d("PendingFragment", "explorer_url=$explorerUrl")
                        fetchOrders()
                    } else {
                        ToastUtil.show(data.message)
                    }
                }
            })
    }

    /**
     * Carries the computed gas limit, fee and order across the confirm dialog and the password
     * dialog, which run one after the other.
     */
    private inner class CancelConfirmListener(
        private val gasLimit: String,
        private val tradeFee: String,
        private val mItem: OrderItem
    ) : CancelOrderConfirmDialog.ConfirmClickListener {
        override fun onConfirmClick() {
            InputPwdDialog().also { it.setOnVerifyListener(PasswordVerifyListener()) }.show(childFragmentManager)
        }

        private inner class PasswordVerifyListener : InputPwdDialog.PasswordVerifyCallback {
            override fun onVerify(pass: Boolean, pwd: String) {
                // A failed verification does nothing here, so no account fetch or signing happens.
                if (pass) {
                    fetchAccountAndSign(gasLimit, tradeFee, pwd, mItem)
                }
            }
        }

    }

    /**
     * Uses the cursor and limit stored by loadPage, so swipe refresh repeats the last requested
     * page rather than returning to the first.
     */
    private fun fetchOrders() {
        ServiceLocator.createService(ApiService::class.java)
            .getPendingOrders(DexConfig.getCoin().lowercase(Locale.getDefault()), ApiUtilNew.getXWID(), cursor, limit)
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<List<OrderItem>>>(this) {
                override fun onSuccess(data: HttpResult<List<OrderItem>>?) {
                    onSwipeRefreshComplete()
                    data ?: return
                    if (data.code == 0) {
                        // A non-empty result replaces the whole list rather than appending to it;
                        // a null or empty one clears the list and switches to the empty view.
                        data.data.takeIf { CheckDataUtil.hasData(it) }?.let {
                            showContent()
                            pendingOrders.clear()
                            pendingOrders.addAll(it)
                            pendingAdapter.refresh()
                        } ?: run {
                            pendingOrders.clear()
                            pendingAdapter.refresh()
                            showEmpty()
                        }
                    } else {
                        // A non-zero code leaves the current list on screen and only shows the
                        // message.
                        ToastUtil.show(data.message)
                    }
                }

                override fun onError(responseThrowable: ApiException?) {
                    ToastUtil.show(responseThrowable?.message)
                    onSwipeRefreshComplete()
                }
            })
    }

    /**
     * Stores the page position for this and later fetches and turns on the refresh spinner, which
     * fetchOrders turns off through onSwipeRefreshComplete.
     */
    fun loadPage(cursor: String, limit: Int) {
        this.cursor = cursor
        this.limit = limit
        mSwipeRefreshLayout.isRefreshing = true
        fetchOrders()
    }

    /**
     * The three parameters follow the order of the sources passed to zip: balance, gas price, then
     * cancel gas limit.
     */
    private class BalanceGasZipper :
        Function3<HttpResult<Balance?>, HttpResult<GasData?>, HttpResult<GasData?>, CancelOrderComData> {
        override fun apply(
            balanceResult: HttpResult<Balance?>,
            gasPriceResult: HttpResult<GasData?>,
            gasLimitResult: HttpResult<GasData?>
        ): CancelOrderComData {
            // Any non-zero code throws, which ends the zipped stream with an error whose message
            // joins the three server messages.
            return if (balanceResult.code == 0 && gasPriceResult.code == 0 && gasLimitResult.code == 0) {
                CancelOrderComData().also {
                    it.balance = balanceResult.data
                    it.gasPrice = gasPriceResult.data
                    it.gasLimit = gasLimitResult.data
                }
            } else throw RuntimeException("${balanceResult.message} & ${gasPriceResult.message} & ${gasLimitResult.message}")
        }
    }
}
