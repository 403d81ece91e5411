/*
 * Runs the send screen for Ethereum-style tokens: it loads the balance and gas data, works out the
 * fee from a gas price and a gas limit, checks the input, and then signs and broadcasts the
 * transfer. getNetData merges the balance and gas-info requests and runs its callback once both
 * have arrived. The fee helpers get their price and limit through getGasPrice and getGasLimit,
 * which choose between the slider, the custom inputs and the gas-info defaults according to
 * getFeeMode and the custom-fee switch. confirmTransfer calls estimateGas, which may raise the gas
 * limit, then opens the confirm dialog and the password dialog, and finally calls
 * signAndBroadcast, which fetches the nonce, signs and broadcasts. gasInfo, coinBalance and
 * customGasLimit are shared by all these steps; customGasLimit is filled from the
 * CustomFeeActivity result (request 10011).
 */
package com.dallavan.wallet.module.wallet.transfer.ethereum

import android.app.Activity
import android.content.Intent
import android.graphics.RectF
import android.os.Bundle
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
import com.dallavan.wallet.model.response.transfer.ethereum.EthereumGasAndChainInfo
import com.dallavan.wallet.model.response.transfer.ethereum.EthereumNonceChainIdInfo
import com.dallavan.wallet.module.wallet.transfer.TransferConfirmDialog
import com.dallavan.wallet.module.wallet.transfer.base.BaseTransferActivity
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
import com.walletconnect.AppLogger
import io.reactivex.Observable
import com.walletconnect.CardanoApi
import com.walletconnect.ApiException
import com.walletconnect.ServiceLocator
import java.math.BigDecimal
import wallet.core.jni.proto.Ethereum

/**
 * Overrides the fee, balance and send hooks of BaseTransferActivity. Both data fields stay null
 * until their network responses arrive.
 */
class EthereumTransferActivity : BaseTransferActivity() {
    /**
     * Null until the gas response arrives, and reset to null at the start of every getNetData.
     * While it is null, most fee helpers return "0". estimateGas can overwrite its limit_min in
     * place.
     */
    private var gasInfo: EthGasInfoV2? = null
    /**
     * Null until the balance response arrives. The calculate* hooks return early while it is null,
     * and the sufficiency checks return false.
     */
    private var coinBalance: CoinBalance? = null

    /**
     * Returns a gas price in Gwei. If the switch is checked, the typed input is used. If there is
     * no switch, or the mode is 0, the slider value is used. In modes 2 and 3 with the switch
     * unchecked, mode 3 uses the slider when expanded, and every other case uses the gas-info
     * average. For example, mode 2 with the switch off always returns the average.
     */
    private fun getGasPrice(): String {
        if (gasInfo == null) {
            return "0";
        }

        val feeSwitch = getCustomFeeSwitch()
        return if (feeSwitch == null || feeSwitch.isChecked || (getFeeMode() != 2 && getFeeMode() != 3)) {
            if (feeSwitch?.isChecked == true) {
                readGasPriceInput()
            } else {
                getSliderGasPrice()
            }
        } else {
            // Side effect on every call in this branch: the average is written into fontText2,
            // even when the slider value is what gets returned.
            binding.fontText2.text = gasInfo!!.averageGwei(CoinUtil.getGweiPrecision(tokenItem))
            if (isExpanded() && getFeeMode() != 2) {
                getSliderGasPrice()
            } else {
                gasInfo!!.averageGwei(CoinUtil.getGweiPrecision(tokenItem))
            }
        }

    }

    /**
     * In modes 2 and 3 the switch is ignored: the result depends only on isExpanded, and the
     * resolved limit is also written into fontText3. Other modes return the typed limit when the
     * switch is checked, and resolveGasLimit otherwise.
     */
    private fun getGasLimit(): String {
        if (getFeeMode() == 2 || getFeeMode() == 3) {
            binding.fontText3.text = resolveGasLimit()
            return if (isExpanded()) {
                readGasLimitInput()
            } else {
                resolveGasLimit()
            }
        }
        var gasLimit = "0"
        if (getCustomFeeSwitch()?.isChecked == true) {
            gasLimit = readGasLimitInput()
        } else {
            gasLimit = resolveGasLimit()
        }

        return gasLimit
    }

    /**
     * Returns "0" when gasInfo is null. In that case the upper-bound checks in isFeeValid and
     * gasLimitWatcher treat any positive limit as too high.
     */
    private fun getMaxGasLimit(): String {
        return gasInfo?.limit_max ?: "0"
    }

    /**
     * Upper bound for a custom gas price, at Gwei precision: fast times 1.5. For example, fast 20
     * gives 30. checkCustomFee compares against it.
     */
    private fun getMaxGasPrice(): String {
        if (gasInfo == null) {
            return "0";
        }
        var precision = CoinUtil.getGweiPrecision(tokenItem)
        return BigDecimalUtil.mul(gasInfo?.fastGwei(precision), "1.5", precision)
    }

    /**
     * Lower bound for a custom gas price: slow times 0.5. For example, slow 10 gives 5.
     */
    private fun getMinGasPrice(): String {
        if (gasInfo == null) {
            return "0";
        }
        var precision = CoinUtil.getGweiPrecision(tokenItem)
        return BigDecimalUtil.mul(gasInfo?.slowGwei(precision), "0.5", precision)
    }

