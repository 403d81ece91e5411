/*
 * Shows the wallet's CET receive address and its list of address aliases, and lets the user make
 * an alias the default or delete it by signing and broadcasting a chain transaction. Opening,
 * retrying or refreshing fires five requests in parallel. Each request writes its own slot in
 * loadStatus, and showContent waits until all five have answered before it shows the page or the
 * error view. An alias operation runs fetchGasLimit, then showOperateDialog for the fee, then the
 * password dialog, then loadAccountData, signAliasTx and broadcastTx. A successful broadcast
 * triggers a refresh. UpdateAliasEvent from the EventBus also triggers a refresh.
 */
package com.dallavan.wallet.main.wallet.assetdetail.address

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.util.Base64
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dallavan.wallet.R
import com.dallavan.wallet.api.ApiService
import com.dallavan.wallet.api.ApiUtil
import com.dallavan.wallet.api.TxApi
import com.dallavan.wallet.base.component.BaseActionbarActivity
import com.walletconnect.ApiException
import com.walletconnect.ServiceLocator
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.base.widget.recyclerview.LinearItemDecoration
import com.dallavan.wallet.util.AppContext
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.ClickUtil
import com.dallavan.wallet.util.CopyUtil
import com.dallavan.wallet.util.LogUtil
import com.dallavan.wallet.util.ScreenUtil
import com.dallavan.wallet.util.SimpleObserver
import com.dallavan.wallet.util.ToastUtil
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import com.walletconnect.IconSpan
import com.dallavan.wallet.common.chain.CoinSigner
import com.dallavan.wallet.main.find.dex.DexConfig
import com.dallavan.wallet.main.wallet.event.UpdateAliasEvent
import com.dallavan.wallet.model.body.transaction.SignedTxBody
import com.dallavan.wallet.model.response.Balance
import com.dallavan.wallet.mode.response.dex.trade.GasData
import com.dallavan.wallet.model.response.transaction.SendTxResponse
import com.dallavan.wallet.model.response.transfer.AccountData
import com.dallavan.wallet.mode.response.transfer.address.AddressAlias
import com.dallavan.wallet.mode.response.transfer.address.AddressDetail
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.widget.InputPwdDialog
import com.dallavan.wallet.widget.MTextView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import wallet.core.jni.proto.Coinex
import java.nio.charset.Charset

class AddressManageActivity : BaseActionbarActivity() {
    companion object {
        /**
         * Puts the token under the key "token". requestData reads that same key and casts it to
         * TokenItem, so the two keys must match.
         */
        fun start(context: Context, token: TokenItem) {
            val intent = Intent(context, AddressManageActivity::class.java)
            intent.putExtra("token", token)
            context.startActivity(intent)
        }
    }

    /**
     * Set in requestData. onClick dereferences it with !!, so a click on add-alias depends on
     * requestData having run first.
     */
    private var token: TokenItem? = null
    /**
     * Assigned in setupAddressView. loadAddressDetail and the operation dialog read it, so
     * setupAddressView must run before any loader fires.
     */
    private lateinit var address: String
    private lateinit var aliasAdapter: AliasAdapter
    /**
     * The adapter is built on this same list object. loadAliases clears and refills it in place
     * and then calls refresh, so the adapter sees new data without being rebuilt. Its size also
     * decides whether add-alias is visible and is passed to AddAliasActivity.
     */
    private lateinit var aliases: MutableList<AddressAlias>

    /**
     * Only the "max_alias_count" entry is read, in updateAddAliasVisibility.
     */
    private var configMap: Map<String, String?>? = null
    /**
     * Holds the base gas_limit and the gas_min and gas_max prices. fetchGasLimit and
     * showOperateDialog read them. A successful response with null data keeps the previous value.
     */
    private var gasData: GasData? = null
    private var balance: Balance? = null
    /**
     * null means that request has not answered yet, true means it succeeded and false means it
     * failed. showContent acts only when no slot is null.
     */
    private val loadStatus = arrayOfNulls<Boolean>(5)  //0:aliases,1:gasData,2:balance,3:config,4:addressDetail

    override fun getContentLayoutId(): Int {
        return R.layout.activity_address_manage
    }

    override fun getTitleId(): Int {
        return R.string.address_manage
    }

