/*
 * Runs token transfers on Ethereum-style chains: it loads token balance, gas data and native-coin
 * balance, lets the user pick a gas price and limit, estimates gas, then signs and broadcasts an
 * encoded transfer call. getNetData fills three fields that most fee and balance methods read and
 * must finish before they return real values. Sending goes through confirmTransfer, then
 * estimateGasAndSend, showTransferConfirm, the password dialog, and finally signAndBroadcastToken.
 * A custom fee chosen on the separate fee screen comes back through onActivityResult, where
 * fromGasLimitDialog overrides the default gas limit used everywhere afterwards.
 */
package com.dallavan.wallet.module.wallet.transfer.ethereum

import android.app.Activity
import android.content.Intent
import android.graphics.RectF
import android.text.Editable
import android.text.method.DigitsKeyListener
import android.view.MotionEvent
import android.view.View
import com.google.gson.JsonObject
import com.google.protobuf.ByteString
import com.dallavan.wallet.R
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.model.response.transfer.CoinBalance
import com.dallavan.wallet.model.response.transfer.ethereum.EstimateEthereumGasInfo
import com.dallavan.wallet.model.response.transfer.ethereum.EthGasInfoV2
import com.dallavan.wallet.model.response.transfer.ethereum.EthGasPriceItem
import com.dallavan.wallet.model.response.transfer.ethereum.EthereumNonceChainIdInfo
import com.dallavan.wallet.model.response.wallet.coinmanage.EthTokenBalanceInfo
import com.dallavan.wallet.module.wallet.transfer.TransferConfirmDialog
import com.dallavan.wallet.module.wallet.transfer.base.BaseTokenTransferActivity
import com.dallavan.wallet.module.wallet.transfer.base.CustomFeeActivity
import com.dallavan.wallet.module.wallet.transfer.base.CustomFeeMoreThanLimitDialog
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.KeyBoardUtils
import com.dallavan.wallet.util.LogUtil
import com.dallavan.wallet.util.PasswordUtil
import com.dallavan.wallet.util.TextUtil
import com.dallavan.wallet.util.TimeUtil
import com.dallavan.wallet.util.ToastUtil
import com.dallavan.wallet.util.wallet.Numeric
import com.dallavan.wallet.util.wallet.SignUtil
import com.dallavan.wallet.util.wallet.coin.CoinUtil
import com.dallavan.wallet.base.widget.textview.SimpleTextWatcher
import io.reactivex.Observable
import com.walletconnect.CardanoApi
import com.walletconnect.ApiException
import com.walletconnect.ServiceLocator
import java.math.BigDecimal

/**
 * Fee-mode checks (getFeeMode returning 2 or 3) gate the gas-price and gas-limit editing, the
 * input watchers and the touch handling. Modes other than 2 and 3 fall back to plain switch-driven
 * choices.
 */
class EthereumTokenTransferActivity : BaseTokenTransferActivity() {
    /**
     * Set from the token-balance response. Null until that response arrives and again at the start
     * of every getNetData call.
     */
    private var tokenBalanceInfo: EthTokenBalanceInfo? = null
    /**
     * Gas data for the chain (slow, average and fast prices, fee list, limits). estimateGasAndSend
     * can overwrite its token_limit when the estimate exceeds the chosen limit.
     */
    private var gasInfo: EthGasInfoV2? = null
    /**
     * Native-coin balance used to pay the fee, as opposed to the token balance held in
     * tokenBalanceInfo.
     */
    private var coinBalance: CoinBalance? = null
    private var fromGasPriceDialog = ""
    /**
     * Once non-empty, getDefaultGasLimit returns this value instead of gasInfo.token_limit.
     */
    private var fromGasLimitDialog = ""

    /**
     * Caps displayed or input precision at 8 decimals. getTokenScale keeps the full on-chain
     * decimals for unit conversion.
     */
    override fun getTokenDecimals(): Int {
        tokenBalanceInfo?.run {
            return if (decimal > 8) 8 else decimal
        }
        return 0
    }

    override fun getInputAmount(): String {
        return tokenBalanceInfo?.balance_show ?: "0"
    }

    override fun getTokenScale(): Int {
        return tokenBalanceInfo?.decimal ?: 0
    }

