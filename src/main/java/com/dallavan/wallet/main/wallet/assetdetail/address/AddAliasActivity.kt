/*
 * Lets the user register an alias for their address on the configured chain, pay its fees and
 * broadcast the signed transaction. Opening or refreshing the screen fires three independent
 * requests, for the gas config, the balance and the fee table, and each records its outcome in
 * loadStatus before calling showContent, which reveals the page only once all three have answered.
 * Typing updates the length-based feature fee and the rule indicators, and leaving the field asks
 * the server whether the alias is taken. Submitting runs a fixed chain: createAlias, fee check,
 * confirm dialog, password dialog, account lookup, signing, broadcast, then finish. tradeFee and
 * featureFee are shared state that every balance check reads.
 */
package com.dallavan.wallet.main.wallet.assetdetail.address

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.RectF
import android.text.Editable
import android.text.TextUtils
import android.util.Base64
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView
import com.trello.rxlifecycle3.LifecycleProvider
import com.dallavan.wallet.R
import com.dallavan.wallet.api.ApiService
import com.dallavan.wallet.api.ApiUtil
import com.dallavan.wallet.api.TxApi
import com.dallavan.wallet.base.component.BaseActionbarActivity
import com.walletconnect.ApiException
import com.walletconnect.ServiceLocator
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.base.widget.ClearEditText
import com.dallavan.wallet.base.widget.textview.SimpleTextWatcher
import com.dallavan.wallet.util.wallet.AddressUtil
import com.dallavan.wallet.util.AppContext
import com.dallavan.wallet.util.ClickUtil
import com.dallavan.wallet.util.CheckDataUtil
import com.dallavan.wallet.util.SimpleObserver
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.ToastUtil
import com.dallavan.wallet.util.LogUtil
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import com.dallavan.wallet.common.chain.CoinSigner
import com.dallavan.wallet.main.find.dex.DexConfig
import com.dallavan.wallet.main.event.WalletRefreshEvent
import com.dallavan.wallet.model.body.transaction.SignedTxBody
import com.dallavan.wallet.model.response.Balance
import com.dallavan.wallet.mode.response.dex.trade.GasData
import com.dallavan.wallet.model.response.transaction.SendTxResponse
import com.dallavan.wallet.model.response.transfer.AccountData
import com.dallavan.wallet.mode.response.transfer.address.LinkAddressData
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.widget.InputPwdDialog
import org.greenrobot.eventbus.EventBus
import wallet.core.jni.proto.Coinex
import java.util.Locale

class AddAliasActivity : BaseActionbarActivity() {
    /**
     * Taken from the launching intent. When it is zero or less, the default switch is forced on
     * and disabled, so a first alias is always submitted as default.
     */
    private var aliasCount = 0
    /**
     * Stays null until loadBalance succeeds; hasEnoughBalance and showAvailableBalance read its
     * available amount.
     */
    private var balance: Balance? = null

    // gas config
    private var gasData: GasData? = null
    /**
     * Decimal string in coin units. It is written by computeTradeFee and by GasSubscriber, and
     * starts at "0", so balance checks made before the gas config arrives count only the feature
     * fee.
     */
    private var tradeFee = "0"

    // alias features fee
    private var featureFee: String = "0"
    /**
     * Server fee table keyed as "fee_for_alias_length_N" or "fee_for_alias_length_7_or_higher",
     * read only by updateFeatureFee.
     */
    private var feeConfigs: Map<String, String>? = null

    // load results: gas data, balance, fee configs
    private val loadStatus = arrayOfNulls<Boolean>(3)

    override fun getContentLayoutId(): Int {
        return R.layout.activity_add_alias
    }

    override fun getTitleId(): Int {
        return R.string.alias_add_title
    }

    /**
     * Uses screen coordinates so the rect can be compared with MotionEvent.rawX/rawY. For example,
     * a 100x40 view at screen position (10, 200) gives RectF(10, 200, 110, 240).
     */
    private fun getViewRect(view: View): RectF {
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        return RectF(
            location[0].toFloat(),
            location[1].toFloat(),
            (location[0] + view.width).toFloat(),
            (location[1] + view.height).toFloat(),
        )
    }