    private fun getAverageGasPrice(): String {
        var precision = CoinUtil.getGweiPrecision(tokenItem)
        return gasInfo?.averageGwei(precision) ?: "0"
    }

    /**
     * Reads the seek bar's current value, or "0" when there is no seek bar.
     */
    private fun getSliderGasPrice(): String {
        return getFeeSeekBar()?.value ?: "0"
    }

    /**
     * Multiplies the Gwei amount by 10^9 with scale 0. For example, "1.5" becomes "1500000000".
     * Both signing paths pass their gas price through this.
     */
    private fun toWei(gasPrice: String): String {
        // To Wei
        return BigDecimalUtil.mul(
            gasPrice,
            BigDecimalUtil.pow("10", 9).toPlainString(),
            0
        )
    }

    /**
     * Converts the Gwei input to wei and returns the first feelist entry whose gasprice is at
     * least that value, in list order; if none is, it returns the last entry. For example, with
     * gasprices [1e9, 2e9, 5e9] an input of 1.5 matches the second entry and an input of 10 falls
     * back to the third. Returns null when there is no gasInfo or the list is null or empty.
     */
    private fun findGasPriceItem(inputGasPrice: String): EthGasPriceItem? {
        val feelist = gasInfo?.feelist ?: return null
        if (feelist.isEmpty()) return null

        val inputWei = BigDecimalUtil.GweiToWei(inputGasPrice)
        // first price item whose gas price is not below the input, else the last one
        val target: EthGasPriceItem = feelist.firstOrNull {
            BigDecimal(inputWei).compareTo(BigDecimal(it.gasprice)) <= 0
        } ?: feelist.last()
        LogUtil.d("EthereumTransferActivity", "target.price = ${target.gasprice}, target.time = ${target.waitsecend}")
        return target
    }

    /**
     * Returns true straight away only when the switch exists and is unchecked. Otherwise the typed
     * price must be above zero and the typed limit must lie in [resolveGasLimit, getMaxGasLimit].
     * For example, with a range of 21000–100000, an input of 50000 passes and 20000 fails.
     */
    private fun isFeeValid(): Boolean {
        if (getCustomFeeSwitch()?.isChecked == false) return true
        val gasPriceInputValue = getGasPriceInput()?.text?.toString()
        if (BigDecimalUtil.compareWithZero(gasPriceInputValue) <= 0) return false

        val gasLimitInputValue: String? = getGasLimitInput()?.text?.toString()
        return !(BigDecimalUtil.compare(
            gasLimitInputValue,
            resolveGasLimit()
        ) < 0 || BigDecimalUtil.compare(gasLimitInputValue, getMaxGasLimit()) > 0)
    }

    /**
     * Only the gas estimate starts here; the confirm, password and sign steps follow from
     * estimateGas's success callback.
     */
    override fun confirmTransfer(toAddress: String, sendAmount: String, remark: String) {
        estimateGas(sendAmount, toAddress, remark)
    }


    /**
     * Computes the largest amount that can be sent: balance minus fee at the coin's decimals,
     * floored at 0, formatted and written into the amount field. For example, balance 1.0 with fee
     * 0.00042 gives 0.99958. Next is then enabled only when fee, address and custom-fee checks all
     * pass for that amount.
     */
    override fun calculateMaxAmount() {
        LogUtil.d("EthereumTransferActivity", "transferAll")
        if (coinBalance == null) {
            return
        }

        val coinConfigInfo = getCoinConfigInfo() ?: return
        val coinDecimal = coinConfigInfo.decimals

        val feeAmount = getFeeAmount()
        updateFeeView(feeAmount)

        var maxAmount = BigDecimalUtil.sub(coinBalance?.balance, feeAmount, coinDecimal)
        if (BigDecimalUtil.compareWithZero(maxAmount) < 0) {
            maxAmount = "0"
        }
        maxAmount = BigDecimalUtil.formatCoinAmount(maxAmount, coinDecimal)

        setInputAmount(maxAmount)
        updateAmountError(getInsufficientBalanceErrorWithFee(feeAmount))

        // check if can go to next step
        getNextButton()?.isEnabled =
            isFeeSufficient(feeAmount) && isAddressValid() && isFeeValid()
    }