    /**
     * Returns 3 for ETH itself, 2 for the listed chains and tokens, and 0 for anything else.
     */
    override fun getFeeMode(): Int {
        return if (CoinUtil.isEth(getTokenItem())) {
            3
        } else if (CoinUtil.isBlockchainOfARB(getTokenItem()) || CoinUtil.isBlockchainOfOP(getTokenItem())
            || CoinUtil.isBlockchainOfBASE(getTokenItem()) || CoinUtil.isBlockchainOfBSC(getTokenItem())
            || CoinUtil.isBlockchainOfCET(getTokenItem()) || CoinUtil.isBlockchainOfFTM(getTokenItem())
            || CoinUtil.isBlockchainOfAVAX(getTokenItem()) || CoinUtil.isBlockchainOfMATIC(getTokenItem())
            || CoinUtil.isBlockchainOfMERL(getTokenItem()) || CoinUtil.isSonicToken(getTokenItem())
        ) {
            2
        } else {
            0
        }
    }

    override fun bindViews() {
        super.bindViews()

        // Only modes 2 and 3 get the alternate labels and the restricted key listeners on the two
        // fee inputs.
        if (getFeeMode() == 2 || getFeeMode() == 3) {
            recommendedGasView?.text = getString(2131886661)
            estimatedFeeView?.text = getString(2131886690)

            // gasPriceEdit
            extraInput?.keyListener = DigitsKeyListener.getInstance(false, true)
            // gasLimitEdit
            gasLimitInput?.keyListener = DigitsKeyListener.getInstance("0123456789")
        }
    }

    /**
     * With the custom switch off, the recommended fee is always accepted. Otherwise the price must
     * be above zero and the limit must lie between the default and maximum limits, both ends
     * inclusive.
     */
    override fun isInputValid(): Boolean {
        if (customFeeSwitch?.isChecked == false) {
            // Recommand
            return true
        }

        val gasPrice = extraInput?.text?.toString()
        if (BigDecimalUtil.compareWithZero(gasPrice) <= 0) {
            return false
        }
        val gasLimit = gasLimitInput?.text?.toString()
        if (BigDecimalUtil.compare(gasLimit, getDefaultGasLimit()) < 0) {
            return false
        }
        if (BigDecimalUtil.compare(gasLimit, getMaxGasLimit()) > 0) {
            return false
        }
        return true
    }

    /**
     * Multiplies the chosen gas limit by the chosen gas price. Example: limit 21000 × 0.0001 =
     * 2.1, which is above 0 and below 10, so the minimum string is returned. A product of 300000
     * instead goes through the 9-decimal conversion.
     */
    override fun getFeeAmount(): String {
        if (gasInfo == null) {
            return "0"
        }

        val gasPrice = getGasPriceValue()
        val gasLimit = getGasLimitValue()
        val valueString = BigDecimalUtil.mulNoScale(gasLimit, gasPrice)
        if (BigDecimalUtil.compareWithZero(valueString) > 0 && BigDecimalUtil.compare(
                valueString,
                "10"
            ) < 0
        ) {
            // a fee below 10 Gwei is shown as the minimum 0.00000001
            LogUtil.d("EthereumTokenTransferActivity", "fee = 0.00000001")
            return "0.00000001"
        }
        val fee = BigDecimalUtil.formatCoinAmount(
            BigDecimalUtil.parseCoin2Decimal(
                valueString,
                9
            )
        )
        LogUtil.d("EthereumTokenTransferActivity", "fee = $fee")
        return fee
    }

    /**
     * The fee is paid from the native-coin balance, not the token balance. Before that balance
     * loads, the result is false.
     */
    override fun isFeeEnough(fee: String): Boolean {
        val balance = coinBalance ?: return false
        return BigDecimalUtil.compare(balance.balance, fee) >= 0
    }

    /**
     * True only when the typed amount is above zero and no larger than the token's balance_show.
     * An unloaded token balance gives false.
     */
    override fun hasSufficientBalance(): Boolean {
        val ethTokenBalanceInfo = tokenBalanceInfo ?: return false
        val amountInETH = amountInput?.getText()?.toString() ?: "0"
        return BigDecimalUtil.compareWithZero(amountInETH) > 0
                && BigDecimalUtil.compare(
            ethTokenBalanceInfo.balance_show ?: "0",
            amountInETH
        ) >= 0
    }

