/*
 * Builds, signs and broadcasts ICX transfers, and keeps the fee, maximum amount and Next button in
 * step with the user's input. getNetData sends a balance request and an empty step request in
 * parallel and stores the answers in coinBalance and feeData. getFeeAmount turns feeData into a
 * fee string, which calculateMaxAmount, calculateAmountForFee, hasSufficientBalance and
 * isFeeSufficient all read. sendTransaction posts a second step request carrying the real transfer
 * draft, passes the answer to SigningFunction for signing, and hands the Base64 of the signed
 * output to broadcastTransaction.
 */
package com.dallavan.wallet.module.wallet.transfer.icx

import android.util.Base64
import com.google.gson.JsonObject
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.model.response.transfer.CoinBalance
import com.dallavan.wallet.module.wallet.transfer.base.BaseTransferActivity
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.LogUtil
import com.dallavan.wallet.util.ToastUtil
import com.dallavan.wallet.util.wallet.Numeric
import com.dallavan.wallet.util.wallet.SignUtil
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import io.reactivex.ObservableSource
import io.reactivex.Observable
import com.walletconnect.ApiException
import com.walletconnect.ServiceLocator
import com.walletconnect.CardanoApi
import java.nio.charset.StandardCharsets
import java.util.Locale
import wallet.core.jni.proto.Icon

class ICXTransferActivity : BaseTransferActivity() {
    /**
     * Raw JSON from the step endpoint, from which getFeeAmount reads "step_price" and
     * "step_limit". getNetData sets it back to null at the start of every refresh.
     */
    private var feeData: JsonObject? = null
    /**
     * Balance answer from getNetData. While it is null, every reader falls back to a balance of
     * "0", so the checks report the balance as insufficient.
     */
    private var coinBalance: CoinBalance? = null

    /**
     * 发送 ICX 转账交易
     * @param pwd 钱包密码
     * @param toAddress 收款人地址
     * @param sendAmount 发送数量
     * @param fee 网络费用
     */
    override fun sendTransaction(pwd: String, toAddress: String, sendAmount: String, fee: String) {
        // 获取币种类型并转为小写
        val type = tokenItem?.type?.lowercase(Locale.ROOT) ?: ""
        // Keeps the original case of the type for the key-store lookup and for signing, while the
        // lowercased type goes to the API calls.
        val coinBase = tokenItem?.type ?: ""
        // The sender address comes from the local key store, not from the network.
        val fromAddress = StoredKeyUtil.getReceiptAddressByCoin(coinBase)
        // When coinConfigInfo is null, nothing happens: no request is sent, no dialog opens and no
        // error is shown.
        coinConfigInfo?.let {
            // 根据小数位数解析金额
            val value = BigDecimalUtil.parseDecimal2Coin(sendAmount, it.decimals)

            // 构造请求数据
            val data = JsonObject().apply {
                // The draft fields are hex strings with a 0x prefix. For example, a nonce of 10
                // goes out as "0xa".
                addProperty("from", fromAddress) // 发送方地址
                addProperty("to", toAddress) // 接收方地址
                addProperty("value", "0x" + Numeric.decimalToHex(value)) // 交易金额（十六进制）

                // 时间戳（毫秒转为十六进制）
                val timeStamp = System.currentTimeMillis()
                // The timestamp is the current time in milliseconds, converted from its decimal
                // string form.
                addProperty("timestamp", "0x" + Numeric.decimalToHex(timeStamp.toString()))

                // 随机数（Nonce）
                val nonce = Numeric.randomInt(1, 100)
                addProperty("nonce", "0x" + Numeric.decimalToHex(nonce.toString()))
            }

            // 显示进度对话框
            showProgressDialog(false)

            // 调用 API 获取 step 数据，签名后发起转账
            val qm = ServiceLocator.createService(CardanoApi::class.java).postStep(type, data)
            // flatMap turns a non-zero result code into an error, so both network failures and
            // step failures reach the same onError below.
            qm.flatMap(SigningFunction(coinBase, pwd, toAddress, value))
                .compose(ServiceLocator.forProvider(this))
                .subscribe(object : ServiceLocator.HttpObserver<Icon.SigningOutput>(this) {
                    override fun onSuccess(t: Icon.SigningOutput) {
                        LogUtil.d("BaseTransferActivity", "ICX encoded= ${t.encoded}")
                        // 调用转账函数（Base64 编码）
                        broadcastTransaction(Base64.encodeToString(t.encoded.toByteArray(StandardCharsets.UTF_8), Base64.DEFAULT), "", toAddress, sendAmount, fee)
                    }

                    override fun onError(responseThrowable: ApiException?) {
                        // 关闭进度对话框并显示错误信息
                        dismissProgressDialog()
                        ToastUtil.show(responseThrowable?.message)
                    }
                })
        }
    }