    /**
     * Runs for every touch event, moves included, before the children see it. Any touch outside
     * both the alias field and the back icon clears the field's focus, which fires the focus
     * listener and with it the rule check and server lookup.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        val txtRect = getViewRect(findViewById(R.id.et_alias))
        val backRect = getViewRect(findViewById(R.id.image_actionbar_back_icon))
        if (!txtRect.contains(ev.rawX, ev.rawY) && !backRect.contains(ev.rawX, ev.rawY)) {
            findViewById<ClearEditText>(R.id.et_alias).clearFocus()
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            R.id.tx_next -> {
                // Drops rapid repeat taps so that only one createAlias request and one dialog
                // chain start.
                if (ClickUtil.isFastClick(v)) {
                    return
                }
                submitAlias()
            }
        }
    }

    /**
     * Clearing all three slots makes showContent wait for three fresh results again, rather than
     * acting on outcomes left over from the previous attempt.
     */
    override fun onRetryLoadData() {
        showProgress()
        loadStatus[0] = null
        loadStatus[1] = null
        loadStatus[2] = null
        loadGasData()
        loadBalance()
        loadFeeConfigs()
    }

    /**
     * Same reload as onRetryLoadData but without the full-page progress, since the swipe indicator
     * is already showing. Each loader ends the swipe through onSwipeRefreshComplete.
     */
    override fun onSwipeRefresh() {
        loadStatus[0] = null
        loadStatus[1] = null
        loadStatus[2] = null
        loadGasData()
        loadBalance()
        loadFeeConfigs()
    }

    override fun registerListener() {
        super.registerListener()
        findViewById<TextView>(R.id.tx_next).setOnClickListener(this)
        // When the field loses focus, the rule indicators are redrawn. The server is asked whether
        // the alias is used only when length and charset pass; isFormatValid is not part of that
        // condition.
        findViewById<ClearEditText>(R.id.et_alias).onFocusChangeListener =
            View.OnFocusChangeListener { _, hasFocus: Boolean ->
                if (!hasFocus) {
                    val alias = findViewById<ClearEditText>(R.id.et_alias).text.toString()
                    updateAliasRules(alias)
                    if (AddressUtil.isLengthValid(alias) && AddressUtil.isCharsetValid(alias)) {
                        checkAliasUsed(alias)
                    }
                }
            }

        findViewById<ClearEditText>(R.id.et_alias).addTextChangedListener(object :
            SimpleTextWatcher() {
            // Rules and the feature fee update on every edit, since the fee depends on length; the
            // fee first, as the rules' balance check counts it.
            override fun afterTextChanged(s: Editable?) {
                val alias = s.toString()
                updateFeatureFee()
                updateAliasRules(alias)
            }
        })
    }

    override fun requestData() {
        super.requestData()
        val intent = intent
        // A missing extra falls back to 0, which makes the alias default and locks the switch.
        aliasCount = intent.getIntExtra(EXTRA_ALIAS_COUNT, 0)
        val token = intent.getSerializableExtra(EXTRA_TOKEN) as TokenItem
        findViewById<Switch>(R.id.switch_is_default).isChecked = aliasCount <= 0
        if (aliasCount <= 0) {
            findViewById<Switch>(R.id.switch_is_default).isEnabled = false
        }
        // The three loads run concurrently and can finish in any order, because showContent waits
        // until all slots are set.
        showProgress()
        loadBalance()
        loadGasData()
        loadFeeConfigs()
    }

    /**
     * Called by each loader after it sets its slot. It does nothing while any slot is null. With
     * all slots set, it shows the page only if all three are true; otherwise it shows the network
     * error. For example, gas true, balance false and fees true leads to showNetError.
     */
    override fun showContent() {
        if (loadStatus[0] != null && loadStatus[1] != null && loadStatus[2] != null) {
            if (loadStatus[0] == true && loadStatus[1] == true && loadStatus[2] == true) {
                super.showContent()
                refreshFeeError()
            } else {
                showNetError()
            }
        }
    }