    /**
     * When the gas price is out of range, a dialog opens and estimation runs only if the user
     * confirms it. Otherwise estimation starts at once.
     */
    override fun confirmTransfer(toAddress: String, sendAmount: String, remark: String) {
        if (!checkFeeLimitAndShowDialog {
                estimateGasAndSend(sendAmount = sendAmount, toAddress = toAddress, memo = remark)
            }) {
            estimateGasAndSend(sendAmount = sendAmount, toAddress = toAddress, memo = remark)
        }
    }

    /**
     * The allowed range is half the slow price up to 1.5 times the fast price. For slow 10 and
     * fast 40, that range is 5 to 60, and an input of 70 shows the second tip. Returns true only
     * when a dialog was shown. An empty input returns false, so no dialog appears.
     */
    private fun checkFeeLimitAndShowDialog(
        callback: () -> Unit = {},
    ): Boolean {
        val gasPriceStr = extraInput?.text?.toString()
        if (gasPriceStr.isNullOrEmpty()) {
            return false
        }
        val min = getMinGasPrice()
        val max = getMaxGasPrice()

        var tip: String? = null
        if (BigDecimalUtil.compare(
                removeTrailingDot(gasPriceStr),
                min
            ) < 0
        ) {
            tip = getString(2131886663)
        } else if (BigDecimalUtil.compare(removeTrailingDot(gasPriceStr), max) > 0) {
            tip = getString(2131886662)
        }

        if (!tip.isNullOrEmpty()) {
            val dialog = CustomFeeMoreThanLimitDialog.newInstance(tip)
            dialog.setListener(object : CustomFeeMoreThanLimitDialog.OnConfirmClickListener {
                override fun onConfirmClick() {
                    callback()
                }
            })
            dialog.show(supportFragmentManager)
            return true
        }
        return false
    }

    override fun sendTransaction(
        pwd: String,
        toAddress: String,
        sendAmount: String,
        fee: String,
    ) {
    }