    /**
     * 计算最大可转账金额
     */
    override fun calculateMaxAmount() {
        // The maximum is the balance minus the fee, clamped at zero. A balance of 10 with a fee of
        // 0.00125 gives 9.99875. A balance of 0.001 with the same fee gives a negative result, so
        // the input is set to "0".
        coinConfigInfo?.let { configInfo ->
            val decimals = configInfo.decimals

            // 获取当前网络费用
            val feeAmount = getFeeAmount()

            // 更新界面上的费用显示
            updateFeeView(feeAmount)

            // 获取用户当前余额
            val balance = coinBalance?.balance ?: "0" // 默认为 0，防止空指针

            // 计算可用金额：余额 - 网络费用
            val max = BigDecimalUtil.sub(decimals, balance, feeAmount)

            // 如果计算结果小于 0，则设置为 0
            val maxAmount = if (BigDecimalUtil.compareWithZero(max) >= 0) max else "0"

            // 格式化金额并设置到输入框
            val result = BigDecimalUtil.formatCoinAmount(maxAmount, decimals)
            setInputAmount(result)

            // 检查余额是否充足，并在 UI 上显示提示
            updateAmountError(getInsufficientBalanceErrorWithFee(feeAmount))

            // 根据余额是否充足，启用/禁用按钮
            nextButton?.isEnabled = isFeeSufficient(feeAmount) && isAddressValid
        }
    }