    /**
     * The response of createAlias is parsed as GasData and handled by GasSubscriber, which carries
     * the alias through the later dialogs. The progress dialog stays up until that subscriber
     * dismisses it.
     */
    private fun submitAlias() {
        showProgressDialog(false)
        val alias = findViewById<ClearEditText>(R.id.et_alias).text.toString()
        val isDefault = findViewById<Switch>(R.id.switch_is_default).isChecked
        val service = ServiceLocator.createService(ApiService::class.java)
        service.createAlias(
            DexConfig.getCoin().lowercase(Locale.getDefault()),
            ApiUtil.getXWID(),
            ApiUtil.getToken(),
            alias,
            1,
            if (isDefault) 1 else 0
        )
            .compose(ServiceLocator.forProvider(this))
            .subscribe(GasSubscriber(alias, this))
    }

    /**
     * Bound to the activity's lifecycle through the provider. It keeps the submitted alias so that
     * the nested confirm and password callbacks sign exactly the text that was submitted, even if
     * the field changes later.
     */
    internal inner class GasSubscriber(
        private val alias: String,
        provider: LifecycleProvider<*>?
    ) : ServiceLocator.HttpObserver<HttpResult<GasData>>(provider) {
        /**
         * Any request failure ends the flow here with a toast; nothing is retried.
         */
        protected override fun onError(responseThrowable: ApiException?) {
            ToastUtil.show(responseThrowable?.message)
            dismissProgressDialog()
        }

        /**
         * The fee uses the larger of the gas limit returned for this alias and the one loaded at
         * startup, priced at the midpoint of the gas range. Example: converted gasMin 0.02 and
         * gasMax 0.04 give a price of 0.02 + 0.02/2 = 0.03. Limits 100 and 120 give 120, so the
         * fee is 120 × 0.03 = 3.6.
         */
        override fun onSuccess(result: HttpResult<GasData>?) {
            dismissProgressDialog()
            result ?: return
            if (result.code == 0) {
                val gasLimit = result.data.gas_limit
                val defaultLimit = BigDecimalUtil.max(gasLimit, gasData?.gas_limit)
                // The gas prices come in the coin's smallest unit; the fee here is in CET.
                val gasDecimals = AppContext.getCoinConfig(DexConfig.getCoin()).decimals
                val gasMax = BigDecimalUtil.parseCoin2Decimal(gasData?.gas_max, gasDecimals)
                val gasMin = BigDecimalUtil.parseCoin2Decimal(gasData?.gas_min, gasDecimals)
                // Midpoint price, min + (max − min) / 2, kept to 8 decimal places. This is the
                // same formula as computeTradeFee.
                val transactionFee = BigDecimalUtil.add(
                    gasMin, BigDecimalUtil.div(
                        BigDecimalUtil.sub(gasMax, gasMin),
                        "2",
                        8
                    )
                )
                val isDefault = findViewById<Switch>(R.id.switch_is_default).isChecked
                val coinConfigInfo = AppContext.getCoinConfig(DexConfig.getCoin())
                // The product is taken to 8 places, its trailing zeros and dot are stripped, and
                // it is then formatted to the coin's configured decimals.
                val feeAmount = BigDecimalUtil.formatAmount(
                    BigDecimalUtil.subZeroAndDot(
                        BigDecimalUtil.mul(
                            defaultLimit,
                            transactionFee,
                            8
                        )
                    ), coinConfigInfo.decimals
                )
                // Stored before hasEnoughBalance runs, so the check below and later balance checks
                // use this larger fee.
                tradeFee = feeAmount
                // If the balance covers both fees, the user confirms; otherwise the page shows the
                // shortfall, updates the displayed trade fee and disables Next.
                if (hasEnoughBalance()) {
                    val confirmDialog = AddAliasConfirmDialog(
                        alias, feeAmount, featureFee, isDefault
                    )
                    // The limit passed here is the one later signed, so it must match the limit
                    // used for feeAmount.
                    confirmDialog.setConfirmClickListener(ConfirmCallback(feeAmount, defaultLimit))
                    confirmDialog.show(supportFragmentManager)
                } else {
                    refreshFeeError()
                    findViewById<TextView>(R.id.tx_trade_fee).text =
                        feeAmount + " " + DexConfig.getCoin()
                    findViewById<TextView>(R.id.tx_next).isEnabled = false
                }
            } else {
                ToastUtil.show(result.message)
            }
        }

        /**
         * Opened only after the user confirms in AddAliasConfirmDialog. Its only step is to ask
         * for the wallet password.
         */
        internal inner class ConfirmCallback(private val fee: String, private val gasLimit: String) :
            AddAliasConfirmDialog.OnConfirmClickListener {
            override fun onConfirmClick() {
                val inputPwdDialog = InputPwdDialog()
                inputPwdDialog.setOnVerifyListener(PwdVerifyCallback())
                inputPwdDialog.show(supportFragmentManager)
            }

            /**
             * Forwards the dialog's verdict together with the alias from GasSubscriber and the fee
             * and limit from ConfirmCallback.
             */
            internal inner class PwdVerifyCallback : InputPwdDialog.PasswordVerifyCallback {
                override fun onVerify(isOk: Boolean, password: String) {
                    signIfConfirmed(isOk, password, alias, fee, gasLimit)
                }

            }
        }

    }