    /**
     * Asks the server to estimate gas for a call to the token contract with zero native value. The
     * transfer data uses the amount in smallest units, derived from the full token scale.
     */
    private fun estimateGasAndSend(sendAmount: String, toAddress: String, memo: String) {
        val scale = getTokenScale()
        showProgressDialog(false)
        val wei = BigDecimalUtil.parseDecimal2Coin(sendAmount, scale)
        val type: String = getTokenItem()?.type?.lowercase() ?: ""
        val tokenAddr: String = getTokenItem()?.address ?: ""
        // If the address or amount cannot be parsed, this data is empty.
        val data: String = encodeErc20Transfer(toAddress, wei)
        val value = "0"
        ServiceLocator.createService(CardanoApi::class.java)
            .estimateEthereumGas(type, getEstimateGasRequestData(tokenAddr, data, value))
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object :
                ServiceLocator.HttpObserver<HttpResult<EstimateEthereumGasInfo>>(this) {
                override fun onError(throwable: ApiException?) {
                    dismissProgressDialog()
                    ToastUtil.show(throwable?.message)
                }

                override fun onSuccess(result: HttpResult<EstimateEthereumGasInfo>?) {
                    dismissProgressDialog()
                    if (result == null) {
                        return
                    }
                    if (result.code == 0) {
                        val res = result.data ?: return

                        val estimateGasLimit = res.gas_limit ?: return
                        // With the custom switch off, the limit compared is getDefaultGasLimit,
                        // which prefers a limit returned from the fee screen over token_limit.
                        val inputGasLimit = if (customFeeSwitch?.isChecked == true) {
                            getInputGasLimit()
                        } else {
                            getDefaultGasLimit()
                        }
                        // Example: a chosen limit of 60000 against an estimate of 65000 raises
                        // token_limit to 65000 and recomputes the fee. In custom mode the user
                        // must fix the limit, because next is disabled. Otherwise the flow
                        // continues with the estimate as the limit, but only if the native balance
                        // covers the new fee.
                        if (BigDecimalUtil.compare(inputGasLimit, estimateGasLimit) < 0) {
                            gasInfo?.token_limit = estimateGasLimit
                            val fee = getFeeAmount()
                            updateFeeView(fee)
                            val error = getFeeError(fee)
                            showFeeError(error)
                            if (customFeeSwitch?.isChecked == true) {
                                updateAmountError(getString(R.string.gas_limit_to_low, estimateGasLimit))
                                nextButton?.isEnabled = false
                            } else {
                                nextButton?.isEnabled = isFeeEnough(fee)
                                if (isFeeEnough(fee)) {
                                    checkFeeLegalLimit(fee) {
                                        showTransferConfirm(toAddress, sendAmount, memo, fee, estimateGasLimit)
                                    }
                                }
                            }
                        } else {
                            // The chosen limit already covers the estimate, so it is kept as the
                            // signing limit.
                            val fee = getFeeAmount()
                            checkFeeLegalLimit(fee) {
                                showTransferConfirm(toAddress, sendAmount, memo, fee, inputGasLimit)
                            }
                        }
                    } else {
                        ToastUtil.show(result.message)
                    }
                }
            })
    }

    /**
     * The gasLimit received here is the one that signAndBroadcastToken signs with. The fee string
     * is only shown and passed on to the broadcast.
     */
    private fun showTransferConfirm(
        address: String,
        amount: String,
        memo: String,
        fee: String,
        gasLimit: String
    ) {
        val fromName = selectedAddress?.name
        val dialog =
            TransferConfirmDialog.newInstanceWithFeeOption(getTokenItem()!!, amount, address, fee, memo, fromName, needChooseFee())
        dialog.setOnConfirmClickListener(object : TransferConfirmDialog.OnConfirmClickListener {
            // Opens the custom fee screen with the current price, limit, gas data and native
            // balance. Its result returns to onActivityResult under the same request code.
            override fun onModifyFeeClick() {
                if (getTokenItem() == null) {
                    return
                }
                val gasPrice = getGasPriceValue()
                val gasLimit = getGasLimitValue()
                val intent = Intent(this@EthereumTokenTransferActivity, CustomFeeActivity::class.java)
                intent.putExtra("tokenItem", getTokenItem())
                intent.putExtra("ethGasInfoV2", gasInfo)
                intent.putExtra("gasPrice", gasPrice)
                intent.putExtra("gasLimit", gasLimit)
                val balance = coinBalance?.balance ?: "0"
                intent.putExtra("balance", BigDecimalUtil.subZeroAndDot(balance))
                intent.putExtra("needBar", isEstimatedFeeMode())
                startActivityForResult(
                    intent,
                    10011
                )
            }

            override fun onConfirmClick() {
                // The sender layout is hidden before the password prompt appears.
                binding.layoutSender?.visibility = View.GONE
                PasswordUtil.showDialog(this@EthereumTokenTransferActivity) { result, pwd ->
                    checkPasswordAndSign(result, pwd, address, amount, fee, gasLimit)
                }
            }
        })
        dialog.show(supportFragmentManager)
    }

    fun checkPasswordAndSign(
        result: Boolean?,
        password: String,
        address: String,
        amount: String,
        fee: String,
        gasLimit: String
    ) {
        if (result!!) {
            signAndBroadcastToken(password, address, amount, fee, gasLimit)
        }
    }

    /**
     * Fetches nonce and chain id, signs the transfer locally, then broadcasts the hex-encoded
     * signed bytes. The gas price is read again here and converted from Gwei to wei, so it
     * reflects the inputs at signing time.
     */
    private fun signAndBroadcastToken(
        password: String,
        address: String,
        amount: String,
        fee: String,
        gasLimit: String,
    ) {
        val scale = getTokenScale()
        showProgressDialog(false)
        val wei = BigDecimalUtil.parseDecimal2Coin(amount, scale)
        val rawType = getTokenItem()?.type
        val type: String = rawType?.lowercase() ?: ""
        val tokenAddr: String = getTokenItem()?.address ?: ""
        val gasPrice = toWeiGasPrice(getGasPriceValue())
        ServiceLocator.createService(CardanoApi::class.java)
            .getEthNonce(type)
            .flatMap { result ->
                if (result.code == 0) {
                    val ethNonceChainIdInfo =
                        result.data as EthereumNonceChainIdInfo?
                            ?: return@flatMap Observable.error(Throwable("EthereumNonceChainIdInfo is null"))
                    val chainId = ethNonceChainIdInfo.chain_id
                    val nonce = ethNonceChainIdInfo.nonce
                    SignUtil.sign4EthereumToken(
                        rawType,
                        password,
                        tokenAddr,
                        gasLimit,
                        gasPrice,
                        chainId,
                        nonce,
                        encodeErc20Transfer(address, wei)
                    )
                        .flatMap { signOutput -> Observable.just(signOutput.encoded) }
                } else {
                    return@flatMap Observable.error(Throwable(result.message))
                }
            }
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<ByteString>(this) {
                override fun onSuccess(encoded: ByteString?) {
                    // With no signed bytes, only the progress dialog is dismissed and nothing is
                    // broadcast.
                    if (encoded == null) {
                        dismissProgressDialog()
                        return
                    }
                    val txRaw = Numeric.toHexString(encoded.toByteArray(), true)
                    LogUtil.d(
                        "EthereumTokenTransferActivity",
                        "txRaw = $txRaw"
                    )
                    broadcastTransaction(txRaw, "", address, amount, fee)
                }

                override fun onError(error: ApiException?) {
                    dismissProgressDialog()
                    ToastUtil.show(error?.message)
                }
            })
    }

    /**
     * Returns the wait time of the fee-list entry matching the current gas price. With no match,
     * the time is formatted from 0.
     */
    override fun getFeeTipText(): String {
        val priceItem = findFeeItemForPrice(getGasPriceValue())
        return TimeUtil.formatLong2TimeMaxUnit(this, priceItem?.waitsecend ?: 0L)
    }

    override fun onTransferAllClicked() {
        // Moves the slider to the average gas price.
        setGasPriceInput(getAverageGasPrice())
    }

    /**
     * Turning the switch on copies the slider price and the default limit into the inputs. Turning
     * it off pushes any typed price back onto the slider.
     */
    override fun onFeeSwitchToggled(isChecked: Boolean) {
        super.onFeeSwitchToggled(isChecked)

        if (isChecked) {
            extraInput?.setText(getSliderGasPrice())
            gasLimitInput?.setText(getDefaultGasLimit())
        } else {
            val extraValue = extraInput?.text?.toString()
            if (extraValue.isNullOrEmpty()) {
                return
            }
            setGasPriceInput(extraValue)
            updateFeeView()
        }
    }

    /**
     * Clears all three cached responses, then merges the token-balance, gas and native-balance
     * requests. Responses may arrive in any order, so each is matched by its runtime type.
     */
    override fun getNetData(callback: () -> Unit) {
        if (getTokenItem() == null) return

        tokenBalanceInfo = null
        gasInfo = null
        coinBalance = null
        val type: String = getTokenItem()?.type?.lowercase() ?: ""
        val tokenAddr: String = getTokenItem()?.address ?: ""
        val chainApi = ServiceLocator.createService(CardanoApi::class.java)
        Observable.merge(
            chainApi.getEthTokenBalance(type, tokenAddr),
            chainApi.getEthGasV2(type),
            chainApi.getBalance(type)
        )
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<*>>(this) {
                override fun onError(throwable: ApiException?) {
                    showError(throwable?.message)
                    ToastUtil.show(throwable?.message)
                }

                override fun onSuccess(result: HttpResult<*>?) {
                    if (result == null) {
                        return
                    }
                    if (result.code == 0) {
                        // Successful responses with no data are ignored, so the completion check
                        // below never runs for them.
                        val res = result.data ?: return
                        if (res is EthTokenBalanceInfo) {
                            tokenBalanceInfo = res
                            setTransferBalance(res.balance_show)
                        }
                        if (res is EthGasInfoV2) {
                            gasInfo = res
                            // The slider range comes from the fast, slow and average prices.
                            feeSeekBar?.run {
                                setCustomDataFixedMax(gasInfo?.fast, gasInfo?.slow, gasInfo?.average, "Gwei")
                            }

                            val unit = CoinUtil.getGweiPrecision(getTokenItem())
                            binding.fontText1.text = gasInfo?.averageGwei(unit) ?: "0"
                            binding.fontText4?.text = gasInfo?.token_limit ?: "0"
                            updateFeeLabel(gasInfo?.averageGwei(unit) ?: "0", "Gwei")
                            // feeAmount
                            updateFeeView(getFeeAmount())

                            updateGasFeeDisplay()
                        }
                        if (res is CoinBalance) {
                            coinBalance = res
                            showBalance(coinBalance?.balance ?: "0")
                        }
                        // The callback runs and the content shows only after all three responses
                        // have been stored.
                        if (tokenBalanceInfo != null && coinBalance != null && gasInfo != null) {
                            val error = getFeeError(getFeeAmount())
                            showFeeError(error)

                            callback()

                            showContent()
                        }
                    } else {
                        showError(result.message)
                        ToastUtil.show(result.message)
                    }
                }
            })
    }

    /**
     * Shows the wait time of the first fee-list entry whose gasprice is at least the average
     * price. If no entry qualifies, it uses the last entry. The average is compared without any
     * unit conversion.
     */
    private fun updateGasFeeDisplay() {
        setCongestion(gasInfo?.congestion ?: false)
        val average = gasInfo?.average ?: return
        val feelist = gasInfo?.feelist ?: return
        if (feelist.isEmpty()) {
            return
        }
        feelist.firstOrNull { BigDecimal(average) <= BigDecimal(it.gasprice) }?.let {
            val time = TimeUtil.formatLong2TimeMaxUnit(this, it.waitsecend)
            showEstimatedTime(time)
        } ?: feelist.last().let {
            val time = TimeUtil.formatLong2TimeMaxUnit(this, it.waitsecend)
            showEstimatedTime(time)
        }
    }

    /**
     * Converts the Gwei input to wei, then picks the first entry at or above it, or the last
     * entry. Example: entries 1e9, 2e9 and 3e9 with an input of 1.5 Gwei pick 2e9. An input of 5
     * Gwei picks 3e9. An empty or missing list gives null.
     */
    fun findFeeItemForPrice(gasPrice: String): EthGasPriceItem? {
        val gasPriceList = gasInfo?.feelist ?: return null
        if (gasPriceList.isEmpty()) {
            return null
        }
        val inputValueInWei = BigDecimalUtil.GweiToWei(gasPrice)
        val target = gasPriceList.firstOrNull {
            BigDecimal(inputValueInWei) <= BigDecimal(it.gasprice)
        } ?: gasPriceList.last()
        LogUtil.d(
            "EthereumTokenTransferActivity",
            "target.price = ${target.gasprice}, target.time = ${target.waitsecend}"
        )
        return target
    }

    fun getAverageGasPrice(): String {
        val unit = CoinUtil.getGweiPrecision(getTokenItem())
        return gasInfo?.averageGwei(unit) ?: "0"
    }

    private fun getDefaultGasLimit(): String {
        if (fromGasLimitDialog.isNotEmpty()) {
            return fromGasLimitDialog
        }
        return gasInfo?.token_limit ?: "0"
    }

    fun getMaxGasLimit(): String {
        return gasInfo?.limit_max ?: "0"
    }

    /**
     * Example: fast 40 Gwei gives a maximum of 60, rounded to the chain's Gwei precision.
     */
    fun getMaxGasPrice(): String {
        if (gasInfo == null) {
            return "0"
        }
        val unit = CoinUtil.getGweiPrecision(getTokenItem())
        return BigDecimalUtil.mul(gasInfo?.fastGwei(unit), "1.5", unit)
    }

    /**
     * Example: slow 10 Gwei gives a minimum of 5, rounded to the chain's Gwei precision.
     */
    fun getMinGasPrice(): String {
        if (gasInfo == null) {
            return "0"
        }
        val unit = CoinUtil.getGweiPrecision(getTokenItem())
        return BigDecimalUtil.mul(gasInfo?.slowGwei(unit), "0.5", unit)
    }

    /**
     * In modes 2 and 3 with the switch off, this also writes the average price to fontText2. It
     * returns the slider value only when expanded in mode 3, and the average otherwise. Without
     * gas data, it returns "0".
     */
    private fun getGasPriceValue(): String {
        val info = gasInfo ?: return "0"
        val switch = customFeeSwitch
        if (switch?.isChecked == false && (getFeeMode() == 2 || getFeeMode() == 3)) {
            val unit = CoinUtil.getGweiPrecision(getTokenItem())
            binding.fontText2.text = info.averageGwei(unit)
            return if (isExpanded() && getFeeMode() != 2) getSliderGasPrice() else info.averageGwei(
                unit
            )
        }
        return if (customFeeSwitch?.isChecked == true) {
            getInputGasPrice()
        } else {
            getSliderGasPrice()
        }
    }

    /**
     * In modes 2 and 3 the switch is not consulted. The expanded state alone chooses between the
     * typed limit and the default, and fontText3 is refreshed as a side effect.
     */
    private fun getGasLimitValue(): String {
        if (getFeeMode() == 2 || getFeeMode() == 3) {
            binding.fontText3.text = getDefaultGasLimit()
            return if (isExpanded()) getInputGasLimit() else getDefaultGasLimit()
        }
        return if (customFeeSwitch?.isChecked == true) {
            getInputGasLimit()
        } else {
            getDefaultGasLimit()
        }
    }

    /**
     * Does nothing before the gas data loads. A blank price is treated as 0 before being converted
     * to wei for the slider.
     */
    private fun setGasPriceInput(gasPrice: String) {
        if (gasInfo == null) {
            return
        }
        LogUtil.d("EthereumTokenTransferActivity", "inputGasPrice = $gasPrice")
        val price = if (gasPrice.isBlank()) "0" else gasPrice
        // 1 gwei = 10^9 wei
        val inputGasPriceInWei = BigDecimalUtil.GweiToWei(price)
        feeSeekBar?.setDefaultValue(inputGasPriceInWei)
    }

    /**
     * An empty input reads as "0", which fails isInputValid's minimum-limit check unless the
     * default limit is also 0.
     */
    fun getInputGasLimit(): String {
        val gasLimit = gasLimitInput?.text?.toString()
        val inputGasLimit = if (gasLimit.isNullOrEmpty()) "0" else gasLimit
        LogUtil.d(
            "EthereumTokenTransferActivity",
            "inputGasLimit= $inputGasLimit"
        )
        return inputGasLimit
    }

    fun getInputGasPrice(): String {
        val gasPrice = extraInput?.text?.toString()
        val inputGasPrice = if (gasPrice.isNullOrEmpty()) "0" else gasPrice
        LogUtil.d(
            "EthereumTokenTransferActivity",
            "inputGasPrice= $inputGasPrice"
        )
        return inputGasPrice
    }

    private fun getSliderGasPrice(): String {
        return feeSeekBar?.getValue() ?: "0"
    }

    /**
     * Trims the typed price in place to the chain's Gwei precision. It flags an empty or zero
     * value, then recomputes the fee.
     */
    private val gasPriceWatcher: SimpleTextWatcher = object : SimpleTextWatcher() {
        override fun afterTextChanged(text: Editable?) {
            if (text == null) return
            TextUtil.formatDecimal(text, CoinUtil.getGweiPrecision(getTokenItem()))
            val errorStr = if (TextUtil.isEmptyOrZero(text.toString())) {
                getString(R.string.input_valid_num)
            } else {
                ""
            }
            updateCustomInput1Error(errorStr)
            updateFeeView()
        }
    }

    /**
     * Flags a limit below the default or above the maximum, using the matching bound in the
     * message, then recomputes the fee.
     */
    private val gasLimitWatcher: SimpleTextWatcher = object : SimpleTextWatcher() {
        override fun afterTextChanged(text: Editable?) {
            val value = text.toString()
            var error: String? = null
            if (BigDecimalUtil.compare(value, getDefaultGasLimit()) < 0) {
                error = getString(
                    R.string.gas_limit_to_low,
                    getDefaultGasLimit()
                )
            } else if (BigDecimalUtil.compare(value, getMaxGasLimit()) > 0) {
                error =
                    getString(2131886659, getMaxGasLimit())
            }
            updateAmountError(error)
            updateFeeView()
        }
    }

    override fun registerListener() {
        super.registerListener()

        if (getFeeMode() == 2 || getFeeMode() == 3) {
            // Losing focus runs the range check without a callback, so the dialog only warns and
            // sends nothing.
            extraInput?.onFocusChangeListener =
                View.OnFocusChangeListener { _: View?, hasFocus: Boolean ->
                    if (!hasFocus) {
                        checkFeeLimitAndShowDialog()
                    }
                }

            extraInput?.addTextChangedListener(gasPriceWatcher)
            gasLimitInput?.addTextChangedListener(gasLimitWatcher)
        }
    }

    /**
     * In modes 2 and 3, a touch outside both the gas-price input and the next button drops focus
     * from the price input and closes the keyboard. This happens only when isNoViewFocused reports
     * true and the gas-limit input lacks focus. The focus loss in turn fires the range check
     * above.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (getFeeMode() == 2 || getFeeMode() == 3) {
            val inputRect = getViewRect(extraInput)
            val location = IntArray(2)
            nextButton?.getLocationOnScreen(location)
            val nextRect = RectF(
                location[0].toFloat(),
                location[1].toFloat(),
                (location[0] + (nextButton?.width ?: 0)).toFloat(),
                (location[1] + (nextButton?.height ?: 0)).toFloat()
            )
            val rawX = ev.rawX
            val rawY = ev.rawY
            if (!inputRect.contains(rawX, rawY) && !nextRect.contains(rawX, rawY) && isNoViewFocused()) {
                val gasLimitInput = gasLimitInput
                if (gasLimitInput != null && !gasLimitInput.hasFocus()) {
                    extraInput?.clearFocus()
                    KeyBoardUtils.closeKeyboard(extraInput, this)
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Scales a Gwei price to wei with no decimals. Example: 1.5 becomes 1500000000.
     */
    private fun toWeiGasPrice(gasPrice: String): String {
        return BigDecimalUtil.mul(gasPrice, BigDecimalUtil.pow("10", 9).toPlainString(), 0)
    }

    override fun onFeeChanged(fee: String) {
        val gasPrice = getGasPriceValue()
        val gasLimit = getGasLimitValue()
        // Fills the fee text with the current price, the limit and the fixed "9".
        minerFeeView?.text = getString(
            2131886555,
            gasPrice,
            gasLimit,
            "9"
        )
    }

    /**
     * Builds call data as the fixed prefix, then the address and the amount, each as a 64-digit
     * zero-padded hex word, with no 0x prefix. Example: amount 1000000 is f4240, padded with 59
     * leading zeros. Any fractional part of the amount is dropped. A failed parse returns an empty
     * string.
     */
    fun encodeErc20Transfer(to: String, amount: String): String {
        val s0 = "a9059cbb"
        val h1 = Numeric.hexToBigInteger(to) ?: return ""
        val h2 = Numeric.bigIntegerToHexWithZeroPadded(h1, 64)
        val h3 = Numeric.hexToBigInteger(BigDecimal(amount).toBigInteger().toString(16))
            ?: return ""
        val h4 = Numeric.bigIntegerToHexWithZeroPadded(h3, 64)
        val data = s0 + h2 + h4
        LogUtil.d("EthereumTokenTransferActivity", "data = $data")
        return data
    }

    /**
     * Produces the estimate body with to, value and data. Non-empty data gets a 0x prefix if it
     * lacks one.
     */
    private fun getEstimateGasRequestData(
        contract: String, data: String, value: String
    ): JsonObject {
        val jsonObject = JsonObject()
        jsonObject.addProperty("to", contract)
        jsonObject.addProperty("value", value)
        if (!TextUtil.isEmpty(data)) {
            jsonObject.addProperty("data", if (data.startsWith("0x")) data else "0x$data")
        } else {
            jsonObject.addProperty("data", "")
        }
        return jsonObject
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Accepts only an OK result for the fee screen's request code. It stores both values,
        // forces the custom switch on, fills the inputs and continues the transfer with them.
        if (requestCode == 10011 && resultCode == Activity.RESULT_OK) {
            if (data == null) {
                return
            }
            val bundle = data.extras ?: return
            fromGasPriceDialog = bundle.getString("gasPrice").toString()
            fromGasLimitDialog = bundle.getString("gasLimit").toString()

            binding.switchEnable.isChecked = true
            showNormalFeeLayout()
            setGasPriceInput(fromGasPriceDialog)
            extraInput?.setText(fromGasPriceDialog)
            gasLimitInput?.setText(fromGasLimitDialog)

            proceedWithCurrentInput()
        }
    }
}