    /**
     * Clears both fields so that stale data cannot complete the load. It then merges the balance
     * and gas requests and tells each response apart by the type of its data. An empty coin string
     * is sent when tokenItem has no type.
     */
    override fun getNetData(callback: () -> Unit) {
        coinBalance = null
        gasInfo = null
        val coin = tokenItem?.type?.lowercase() ?: ""
        val chainApi = ServiceLocator.createService(CardanoApi::class.java)
        Observable.merge(chainApi.getBalance(coin, null), chainApi.getEthGasV2(coin))
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<*>>(this) {
                override fun onError(responseThrowable: ApiException?) {
                    showError(responseThrowable?.message)
                    ToastUtil.show(responseThrowable?.message)
                }

                override fun onSuccess(t: HttpResult<*>?) {
                    if (t == null) return
                    // Only code 0 counts as success; any other code shows the server message and
                    // the error state.
                    if (t.code == 0) {
                        val data = t.data ?: return
                        if (data is CoinBalance) {
                            coinBalance = data
                            setTransferBalance(data.balance)
                        }
                        if (data is EthGasInfoV2) {
                            gasInfo = data
                            // The slider gets the raw fast, slow and average values from gasInfo,
                            // labelled "Gwei".
                            getFeeSeekBar()?.setCustomDataFixedMax(
                                gasInfo?.fast,
                                gasInfo?.slow,
                                gasInfo?.average,
                                "Gwei"
                            )
                            val precision = CoinUtil.getGweiPrecision(tokenItem)
                            val gasPriceFormatted = gasInfo?.averageGwei(precision) ?: "0"
                            updateFeeLabel(gasPriceFormatted, "Gwei")
                            // This runs after gasInfo is assigned, because getFeeAmount returns
                            // "0" while gasInfo is null.
                            updateFeeView(getFeeAmount())
                            updateGasInfoView()
                            binding.fontText1.text = gasInfo!!.averageGwei(precision)
                            binding.fontText4?.text = gasInfo?.limit_min ?: "0"
                        }
                        // Whichever of the two responses arrives second triggers the callback and
                        // shows the content, so the arrival order does not matter.
                        if (coinBalance != null && gasInfo != null) {
                            callback()
                            showContent()
                        }
                    } else {
                        ToastUtil.show(t.message)
                        showError(t.message)
                    }
                }
            })
    }

    /**
     * The fee argument is not used. The text is built from the current getGasPrice and
     * getGasLimit, and those calls also refresh fontText2 and fontText3 as side effects.
     */
    override fun onFeeChanged(fee: String) {
        val aa = getGasPrice()
        val bb = getGasLimit()
        minerFeeView?.text = getString(2131886555, aa, bb, "9")
    }

    /**
     * True when the typed amount is above zero and amount plus the current fee does not exceed the
     * balance. For example, balance 1 with amount 0.5 and fee 0.001 gives true. Returns false when
     * the balance or the coin config is missing.
     */
    override fun hasSufficientBalance(): Boolean {
        val coinBalance = this.coinBalance ?: return false
        val coinConfigInfo = getCoinConfigInfo() ?: return false
        val coinDecimal = coinConfigInfo.decimals
        val feeAmount = getFeeAmount()
        val memoInputString = getAmountInput()?.text?.toString() ?: "null"
        val balance = coinBalance.balance
        return BigDecimalUtil.compareWithZero(memoInputString) > 0 && BigDecimalUtil.compare(
            balance,
            BigDecimalUtil.add(memoInputString, feeAmount, coinDecimal)
        ) >= 0
    }

    /**
     * The same check as hasSufficientBalance, but it uses the fee passed by the caller instead of
     * recomputing it.
     */
    override fun isFeeSufficient(fee: String): Boolean {
        val coinBalance = this.coinBalance ?: return false
        val coinConfigInfo = getCoinConfigInfo() ?: return false
        val coinDecimal = coinConfigInfo.decimals
        val memoInputString = getAmountInput()?.text?.toString() ?: "null"
        val balance = coinBalance.balance

        return BigDecimalUtil.compareWithZero(memoInputString) > 0 && BigDecimalUtil.compare(
            balance,
            BigDecimalUtil.add(memoInputString, fee, coinDecimal)
        ) >= 0
    }

    /**
     * inputAmount is not read. The fee is recomputed from the current gas settings, and then the
     * error and the Next button are refreshed.
     */
    override fun calculateFeeForAmount(inputAmount: String) {
        if (coinBalance == null) {
            return
        }
        val feeAmount = getFeeAmount()
        updateFeeView(feeAmount)
        updateAmountError(getInsufficientBalanceErrorWithFee(feeAmount))

        // check if can go to next step
        getNextButton()?.isEnabled =
            isFeeSufficient(feeAmount) && isAddressValid() && isFeeValid()
    }

    /**
     * Fee sufficiency here comes from hasSufficientBalance, which recomputes the fee itself.
     */
    override fun calculateAmountForFee(inputAmount: String) {
        LogUtil.d("EthereumTransferActivity", "onInputAmountChanged")
        if (coinBalance == null) {
            return
        }

        updateAmountError(getInsufficientBalanceError())

        // check if can go to next step
        getNextButton()?.isEnabled =
            hasSufficientBalance() && isAddressValid() && isFeeValid()
    }

    /**
     * Returns a fixed 8 for every token, whereas the amount math in this class uses the decimals
     * from getCoinConfigInfo.
     */
    override fun getCoinDecimals(): Int {
        return 8
    }

    /**
     * getGasPrice gives Gwei, and findGasPriceItem converts that to wei before matching against
     * feelist. The wait time shown is 0 seconds when no entry matches.
     */
    override fun getFeeTipText(): String {
        val feeItem = findGasPriceItem(getGasPrice())
        val feeTimeText = TimeUtil.formatLong2TimeMaxUnit(this, feeItem?.waitsecend ?: 0)
        return feeTimeText
    }

    /**
     * Choosing send-all resets the slider to the gas-info average.
     */
    override fun onTransferAllClicked() {
        // 设为默认推荐值
        setGasPriceDefault(getAverageGasPrice())
    }

    /**
     * Gas limit times gas price in Gwei gives a fee in Gwei, which is then scaled by 9 decimals to
     * coin units. For example, 21000 × 20 = 420000 gives 0.00042. A product above 0 but below 10
     * Gwei would be under 1e-8 coin, so it returns the smallest 8-decimal amount instead of
     * rounding down to zero.
     */
    override fun getFeeAmount(): String {
        if (gasInfo == null) {
            return "0";
        }

        val inputGasPrice = getGasPrice()
        var fee = BigDecimalUtil.mulNoScale(getGasLimit(), inputGasPrice)
        if (BigDecimalUtil.compareWithZero(fee) > 0
            && BigDecimalUtil.compare(fee, "10") < 0
        ) {
            LogUtil.d("EthereumTransferActivity", "fee = 0.00000001")
            return "0.00000001"
        }

        fee = BigDecimalUtil.parseCoin2Decimal(fee, 9)
        fee = BigDecimalUtil.formatCoinAmount(fee)
        LogUtil.d("EthereumTransferActivity", "fee = ${fee}")
        return fee
    }

    /**
     * Turning the switch on seeds both inputs from the slider and the resolved limit. Turning it
     * off pushes the typed price back to the slider; if the input is empty, the slider is left as
     * it is.
     */
    override fun onFeeSwitchToggled(isChecked: Boolean) {
        super.onFeeSwitchToggled(isChecked)
        if (isChecked) {
            getGasPriceInput()?.setText(getSliderGasPrice())
            getGasLimitInput()?.setText(resolveGasLimit())
        } else {
            val inputGasPrice = getGasPriceInput()?.text?.toString()
            if (!inputGasPrice.isNullOrEmpty()) {
                setGasPriceDefault(inputGasPrice)
                updateFeeView()
            }
        }
    }

    /**
     * Ethereum is checked first and gives 3. The listed chains give 2, and everything else gives
     * 0. Modes 2 and 3 turn on the custom gas inputs, watchers and layout throughout this class.
     */
    override fun getFeeMode(): Int {
        return when {
            CoinUtil.isEth(tokenItem) -> 3
            CoinUtil.isBlockchainOfARB(tokenItem) || CoinUtil.isBlockchainOfOP(tokenItem) ||
                    CoinUtil.isBlockchainOfBASE(tokenItem) || CoinUtil.isBlockchainOfBSC(tokenItem) ||
                    CoinUtil.isBlockchainOfFTM(tokenItem) || CoinUtil.isBlockchainOfCET(tokenItem) ||
                    CoinUtil.isBlockchainOfAVAX(tokenItem) || CoinUtil.isBlockchainOfMATIC(tokenItem) ||
                    CoinUtil.isBlockchainOfMERL(tokenItem) || CoinUtil.isSonic(tokenItem)-> 2

            else -> 0
        }
    }

    /**
     * In modes 2 and 3, a touch outside both the gas price input and the Next button, while
     * isNoViewFocused holds, clears the price input's focus and hides the keyboard, unless the
     * gas-limit input has focus. Losing focus runs checkCustomFee through the focus listener. The
     * event is always passed on to the superclass.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (getFeeMode() == 2 || getFeeMode() == 3) {
            val clickAmountInputRect = getViewRect(getGasPriceInput())
            // The Next button's rect is built from its screen location so it can be compared with
            // rawX and rawY, which are screen coordinates too.
            val locationInt = IntArray(2)
            getNextButton()?.getLocationOnScreen(locationInt)

            val clickNextInputRect = RectF(
                locationInt[0].toFloat(),
                locationInt[1].toFloat(),
                (locationInt[0] + (getNextButton()?.width ?: 0)).toFloat(),
                (locationInt[1] + (getNextButton()?.height ?: 0)).toFloat()
            )
            if (!clickAmountInputRect.contains(
                    ev.rawX,
                    ev.rawY
                ) && !clickNextInputRect.contains(ev.rawX, ev.rawY) && isNoViewFocused()
            ) {
                if (getGasLimitInput()?.hasFocus() == false) {
                    getGasPriceInput()?.clearFocus()
                    KeyBoardUtils.closeKeyboard(getGasPriceInput(), this)
                }
            }
        }

        return super.dispatchTouchEvent(ev)
    }


    companion object {}

    /**
     * In modes 2 and 3, the price input accepts unsigned decimals and the limit input accepts
     * digits only.
     */
    override fun bindViews() {
        super.bindViews()
        if (getFeeMode() == 2 || getFeeMode() == 3) {
            recommendedGasView?.text = getString(2131886661)
            estimatedFeeView?.text = getString(2131886690)
            getGasPriceInput()?.keyListener =
                DigitsKeyListener.getInstance(false, true)
            getGasLimitInput()?.keyListener = DigitsKeyListener.getInstance("0123456789")
        }
    }

    /**
     * The watchers and the focus check are attached only in modes 2 and 3, so other modes never
     * validate the custom inputs.
     */
    override fun registerListener() {
        super.registerListener()
        if (getFeeMode() == 2 || getFeeMode() == 3) {
            getGasPriceInput()?.setOnFocusChangeListener { _, hasFocus ->
                if (!hasFocus) {
                    checkCustomFee()
                }
            }
            getGasPriceInput()?.addTextChangedListener(gasPriceWatcher)
            getGasLimitInput()?.addTextChangedListener(gasLimitWatcher)
        }
    }

    /**
     * Shows a confirmation dialog when the custom gas price is outside the allowed range.
     * Returns true when the dialog was shown.
     */
    private fun checkCustomFee(onResume: () -> Unit = {}): Boolean {
        val inputGasPrice = getGasPriceInput()?.text?.toString()
        if (!inputGasPrice.isNullOrEmpty()) {
            var message: String? = null
            // A trailing dot is removed before comparing, so "12." compares as 12. With slow 10
            // and fast 20, the allowed range is 5–30: 4 shows the too-low message, 31 shows the
            // too-high message, and 15 shows no dialog and returns false.
            if (BigDecimalUtil.compare(removeTrailingDot(inputGasPrice), getMinGasPrice()) < 0) {
                message = getString(2131886663)
            } else if (BigDecimalUtil.compare(removeTrailingDot(inputGasPrice), getMaxGasPrice()) > 0) {
                message = getString(2131886662)
            }
            if (!message.isNullOrEmpty()) {
                val dialog = CustomFeeMoreThanLimitDialog.newInstance(message)
                dialog.setListener(object : CustomFeeMoreThanLimitDialog.OnConfirmClickListener {
                    override fun onConfirmClick() {
                        // onResume runs only when the dialog is confirmed; the focus-listener
                        // caller passes the empty default.
                        onResume()
                    }
                })
                dialog.show(supportFragmentManager)
                return true
            }
        }
        return false
    }


    /**
     * The gasLimit parameter is not read here; the caller passes the same limit on to
     * showPasswordDialog through onConfirm.
     */
    fun showTransferConfirmDialog(
        toAddress: String,
        sendAmount: String,
        remark: String,
        fee: String,
        gasLimit: String,
        onConfirm: () -> Unit
    ) {
        val dialog = TransferConfirmDialog.newInstanceWithFeeOption(
            tokenItem!!,
            sendAmount,
            toAddress,
            fee,
            remark,
            getSelectedAddress()?.name,
            needChooseFee()
        )

        dialog.setOnConfirmClickListener(object : TransferConfirmDialog.OnConfirmClickListener {
            // Opens CustomFeeActivity with request 10011 and the current price, limit, gas info
            // and balance; the result comes back in onActivityResult.
            override fun onModifyFeeClick() {
                if (tokenItem == null) return;
                val gasPrice = getGasPrice()
                val gasLimit = getGasLimit()
                val intent = Intent(this@EthereumTransferActivity, CustomFeeActivity::class.java)
                intent.putExtra("tokenItem", tokenItem)
                intent.putExtra("ethGasInfoV2", gasInfo)
                intent.putExtra("gasPrice", gasPrice)
                intent.putExtra("gasLimit", gasLimit)
                intent.putExtra("balance", coinBalance?.balance)
                intent.putExtra("needBar", isEstimatedFeeMode())
                startActivityForResult(intent, 10011)
            }

            override fun onConfirmClick() {
                // The sender layout is hidden before onConfirm moves on to the password step.
                binding.layoutSender?.visibility = View.GONE
                onConfirm()
            }
        })
        dialog.show(supportFragmentManager)
    }

    fun showPasswordDialog(toAddress: String, sendAmount: String, fee: String, gasLimit: String) {
        // Signing starts only when the dialog reports confirmed; cancelling does nothing.
        PasswordUtil.showDialog(this) { confirmed: Boolean, pwd: String ->
            if (confirmed) {
                signAndBroadcast(pwd, toAddress, sendAmount, fee, gasLimit)
            }
        }
    }

    /**
     * Requests the gas estimate and the nonce together with zip. combineGasAndChainInfo throws
     * unless both codes are 0, which sends the stream to onError. The signed bytes are hex-encoded
     * and broadcast.
     */
    override fun sendTransaction(pwd: String, toAddress: String, sendAmount: String, fee: String) {
        val coinConfigInfo = getCoinConfigInfo() ?: return
        val coinDecimals = coinConfigInfo.decimals
        val tokenType = tokenItem?.type ?: return
        showProgressDialog(false)

        // The amount is converted from a decimal string to base units using the coin's decimals
        // before the transaction is built.
        val amount = BigDecimalUtil.parseDecimal2Coin(sendAmount, coinDecimals)
        val aa = tokenType.lowercase()
        val txParams = buildTxParams(toAddress, amount)

        val hh = ServiceLocator.createService(CardanoApi::class.java)
        val gasObservable = hh.estimateEthereumGas(aa, txParams)
        val nonceObservable = hh.getEthNonce(aa)
        val zipped = Observable.zip(gasObservable, nonceObservable) { t1, t2 ->
            combineGasAndChainInfo(
                t1,
                t2
            )
        }
        zipped
            .flatMap { ethereumGasAndChainInfo: EthereumGasAndChainInfo ->
                signWithEstimate(
                    this,
                    tokenType,
                    pwd,
                    amount,
                    toAddress,
                    ethereumGasAndChainInfo
                )
            }
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<ByteString>(this) {
                override fun onSuccess(t: ByteString?) {
                    if (t == null) {
                        dismissProgressDialog()
                        return
                    }
                    val data: String = Numeric.toHexString(t.toByteArray(), true)
                    broadcastTransaction(data, "", toAddress, sendAmount, fee)
                }

                override fun onError(responseThrowable: ApiException?) {
                    dismissProgressDialog()
                    // signWithEstimate has already shown this error and disabled Next, so no toast
                    // is shown for it. The string must match the one emitted there exactly.
                    if ("input gas limit to low" == responseThrowable?.message) return
                    ToastUtil.show(responseThrowable?.message)
                }
            })
    }

    /**
     * Asks the server for the gas limit of this transfer and compares it with the current one: the
     * typed limit if the switch is on, otherwise the resolved limit. For example, current 21000
     * and estimate 25000 raises the limit to 25000, while current 30000 and estimate 21000 keeps
     * 30000.
     */
    private fun estimateGas(sendAmount: String, toAddress: String, remark: String) {
        val coinConfigInfo = getCoinConfigInfo() ?: return
        val coinDecimal = coinConfigInfo.decimals
        showProgressDialog(false)
        val amount = BigDecimalUtil.parseDecimal2Coin(sendAmount, coinDecimal)

        val aa = tokenItem?.type?.lowercase() ?: ""

        val txParams = buildTxParams(toAddress, amount)
        ServiceLocator.createService(CardanoApi::class.java)
            .estimateEthereumGas(aa, txParams)
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<EstimateEthereumGasInfo>>(this) {
                override fun onError(responseThrowable: ApiException?) {
                    dismissProgressDialog()
                    ToastUtil.show(responseThrowable?.message)
                }

                override fun onSuccess(t: HttpResult<EstimateEthereumGasInfo>?) {
                    dismissProgressDialog()
                    if (t == null) return
                    if (t.code == 0) {
                        val data = t.data ?: return
                        val newGasLimit = data.gas_limit ?: return
                        val defaultGasLimit = if (getCustomFeeSwitch()?.isChecked == true) {
                            readGasLimitInput()
                        } else {
                            resolveGasLimit()
                        }
                        var gasLimit = defaultGasLimit
                        //低于最小手续费时需要更新gasLimit和改变手续按钮状态
                        if (BigDecimalUtil.compare(defaultGasLimit, newGasLimit) < 0) {
                            // This mutates the shared gasInfo, so later calls to resolveGasLimit,
                            // getFeeAmount and the watcher's minimum use the raised value, unless
                            // customGasLimit is set.
                            gasInfo?.limit_min = newGasLimit
                            updateFeeView()
                            val curAmount = getFeeAmount()
                            gasLimit = newGasLimit

                            // With a custom fee, a limit below the estimate is not raised
                            // automatically: an error is shown and Next is disabled.
                            if (getCustomFeeSwitch()?.isChecked == true) {
                                updateAmountError(getString(R.string.gas_limit_to_low, newGasLimit))
                                getNextButton()?.isEnabled = false
                            } else {
                                getNextButton()?.isEnabled = isFeeSufficient(curAmount)
                                if (isFeeSufficient(curAmount)) {
                                    checkFeeLegalLimit(curAmount) {
                                        var confirmAmount = sendAmount
                                        // For send-all, the confirm dialog shows the field value,
                                        // recomputed for the higher fee; the password step
                                        // signs the same amount.
                                        if (isTransferAll()) {
                                            // In send-all mode the amount is re-read from the
                                            // field, on the assumption that it was recomputed for
                                            // the higher fee.
                                            confirmAmount = getAmountInput()?.text?.toString() ?: "0"
                                        }
                                        showTransferConfirmDialog(toAddress, confirmAmount, remark, curAmount, gasLimit) {
                                            showPasswordDialog(toAddress, confirmAmount, curAmount, gasLimit)
                                        }
                                    }
                                }
                            }
                        } else {
                            // When the current limit already covers the estimate, it is kept as is
                            // and the flow goes straight to the fee-limit check and the dialogs.
                            val curAmount = getFeeAmount()
                            checkFeeLegalLimit(getFeeAmount()) {
                                showTransferConfirmDialog(toAddress, sendAmount, remark, curAmount, gasLimit) {
                                    showPasswordDialog(toAddress, sendAmount, curAmount, gasLimit)
                                }
                            }

                        }
                    } else {
                        ToastUtil.show(t.message)
                    }
                }
            })
    }

    /**
     * value must already be in base units; data is always an empty string, so this describes a
     * plain transfer.
     */
    fun buildTxParams(
        toAddress: String,
        sendAmount: String
    ): JsonObject {
        val txParams = JsonObject()
        txParams.addProperty("to", toAddress)
        txParams.addProperty("value", sendAmount)
        txParams.addProperty("data", "")
        return txParams
    }

    /**
     * Fetches the nonce and chain id, then signs with the given gas limit and the current gas
     * price converted to wei. fee is only passed on to broadcastTransaction.
     */
    private fun signAndBroadcast(pwd: String, toAddress: String, sendAmount: String, fee: String, signGasLimit: String) {
        val coinConfigInfo = getCoinConfigInfo() ?: return
        val coinDecimal = coinConfigInfo.decimals
        showProgressDialog(false)
        val amount = BigDecimalUtil.parseDecimal2Coin(sendAmount, coinDecimal)
        val coinType = tokenItem?.type
        val aa = coinType?.lowercase() ?: ""
        val gasPrice = toWei(getGasPrice())
        ServiceLocator.createService(CardanoApi::class.java).getEthNonce(aa)
            .flatMap { infoHttpResult ->
                signTransaction(
                    coinType,
                    pwd,
                    amount,
                    toAddress,
                    signGasLimit,
                    gasPrice,
                    infoHttpResult
                )
            }
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<ByteString>(this) {
                override fun onSuccess(t: ByteString?) {
                    if (t == null) {
                        dismissProgressDialog()
                        return
                    }
                    val data: String = Numeric.toHexString(t.toByteArray(), true)
                    broadcastTransaction(data, "", toAddress, sendAmount, fee)
                }

                override fun onError(responseThrowable: ApiException?) {
                    dismissProgressDialog()
                    ToastUtil.show(responseThrowable?.message)
                }
            })
    }

    /**
     * Signs only when the nonce response has code 0 and data. A non-zero code, or missing data,
     * turns into an error Observable carrying the server message.
     */
    private fun signTransaction(
        coin: String?,
        pwd: String,
        amount: String,
        toAddress: String,
        signGasLimit: String,
        signGasPrice: String,
        t: HttpResult<*>,
    ): Observable<ByteString> {
        // 签名信息需要先通过获取nonce和chainID接口获取信息
        if (t.code == 0) {
            val info = t.data as EthereumNonceChainIdInfo?
                ?: return Observable.error(Throwable("EthereumNonceChainIdInfo is null"))
            return SignUtil.sign4Ethereum(
                coin, pwd, amount, toAddress, signGasLimit,
                signGasPrice, info.chain_id, info.nonce, ""
            )
                .flatMap { signingOutput: Ethereum.SigningOutput ->
                    Observable.just(signingOutput.encoded)
                }
        }
        return Observable.error(Throwable(t.message))
    }

    /**
     * Both codes must be 0. Otherwise it throws, joining the two messages with "&", and the zipped
     * stream ends in onError.
     */
    private fun combineGasAndChainInfo(t1: HttpResult<*>, t2: HttpResult<*>): EthereumGasAndChainInfo {
        var error: String? = null
        val info: EstimateEthereumGasInfo?
        val info2: EthereumNonceChainIdInfo?
        if (t1.code == 0 && t2.code == 0) {
            info = t1.data as EstimateEthereumGasInfo
            info2 = t2.data as EthereumNonceChainIdInfo
        } else {
            error = (t1.message + "&" + t2.message)
            throw Throwable(error)
        }

        return EthereumGasAndChainInfo(info, info2)
    }

    /**
     * Uses the typed limit when the switch is on, and the server estimate otherwise. A typed limit
     * below the estimate shows an error, disables Next and emits the error that sendTransaction
     * silences.
     */
    private fun signWithEstimate(
        activity: EthereumTransferActivity,
        coin: String,
        pwd: String,
        amount: String,
        toAddress: String,
        gasAndChainInfo: EthereumGasAndChainInfo
    ): Observable<ByteString> {
        val estimateEthereumGasInfo = gasAndChainInfo.estimateEthereumGasInfo
            ?: return Observable.error(Throwable("estimateEthereumGasInfo is null"))
        val ethereumNonceChainIdInfo = gasAndChainInfo.ethereumNonceChainIdInfo
            ?: return Observable.error(Throwable("ethereumNonceChainIdInfo is null"))
        val newGasLimit = estimateEthereumGasInfo.gas_limit
        val gasLimit = if (activity.getCustomFeeSwitch()?.isChecked == true) {
            activity.readGasLimitInput()
        } else {
            newGasLimit
        }
        if (activity.getCustomFeeSwitch()?.isChecked == true) {
            if (BigDecimalUtil.compare(activity.readGasLimitInput(), newGasLimit) < 0) {
                activity.updateAmountError(activity.getString(R.string.gas_limit_to_low, newGasLimit))
                // make nextButton unavailable
                activity.getNextButton()?.isEnabled = false
                return Observable.error(Throwable("input gas limit to low"))
            }
        }
        val chainId: String? = ethereumNonceChainIdInfo.chain_id
        val nonce: String? = ethereumNonceChainIdInfo.nonce

        val gasPrice: String = activity.toWei(activity.getGasPrice())
        return SignUtil.sign4Ethereum(
            coin, pwd, amount, toAddress, gasLimit,
            gasPrice, chainId, nonce, ""
        )
            .flatMap { signingOutput: Ethereum.SigningOutput ->
                Observable.just(signingOutput.encoded)
            }
    }

    /**
     * Sets the congestion flag. It then matches gasInfo.average directly against feelist gasprice
     * values, with no Gwei conversion, and shows the matched wait time. Nothing is shown when
     * average or feelist is missing or empty.
     */
    private fun updateGasInfoView() {
        setCongestion(gasInfo?.congestion ?: false)
        val gasPriceInput = (gasInfo?.average ?: return)
        val feelist = gasInfo?.feelist ?: return
        if (feelist.isEmpty()) {
            return
        }
        // find price item match best
        val target: EthGasPriceItem = feelist.firstOrNull {
            BigDecimal(gasPriceInput).compareTo(BigDecimal(it.gasprice)) <= 0
        } ?: feelist.last()
        val feeTimeText = TimeUtil.formatLong2TimeMaxUnit(this, target.waitsecend)
        showEstimatedTime(feeTimeText)
    }

    /**
     * Sets the seek bar's default value from a gas price in Gwei.
     */
    private fun setGasPriceDefault(inputGasPrice: String) {
        if (gasInfo == null) {
            return;
        }
        LogUtil.d("EthereumTransferActivity", "inputGasPrice = $inputGasPrice")
        // An input that AppLogger.isEmpty accepts is replaced with "0" before conversion.
        val gasPrice = if (AppLogger.isEmpty(inputGasPrice)) "0" else inputGasPrice
        // The seek bar default is given in wei.
        val wei = BigDecimalUtil.GweiToWei(gasPrice)
        getFeeSeekBar()?.setDefaultValue(wei)
    }

    /**
     * Custom
     */
    private fun readGasLimitInput(): String {
        var inputGasLimit = getGasLimitInput()?.text?.toString()
        if (inputGasLimit.isNullOrEmpty()) {
            inputGasLimit = "0"
        }
        LogUtil.d("EthereumTransferActivity", "inputGasLimit= $inputGasLimit")
        return inputGasLimit
    }

    /**
     * Returns the raw text of the price input, with an empty or missing field read as "0".
     */
    private fun readGasPriceInput(): String {
        var inputGasPrice = getGasPriceInput()?.text?.toString()
        if (inputGasPrice.isNullOrEmpty()) {
            inputGasPrice = "0"
        }
        LogUtil.d("EthereumTransferActivity", "inputGasPrice= $inputGasPrice")
        return inputGasPrice
    }

    /**
     * resolve parameters
     */
    private fun resolveGasLimit(): String {
        if (customGasLimit.isNotEmpty()) {
            return customGasLimit
        }
        return gasInfo?.limit_min ?: "0"
    }


    /**
     * gas price TextWatcher
     */
    private val gasPriceWatcher = object : SimpleTextWatcher() {
        // Trims the text to the token's Gwei precision. Empty or zero input sets the
        // invalid-number error, and any other input clears it. The fee view is then refreshed.
        override fun afterTextChanged(editable: Editable?) {
            if (editable == null) return
            TextUtil.formatDecimal(editable, CoinUtil.getGweiPrecision(tokenItem))
            // 更新gas price error
            val gasPriceError = if (TextUtil.isEmptyOrZero(editable.toString())) {
                getString(R.string.input_valid_num)
            } else {
                ""
            }
            updateCustomInput1Error(gasPriceError)
            // 更新手续费显示
            updateFeeView()
        }
    }

    /**
     * gas limit TextWatcher
     */
    private val gasLimitWatcher = object : SimpleTextWatcher() {
        // The limit must lie between resolveGasLimit and limit_max. For example, with
        // 21000–100000, "20000" gives the too-low message and "150000" gives the too-high message.
        // The message goes into the amount error slot, so a valid limit clears any amount error.
        override fun afterTextChanged(editable: Editable?) {
            val gasLimitRaw = editable.toString()
            var errorMessage: String? = null
            // invalid gas limit
            if (BigDecimalUtil.compare(gasLimitRaw, resolveGasLimit()) < 0) {
                errorMessage =
                    getString(R.string.gas_limit_to_low, resolveGasLimit())
            } else if (BigDecimalUtil.compare(gasLimitRaw, getMaxGasLimit()) > 0) {
                errorMessage =
                    getString(2131886659, getMaxGasLimit())
            }
            // 更新gas limit error
            updateAmountError(errorMessage)
            //更新手续费显示
            updateFeeView()
        }
    }

    /**
     * Set only from the CustomFeeActivity result; an empty string means none was returned.
     */
    private var customGasPrice: String = ""
    private var customGasLimit: String = ""

    /**
     * For request 10011 with RESULT_OK, stores the returned price and limit, switches the custom
     * fee on, syncs the slider and both inputs (which runs the watchers), and then continues the
     * send with them.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, dataValue: Intent?) {
        super.onActivityResult(requestCode, resultCode, dataValue)
        if (requestCode == 10011 && resultCode == Activity.RESULT_OK && dataValue != null) {
            val data: Bundle = dataValue.extras ?: return
            customGasPrice = data.getString("gasPrice").toString()
            customGasLimit = data.getString("gasLimit").toString()
            binding.switchEnable.setChecked(true)
            showNormalFeeLayout()
            setGasPriceDefault(customGasPrice)
            getGasPriceInput()?.setText(customGasPrice)
            getGasLimitInput()?.setText(customGasLimit)
            proceedWithCurrentInput()
        }
    }
}