    /**
     * A failed verification does nothing: no progress is shown and the flow stops silently.
     */
    private fun signIfConfirmed(
        isOK: Boolean,
        pwd: String,
        alias: String,
        fee: String,
        gasLimit: String
    ) {
        if (isOK) {
            showProgressDialog(false)
            loadAccountData(pwd, alias, fee, gasLimit)
        }
    }

    /**
     * Fetches the account number, chain id and sequence that signing needs. On success the
     * progress dialog is left open; signAliasTx or broadcastSignedTx closes it.
     */
    private fun loadAccountData(password: String, alias: String, fee: String, gasLimit: String) {
        val service = ServiceLocator.createService(ApiService::class.java)
        service.getAccount(DexConfig.getCoin().lowercase(Locale.getDefault()), ApiUtil.getXWID())
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<AccountData>>(this) {
                protected override fun onError(error: ApiException?) {
                    ToastUtil.show(error?.message)
                    dismissProgressDialog()
                }

                override fun onSuccess(result: HttpResult<AccountData>?) {
                    // A null result still closes the progress dialog before returning, so the
                    // screen is not left blocked.
                    result ?: return dismissProgressDialog()
                    if (result.code == 0) {
                        val accountData = result.data
                        signAliasTx(password, alias, fee, accountData, gasLimit)
                    } else {
                        dismissProgressDialog()
                        ToastUtil.show(result.message)
                    }
                }
            })
    }

    /**
     * Builds and signs the alias transaction from the on-chain account state and the fee that was
     * already checked. fee is turned back from a decimal string into an integer through
     * parseDecimal2Coin with the coin's decimals. gasLimit must be an integer string, or toLong
     * throws.
     */
    private fun signAliasTx(
        password: String,
        alias: String,
        fee: String,
        data: AccountData,
        gasLimit: String
    ) {
        val isDefault = findViewById<Switch>(R.id.switch_is_default).isChecked
        val fromAddress = StoredKeyUtil.getReceiptAddressByCoin(DexConfig.getCoin())
        val feeAmount = BigDecimalUtil.parseDecimal2Coin(fee, AppContext.getCoinConfig(DexConfig.getCoin()).decimals).toLong()
        val limit = gasLimit.toLong()
        val accountNo = data.account_number
        val chainId = data.chain_id
        val sequence = data.sequence

        // A referee is included only when the account data says one still needs to be set.
        val referee: String? = if (data.isNeed_set_referee) {
            data.wallet_referee
        } else {
            null
        }

        // Signing runs asynchronously and is tied to the activity's lifecycle through forProvider.
        CoinSigner.sign(
            DexConfig.getCoin(), password, alias, isDefault, true, fromAddress, feeAmount,
            limit, accountNo, chainId, sequence, referee
        )
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : SimpleObserver<Coinex.SigningOutput>(this) {
                override fun onSuccess(output: Coinex.SigningOutput) {
                    // The signed transaction is returned as JSON. Base64.DEFAULT inserts line
                    // breaks in the encoded output, which is sent as is.
                    val json = output.getJson();
                    LogUtil.d(TAG, "json=$json")

                    val encodingChar = Charsets.UTF_8;
                    var buff = json.toByteArray(encodingChar);
                    val tx = Base64.encodeToString(buff, Base64.DEFAULT);
                    LogUtil.d(TAG, "encoded=$tx")
                    broadcastSignedTx(tx)
                }

                // super.onError handles reporting the error; the progress dialog is closed here so
                // the screen is usable again.
                override fun onError(e: Throwable) {
                    super.onError(e)
                    dismissProgressDialog()
                }
            })
    }

    /**
     * Sends the base64 transaction. On code 0 it posts a WalletRefreshEvent on the default
     * EventBus and closes this screen; otherwise it shows the server message and stays open.
     */
    private fun broadcastSignedTx(signStr: String) {
        val xwid = ApiUtil.getXWID()
        val service = ServiceLocator.createService(TxApi::class.java)
        service.broadcastTx(
            xwid,
            DexConfig.getCoin().lowercase(Locale.getDefault()),
            SignedTxBody(signStr)
        )
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<SendTxResponse>>(this) {
                // This observer declares ApiException as non-null, unlike the other observers
                // here.
                protected override fun onError(error: ApiException) {
                    dismissProgressDialog()
                    ToastUtil.show(error.message)
                }

                override fun onSuccess(result: HttpResult<SendTxResponse>?) {
                    dismissProgressDialog()
                    result ?: return
                    if (result.code == 0) {
                        val txId = result.data.tx_id
                        val url = result.data.explorer_url
                        LogUtil.d(TAG, "txId=$txId")
                        LogUtil.d(TAG, "explorer_url=$url")
                        EventBus.getDefault().post(WalletRefreshEvent())
                        finish()
                    } else {
                        ToastUtil.show(result.message)
                    }
                }
            })
    }

    /**
     * Checks on the server whether the alias is taken. If it is, the error is shown and Next is
     * disabled. If it is free, the error is cleared and Next is enabled only when the balance
     * covers both fees. A null data field returns without changing anything.
     */
    private fun checkAliasUsed(alias: String) {
        showProgressDialog(false)
        val service = ServiceLocator.createService(ApiService::class.java)
        service.checkAlias(DexConfig.getCoin().lowercase(Locale.getDefault()), alias, ApiUtil.getXWID())
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<LinkAddressData>>(this) {
                protected override fun onError(error: ApiException?) {
                    dismissProgressDialog()
                    ToastUtil.show(error?.message)
                }

                override fun onSuccess(response: HttpResult<LinkAddressData>?) {
                    dismissProgressDialog()
                    response ?: return
                    if (response.code == 0) {
                        val data = response.data ?: return
                        val errorText = findViewById<TextView>(R.id.tx_alias_error)
                        val button = findViewById<TextView>(R.id.tx_next)
                        if (data.used) {
                            errorText.text = getString(R.string.alias_error_used)
                            button.isEnabled = false
                        } else {
                            errorText.text = null
                            // This is the only place that enables Next; isFormatValid is not
                            // rechecked here.
                            button.isEnabled = hasEnoughBalance()
                        }
                    } else {
                        ToastUtil.show(response.message)
                    }
                }
            })
    }

    /**
     * Fills slot 1 of loadStatus. Both the error and non-zero-code paths mark it false, but a null
     * response returns before setting it, so showContent is not called.
     */
    private fun loadBalance() {
        val service = ServiceLocator.createService(TxApi::class.java)
        val xwid = ApiUtil.getXWID()
        service.getBalance(xwid, DexConfig.getCoin().lowercase(Locale.getDefault()))
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<Balance>>(this) {
                protected override fun onError(error: ApiException?) {
                    onSwipeRefreshComplete()
                    ToastUtil.show(error?.message)
                    loadStatus[1] = false
                    showContent()
                }

                override fun onSuccess(response: HttpResult<Balance>?) {
                    onSwipeRefreshComplete()
                    response ?: return
                    if (response.code == 0) {
                        loadStatus[1] = true
                        balance = response.data
                        showAvailableBalance()
                    } else {
                        loadStatus[1] = false
                        ToastUtil.show(response.message)
                    }
                    showContent()
                }
            })
    }

    /**
     * Fills slot 2. updateFeatureFee runs on success because the user may have typed before the
     * table arrived.
     */
    private fun loadFeeConfigs() {
        val service = ServiceLocator.createService(ApiService::class.java)
        service.getAliasRules(DexConfig.getCoin().lowercase(Locale.getDefault()))
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object :
                ServiceLocator.HttpObserver<HttpResult<Map<String, String>>>(this) {
                protected override fun onError(error: ApiException?) {
                    onSwipeRefreshComplete()
                    loadStatus[2] = false
                    ToastUtil.show(error?.message)
                    showContent()
                }

                override fun onSuccess(response: HttpResult<Map<String, String>>?) {
                    onSwipeRefreshComplete()
                    response ?: return
                    if (response.code == 0) {
                        loadStatus[2] = true
                        feeConfigs = response.data
                        updateFeatureFee()
                    } else {
                        loadStatus[2] = false
                        ToastUtil.show(response.message)
                    }
                    showContent()
                }
            })
    }

    /**
     * Redraws the rule indicators for the given text. Rule 1 follows isLengthValid, and rules 2
     * and 3 both follow isFormatValid. An empty alias also clears the server error. It can only
     * disable Next, never enable it.
     */
    private fun updateAliasRules(alias: String) {
        if (TextUtils.isEmpty(alias)) {
            findViewById<TextView>(R.id.tx_alias_error).text = null
        }
        if (AddressUtil.isLengthValid(alias)) {
            findViewById<ImageView>(R.id.image_alias_status_1)
                .setImageResource(R.drawable.all_checkbox_green_selected)
            findViewById<TextView>(R.id.tx_rule_1)
                .setTextColor(Color.parseColor("#8589a0"))
        } else {
            findViewById<ImageView>(R.id.image_alias_status_1)
                .setImageResource(R.drawable.all_checkbox_red_selected)
            findViewById<TextView>(R.id.tx_rule_1)
                .setTextColor(Color.parseColor("#ef336f"))
        }
        if (AddressUtil.isFormatValid(alias)) {
            findViewById<ImageView>(R.id.image_alias_status_2)
                .setImageResource(R.drawable.all_checkbox_green_selected)
            findViewById<TextView>(R.id.tx_rule_2)
                .setTextColor(Color.parseColor("#8589a0"))
            findViewById<ImageView>(R.id.image_alias_status_3)
                .setImageResource(R.drawable.all_checkbox_green_selected)
            findViewById<TextView>(R.id.tx_rule_3)
                .setTextColor(Color.parseColor("#8589a0"))
        } else {
            findViewById<ImageView>(R.id.image_alias_status_2)
                .setImageResource(R.drawable.all_checkbox_red_selected)
            findViewById<TextView>(R.id.tx_rule_2)
                .setTextColor(Color.parseColor("#ef336f"))
            findViewById<ImageView>(R.id.image_alias_status_3)
                .setImageResource(R.drawable.all_checkbox_red_selected)
            findViewById<TextView>(R.id.tx_rule_3)
                .setTextColor(Color.parseColor("#ef336f"))
        }
        // Next is disabled on a length or charset failure, or when the balance falls short of
        // tradeFee plus featureFee.
        if ((!AddressUtil.isLengthValid(alias) || !AddressUtil.isCharsetValid(alias)) ||
            !hasEnoughBalance()
        ) {
            findViewById<TextView>(R.id.tx_next).isEnabled = false
        }
    }

    /**
     * Fills slot 0. Code 0 with null data still counts as success but leaves gasData and the
     * displayed fee unchanged.
     */
    private fun loadGasData() {
        val service = ServiceLocator.createService(ApiService::class.java)
        service.getGasConfig(DexConfig.getCoin().lowercase(Locale.getDefault()))
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<GasData>>(this) {
                protected override fun onError(error: ApiException?) {
                    onSwipeRefreshComplete()
                    loadStatus[0] = false
                    ToastUtil.show(error?.message)
                    showContent()
                }

                override fun onSuccess(response: HttpResult<GasData>?) {
                    onSwipeRefreshComplete()
                    response ?: return
                    if (response.code == 0) {
                        loadStatus[0] = true
                        val data = response.data
                        if (data != null) {
                            gasData = data
                            showTradeFee()
                        }
                    } else {
                        loadStatus[0] = false
                        ToastUtil.show(response.message)
                    }
                    showContent()
                }
            })
    }

    /**
     * Prices the loaded gas limit alone at the midpoint of the gas range and stores the result in
     * tradeFee. Example: converted min 0.02 and max 0.04 with limit 100 give 100 × 0.03 = 3.
     * GasSubscriber later replaces this with the larger of the two limits.
     */
    private fun computeTradeFee(): String {
        // trade fee
        // The gas prices come in the coin's smallest unit; the fee here is in CET.
        val gasDecimals = AppContext.getCoinConfig(DexConfig.getCoin()).decimals
        val gasMax = BigDecimalUtil.parseCoin2Decimal(gasData?.gas_max, gasDecimals)
        val gasMin = BigDecimalUtil.parseCoin2Decimal(gasData?.gas_min, gasDecimals)
        val gasLimit = gasData?.gas_limit
        val interval = BigDecimalUtil.sub(gasMax, gasMin)
        val intervalHalf = BigDecimalUtil.div(interval, "2", 8)
        val gasPrice = BigDecimalUtil.add(gasMin, intervalHalf)
        val coinConfigInfo = AppContext.getCoinConfig(DexConfig.getCoin())
        val feeAmount = BigDecimalUtil.formatAmount(
            BigDecimalUtil.subZeroAndDot(
                BigDecimalUtil.mul(
                    gasLimit,
                    gasPrice,
                    8
                )
            ),
            coinConfigInfo.decimals
        )
        tradeFee = feeAmount
        return tradeFee
    }

    /**
     * Compares the available balance with the sum of both fees. Example: tradeFee 3.6, featureFee
     * 100 and available 103 give a total of 103.6, so the result is false.
     */
    private fun hasEnoughBalance(): Boolean {
        val totalFee = BigDecimalUtil.add(tradeFee, featureFee)
        return BigDecimalUtil.compare(balance?.available, totalFee) >= 0
    }

    private fun showAvailableBalance() {
        // Shows "0" while no balance has been loaded.
        val available = balance?.available ?: "0"
        findViewById<TextView>(R.id.tx_available).text = getString(
            R.string.available_balance, available, DexConfig.getCoin()
        )
    }

    /**
     * Only sets or clears the message; Next is not touched here.
     */
    private fun refreshFeeError() {
        val enough = hasEnoughBalance()
        findViewById<TextView>(R.id.tx_can_not_pay_fee_error)
            .text = if (enough) null else getString(R.string.alias_error_balance_less)
    }

    /**
     * Does nothing until feeConfigs holds data, so featureFee keeps its previous value before
     * then. Lengths 2 to 6 use their own key, for example 4 gives "fee_for_alias_length_4". Length
     * 7 and up share one key, and lengths 0 or 1 or a key missing from the table give "0". The fee
     * error is refreshed afterwards.
     */
    private fun updateFeatureFee() {
        // alias feature fee, by alias length
        val length = findViewById<ClearEditText>(R.id.et_alias).text.toString().length
        if (CheckDataUtil.hasData(feeConfigs)) {
            var key = ""
            if (length >= 7) {
                key = "fee_for_alias_length_7_or_higher"
            } else if (length >= 2) {
                key = "fee_for_alias_length_$length"
            }
            var fee = "0"
            if (!TextUtils.isEmpty(key)) {
                fee = feeConfigs?.get(key) ?: "0"
            }
            featureFee = fee
            findViewById<TextView>(R.id.tx_features_fee).text = "" + fee + " " + DexConfig.getCoin()
            refreshFeeError()
        }
    }

    /**
     * Recomputes tradeFee as a side effect of computeTradeFee before displaying it.
     */
    private fun showTradeFee() {
        val feeAmount = computeTradeFee()
        findViewById<TextView>(R.id.tx_trade_fee).text = feeAmount + " " + DexConfig.getCoin()
    }

    companion object {
        private const val TAG = "AddAliasActivity"
        private const val EXTRA_ALIAS_COUNT = "aliasCount"
        private const val EXTRA_TOKEN = "token"

        /**
         * The only way to open the screen with the two extras that requestData reads. count
         * decides whether the default switch is locked on.
         */
        fun start(context: Context, count: Int, token: TokenItem) {
            val intent = Intent(context, AddAliasActivity::class.java)
            intent.putExtra(EXTRA_ALIAS_COUNT, count)
            intent.putExtra(EXTRA_TOKEN, token)
            context.startActivity(intent)
        }
    }
}