    /**
     * 获取 ICX 转账所需的网络数据，包括余额和费用信息
     * @param callback 回调函数，在数据获取完成后触发
     */
    override fun getNetData(callback: () -> Unit) {
        // 初始化数据
        feeData = null
        // Both fields are cleared so that the callback below waits for the two answers of this
        // refresh and never uses stale data.
        coinBalance = null

        // 获取币种类型并转为小写
        val type = tokenItem?.type?.lowercase(Locale.ROOT) ?: ""

        // 调用钱包 API 获取余额和手续费参数
        val manager = ServiceLocator.createService(CardanoApi::class.java)
        val feeQM = manager.getBalance(type) // 获取余额
        // The step request is sent with an empty body, so it fetches only the fee parameters,
        // without a draft.
        val stepQM = manager.postStep(type, JsonObject()) // 获取 step 手续费参数

        // 合并两个请求并执行回调
        Observable.merge(feeQM, stepQM)
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<*>>(this) {
                override fun onSuccess(t: HttpResult<*>) {
                    if (t.code == 0) {
                        // merge emits each response on its own as it arrives. The runtime type of
                        // data decides which field it fills, and any other type is ignored.
                        when (val data = t.data) {
                            // 获取用户 ICX 余额信息
                            is CoinBalance -> {
                                coinBalance = data
                                setTransferBalance(coinBalance?.balance)
                            }
                            // 获取转账费用信息
                            is JsonObject -> {
                                feeData = data
                                updateFeeView(getFeeAmount())
                            }
                        }
                        // 如果余额和费用数据都已获取，则触发回调
                        if (coinBalance != null && feeData != null) {
                            // Runs when the second of the two responses arrives, because only then
                            // are both fields non-null. So it fires at most once per refresh.
                            callback.invoke()
                            showContent()
                        }
                    } else {
                        // 显示错误信息
                        showError(t.message)
                        ToastUtil.show(t.message)
                    }
                }

                override fun onError(responseThrowable: ApiException?) {
                    // 显示错误信息
                    showError(responseThrowable?.message)
                    ToastUtil.show(responseThrowable?.message)
                }
            })
    }

    /**
     * 判断用户当前余额是否足够（金额 + 费用）
     * @return 如果余额充足，返回 true；否则返回 false
     */
    override fun hasSufficientBalance(): Boolean {
        // Returns false when coinConfigInfo is null.
        coinConfigInfo?.let { configInfo ->
            val decimals = configInfo.decimals

            // 获取转账费用
            val feeAmount = getFeeAmount()

            // 获取用户输入的转账金额
            val amount = amountInput?.text.toString()

            // 获取用户当前的 ICX 余额
            val balance = coinBalance?.balance ?: "0" // 默认为 0，防止空指针

            // An amount of zero or less is never sufficient. With a balance of 10, an amount of
            // 9.999 and a fee of 0.00125, the total is 10.00025, which is more than 10, so the
            // result is false.
            return if (BigDecimalUtil.compareWithZero(amount) > 0) {
                // 计算总金额：转账金额 + 费用
                val totalAmount = BigDecimalUtil.add(decimals, amount, feeAmount)

                // 如果余额足够，返回 true，否则返回 false
                BigDecimalUtil.compare(balance, totalAmount) >= 0
            } else {
                false
            }
        }
        return false
    }

    /**
     * 判断余额是否足够支付转账金额和给定的手续费
     */
    override fun isFeeSufficient(fee: String): Boolean {
        // Same rule as hasSufficientBalance, but the fee comes from the caller. Note that
        // balanceAmount holds the entered amount, not the balance.
        coinConfigInfo?.let { configInfo ->
            val decimals = configInfo.decimals

            // 获取用户输入的转账金额
            val balanceAmount = amountInput?.text.toString()

            // 获取用户当前的 ICX 余额
            val balance = coinBalance?.balance ?: "0" // 默认为 0，防止空指针

            return if (BigDecimalUtil.compareWithZero(balanceAmount) > 0) {
                // 计算总金额：转账金额 + 费用
                val totalAmount = BigDecimalUtil.add(decimals, balanceAmount, fee)

                // 如果余额足够，返回 true，否则返回 false
                BigDecimalUtil.compare(balance, totalAmount) >= 0
            } else {
                false
            }
        }
        return false
    }


    /**
     * The ICX fee here does not depend on the amount, so changing the amount does not recompute
     * it.
     */
    override fun calculateFeeForAmount(inputAmount: String) {
        // ICX 无需处理
    }

    /**
     * 输入金额变化时刷新手续费与按钮状态
     */
    override fun calculateAmountForFee(inputAmount: String) {
        // 获取最新的手续费
        val fee = getFeeAmount()

        // 更新费用显示
        updateFeeView(fee)

        // 发送金额 是否足够手续费
        updateAmountError(getInsufficientBalanceErrorWithFee(fee))

        // 根据余额是否充足，启用/禁用按钮
        nextButton?.isEnabled = isFeeSufficient(fee) && isAddressValid
    }

    override fun getCoinDecimals(): Int {
        // Fixed at 8, independent of the coinConfigInfo decimals used in the other calculations.
        return 8
    }

    /**
     * 获取转账的手续费（由 step_price 与 step_limit 计算）
     */
    override fun getFeeAmount(): String {
        // 获取网络返回的手续费信息
        val stepPrice = feeData?.get("step_price")?.asString
        // step_limit arrives as a hex string and is converted to decimal below, while step_price
        // is used as received.
        val stepLimitStr = feeData?.get("step_limit")?.asString

        // 将十六进制 step_limit 转换为十进制
        val stepLimit = Numeric.hexToDecimal(stepLimitStr)

        // 记录日志，便于调试
        LogUtil.d("BaseTransferActivity", "stepLimit = $stepLimit")


        // 通过 `step_price` + `step_limit` 计算总手续费
        coinConfigInfo?.let {
            // The fee is the product of the step price and the step limit, with coinConfigInfo
            // decimals passed as the third argument. The result is returned as a string; "0" is
            // returned only when coinConfigInfo is null.
            val feeAmount = BigDecimalUtil.mul(stepPrice, stepLimit, it.decimals)
            return BigDecimalUtil.subZeroAndDot(feeAmount)
        } ?: return "0"
    }

    override fun getFeeMode(): Int {
        return 0
    }

    // 成功获取 step 数据后进行签名，否则返回错误
    private class SigningFunction(private val type: String, private val pwd: String, private val toAddress: String, private val amount: String) : (HttpResult<JsonObject>) -> ObservableSource<out Icon.SigningOutput> {

        /**
         * On code 0, signs with the step data returned for the draft. Otherwise it emits an error
         * carrying the server message, which ends in the subscriber's onError.
         */
        override fun invoke(result: HttpResult<JsonObject>): ObservableSource<out Icon.SigningOutput> {
            return if (result.code == 0) {
                val data = result.data
                SignUtil.sign4ICX(type, pwd, toAddress, amount, data)
            } else {
                Observable.error(Throwable(result.message))
            }
        }
    }
}