    override fun initializeView() {
        super.initializeView()
        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rv_alias).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.rv_alias).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.rv_alias).isNestedScrollingEnabled = false
        // Draws a 0.5dp light grey divider between alias rows.
        findViewById<RecyclerView>(R.id.rv_alias).addItemDecoration(LinearItemDecoration(Color.parseColor("#ebeef5"), ScreenUtil.dp2px(0.5f)))
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            R.id.tx_add_alias -> {
                // Ignores repeated taps so the add screen is not opened twice.
                if (ClickUtil.isFastClick(v)) return
                // Passes the current alias count so the add screen knows how many aliases already
                // exist.
                AddAliasActivity.start(this, aliases.size, token!!)
            }
        }
    }

    /**
     * Clears all five slots before refiring, so showContent waits for fresh answers instead of
     * acting on results from the previous round. Unlike onSwipeRefresh, it shows the full progress
     * view.
     */
    override fun onRetryLoadData() {
        showProgress()
        loadStatus[0] = null
        loadStatus[1] = null
        loadStatus[2] = null
        loadStatus[3] = null
        loadStatus[4] = null
        loadAliases()
        loadBalance()
        loadGasData()
        loadConfigs()
        loadAddressDetail()
    }

    /**
     * Same reset and reload as a retry, but the swipe indicator serves as progress instead of
     * showProgress.
     */
    override fun onSwipeRefresh() {
        loadStatus[0] = null
        loadStatus[1] = null
        loadStatus[2] = null
        loadStatus[3] = null
        loadStatus[4] = null
        loadAliases()
        loadBalance()
        loadGasData()
        loadConfigs()
        loadAddressDetail()
    }

    /**
     * Another screen posts this after an alias changes. The indicator is turned on by hand because
     * the reload is not started by a swipe gesture.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateAlias(updateAliasEvent: UpdateAliasEvent) {
        mSwipeRefreshLayout.isRefreshing = true
        onSwipeRefresh()
    }

    override fun registerListener() {
        super.registerListener()
        // Must stay paired with the unregister in onDestroy, or the bus keeps a reference to a
        // destroyed activity.
        EventBus.getDefault().register(this)
        findViewById<TextView>(R.id.tx_add_alias).setOnClickListener(this)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * The order matters. The token and address are set first, and the list and adapter exist
     * before loadAliases can fill them. Only then do the five loaders start.
     */
    override fun requestData() {
        super.requestData()
        // A missing or null extra makes this non-null cast throw, so the activity has to be opened
        // with start().
        token = intent.getSerializableExtra("token") as TokenItem
        setupAddressView()
        aliases = mutableListOf()
        aliasAdapter = AliasAdapter(this, aliases)
        aliasAdapter.setOnOperateCallback(object : AliasAdapter.OnOperateCallback {
            override fun onSetDefaultClick(pos: Int, v: View, item: AddressAlias) {
                if (ClickUtil.isFastClick(v)) return
                // A set-default request sends alias_count 0 and set_default 1 to the gas estimate.
                fetchGasLimit(OperateType.SET_DEFAULT, item, 0, 1)
            }

            override fun onItemLongClick(pos: Int, v: View, item: AddressAlias) {
                // A delete request sends 0 for both flags. Long clicks have no fast-click guard.
                fetchGasLimit(OperateType.DELETE, item, 0, 0)
            }
        })
        findViewById<RecyclerView>(R.id.rv_alias).adapter = aliasAdapter

        showProgress()
        loadAliases()
        loadBalance()
        loadGasData()
        loadConfigs()
        loadAddressDetail()
    }

    private fun setupAddressView() {
        // The address is always read for "CET", regardless of which coin DexConfig currently
        // selects.
        address = StoredKeyUtil.getReceiptAddressByCoin("CET")

        val drawable = ContextCompat.getDrawable(
            AppContext.getContext(), R.drawable.ic_copy_green
        )
        drawable?.setBounds(
            0, 0,
            ScreenUtil.dp2px(14f), ScreenUtil.dp2px(14f)
        )
        val drawableSpan = IconSpan(drawable!!)
        // Three trailing spaces are appended. The span covers only the last one and draws the copy
        // icon in its place, which leaves a two-space gap after the address.
        val sb = SpannableStringBuilder("$address   ")
        sb.setSpan(drawableSpan, sb.length - 1, sb.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        findViewById<MTextView>(R.id.tx_address).setMText(sb)
        findViewById<MTextView>(R.id.tx_address).setTextColor(0xFF464C71.toInt())
        // Tapping anywhere on the text copies only the bare address, without the padding.
        findViewById<MTextView>(R.id.tx_address).setOnClickListener {
            CopyUtil.copy(address)
            ToastUtil.show(getString(R.string.copy_success))
        }
        findViewById<MTextView>(R.id.tx_address).setMinHeight(ScreenUtil.dp2px(20f))
    }

    /**
     * Fills slot 4. Only whether the call succeeded is recorded. The response body is not kept in
     * any field.
     */
    private fun loadAddressDetail() {
        val service = ServiceLocator.createService(ApiService::class.java)
        service.getAddressDetail(DexConfig.getCoin().lowercase(), address, ApiUtil.getXWID())
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<AddressDetail>>(this) {
                // A failure marks the slot false and still calls showContent, so the page can
                // settle on the error view once the other slots are in.
                override fun onError(responseThrowable: ApiException) {
                    onSwipeRefreshComplete()
                    loadStatus[4] = false
                    ToastUtil.show(responseThrowable.message)
                    showContent()
                }

                override fun onSuccess(httpResult: HttpResult<AddressDetail>) {
                    onSwipeRefreshComplete()
                    if (httpResult.code == 0) {
                        loadStatus[4] = true
                        val addressDetail = httpResult.data
                    } else {
                        loadStatus[4] = false
                        ToastUtil.show(httpResult.message)
                    }
                    showContent()
                }
            })
    }

    /**
     * Fills slot 0. A null result returns before the slot is set, and in that case showContent
     * keeps waiting.
     */
    private fun loadAliases() {
        val service = ServiceLocator.createService(ApiService::class.java)
        service.getAddressAliases(DexConfig.getCoin().lowercase(), ApiUtil.getXWID())
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<List<AddressAlias>>>(this) {
                override fun onError(e: ApiException?) {
                    loadStatus[0] = false
                    onSwipeRefreshComplete()
                    ToastUtil.show(e?.message)
                    showContent()
                }

                override fun onSuccess(result: HttpResult<List<AddressAlias>>?) {
                    onSwipeRefreshComplete()
                    if (result == null) return
                    if (result.code == 0) {
                        loadStatus[0] = true
                        val data = result.data
                        // Replaces the list in place. Swapping the reference would leave the
                        // adapter showing the old list.
                        aliases.clear()
                        aliases.addAll(data)
                        aliasAdapter.refresh()
                    } else {
                        loadStatus[0] = false
                        ToastUtil.show(result.message)
                    }
                    showContent()
                }
            })
    }

    /**
     * Fills slot 1. This loader does not end the swipe indicator itself and relies on the others
     * to do so.
     */
    private fun loadGasData() {
        val service = ServiceLocator.createService(ApiService::class.java)
        service.getGasData(DexConfig.getCoin().lowercase())
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<GasData>>(this) {
                override fun onError(e: ApiException?) {
                    loadStatus[1] = false
                    ToastUtil.show(e?.message)
                    showContent()
                }

                override fun onSuccess(result: HttpResult<GasData>?) {
                    if (result == null) return
                    if (result.code == 0) {
                        loadStatus[1] = true
                        val data = result.data
                        if (data != null) gasData = data
                    } else {
                        loadStatus[1] = false
                        ToastUtil.show(result.message)
                    }
                    showContent()
                }
            })
    }

    /**
     * Fills slot 2. balance.available is later shown in the operation dialog.
     */
    private fun loadBalance() {
        val api = ServiceLocator.createService(TxApi::class.java)
        val xwid = ApiUtil.getXWID()
        val chain = DexConfig.getCoin().lowercase()
        api.getBalance(xwid, chain)
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<Balance>>(this) {
                override fun onError(e: ApiException?) {
                    ToastUtil.show(e?.message)
                    loadStatus[2] = false
                    showContent()
                }

                override fun onSuccess(result: HttpResult<Balance>?) {
                    if (result == null) return
                    if (result.code == 0) {
                        loadStatus[2] = true
                        balance = result.data
                    } else {
                        loadStatus[2] = false
                        ToastUtil.show(result.message)
                    }
                    showContent()
                }
            })
    }

    /**
     * Fills slot 3 with the server's key/value configuration.
     */
    private fun loadConfigs() {
        val service = ServiceLocator.createService(ApiService::class.java)
        service.getConfigs(DexConfig.getCoin().lowercase())
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<Map<String, String?>>>(this) {
                override fun onError(e: ApiException?) {
                    onSwipeRefreshComplete()
                    loadStatus[3] = false
                    ToastUtil.show(e?.message)
                    showContent()
                }

                override fun onSuccess(result: HttpResult<Map<String, String?>>?) {
                    onSwipeRefreshComplete()
                    if (result == null) return
                    if (result.code == 0) {
                        loadStatus[3] = true
                        val data = result.data
                        configMap = data
                    } else {
                        loadStatus[3] = false
                        ToastUtil.show(result.message)
                    }
                    showContent()
                }
            })
    }

    /**
     * Every loader calls this after writing its slot. The first five lines return until all slots
     * are non-null, so only the last answer to arrive decides the outcome. For example, if
     * aliases, balance, config and detail are true but gas is false, the error view appears once
     * the last of the five lands.
     */
    override fun showContent() {
        loadStatus[0] ?: return
        loadStatus[1] ?: return
        loadStatus[2] ?: return
        loadStatus[3] ?: return
        loadStatus[4] ?: return

        if (loadStatus[0] == true
            && loadStatus[1] == true
            && loadStatus[2] == true
            && loadStatus[3] == true
            && loadStatus[4] == true
        ) {
            super.showContent()
            updateAddAliasVisibility()
        } else {
            showNetError()
        }
    }

    /**
     * The comparison is made on decimal strings. With 3 aliases and a maximum of "5", the result
     * is below 0 and the button shows. With 5 aliases and "5", the result is 0 and the button
     * hides.
     */
    private fun updateAddAliasVisibility() {
        val maxSize = configMap?.get("max_alias_count")
        val currentSize = aliases.size.toString()
        findViewById<TextView>(R.id.tx_add_alias).visibility = if (BigDecimalUtil.compare(currentSize, maxSize) < 0) View.VISIBLE else View.GONE
    }

    /**
     * Shows a blocking progress dialog while the operation's own gas limit is fetched, and
     * dismisses it on both success and failure.
     */
    private fun fetchGasLimit(operateType: OperateType, item: AddressAlias, alias_count: Int, set_default: Int) {
        showProgressDialog(false)
        val alias = item.alias
        ServiceLocator.createService(ApiService::class.java)
            .getAliasGas(DexConfig.getCoin().lowercase(), ApiUtil.getXWID(), AliasTxType.getType(), alias, alias_count, set_default)
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<GasData>>(this) {
                override fun onError(e: ApiException?) {
                    ToastUtil.show(e?.message)
                    dismissProgressDialog()
                }

                override fun onSuccess(result: HttpResult<GasData>?) {
                    dismissProgressDialog()
                    if (result == null) return
                    if (result.code == 0) {
                        val gasLimit = result.data.gas_limit
                        // Uses the larger of the operation's estimate and the base limit. For
                        // example, "150000" against a base of "200000" yields "200000".
                        val maxGasLimit = BigDecimalUtil.max(gasLimit, gasData?.gas_limit)
                        // The operation dialog is always opened with isEdit false from here.
                        showOperateDialog(operateType, false, item, maxGasLimit)
                    } else {
                        ToastUtil.show(result.message)
                    }
                }
            })
    }

    private fun showOperateDialog(operateType: OperateType, isEdit: Boolean, aliasItem: AddressAlias, gasLimit: String) {
        //手续费=gasLimit * gasPrice（注：gasPrice=（gasMin + gasMax）/2保留8位小数点，区块链配置里的decimals截取手续费）
        // The gas prices come in the coin's smallest unit; the fee here is in CET.
        val decimals = AppContext.getCoinConfig(DexConfig.getCoin()).decimals
        val gasMin = BigDecimalUtil.parseCoin2Decimal(gasData?.gas_min, decimals)
        // (max - min)/2, rounded to 8 places and then added to min, gives the midpoint price.
        val gasPrice = BigDecimalUtil.div(BigDecimalUtil.sub(BigDecimalUtil.parseCoin2Decimal(gasData?.gas_max, decimals), gasMin), "2", 8)
        // With 8 decimals, gas_min 100 and gas_max 300 become 0.000001 and 0.000003. Half the
        // spread is 0.000001, so the fee per gas is 0.000002.
        val fee = BigDecimalUtil.add(gasMin, gasPrice)
        // gasLimit times the price is rounded to 8 places, stripped of trailing zeros and
        // formatted to the coin's decimals. For example, 200000 × 0.000002 gives "0.4".
        val tradeFee = BigDecimalUtil.formatAmount(BigDecimalUtil.subZeroAndDot(BigDecimalUtil.mul(gasLimit, fee, 8)), AppContext.getCoinConfig(DexConfig.getCoin()).decimals)

        // A balance that has not loaded shows as "0".
        val dialog = AliasOperateDialog(operateType, address, aliasItem, tradeFee, balance?.available ?: "0", isEdit)
        // The listener carries the computed fee and gas limit into the password and signing steps,
        // so they are not recomputed later.
        dialog.setConfirmClickListener(AliasConfirmListener(tradeFee, gasLimit, operateType, isEdit, aliasItem))
        dialog.show(supportFragmentManager)
    }

    /**
     * 签名别名/备注交易，成功后广播
     */
    private fun signAliasTx(pwd: String, tradeFee: String, accountData: AccountData, gasLimit: String, operateType: OperateType, isEdit: Boolean, aliasItem: AddressAlias?) {
        // Converts the displayed fee back to the smallest unit as a whole number. gasLimit must be
        // an integer string, because toLong throws on a value such as "200000.5".
        val fee = BigDecimalUtil.parseDecimal2Coin(tradeFee, AppContext.getCoinConfig(DexConfig.getCoin()).decimals).toLong()
        val gas = gasLimit.toLong()
        // The account number, chain id and sequence come from the account data fetched just before
        // signing.
        val accountNumber = accountData.account_number
        val chainId = accountData.chain_id
        val sequence = accountData.sequence
        val to = StoredKeyUtil.getReceiptAddressByCoin(DexConfig.getCoin())

        when (operateType) {
            OperateType.SET_DEFAULT -> {
                // Set-default passes true for both flags. The referee is included only when the
                // account data says one must be set.
                CoinSigner.signAlias(DexConfig.getCoin(), pwd, aliasItem?.alias, true, true, to, fee, gas, accountNumber, chainId, sequence, if (accountData.isNeed_set_referee) accountData.wallet_referee else null)
                    .compose(ServiceLocator.forProvider(this))
                    .subscribe(object : SimpleObserver<Coinex.SigningOutput>(this) {
                        override fun onSuccess(signingOutput: Coinex.SigningOutput) {
                            val json = signingOutput.json
                            LogUtil.d("AddressManageActivity", "json=$json")
                            // The signed JSON is encoded as UTF-8 and then Base64 with Android's
                            // DEFAULT flags, which wrap long output in line breaks. The result
                            // becomes the broadcast body.
                            val encoded = Base64.encodeToString(json.toByteArray(Charset.forName("UTF-8")), Base64.DEFAULT)
                            LogUtil.d("AddressManageActivity", "encoded=$encoded")
                            broadcastTx(encoded, operateType, isEdit)
                        }

                        // Closes the progress dialog that stays open through account loading,
                        // signing and broadcast.
                        override fun onError(e: Throwable) {
                            super.onError(e)
                            dismissProgressDialog()
                        }
                    })
            }
            OperateType.DELETE -> {
                // Delete uses the same signer as set-default, with false for both flags.
                CoinSigner.signAlias(DexConfig.getCoin(), pwd, aliasItem?.alias, false, false, to, fee, gas, accountNumber, chainId, sequence, if (accountData.isNeed_set_referee) accountData.wallet_referee else null)
                    .compose(ServiceLocator.forProvider(this))
                    .subscribe(object : SimpleObserver<Coinex.SigningOutput>(this) {
                        override fun onSuccess(signingOutput: Coinex.SigningOutput) {
                            val json = signingOutput.json
                            LogUtil.d("AddressManageActivity", "json=$json")
                            val encoded = Base64.encodeToString(json.toByteArray(Charset.forName("UTF-8")), Base64.DEFAULT)
                            LogUtil.d("AddressManageActivity", "encoded=$encoded")
                            broadcastTx(encoded, operateType, isEdit)
                        }

                        override fun onError(e: Throwable) {
                            super.onError(e)
                            dismissProgressDialog()
                        }
                    })
            }
            // A memo transaction passes isEdit and the wallet's own address instead of an alias.
            OperateType.MEMO -> {
                CoinSigner.signMemo(DexConfig.getCoin(), pwd, isEdit, StoredKeyUtil.getReceiptAddressByCoin(DexConfig.getCoin()), fee, gas, accountNumber, chainId, sequence, if (accountData.isNeed_set_referee) accountData.wallet_referee else null)
                    .compose(ServiceLocator.forProvider(this))
                    .subscribe(object : SimpleObserver<Coinex.SigningOutput>(this) {
                        override fun onSuccess(signingOutput: Coinex.SigningOutput) {
                            val json = signingOutput.json
                            LogUtil.d("AddressManageActivity", "json=$json")
                            val encoded = Base64.encodeToString(json.toByteArray(Charset.forName("UTF-8")), Base64.DEFAULT)
                            LogUtil.d("AddressManageActivity", "encoded=$encoded")
                            broadcastTx(encoded, operateType, isEdit)
                        }

                        override fun onError(e: Throwable) {
                            super.onError(e)
                            dismissProgressDialog()
                        }
                    })
            }
            else -> return
        }
    }

    /**
     * Submits the encoded transaction for the current chain. The tx id and explorer URL are only
     * logged.
     */
    private fun broadcastTx(encoded: String, operateType: OperateType, isEdit: Boolean) {
        ServiceLocator.createService(TxApi::class.java)
            .sendTx(ApiUtil.getXWID(), DexConfig.getCoin().lowercase(), SignedTxBody(encoded))
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<SendTxResponse>>(this) {
                override fun onError(responseThrowable: ApiException) {
                    dismissProgressDialog()
                    ToastUtil.show(responseThrowable.message)
                }

                override fun onSuccess(result: HttpResult<SendTxResponse>?) {
                    dismissProgressDialog()
                    if (result == null) return
                    if (result.code == 0) {
                        val txId = result.data.tx_id
                        val url = result.data.explorer_url
                        LogUtil.d("AddressManageActivity", "txId=$txId")
                        LogUtil.d("AddressManageActivity", "explorer_url=$url")
                        when (operateType) {
                            // Reloads the whole page so the list and the default mark reflect the
                            // new state. A MEMO broadcast does not trigger a reload.
                            OperateType.SET_DEFAULT -> {
                                mSwipeRefreshLayout.isRefreshing = true
                                onSwipeRefresh()
                            }
                            OperateType.DELETE -> {
                                mSwipeRefreshLayout.isRefreshing = true
                                onSwipeRefresh()
                            }
                            else -> {
                            }
                        }
                    } else {
                        ToastUtil.show(result.message)
                    }
                }
            })
    }

    /**
     * Fetches account data right before signing so the signature uses the current sequence. On
     * success the progress dialog stays open until signing or broadcast ends.
     */
    private fun loadAccountData(pwd: String, tradeFee: String, gasLimit: String, operateType: OperateType, isEdit: Boolean, aliasItem: AddressAlias?) {
        val service = ServiceLocator.createService(ApiService::class.java)
        service.getAccountData(DexConfig.getCoin().lowercase(), ApiUtil.getXWID())
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<AccountData>>(this) {
                override fun onError(e: ApiException?) {
                    ToastUtil.show(e?.message)
                    dismissProgressDialog()
                }

                override fun onSuccess(result: HttpResult<AccountData>?) {
                    // A null result dismisses the dialog here, because no later step will run to
                    // close it.
                    if (result == null) {
                        dismissProgressDialog()
                        return
                    }
                    if (result.code == 0) {
                        signAliasTx(pwd, tradeFee, result.data, gasLimit, operateType, isEdit, aliasItem)
                    } else {
                        dismissProgressDialog()
                        ToastUtil.show(result.message)
                    }
                }
            })
    }

    /**
     * Holds one operation's fee, gas limit, type and item. Confirming opens the password dialog,
     * and a verified password starts loadAccountData with these values.
     */
    inner class AliasConfirmListener(private val tradeFee: String, private val gasLimit: String, private val operateType: OperateType, private val isEdit: Boolean, private val aliasItem: AddressAlias?) : AliasOperateDialog.OnConfirmClickListener {
        override fun onConfirmClick() {
            val dialog = InputPwdDialog()
            dialog.setOnVerifyListener(PasswordVerifyListener())
            dialog.show(supportFragmentManager)
        }

        inner class PasswordVerifyListener : InputPwdDialog.PasswordVerifyCallback {
            override fun onVerify(verified: Boolean, pwd: String) {
                // If the password is not verified, nothing else happens and no request is made.
                if (verified) {
                    loadAccountData(pwd, tradeFee, gasLimit, operateType, isEdit, aliasItem)
                }
            }
        }

    }
}
