/*
 * Implements the transfer screen for a token on a Cosmos-style chain, where the fee is paid in the
 * chain coin rather than in the token being sent. On start, refreshAmounts loads four things in
 * parallel: the token balance, the chain coin balance, gas data and account data. The user picks a
 * recipient by address or by alias; each choice is checked against the server, and the Next button
 * is enabled only when the recipient, fee, amount and memo rules all hold. Pressing Next
 * re-estimates gas, then runs a confirm dialog, a password check and local signing, broadcasts the
 * result and opens a transaction detail page. The four nullable fields hold server results that
 * the later steps need, so signing works only after refreshAmounts has filled gasPriceData and
 * accountData.
 */
package com.dallavan.wallet.main.wallet.transfer.token

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.util.Base64
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.trello.rxlifecycle2.android.ActivityEvent
import com.dallavan.wallet.R
import com.dallavan.wallet.api.ApiService
import com.dallavan.wallet.api.ApiUtil
import com.dallavan.wallet.api.WalletApi
import com.walletconnect.ServiceLocator
import com.walletconnect.ServiceLocator.HttpObserver
import com.dallavan.wallet.base.http.HttpResult
import com.walletconnect.ApiException
import com.dallavan.wallet.base.widget.ClearEditText
import com.dallavan.wallet.base.widget.EditTextWithCustomFont
import com.dallavan.wallet.base.widget.textview.SimpleTextWatcher
import com.dallavan.wallet.main.event.WalletRefreshEvent
import com.dallavan.wallet.main.dex.DexConfig
import com.dallavan.wallet.main.wallet.transaction.MemoTokenTransactionDetailActivity
import com.dallavan.wallet.main.wallet.transfer.TransferConfirmDialog
import com.dallavan.wallet.mode.body.transaction.SignedTxBody
import com.dallavan.wallet.mode.response.Balance
import com.dallavan.wallet.mode.response.token.TokenBalance
import com.dallavan.wallet.mode.response.transaction.SendTxResponse
import com.dallavan.wallet.mode.response.transaction.TransactionAddress
import com.dallavan.wallet.mode.response.transaction.TransactionDetailData
import com.dallavan.wallet.mode.response.transfer.AccountData
import com.dallavan.wallet.mode.response.transfer.GasPriceData
import com.dallavan.wallet.mode.response.transfer.address.AddressDetail
import com.dallavan.wallet.mode.response.transfer.address.LinkAddressData
import com.dallavan.wallet.mode.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.util.AddressValidator
import com.dallavan.wallet.util.AppContext
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.SimpleObserver
import com.dallavan.wallet.util.SpUtil
import com.dallavan.wallet.util.ToastUtil
import com.dallavan.wallet.util.language.LocaleUtil
import com.dallavan.wallet.util.log.LogUtils
import com.dallavan.wallet.util.wallet.AddressUtil
import com.dallavan.wallet.common.chain.CoinSigner
import com.dallavan.wallet.util.wallet.WalletUtil
import com.dallavan.wallet.widget.InputPwdDialog
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import wallet.core.jni.CosmosAddress
import wallet.core.jni.proto.Coinex

/**
 * Keeps server state in four nullable fields and re-validates the form from many input events.
 * Each path that can change the result ends in onAddressInput or refreshMemoState, depending on
 * which radio button is checked.
 */
class CetTokenTransferActivity : BaseTokenTransferActivity() {
    /**
     * Gas data from refreshAmounts. While it is null, getFee returns "0", and
     * onSeekProgressChanged dereferences it with !!, so the seek bar must not fire before the gas
     * data has loaded.
     */
    private var gasPriceData: GasPriceData? = null
    /**
     * Holds the account number, chain id and sequence. signTransaction unwraps all three with !!,
     * which makes this field a precondition for signing.
     */
    private var accountData: AccountData? = null
    /**
     * Result of the alias lookup. It is reset to null whenever the alias field loses focus, so
     * refreshMemoState never shows an address that belongs to an earlier alias.
     */
    private var linkAddressData: LinkAddressData? = null
    /**
     * Server details for the typed address; they decide memo_required and active. The field is
     * cleared on focus loss and on scan, before any new lookup starts.
     */
    private var addressDetail: AddressDetail? = null

    override fun signAndBroadcast(pwd: String, toAddress: String, sendAmount: String, fee: String) {
        // Signing runs through the confirm dialog and password check instead
    }

