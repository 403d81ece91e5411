/*
 * Shows the wallet's pending DEX orders for one market and page, and runs the cancel flow for a
 * tapped order. Cancelling chains asynchronous steps: a zipped fetch of balance, gas price and gas
 * limit, a fee check, a confirm dialog, a password dialog, password verification, an account
 * fetch, signing with CoinSigner and a broadcast, after which the list is reloaded. One progress
 * dialog spans the flow. cancelOrder shows it and verifyPasswordAndSign shows it again; each later
 * step either passes it on or dismisses it on failure, and the broadcast reply dismisses it at the
 * end. The order list and its adapter share one list object, created in requestDatas and refilled
 * in place by loadOrders.
 */
package com.dallavan.wallet.main.dex.order

import android.support.v7.widget.LinearLayoutManager
import android.util.Base64
import android.view.View
import com.trello.rxlifecycle2.android.FragmentEvent
import com.dallavan.wallet.R
import com.dallavan.wallet.api.ApiService
import com.dallavan.wallet.api.WalletApi
import com.dallavan.wallet.api.ApiUtil
import com.dallavan.wallet.base.component.tab.BaseTabFragment
import com.walletconnect.ApiException
import com.walletconnect.ServiceLocator
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.base.hybrid.BaseHybridActivity
import com.dallavan.wallet.base.widget.recyclerview.LoadMoreRecyclerView
import com.dallavan.wallet.main.dex.DexConfig
import com.dallavan.wallet.main.dex.order.detail.OrderDetailActivity
import com.dallavan.wallet.mode.body.transaction.SignedTxBody
import com.dallavan.wallet.mode.response.dex.order.CancelOrderComData
import com.dallavan.wallet.mode.response.dex.order.OrderItem
import com.dallavan.wallet.mode.response.transaction.SendTxResponse
import com.dallavan.wallet.mode.response.transfer.AccountData
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.ClickUtils
import com.dallavan.wallet.util.CollectionUtil
import com.dallavan.wallet.util.SimpleObserver
import com.dallavan.wallet.util.ToastUtil
import com.dallavan.wallet.util.log.LogUtils
import com.dallavan.wallet.common.chain.CoinSigner
import com.dallavan.wallet.widget.InputPwdDialog
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import wallet.core.jni.proto.Coinex
import java.util.ArrayList
import java.util.HashMap

class PendingFragment : BaseTabFragment() {
    /**
     * This is the same list object given to the adapter in requestDatas. loadOrders clears and
     * refills it instead of replacing it, so the adapter sees the new rows. Because it is
     * lateinit, reading it before requestDatas runs throws.
     */
    private lateinit var pendingOrderItems: MutableList<OrderItem>
    private lateinit var pendingOrderAdapter: PendingOrderAdapter
    /**
     * Market filter and page number are sent with every getOrders call and are set only through
     * refreshWithMarket. A null market is passed through unchanged.
     */
    private var market: String? = null
    private var page: Int = 0