    /**
     * Last step of the send chain. signTransaction passes the Base64 text of the signed JSON here,
     * and this method posts it to the server for the token's chain in lower case.
     */
    override fun broadcastTransaction(encodedHex: String, toAddress: String, sendAmount: String, memo: String, fee: String) {
        val chain = tokenItem?.type?.toLowerCase()
        val xwid = ApiUtil.getXWID()
        val walletApi = ServiceLocator.createService(WalletApi::class.java)
        walletApi.sendTransaction(xwid, chain, SignedTxBody(encodedHex))
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : HttpObserver<Any?>(this) {
                override fun onError(e: ApiException) {
                    dismissProgressDialog()
                    ToastUtil.showShort(e.message)
                }
                // Only a response that is an HttpResult with code 0 counts as success. A null
                // response, or one of another type, leaves the progress dialog open.
                override fun onSuccess(data: Any?) {
                    data?.let {
                        val response = it as? HttpResult<*>
                        response?.let {
                            dismissProgressDialog()
                            if (it.code == 0) {
                                // Tells other wallet screens to reload balances before this
                                // activity opens the detail page and finishes.
                                EventBus.getDefault().post(WalletRefreshEvent())
                                val data = it.data as SendTxResponse
                                val txId = data.tx_id
                                val url = data.explorer_url
                                // Arguments are passed positionally into the private six-argument
                                // overload, so explorer_url ends up in its txLink parameter.
                                forward2TransactionDetail(txId, url, toAddress, sendAmount, memo, fee)
                            } else {
                                ToastUtil.showLong(it.message)
                            }
                        }
                    }
                }
            })
    }

    override fun initData() {
        super.initData()
        // Shows the loading state; handleResult replaces it with the content once isDataLoaded
        // becomes true.
        showProgress()
        // 查询余额和手续费
        refreshAmounts()
    }

    /**
     * Recomputes the Next button for address mode. The memo is required only when a fetched
     * addressDetail says so. While no detail exists, memoIsOk stays false, so Next stays disabled
     * until fetchAddressDetail calls back into this method.
     */
    override fun onAddressInput(address: String) {
        val memo = findViewById<EditText>(R.id.et_memo).text.toString().trim()
        // An empty address produces no error text, because getAddressErrorMessage returns null for
        // empty input.
        showAddressError(getAddressErrorMessage(address))
        val memoIsOk: Boolean
        if (!isAddressValid(address) || addressDetail == null) {
            memoIsOk = false
            findViewById<TextView>(R.id.tx_memo_title).text = getString(R.string.memo_optional)
        } else {
            if (addressDetail?.memo_required == true) {
                memoIsOk = !memo.isNullOrEmpty()
                findViewById<TextView>(R.id.tx_memo_title).text = getString(R.string.memo_must)
            } else {
                memoIsOk = true
                findViewById<TextView>(R.id.tx_memo_title).text = getString(R.string.memo_optional)
            }
        }
        val amount = findViewById<EditTextWithCustomFont>(R.id.et_amount).text.toString()
        // All four must hold. The fee is checked against the coin balance and the amount against
        // the token balance, because they come from different balances.
        findViewById<TextView>(R.id.tx_next).isEnabled =
            (isAddressValid(address) && isFeeSufficient(getFee()) && isAmountValid(amount) && memoIsOk)
    }

    /**
     * Returns null when the coin balance covers the fee, and a "can not pay" message otherwise.
     */
    private fun getFeeErrorMessage(fee: String): String? {
        val sufficient = isFeeSufficient(fee)
        return if (sufficient) {
            null
        } else {
            getString(R.string.can_not_pay)
        }
    }

    /**
     * The parameter is the entered amount despite its name. It yields null when the token balance
     * is greater than or equal to it. Example: a balance of "5" and an input of "5.1" give the
     * insufficient-balance message.
     */
    private fun getBalanceErrorMessage(balance: String?): String? {
        val ok = BigDecimalUtil.compare(getTokenAmount(), balance) >= 0
        return if (ok) {
            null
        } else {
            getString(R.string.insufficient_balance)
        }
    }

    /**
     * Clearing both amounts and the seek range first makes isDataLoaded false, so showContent runs
     * only after fresh results arrive.
     */
    private fun refreshAmounts() {
        setTokenAmount(null)
        setAvailableAmount(null)
        setMaxProgress(0)
        setMinProgress(0)

        val xwid = ApiUtil.getXWID()
        val chain = tokenItem?.type
        // The token's symbol, in lower case, is what gets sent as the contract parameter of the
        // token balance request.
        val contract = tokenItem?.symbol?.toLowerCase()
        val walletApi = ServiceLocator.createService(WalletApi::class.java)
        val balanceApi = walletApi.getTokenBalance(xwid, chain?.toLowerCase(), contract)
        val cetBalanceApi = walletApi.getBalance(xwid, chain?.toLowerCase())
        val gasPriceApi = walletApi.getGasPrice(chain?.toLowerCase(), null, null, null, null)
        val accountApi = walletApi.getAccount(chain?.toLowerCase(), xwid)
        // The four responses can arrive in any order, so each one is routed by the runtime type of
        // its data. Under RxJava merge rules, the first error ends the whole merged stream.
        Observable
            .merge(balanceApi, cetBalanceApi, gasPriceApi, accountApi)
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : HttpObserver<Any?>(this) {
                override fun onError(e: ApiException?) {
                    showNetError()
                    ToastUtil.showShort(e?.message)
                }

                override fun onSuccess(data: Any?) {
                    data?.let {
                        val result = it as? HttpResult<*>
                        handleResult(result)
                    }
                }

                private fun handleResult(result: HttpResult<*>?) {
                    if (result == null) return
                    if (result.code == 0) {
                        // TokenBalance fills the token amount and Balance fills the chain coin
                        // amount. These are the two balances that isAmountValid and
                        // isFeeSufficient read.
                        when (val data = result.data) {
                            is TokenBalance -> {
                                setTokenAmount(data.available)
                                showTokenAmount()
                            }

                            is Balance -> {
                                setAvailableAmount(data.available)
                                showAvailableAmount()
                            }

                            is GasPriceData -> {
                                // gasPriceData has to be assigned before getFee is called, because
                                // getFee reads this field; without the assignment the fee would
                                // come out as "0".
                                gasPriceData = data
                                // The server's gas_min and gas_max set the multiplier range for
                                // the fee seek bar.
                                setSeekRange(data.gas_min, data.gas_max)

                                val fee = getFee()
                                showFee(fee)
                                updateFeeLegal(fee)
                                val message = getFeeErrorMessage(fee)
                                showAvailableError(message)
                            }

                            is AccountData -> {
                                // Only stored here; it is read later by signTransaction.
                                accountData = data
                           }

                            else -> {
                            }
                        }
                        // Checked after every response, so the content appears on whichever of the
                        // four arrives last.
                        if (isDataLoaded()) {
                            showContent()
                        }
                    } else {
                        // Responses with a non-zero code show a toast and do not count toward
                        // loading.
                        ToastUtil.showShort(result.message)
                    }
                }
            })
    }

    // Balances, gas price and account data have all arrived
    private fun isDataLoaded(): Boolean {
        // A null or empty string counts as not loaded for both amounts.
        val tokenAmount = getTokenAmount()
        val availableAmount = getAvailableAmount()
        return tokenAmount.isNullOrEmpty().not() && availableAmount.isNullOrEmpty().not() && gasPriceData != null && accountData != null
    }

    /**
     * Runs the address check only when the field loses focus. dispatchTouchEvent triggers this by
     * clearing focus when the user taps elsewhere.
     */
    override fun onAddressFocusChanged(v: View, hasFocus: Boolean) {
        // 输入框失去焦点时验证
        if (hasFocus.not()) {
            // Dropping the old detail first makes onAddressInput treat the memo as optional and
            // keep Next disabled until the new lookup answers.
            addressDetail = null
            val address = findViewById<ClearEditText>(R.id.et_address).text.toString().trim()
            onAddressInput(address)
            // Empty input still passes through onAddressInput, which resets the memo title and the
            // button, but no lookup is made.
            if (address.isNullOrEmpty()) return
            val ok = isAddressValid(address)
            if (ok) {
                fetchAddressDetail(address)
            }
        }
    }

    /**
     * Shows the transfer summary. Confirming opens the password dialog, and a correct password
     * goes on to signing with the gasLimit chosen in onNextClicked.
     */
    private fun showConfirmDialog(toAddress: String, alias: String, amount: String, fee: String, memo: String, gasLimit: String?) {
        val fromTokenType = tokenItem?.type?.toUpperCase()
        val fromAddress = WalletUtil.getAddress(fromTokenType)
        val dialog = TransferConfirmDialog(
            tokenItem,
            amount,
            toAddress,
            fromAddress,
            alias,
            fee,
            memo
        )
        dialog.setOnConfirmListener(object : TransferConfirmDialog.OnConfirmListener {
            override fun onConfirmClick() {
                val pwdDialog = InputPwdDialog()
                pwdDialog.setOnPasswordListener(object : InputPwdDialog.OnPasswordListener {
                    override fun onPasswordInput(pwd: String?) {
                        validPassword(pwd, toAddress, amount, fee, gasLimit)
                    }
                })
                pwdDialog.show(supportFragmentManager)
            }
        })
        dialog.show(supportFragmentManager)
    }

    /**
     * The seek value is a multiplier on gas_limit. Example: a gas_limit of 200000 at progress 1.5
     * gives 300000 base units before parseSatoshi2Coin converts the value into coin units.
     */
    override fun onSeekProgressChanged(seekProgressValue: Float, inputAmount: String) {
        val gasPrice = gasPriceData!!.gas_limit
        val multiple = seekProgressValue.toString()
        val feeMul = BigDecimalUtil.mul(gasPrice, multiple)
        val fee = BigDecimalUtil.parseSatoshi2Coin(feeMul)
        // The displayed fee is computed again through getFee from the same two inputs. The local
        // fee is used only for the fiat estimate.
        showFee(getFee())
        updateFeeLegal(fee)

        // 刷新校验
        val checkedId = findViewById<RadioGroup>(R.id.rg_transfer_by).checkedRadioButtonId
        // A new fee can change whether the coin balance covers it, so the active recipient mode is
        // re-validated.
        when (checkedId) {
            R.id.rb_transfer_by_address -> {
                val etAddress = findViewById<ClearEditText>(R.id.et_address)
                val address = etAddress.text.toString().trim()
                onAddressInput(address)
            }

            R.id.rb_transfer_by_alias -> {
                val etAlias = findViewById<ClearEditText>(R.id.et_alias)
                val alias = etAlias.text.toString()
                refreshMemoState(alias)
            }
        }
    }

    /**
     * Shows the balance error for the new amount, then re-runs the full button check for the
     * active mode.
     */
    override fun onAmountChanged(inputAmount: String) {
        val errorMessage = getBalanceErrorMessage(inputAmount)
        showTokenAmountError(errorMessage)

        val checkedId = findViewById<RadioGroup>(R.id.rg_transfer_by).checkedRadioButtonId
        when (checkedId) {
            R.id.rb_transfer_by_address -> {
                val address = findViewById<ClearEditText>(R.id.et_address).text.toString().trim()
                onAddressInput(address)
            }

            R.id.rb_transfer_by_alias -> {
                val alias = findViewById<ClearEditText>(R.id.et_alias).text.toString()
                refreshMemoState(alias)
            }
        }
    }

    /**
     * Converts the fee into the user's fiat currency using the cached price for this chain; a
     * missing price leaves the label unchanged.
     */
    override fun updateFeeLegal(fee: String) {
        val chain = tokenItem!!.type
        val currentPrice = AppContext.getCurrencyItem(chain)
        if (currentPrice == null) return
        val price = currentPrice.display_close
        val r = SpUtil.getInstance(AppContext.getContext()).getSp()
        // The unit comes from preferences, and defaults to CNY for a Chinese locale and to USD
        // otherwise.
        val unit = r.getString("key4LegalUnit", if (LocaleUtil.isChinese()) "CNY" else "USD").toString()
        val mul = BigDecimalUtil.multiply(fee, price)
        // Fee times price, rounded to 2 places. Example: a fee of 0.5 at a price of 0.04 shows
        // "≈0.02USD".
        val res = BigDecimalUtil.round(mul, 2)
        findViewById<TextView>(R.id.tx_fee_legal_amount).text = "≈" + res + unit
    }

    override fun initListeners() {
        super.initListeners()
        // Switching mode swaps which input container is visible, then validates the newly shown
        // field so the button reflects that mode.
        findViewById<RadioGroup>(R.id.rg_transfer_by).setOnCheckedChangeListener { group, checkedId ->
            when(checkedId) {
                R.id.rb_transfer_by_address -> {
                    findViewById<LinearLayout>(R.id.ll_input_address_container).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.ll_input_alias_container).visibility = View.GONE

                    val address = findViewById<ClearEditText>(R.id.et_address).text.toString().trim()
                    onAddressInput(address)
                }

                R.id.rb_transfer_by_alias -> {
                    findViewById<LinearLayout>(R.id.ll_input_address_container).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.ll_input_alias_container).visibility = View.VISIBLE

                    val alias = findViewById<ClearEditText>(R.id.et_alias).text.toString()
                    refreshMemoState(alias)
                }
            }
        }

        // Mirrors the address focus handling for aliases: clear the old lookup, refresh the state,
        // and query the server only for a well-formed alias.
        findViewById<ClearEditText>(R.id.et_alias).setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus.not()) {
                linkAddressData = null
                val alias = findViewById<ClearEditText>(R.id.et_alias).text.toString()
                refreshMemoState(alias)
                // Returns from the lambda only, after refreshMemoState has already reset the UI
                // for empty input.
                if (alias.isNullOrEmpty()) return@setOnFocusChangeListener
                val ok = isAliasFormat(alias)
                if (ok) {
                    fetchLinkAddress(alias)
                }
            }
        }

        // Hides the linked-address row once the alias text is fully erased.
        findViewById<ClearEditText>(R.id.et_alias).addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(editable: Editable) {
                if (editable.toString().isNullOrEmpty()) {
                    findViewById<RelativeLayout>(R.id.rl_link_address_container).visibility = View.INVISIBLE
                }
            }
        })

        // A memo change can satisfy or break a memo-required rule, so each edit re-validates the
        // active mode.
        findViewById<EditText>(R.id.et_memo).addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(editable: Editable) {
                val checkedId = findViewById<RadioGroup>(R.id.rg_transfer_by).checkedRadioButtonId

                when (checkedId) {
                    R.id.rb_transfer_by_address -> {
                        val address = findViewById<ClearEditText>(R.id.et_address).text.toString().trim()
                        onAddressInput(address)
                    }

                    R.id.rb_transfer_by_alias -> {
                        val alias = findViewById<ClearEditText>(R.id.et_alias).text.toString()
                        refreshMemoState(alias)
                    }
                }
            }
        })
    }

    /**
     * Tapping outside the active recipient field clears its focus, which fires the focus listeners
     * above and starts validation. The event is still passed on in every case.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        val checkedId = findViewById<RadioGroup>(R.id.rg_transfer_by).checkedRadioButtonId
        val x = ev.rawX
        val y = ev.rawY
        when (checkedId) {
            R.id.rb_transfer_by_address -> {
                val etAddress = findViewById<ClearEditText>(R.id.et_address)
                // The touch is compared in raw screen coordinates against the rectangle returned
                // by getViewRect.
                if (getViewRect(etAddress).contains(x, y).not()) {
                    // Focus is left alone when the amount or memo field is being edited, so
                    // tapping between those fields does not trigger a recipient lookup.
                    if (findViewById<EditTextWithCustomFont>(R.id.et_amount).hasFocus()) {
                        return super.dispatchTouchEvent(ev)
                    }
                    if (findViewById<EditText>(R.id.et_memo).hasFocus()) {
                        return super.dispatchTouchEvent(ev)
                    }
                    findViewById<ClearEditText>(R.id.et_address).clearFocus()
                }
            }

            R.id.rb_transfer_by_alias -> {
                val etAlias = findViewById<ClearEditText>(R.id.et_alias)
                if (getViewRect(etAlias).contains(x, y).not()) {
                    if (findViewById<EditTextWithCustomFont>(R.id.et_amount).hasFocus()) {
                        return super.dispatchTouchEvent(ev)
                    }
                    if (findViewById<EditText>(R.id.et_memo).hasFocus()) {
                        return super.dispatchTouchEvent(ev)
                    }
                    findViewById<ClearEditText>(R.id.et_alias).clearFocus()
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Recomputes the alias-mode UI and the Next button. An empty alias gives no error. A malformed
     * alias shows "not exist". A valid alias without lookup data waits, and a lookup result sets
     * the address, the memo rule and the button.
     */
    private fun refreshMemoState(alias: String?) {
        val memo = findViewById<EditText>(R.id.et_memo).text.toString().trim()
        if (alias.isNullOrEmpty() == false) {
            val isAlias = isAliasFormat(alias)
            if (isAlias) {
                // The alias is well formed but the server has not answered yet, so the button
                // stays off until fetchLinkAddress stores data and calls back here.
                if (linkAddressData == null) {
                    findViewById<TextView>(R.id.tx_memo_title).text = getString(R.string.memo_optional)
                    findViewById<TextView>(R.id.tx_alias_error_msg).text = null
                    findViewById<TextView>(R.id.tx_next).isEnabled = false
                    return
                }
                // An empty returned address is treated as an alias with no linked address.
                val linkAddress = linkAddressData?.address
                val addressRet = linkAddress.isNullOrEmpty().not()
                if (addressRet) {
                    findViewById<TextView>(R.id.tx_alias_error_msg).text = null
                    findViewById<RelativeLayout>(R.id.rl_link_address_container).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tx_link_address).text = linkAddress
                } else {
                    findViewById<TextView>(R.id.tx_alias_error_msg).text = getString(R.string.alias_is_not_exist)
                    findViewById<RelativeLayout>(R.id.rl_link_address_container).visibility = View.GONE
                }
                val memoRet: Boolean
                // The memo rule comes from the alias lookup rather than from addressDetail,
                // because in this mode the recipient is resolved from the alias.
                val memoRequired = linkAddressData?.memo_required
                if (memoRequired == true) {
                    memoRet = memo.isNullOrEmpty().not()
                    findViewById<TextView>(R.id.tx_memo_title).text = getString(R.string.memo_must)
                } else {
                    memoRet = true
                    findViewById<TextView>(R.id.tx_memo_title).text = getString(R.string.memo_optional)
                }
                val amount =
                    findViewById<EditTextWithCustomFont>(R.id.et_amount).text.toString()
                // Same rule as address mode, with the resolved link address standing in for
                // address validity.
                val isOk =
                    (addressRet && isFeeSufficient(getFee()) && isAmountValid(amount) && memoRet)
                findViewById<TextView>(R.id.tx_next).isEnabled = isOk
                return

            } else {
                findViewById<TextView>(R.id.tx_memo_title).text = getString(R.string.memo_optional)
                findViewById<TextView>(R.id.tx_alias_error_msg).text =
                    getString(R.string.alias_is_not_exist)
                // alias不合法
            }
        } else {
            findViewById<TextView>(R.id.tx_memo_title).text = getString(R.string.memo_optional)
            findViewById<TextView>(R.id.tx_alias_error_msg).text = null
        }
        // Reached for empty or malformed aliases; both keep Next disabled.
        findViewById<TextView>(R.id.tx_next).isEnabled = false
    }

    /**
     * Needs a positive amount that is no greater than the token balance. Example: with a balance
     * of 10, an input of 10 is valid but 10.01 and 0 are not.
     */
    private fun isAmountValid(amount: String?): Boolean {
        val valid = BigDecimalUtil.parseDouble(amount) > 0 && BigDecimalUtil.compare(getTokenAmount(), amount) >= 0
        return valid
    }

    /**
     * Compares the chain coin balance, not the token balance, with the fee; equal values pass.
     */
    private fun isFeeSufficient(fee: String?): Boolean {
        val availableAmount = getAvailableAmount()
        val ok = BigDecimalUtil.compare(availableAmount, fee) >= 0
        return ok
    }

    /**
     * Empty input gives null so that no error appears before the user types anything.
     */
    private fun getAddressErrorMessage(address: String?): String? {
        val errorMessage = if (isAddressValid(address)) {
            null
        } else {
            getString(R.string.address_invalid)
        }
        return if (address.isNullOrEmpty()) {
            null
        } else {
            errorMessage
        }
    }

    /**
     * Null or empty input fails before the length and character checks run.
     */
    private fun isAliasFormat(input: String?): Boolean {
        if (input.isNullOrEmpty()) return false
        return AddressValidator.isAliasLengthValid(input) && AddressValidator.isAliasCharsValid(input)
    }

    /**
     * Formats the address for the token's chain, then checks it as a Cosmos address with the
     * "coinex" prefix. A null or empty formatted result counts as invalid.
     */
    private fun isAddressValid(address: String?): Boolean {
        val tokenType = tokenItem?.type
        if (address.isNullOrEmpty()) return false
        val toAddress = AddressUtil.formatAddress(tokenType, address) ?: return false
        if (toAddress.isEmpty()) return false
        return CosmosAddress.isValid(toAddress, "coinex")
    }

    /**
     * Resolves an alias to an address on the server. The chain is taken from DexConfig rather than
     * from tokenItem.
     */
    private fun fetchLinkAddress(alias: String) {
        showProgressDialog(false)
        val api = ServiceLocator.createService(ApiService::class.java)
        val chain = DexConfig.getCoin().toLowerCase()
        val xwid = ApiUtil.getXWID()
        api.getLinkAddress(chain, alias, xwid)
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : HttpObserver<Any?>(this) {
                override fun onError(exception: ApiException) {
                    ToastUtil.showShort(exception.message)
                    dismissProgressDialog()
                }

                override fun onSuccess(data: Any?) {
                    data?.let {
                        val response = it as HttpResult<*>
                        dismissProgressDialog()
                        val code = response.code
                        // Code 0 with data stores the result and re-runs refreshMemoState. Code 1
                        // is shown as a missing alias with Next disabled, and any other code shows
                        // a toast.
                        if (code == 0) {
                            val data = response.data as LinkAddressData?
                            if (data != null) {
                                linkAddressData = data
                                refreshMemoState(alias)
                            }
                        } else if (code == 1) {
                            findViewById<TextView>(R.id.tx_alias_error_msg).text = getString(R.string.alias_is_not_exist)
                            findViewById<TextView>(R.id.tx_next).isEnabled = false
                        } else {
                            ToastUtil.showShort(response.message)
                        }
                    }
                }
            })
    }

    /**
     * Looks up whether the address is active and whether it needs a memo, then re-runs
     * onAddressInput with the result.
     */
    private fun fetchAddressDetail(address: String) {
        showProgressDialog(false)
        val api = ServiceLocator.createService(ApiService::class.java)
        val chain = DexConfig.getCoin().toLowerCase()
        val xwid = ApiUtil.getXWID()
        api.getAddressDetail(chain, address, xwid)
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : HttpObserver<Any?>(this) {
                override fun onError(exception: ApiException) {
                    dismissProgressDialog()
                    ToastUtil.showShort(exception.message)
                }

                override fun onSuccess(data: Any?) {
                    data?.let {
                        val response = it as HttpResult<*>
                        dismissProgressDialog()
                        // A non-zero code leaves addressDetail null, so Next stays disabled and
                        // the memo stays optional.
                        if (response.code == 0) {
                            val data = response.data as AddressDetail?
                            if (data != null) {
                                val addressDetail = data
                                this@CetTokenTransferActivity.addressDetail = addressDetail
                                onAddressInput(address)
                            }
                        } else {
                            ToastUtil.showShort(response.message)
                        }
                    }
                }
            })
    }

    override fun forward2TransactionDetail(txId: String, toAddress: String, sendAmount: String, fee: String, explorerUrl: String) {
        // The detail page is opened with the memo through the private overload below
    }

    /**
     * Builds a local pending record for the detail page: not yet confirmed, zero confirmations,
     * success false, and io -1. The record has one from-to entry.
     */
    private fun forward2TransactionDetail(txId: String, txLink: String, toAddress: String, amount: String, memo: String?, fee: String?) {
        val chain = tokenItem?.type?.toUpperCase()
        val coin = tokenItem?.symbol?.toUpperCase()
        val cetTransactionDetail = TransactionDetailData()
        cetTransactionDetail.coin = coin
        cetTransactionDetail.check = false
        cetTransactionDetail.tx_id = txId
        cetTransactionDetail.io = -1
        cetTransactionDetail.confirmations = 0
        cetTransactionDetail.success = false

        val list = arrayListOf<TransactionAddress>()
        val fromAddress = WalletUtil.getAddress(chain)
        val temp = TransactionAddress(fromAddress, toAddress, amount)
        list.add(temp)

        cetTransactionDetail.addresses = list
        cetTransactionDetail.other_address = toAddress
        cetTransactionDetail.value = amount
        cetTransactionDetail.fee = fee
        // The time is in seconds, derived from the millisecond clock.
        cetTransactionDetail.time = System.currentTimeMillis() / 1000
        cetTransactionDetail.memo = memo
        cetTransactionDetail.explorer_url = txLink

        MemoTokenTransactionDetailActivity.start(this, chain, coin, txId, cetTransactionDetail)
        // Finishing means Back from the detail page does not return to a form that was already
        // sent.
        finish()
    }

    /**
     * Returns gas_limit times the seek multiplier converted to coin units, or "0" while gas data
     * is missing, so validations run safely before loading ends.
     */
    override fun getFee(): String {
        val gasPriceData = gasPriceData ?: return "0"
        val gasPrice = gasPriceData.gas_limit
        val multiple = getSeekProgress().toString()
        val feeMul = BigDecimalUtil.mul(gasPrice, multiple)
        return BigDecimalUtil.parseSatoshi2Coin(feeMul)
    }

    /**
     * Validates a scanned address the same way focus loss does. While the address field has focus
     * this method does nothing.
     */
    override fun onAddressScanned(address: String) {
        if (findViewById<ClearEditText>(R.id.et_address).hasFocus().not()) {
            addressDetail = null
            onAddressInput(address)
            if (address.isNullOrEmpty()) return
            val ok = isAddressValid(address)
            if (ok) {
                fetchAddressDetail(address)
            }
        }
    }

    /**
     * Fills in the whole token balance. The fee is paid from the coin balance, so the full token
     * amount can still pass isAmountValid.
     */
    override fun onTransferAllRequested() {
        // 全部转出
        val availableAmount = getTokenAmount()
        val amount = BigDecimalUtil.formatAmount(availableAmount)
        findViewById<EditTextWithCustomFont>(R.id.et_amount).setText(amount)
        // Puts the cursor at the end of the filled amount; this is skipped when the formatted
        // value is empty.
        if (amount.isNotEmpty()) {
            findViewById<EditTextWithCustomFont>(R.id.et_amount).setSelection(amount.length)
        }

        updateLegalAmount()

        val errorMessage = getBalanceErrorMessage(amount)
        showTokenAmountError(errorMessage)

        val checkedId = findViewById<RadioGroup>(R.id.rg_transfer_by).checkedRadioButtonId
        when (checkedId) {
            R.id.rb_transfer_by_address -> {
                val address = findViewById<ClearEditText>(R.id.et_address).text.toString().trim()
                onAddressInput(address)
            }

            R.id.rb_transfer_by_alias -> {
                val alias = findViewById<ClearEditText>(R.id.et_alias).text.toString()
                refreshMemoState(alias)
            }
        }
    }

    /**
     * Runs the password check off the main thread. The second subscribeOn makes doOnSubscribe run
     * on the main thread so the progress dialog can be shown there, while the first subscribeOn
     * puts the Validator on io.
     */
    private fun validPassword(password: String?, toAddress: String, amount: String, fee: String, gasLimit: String?) {
        // bindUntilEvent disposes the check if the activity is destroyed before it finishes.
        Observable
            .create(Validator(password))
            .subscribeOn(Schedulers.io())
            .compose(bindUntilEvent(ActivityEvent.DESTROY))
            .doOnSubscribe{ showProgressDialog(false) }
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SimpleObserver<Boolean>() {
                override fun onError(e: Throwable) {
                    super.onError(e)
                    dismissProgressDialog()
                }

                // On success the progress dialog stays open through signing and broadcasting;
                // broadcastTransaction closes it.
                override fun onNext(valid: Boolean) {
                    if (valid) {
                        signTransaction(password, toAddress, amount, fee, gasLimit)
                    } else {
                        dismissProgressDialog()
                        ToastUtil.showShort(getString(R.string.pwd_error))
                    }
                }
            })
    }

    /**
     * Signs locally using account number, chain id and sequence from accountData and the gasLimit
     * from onNextClicked. Amount and fee are converted into base units first.
     */
    private fun signTransaction(password: String?, toAddress: String, amount: String, fee: String, gasLimit: String?) {
        val fromTokenType = tokenItem?.type?.toUpperCase()
        val fromTokenSymbol = tokenItem?.symbol?.toLowerCase()
        val fromAddress = WalletUtil.getAddress(fromTokenType)
        // The memo is read again from the field at signing time.
        val memo = findViewById<EditText>(R.id.et_memo).text.toString()
        val accountNumber = accountData?.account_number
        val chainId = accountData?.chain_id
        val sequence = accountData?.sequence

        val decAmount = BigDecimalUtil.parseCoin2Satoshi(amount)
        val decFee = BigDecimalUtil.parseCoin2Satoshi(fee)
        CoinSigner
            .sign(fromTokenType, fromTokenSymbol, password, decAmount, fromAddress, toAddress, decFee, gasLimit?.toLong()!!, accountNumber!!, chainId, memo, sequence!!.toLong())
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : SimpleObserver<Coinex.SigningOutput>() {
                override fun onError(e: Throwable) {
                    super.onError(e)
                    dismissProgressDialog()
                }

                override fun onNext(output: Coinex.SigningOutput) {
                    val jsonString = output.json
                    LogUtils.d("TransferActivity", "json=$jsonString")
                    // The signed JSON is UTF-8 encoded and then Base64 encoded with Android's
                    // DEFAULT flags before broadcasting.
                    val encoded = Base64.encodeToString(jsonString.toByteArray(Charsets.UTF_8), Base64.DEFAULT)
                    LogUtils.d("TransferActivity", "encoded=$encoded")
                    broadcastTransaction(encoded, toAddress, amount, memo, fee)
                }
            })
    }

    /**
     * Emits the result of the password check as a single value.
     */
    private class Validator(private val password: String?) : ObservableOnSubscribe<Boolean> {
        override fun subscribe(emitter: ObservableEmitter<Boolean>) {
            emitter.onNext(WalletUtil.checkPassword(password))
        }
    }

    /**
     * Pre-flight for sending: checks the amount and the recipient, asks the server to estimate gas
     * for this exact transfer, and adjusts the fee if needed before showing the confirm dialog.
     */
    override fun onNextClicked() {
        val rt = findViewById<EditTextWithCustomFont>(R.id.et_amount)
        val amount = BigDecimalUtil.parseDouble(rt.text.toString())
        if (amount <= 0) {
            ToastUtil.showShort(getString(R.string.please_input_transfer_amount))
            return
        }

        val memo = findViewById<EditText>(R.id.et_memo).text.toString()
        var toAddress = findViewById<ClearEditText>(R.id.et_address).text.toString().trim()
        val amountStr = findViewById<EditTextWithCustomFont>(R.id.et_amount).text.toString()
        val chain = tokenItem?.type
        val symbol = tokenItem?.symbol
        var fee = getFee()
        val checkedId = findViewById<RadioGroup>(R.id.rg_transfer_by).checkedRadioButtonId
        var alias = ""
        // Address mode requires the fetched detail to report active == true; a missing detail
        // fails too.
        if (checkedId == R.id.rb_transfer_by_address) {
            // 1.地址可用
            if (addressDetail?.active != true) {
                ToastUtil.showShort(getString(R.string.receive_address_is_not_active))
                return
            }
        } else if (checkedId == R.id.rb_transfer_by_alias) {
            // Alias mode returns silently unless the lookup produced a non-empty address. That
            // address replaces the text in the address field.
            if (linkAddressData == null) return
            val linkAddress = linkAddressData?.address
            if (linkAddress.isNullOrEmpty()) return
            alias = findViewById<ClearEditText>(R.id.et_alias).text.toString().trim()
            toAddress = linkAddressData?.address ?: ""
        } else{
            // address为空
            toAddress = ""
        }
        showProgressDialog(false)
        ServiceLocator.createService(WalletApi::class.java).estimateGas(chain?.toLowerCase(), ApiUtil.getXWID(),"bankx/MsgSend", toAddress, memo, amountStr, symbol?.toLowerCase())
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : HttpObserver<Any?>(this) {
                override fun onError(e: ApiException?) {
                    dismissProgressDialog()
                    ToastUtil.showShort(e?.message)
                }
                override fun onSuccess(data: Any?) {
                    dismissProgressDialog()
                    data?.let {
                        val response = it as HttpResult<*>

                        if (response.code == 0) {
                            val gasPriceData = response.data as GasPriceData
                            val currentLimit = this@CetTokenTransferActivity.gasPriceData?.gas_limit
                            val newLimit = gasPriceData.gas_limit
                            // If the current gas_limit covers the estimate, the fee already shown
                            // is kept. Example: a current limit of 250000 against an estimate of
                            // 200000 keeps the current fee and limit.
                            val enough = BigDecimalUtil.compare(currentLimit, newLimit) >= 0
                            if (enough) {
                                showConfirmDialog(toAddress, alias, amountStr, fee, memo, currentLimit)
                            } else {
                                // Otherwise the fee is recomputed from the estimated limit and the
                                // current seek multiplier. Example: an estimate of 300000 at
                                // progress 1.0 gives 300000 base units, which is then converted to
                                // coins.
                                fee = BigDecimalUtil.parseSatoshi2Coin(BigDecimalUtil.mul(newLimit, getSeekProgress().toString()))
                                val ok = BigDecimalUtil.compare(getAvailableAmount(), fee) >= 0
                                showAvailableError(getFeeErrorMessage(fee))
                                // The new fee is used only if the coin balance covers it. If not,
                                // Next is disabled and the higher fee is displayed instead.
                                if (ok) {
                                    showConfirmDialog(toAddress, alias, amountStr, fee, memo, newLimit)
                                } else {
                                    findViewById<TextView>(R.id.tx_next).isEnabled = false
                                    showFee(fee)
                                    updateFeeLegal(fee)
                                }
                            }
                        } else {
                            ToastUtil.showShort(response.message)
                        }
                    }
                }
            })
    }

    companion object {
        /**
         * Opens this screen with the token passed as the "tokenItem" intent extra.
         */
        fun start(context: Context, tokenItem: TokenItem) {
            val intent = Intent(context, CetTokenTransferActivity::class.java)
            intent.putExtra("tokenItem", tokenItem)
            context.startActivity(intent)
        }
    }
}