    /**
     * Fetches what the fee needs with three parallel requests keyed by the lower-cased DEX
     * address. Observable.zip waits for one reply from each, and BalanceGasZipper throws if any
     * code is non-zero, which fails the stream instead of reaching onSuccess.
     */
    private fun cancelOrder(item: OrderItem) {
        showProgressDialog(false)
        val orderId = item.order_id
        val balance = ServiceLocator.createService(ApiService::class.java).getBalance(DexConfig.getAddress().toLowerCase(), ApiUtil.getXWID())
        val gasPrice = ServiceLocator.createService(ApiService::class.java).getGasPrice(DexConfig.getAddress().toLowerCase())
        val gasLimit = ServiceLocator.createService(ApiService::class.java).getGasLimit(DexConfig.getAddress().toLowerCase(), ApiUtil.getXWID(), DexConfig.getChainId(), orderId)
        Observable.zip(balance, gasPrice, gasLimit, BalanceGasZipper())
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<CancelOrderComData?>(this) {
                override fun onSuccess(data: CancelOrderComData?) {
                    dismissProgressDialog()
                    data ?: return
                    val gasPriceMin: String? = data.gasPrice?.gas_min
                    val gasPriceMax: String? = data.gasPrice?.gas_max
                    val gasPriceStepLimit: String? = data.gasPrice?.gas_limit
                    // Gas price is the midpoint of the offered range: min plus half of (max minus
                    // min). For example, min 10 and max 20 give 10 + 5 = 15.
                    val gasPriceAvg = BigDecimalUtil.divide(
                        BigDecimalUtil.subtract(gasPriceMax, gasPriceMin), "2", 8
                    )
                    val gasPrice = BigDecimalUtil.add(gasPriceMin, gasPriceAvg)
                    val gasStepLimit: String? = data.gasLimit?.gas_limit
                    // Gas limit is the gas_limit field of the gas price reply times the gas_limit
                    // field of the gas limit reply. With 2 and 100 that is 200, so the fee below
                    // is 15 × 200 = 3000.
                    val gasLimit: String? = BigDecimalUtil.multiply(gasPriceStepLimit, gasStepLimit)
                    val tradeFee = BigDecimalUtil.toPlainString(BigDecimalUtil.product(gasPrice, gasLimit))
                    val availableBalance = data.balance?.available
                    // The comparison is strictly less than. With 3000 available and a fee of 3000,
                    // the user gets the cannot-pay toast instead of the confirm dialog.
                    if (BigDecimalUtil.compare(tradeFee, availableBalance) < 0) {
                        // gasLimit is asserted non-null here, so a null result from multiply
                        // throws at this point.
                        showConfirmDialogFor(gasLimit!!, tradeFee, item)
                    } else {
                        val hint = String.format(getString(R.string.cet_can_not_pay_fee), DexConfig.getAddress())
                        ToastUtil.showToast(hint)
                    }
                }

                override fun onError(e: ApiException?) {
                    dismissProgressDialog()
                    ToastUtil.showToast(e?.message)
                }
            })
    }

    /**
     * Last step of the cancel flow. It posts the Base64 signed transaction and closes the progress
     * dialog whatever the outcome, but only result code 0 reloads the order list.
     */
    private fun sendSignedTransaction(signed: String) {
        val send = ServiceLocator.createService(WalletApi::class.java).broadcast(
            ApiUtil.getXWID(), DexConfig.getAddress().toLowerCase(), SignedTxBody(signed)
        )
        send.compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<SendTxResponse>>(this) {
                override fun onSuccess(result: HttpResult<SendTxResponse>?) {
                    dismissProgressDialog()
                    result ?: return
                    if (result.code == 0) {
                        val txId = result.data.tx_id
                        val explorerUrl = result.data.explorer_url
                        LogUtils.d("PendingFragment", "txId=$txId")
                        LogUtils.d("PendingFragment", "explorer_url=$explorerUrl")
                        loadOrders()
                    } else {
                        ToastUtil.showError(result.message)
                    }
                }

                override fun onError(responseThrowable: ApiException) {
                    dismissProgressDialog()
                    ToastUtil.showToast(responseThrowable.message)
                }
            })
    }

    /**
     * Two dialogs run in sequence: confirming the fee opens the password dialog, and the typed
     * password starts verification. gasLimit and tradeFee are passed through unchanged to signing.
     */
    private fun showConfirmDialogFor(gasLimit: String, tradeFee: String, item: OrderItem) {
        val dialog = CancelOrderConfirmDialog(tradeFee, item)
        dialog.setConfirmListener(object : CancelOrderConfirmDialog.OnConfirmClickListener {
            override fun onConfirmClick() {
                val dialogPwd = InputPwdDialog()
                dialogPwd.setOnPasswordListener(object : InputPwdDialog.OnPasswordListener {
                    override fun onPasswordInput(pwd: String) {
                        verifyPasswordAndSign(pwd, gasLimit, tradeFee, item)
                    }
                })
                dialogPwd.show(childFragmentManager)
            }
        })
        dialog.show(childFragmentManager)
    }

    private fun signAndSend(
        gasLimit: String,
        tradeFee: String,
        data: AccountData,
        password: String,
        item: OrderItem
    ) {
        val orderId = item.order_id
        // Converts the fee strings into the Long values the signer takes. gasLimit must be
        // whole-number text, because String.toLong throws on input such as "200.5".
        val fee: Long = BigDecimalUtil.toLong(tradeFee)
        val gas: Long = gasLimit.toLong()
        val accountNumber: Long = data.account_number
        val chainId = data.chain_id
        val sequence: Long = data.sequence
        // The signer receives the DEX address as returned, not the lower-cased form used for the
        // HTTP calls. Account number, chain id and sequence all come from the fetched account.
        CoinSigner.sign(DexConfig.getAddress(), password, orderId, fee, gas, accountNumber, chainId, sequence)
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : SimpleObserver<Coinex.SigningOutput>() {
                // This path does not dismiss the progress dialog; sendSignedTransaction does that
                // when the broadcast answers.
                override fun onNext(signingOutput: Coinex.SigningOutput) {
                    val json: String = signingOutput.json
                    LogUtils.d("PendingFragment", "json=$json")
                    // The broadcast body is the Base64 encoding of the signing output's JSON as
                    // UTF-8 bytes. Base64.DEFAULT inserts line breaks into the encoded text.
                    val encoded = Base64.encodeToString(json.toByteArray(), Base64.DEFAULT)
                    LogUtils.d("PendingFragment", "encoded=$encoded")
                    sendSignedTransaction(encoded)
                }

                // A signing failure ends the flow here, so the dialog shown in
                // verifyPasswordAndSign has to be closed at this point.
                override fun onError(e: Throwable) {
                    super.onError(e)
                    dismissProgressDialog()
                }
            })
    }

    /**
     * 验证密码并签名
     *
     */
    private fun verifyPasswordAndSign(password: String, gasLimit: String, tradeFee: String, item: OrderItem) {
        // The order of operators matters. The second subscribeOn makes subscription, and therefore
        // doOnSubscribe's progress dialog, happen on the main thread. The first subscribeOn,
        // nearer the source, runs the password check on an io thread. observeOn brings the answer
        // back to the main thread, and bindUntilEvent drops it once the fragment is destroyed.
        Observable.create(PasswordVerifier(password))
            .subscribeOn(Schedulers.io())
            .compose(bindUntilEvent(FragmentEvent.DESTROY))
            .doOnSubscribe { showProgressDialog(false) }
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SimpleObserver<Boolean>() {
                override fun onNext(isVerified: Boolean) {
                    // On success the dialog stays up for the account fetch; only the
                    // wrong-password branch closes it.
                    if (isVerified) {
                        fetchAccount(gasLimit, tradeFee, password, item)
                    } else {
                        dismissProgressDialog()
                        ToastUtil.showToast(getString(R.string.pwd_error))
                    }
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    dismissProgressDialog()
                }
            })
    }

    /**
     * 获取账户信息
     */
    private fun fetchAccount(gasLimit: String, tradeFee: String, password: String, item: OrderItem) {
        // Fetches account number, chain id and sequence for signing. Every path except result code
        // 0 closes the progress dialog; with code 0 it stays up into signAndSend.
        val account = ServiceLocator.createService(ApiService::class.java).getAccount(
            DexConfig.getAddress().toLowerCase(), ApiUtil.getXWID()
        )
        account.compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<AccountData>>(this) {
                override fun onSuccess(result: HttpResult<AccountData>?) {
                    result ?: let {
                        dismissProgressDialog()
                        return
                    }
                    if (result.code == 0) {
                        val data = result.data
                        signAndSend(gasLimit, tradeFee, data, password, item)
                    } else {
                        dismissProgressDialog()
                        ToastUtil.showToast(result.message)
                    }
                }

                override fun onError(e: ApiException?) {
                    ToastUtil.showToast(e?.message)
                    dismissProgressDialog()
                }
            })
    }

    public fun getMarket(): String? = market

    /**
     * Stores the market and page used by every later loadOrders, shows the refresh spinner and
     * reloads immediately.
     */
    fun refreshWithMarket(market: String?, page: Int) {
        this.market = market
        this.page = page
        mSwipeRefreshLayout.isRefreshing = true
        loadOrders()
    }

    fun getPage(): Int = page

    companion object
    /**
     * 重载
     */
    override fun getContentLayoutId(): Int = R.layout.fragment_pending_order

    /**
     * Only sets the layout manager here; the adapter is attached later in requestDatas.
     */
    override fun initializeView() {
        super.initializeView()
        val manager = LinearLayoutManager(context)
        manager.orientation = LinearLayoutManager.VERTICAL
        val rvPendingOrder: LoadMoreRecyclerView = mRootView.findViewById(R.id.rv_pending_order)
        rvPendingOrder.layoutManager = manager
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    override fun onSwipeRefresh() {
        loadOrders()
    }

    /**
     * Creates the list, builds the adapter over it and wires the row actions. This must run before
     * any loadOrders result arrives, because loadOrders writes into pendingOrderItems.
     */
    override fun requestDatas() {
        super.requestDatas()
        pendingOrderItems = ArrayList()
        pendingOrderAdapter = PendingOrderAdapter(context, pendingOrderItems!!)
        val rvPendingOrder: LoadMoreRecyclerView = mRootView.findViewById(R.id.rv_pending_order)
        rvPendingOrder.adapter = pendingOrderAdapter
        pendingOrderAdapter.setOperateListener(object : PendingOrderAdapter.OnPendingOrderOperateListener {
            override fun onItemClick(item: OrderItem, v: View) {
                if (ClickUtils.isFastClick(v)) return
                // The detail screen opens only when deal_stock compares above zero; tapping a row
                // where it is zero does nothing.
                if (BigDecimalUtil.compareToZero(item.deal_stock) > 0) {
                    OrderDetailActivity.start(context, item)
                }
            }

            override fun onCancelClick(item: OrderItem, v: View) {
                if (ClickUtils.isFastClick(v)) return
                cancelOrder(item)
            }

            override fun onHashClick(item: OrderItem, v: View) {
                if (ClickUtils.isFastClick(v)) return
                BaseHybridActivity.start(context, item.explorer_url)
            }
        })
    }

    private var viewCache: HashMap<Int, View>? = null
    override fun requestNetDatas() {
        loadOrders()
    }

    fun clearViewCache() {
        viewCache?.clear()
    }

    /**
     * Fetches one page of orders for the current market and replaces the rows that are shown.
     */
    private fun loadOrders() {
        val orders = ServiceLocator.createService(ApiService::class.java).getOrders(
            DexConfig.getAddress().toLowerCase(), ApiUtil.getXWID(), market, page
        )
        orders.compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<MutableList<OrderItem>>>(this) {
                override fun onSuccess(result: HttpResult<MutableList<OrderItem>>?) {
                    // The refresh spinner is stopped before the null check, so it also stops when
                    // the reply is null.
                    onSwipeRefreshComplete()
                    result ?: return
                    if (result.code == 0) {
                        val data = result.data
                        // A non-empty result is copied into the shared list. Otherwise the rows
                        // are cleared and the empty view is shown. A non-zero code only shows a
                        // toast and leaves the old rows in place.
                        if (CollectionUtil.isNotEmpty(data)) {
                            showContent()
                            pendingOrderItems!!.clear()
                            pendingOrderItems!!.addAll(data)
                            pendingOrderAdapter!!.refreshList()
                            return
                        }
                        pendingOrderItems!!.clear()
                        pendingOrderAdapter!!.refreshList()
                        showEmpty()
                    } else {
                        ToastUtil.showToast(result.message)
                    }
                }

                override fun onError(e: ApiException?) {
                    ToastUtil.showToast(e?.message)
                    onSwipeRefreshComplete()
                }
            })
    }
}
