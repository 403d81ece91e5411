/*
 * Holds the state of a custom-token or coin transfer screen and drives the Ethereum JSON-RPC calls
 * behind it: address checking or name resolution, gas price and gas estimation, nonce lookup,
 * signing and broadcast. Screen input lives in LiveData fields that the fund check, estimation and
 * signing methods read back. Sending runs as a chain: fetchNonceThenSign gets the nonce,
 * signTransaction signs with it, and sendRawTransaction broadcasts the signed bytes and invokes
 * the caller's success callback. Every RPC call posts to tokenItem's rpc URL through OkHttp's
 * async enqueue, so their callbacks run off the main thread. Rx work is collected in one
 * CompositeDisposable that is disposed when the ViewModel is cleared.
 */
package com.dallavan.wallet.compose.modules.custom.transfer

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dallavan.wallet.R
import com.dallavan.wallet.model.nameservice.ResolvedName
import com.dallavan.wallet.model.response.wallet.ChainItem
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItemCustom
import com.dallavan.wallet.module.scan.ScanV2Activity
import com.dallavan.wallet.util.AppModule
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.LogUtil
import com.dallavan.wallet.util.NameServiceUtil
import com.dallavan.wallet.util.OkhttpUtil
import com.dallavan.wallet.util.TextUtil
import com.dallavan.wallet.util.wallet.AddressUtil
import com.dallavan.wallet.util.wallet.Numeric
import com.dallavan.wallet.util.wallet.SignUtil
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import com.dallavan.wallet.util.wallet.coin.CoinUtil
import com.walletconnect.AppLogger
import com.walletconnect.ServiceLocator
import com.walletconnect.ScanBusiness
import com.walletconnect.WalletApi2
import io.reactivex.schedulers.Schedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.android.schedulers.AndroidSchedulers
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.json.JSONArray
import org.json.JSONObject
import java.io.IOException
import java.math.BigDecimal
import java.math.BigInteger

class CustomTransferViewModel : ViewModel() {
    /**
     * Collects the signing and name-resolution subscriptions so onCleared can drop them together;
     * the OkHttp calls are not added here.
     */
    private val disposables = CompositeDisposable()
    val tokenItem = MutableLiveData(TokenItemCustom())
    val chainItem = MutableLiveData(ChainItem())

    val inputAddress = MutableLiveData("")

    val addressValid = MutableLiveData(true)

    val amount = MutableLiveData("")

    val note = MutableLiveData("")

    var loaded = false

    val loading = MutableLiveData(false)

    val hasValidAddress = MutableLiveData(false)

    /**
     * Gas price in wei and gas limit in gas units, kept as decimal strings; both start at "0", so
     * fee() reports zero until they are set.
     */
    val gasPrice = MutableLiveData("0")
    val gasLimit = MutableLiveData("0")
    val nameResolved = MutableLiveData(false)
    /**
     * Empty means no resolved name, and signing and estimation then send to inputAddress; a
     * non-empty value takes precedence over the typed text.
     */
    val resolvedAddress = MutableLiveData("")
    val sourceFlag = MutableLiveData("")
    val addressMatched = MutableLiveData(false)
    /**
     * Assigned only after a successful name resolution, so reading it before then throws.
     */
    lateinit var validAddressList: List<ResolvedName.AddressInfo>
    val nonceLoading = MutableLiveData(false)
    /**
     * String resource id for the current address error; resolution failures switch it to the
     * mismatch message and checkAddressFormat resets it.
     */
    val errorRes = MutableLiveData(R.string.module_display_transaction_history_alert_invalid_address)

    /** Amount entry when the gas price is not known yet. */
    var amountEnable = false
    val amountVisible = mutableStateOf(true)
    val addressVisible = mutableStateOf(true)

    /** The balance of the coin or token being sent. */
    val balance: String get() = tokenItem.value?.balance ?: "0"

    /**
     * Converts gasPrice × gasLimit from wei to whole coins, e.g. 20000000000 × 21000 =
     * 420000000000000 wei, divided by 10^18 gives 0.00042.
     */
    private fun fee(): String =
        BigDecimalUtil.div(BigDecimalUtil.mul(gasPrice.value ?: "0", gasLimit.value ?: "0"), "1000000000000000000")

    /**
     * A coin pays amount and fee from its balance; a token pays the amount from its balance and the
     * fee from the chain coin's.
     */
    fun hasSufficientFunds(): Boolean {
        // An empty amount counts as zero, so the check then only tests the fee against the funds.
        val am = amount.value.orEmpty().ifEmpty { "0" }
        return if (CoinUtil.isToken(tokenItem.value)) {
            BigDecimalUtil.compare(am, balance) <= 0 &&
                BigDecimalUtil.compare(fee(), chainItem.value?.coinBalance ?: "0") <= 0
        } else {
            // Example for a coin: amount 1, fee 0.00042, balance 1 gives 1.00042 > 1, so this
            // returns false.
            BigDecimalUtil.compare(BigDecimalUtil.add(am, fee()), balance) <= 0
        }
    }

    /**
     * Treats a negative balance the same as zero.
     */
    fun balanceIsZero(): Boolean = BigDecimalUtil.compareWithZero(balance) <= 0

    fun resolveIfDomain() {
        // Only input the name service accepts as a domain triggers a lookup; plain addresses go
        // through checkAddressFormat instead.
        if (NameServiceUtil.isSupportDomain(inputAddress.value)) {
            resolveDomainAddress()
        }
    }

    /**
     * Broadcasts an already signed, hex-encoded transaction through eth_sendRawTransaction with
     * the hex string as the single param.
     */
    fun sendRawTransaction(txData: String, success: () -> Unit) {
        val url = tokenItem.value!!.rpc
        val json = JSONObject()
        json.put("jsonrpc", "2.0")
        json.put("method", "eth_sendRawTransaction")
        json.put("id", 1)
        val array = JSONArray()
        array.put(txData)
        json.put("params", array)
        OkhttpUtil.httpClient.newCall(OkhttpUtil.getRequest(json, url)).enqueue(object : Callback {
            // A network failure is logged and clears the nonce spinner; the success callback is
            // not invoked.
            override fun onFailure(call: Call, e: IOException) {
                LogUtil.e("CustomTransferViewModel", "sendRawTransaction:" + e.message)
                nonceLoading.postValue(false)
            }

            @Throws(IOException::class)
            override fun onResponse(call: Call, response: Response) {
                // A non-2xx status or missing body ends the call quietly, with no success callback
                // and nonceLoading left as it is.
                if (!response.isSuccessful || response.body == null) {
                    response.close()
                    return
                }
                val string = response.body!!.string()
                // Success means the body parses as JSON with no "error" member; the returned
                // transaction hash is not read.
                if (OkhttpUtil.isJSON(string) && JSONObject(string).opt("error") == null) {
                    success.invoke()
                }
            }
        })
    }

    fun checkAddressFormat() {
        // Domain input is skipped here so a resolved address is not wiped; plain input clears any
        // earlier resolution and is validated as an ETH-format address.
        if (!NameServiceUtil.isSupportDomain(inputAddress.value)) {
            nameResolved.value = false
            sourceFlag.value = ""
            resolvedAddress.value = ""
            errorRes.value = R.string.module_display_transaction_history_alert_invalid_address
            addressValid.value = AddressUtil.checkAddress("ETH", inputAddress.value)
        }
    }


    /**
     * Signs with the given nonce and hands the encoded bytes to sendRawTransaction; a token
     * transfer becomes a zero-value call to the token contract with transfer calldata, while a
     * coin transfer moves value directly.
     */
    fun signTransaction(pwd: String, nonce: String, success: () -> Unit) {
        // Prefers the name-resolved address over the typed text when resolution has produced one.
        val txTo = if (resolvedAddress.value!!.isEmpty()) {
            inputAddress.value
        } else {
            resolvedAddress.value
        }
        if (CoinUtil.isToken(tokenItem.value)) {
            val am = amount.value!!
            // Token amounts are scaled by the token's own decimals (18 when none were stored); e.g.
            // "2.5" with 6 decimals becomes "2500000".
            val value = BigDecimalUtil.parseDecimal2Coin(am, tokenItem.value!!.decimals.ifEmpty { "18" }.toInt())
            // Calldata for transfer(recipient, value) to the token contract; the contract address
            // is passed as the call target below.
            val data = encodeTransferData(txTo!!, value)
            disposables.add(SignUtil.sign4EthereumToken(
                "ETH", pwd, tokenItem.value!!.address,
                gasLimit.value, gasPrice.value,
                tokenItem.value!!.chainId, nonce, data
            ).subscribe { output ->
                sendRawTransaction(Numeric.toHexString(output.encoded.toByteArray(), true), success)
            })
        } else {
            var am = amount.value!!
            // Scales the coin amount by 10^18 into whole wei, e.g. 0.5 becomes 500000000000000000.
            am = BigDecimalUtil.mul(am, "1000000000000000000", 0)
            disposables.add(
                SignUtil.sign4Ethereum(
                    "ETH", pwd, am,
                    txTo, gasLimit.value, gasPrice.value,
                    tokenItem.value!!.chainId, nonce, ""
                ).subscribe { output ->
                    sendRawTransaction(
                        Numeric.toHexString(output.encoded.toByteArray(), true),
                        success
                    )
                }
            )
        }
    }

    private fun encodeTransferData(toAddress: String, value: String): String {
        // The address text is read as a hex number and left-padded to 64 hex digits, i.e. a
        // 32-byte ABI word; if it cannot be parsed the method returns an empty string.
        val toAddressPadded = Numeric.hexToBigInteger(toAddress) ?: return ""
        val toHex = Numeric.bigIntegerToHexWithZeroPadded(toAddressPadded, 64)

        // The amount arrives already scaled to the token's decimals with no fraction, so
        // toBigInteger drops nothing; base-16 text feeds the 32-byte padding, e.g. 1.5 at 18
        // decimals becomes 1500000000000000000, hex 14d1120d7b160000.
        val valuePadded = Numeric.hexToBigInteger(BigDecimal(value).toBigInteger().toString(16))
            ?: return ""
        val valueHex = Numeric.bigIntegerToHexWithZeroPadded(valuePadded, 64)
        // ERC-20 transfer(address,uint256) selector followed by the padded arguments
        val data = "a9059cbb" + toHex + valueHex
        LogUtil.d("EthereumTokenTransferActivity", "data = $data")
        // The result is 136 hex characters without a 0x prefix: 8 for the selector and 64 for each
        // argument; callers add the prefix where the RPC needs it.
        return data
    }


    /**
     * Looks up the typed name on the chain given by tokenItem.type and, on success, stores the
     * first address that is valid for that chain.
     */
    fun resolveDomainAddress() {
        // Without a chain type there is nothing to resolve against, so no request is made.
        if (TextUtil.isEmpty(tokenItem.value!!.type)) {
            return
        }
        disposables.add(
            ServiceLocator.createService(WalletApi2::class.java)
                .resolveName(tokenItem.value!!.type, inputAddress.value!!)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ resolvedName ->
                    if (resolvedName.code == 0) {
                        val nameData = resolvedName.data ?: return@subscribe
                        // Drops returned addresses that fail the chain's format check; only the
                        // first one that passes is used.
                        validAddressList = nameData.addressInfo.filter {
                            AddressUtil.checkAddress(tokenItem.value!!.type, it.address)
                        }
                        nameResolved.value = true
                        if (validAddressList.isNotEmpty()) {
                            nameResolved.value = true
                            sourceFlag.value = nameData.sourceFlag
                            resolvedAddress.value = validAddressList[0].address
                        } else {
                            errorRes.value =
                                R.string.account_create_wallet_advanced_address_mismatch
                        }
                    } else {
                        // A non-zero code shows the server's message and marks the address as
                        // mismatched.
                        AppLogger.showToast(
                            this,
                            resolvedName.message
                        )
                        errorRes.value =
                            R.string.account_create_wallet_advanced_address_mismatch
                    }
                }, { e ->
                    AppLogger.logError(
                        this,
                        "error CustomTransferViewModel: ${e?.message}"
                    )
                    // Transport or parsing errors are logged, shown to the user and likewise
                    // reported as a mismatch.
                    AppLogger.showToast(
                        this,
                        e?.message
                    )
                    errorRes.value =
                        R.string.account_create_wallet_advanced_address_mismatch

                })
        )
    }

    override fun onCleared() {
        super.onCleared()
        // Cancels pending Rx work so no result lands on a cleared ViewModel; enqueued OkHttp calls
        // are not cancelled by this.
        disposables.dispose()
    }


    /**
     * Builds an intent for the scanner screen tagged with the CUSTOM business type under the
     * "business" key; returns null if building it throws.
     */
    fun createScanIntent(context: FragmentActivity): Intent? {
        try {
            val business = ScanBusiness.CUSTOM
            val bundle = Bundle()
            bundle.putSerializable("business", business)
            val intent = Intent(context, ScanV2Activity::class.java)
            intent.putExtras(bundle)
            return intent
        } catch (e: Exception) {
            LogUtil.e("CustomTransferViewModel", "launchScanActivity:" + e.message)
        }
        return null
    }

    /**
     * Estimates the gas limit via eth_estimateGas with params [tx, "latest"] and reports through
     * block(success, gasLimitOrMessage).
     */
    fun estimateGas(block: (Boolean, String) -> Unit) {
        val url = tokenItem.value!!.rpc
        val json = JSONObject()
        json.put("jsonrpc", "2.0")
        json.put("method", "eth_estimateGas")
        json.put("id", 1)
        val contractAddress = tokenItem.value!!.address
        // The sender is the wallet's stored ETH receipt address.
        val from = StoredKeyUtil.getReceiptAddressByCoin("ETH")
        val txTo = if (resolvedAddress.value!!.isEmpty()) {
            inputAddress.value
        } else {
            resolvedAddress.value
        }
        val tokenValue = this.amount.value!!
        val array: JSONArray
        val value = BigDecimalUtil.parseDecimal2Coin(tokenValue, tokenItem.value!!.decimals.ifEmpty { "18" }.toInt())
        // The calldata is built for both branches, but only the token branch sends it.
        val data = encodeTransferData(txTo!!, value)
        if (CoinUtil.isToken(tokenItem.value)) {
            array = JSONArray()
            val realJson = JSONObject()
            realJson.put("from", from)
            realJson.put("to", contractAddress)
            // A token transfer sends no coin value; the amount travels inside the transfer
            // calldata to the contract.
            realJson.put("value", "0x0")
            realJson.put("data", "0x" + data)
            array.put(realJson)
        } else {
            val decimals = AppModule.provideCoinConfigInfo("ETH").decimals
            // Coin value uses the configured ETH decimals and goes out as hex, e.g. 1 coin at 18
            // decimals is 10^18 wei, hex de0b6b3a7640000.
            val coinValue = BigDecimalUtil.parseDecimal2Coin(tokenValue, decimals)
            val amount = Numeric.decimalToHex(coinValue)
            array = JSONArray()
            val realJson = JSONObject()
            realJson.put("from", from)
            realJson.put("to", txTo)
            realJson.put("value", "0x$amount")
            realJson.put("data", "")
            array.put(realJson)
        }
        array.put("latest")
        json.put("params", array)
        OkhttpUtil.httpClient.newCall(OkhttpUtil.getRequest(json, url))
            .enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    // A network failure passes the exception message, or an empty string when it
                    // has none.
                    block.invoke(false, e.message ?: "")
                }

                @Throws(IOException::class)
                override fun onResponse(call: Call, response: Response) {
                    // A non-2xx status, missing body or non-JSON reply produces no callback at
                    // all.
                    if (!response.isSuccessful || response.body == null) return
                    val string = response.body!!.string()
                    if (OkhttpUtil.isJSON(string)) {
                        val result = JSONObject(string)
                        val isSuccess = if (result.opt("error") == null) {
                            val estimatedGasLimit =
                                Numeric.hexToBigInteger(result["result"].toString()).toString()
                            val estimatedFee =
                                BigDecimalUtil.mul(estimatedGasLimit, gasPrice.value)
                            val estimatedFeeActual =
                                BigDecimalUtil.div(estimatedFee, "1000000000000000000").toString()
                            val cv = chainItem.value!!
                            // Compares the estimated fee in whole coins with the chain coin
                            // balance; e.g. 50000 gas at 20000000000 wei is 0.001, so a balance of
                            // 0.0005 takes this branch.
                            if (BigDecimalUtil.compare(estimatedFeeActual, cv.coinBalance) > 0) {
                                // When the fee exceeds the coin balance the callback gets true
                                // with the estimated limit; otherwise it gets true with an empty
                                // string, and an RPC error gives false with an empty string.
                                block.invoke(true, estimatedGasLimit)
                                return
                            } else {
                                true
                            }
                        } else {
                            false
                        }
                        block.invoke(isSuccess, "")
                    }
                }
            })
    }

    /**
     * Asks the node for eth_gasPrice and passes the hex result to block as a decimal wei string;
     * the callback runs on OkHttp's thread.
     */
    fun fetchGasPrice(block: (String) -> Unit) {
        val url = tokenItem.value!!.rpc
        val json = JSONObject()
        json.put("jsonrpc", "2.0")
        json.put("method", "eth_gasPrice")
        json.put("id", 1)
        OkhttpUtil.httpClient.newCall(OkhttpUtil.getRequest(json, url))
            .enqueue(object : Callback {
                // Failures are ignored, so block is never called and the caller keeps whatever gas
                // price it had.
                override fun onFailure(call: Call, e: IOException) {
                }

                @Throws(IOException::class)
                override fun onResponse(call: Call, response: Response) {
                    if (!response.isSuccessful || response.body == null) return
                    val string = response.body!!.string()
                    if (OkhttpUtil.isJSON(string)) {
                        val result = JSONObject(string)
                        if (result.opt("error") == null) {
                            val nonce = Numeric.hexToBigInteger(result["result"].toString())
                            block.invoke(nonce.toString())
                        }
                    }
                }
            })
    }

    /**
     * Starts the send chain: fetches the pending-count nonce, then signs and broadcasts with it.
     */
    fun fetchNonceThenSign(pwd: String, success: () -> Unit) {
        // nonceLoading is set here and cleared when the request fails.
        nonceLoading.value = true
        val url = tokenItem.value!!.rpc
        val json = JSONObject()
        json.put("jsonrpc", "2.0")
        json.put("method", "eth_getTransactionCount")
        json.put("id", 1)
        // Params are the wallet's stored ETH address and the "latest" block tag, so the count
        // covers mined transactions only.
        val array = JSONArray().apply {
            val address = StoredKeyUtil.getReceiptAddressByCoin("ETH")
            this.put(address)
            this.put("latest")
        }
        json.put("params", array)

        OkhttpUtil.httpClient.newCall(OkhttpUtil.getRequest(json, url))
            .enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    nonceLoading.postValue(false)
                }

                @Throws(IOException::class)
                override fun onResponse(call: Call, response: Response) {
                    // Unsuccessful responses, non-JSON bodies and RPC errors return without
                    // clearing nonceLoading or signing.
                    if (!response.isSuccessful || response.body == null) return
                    val string = response.body!!.string()
                    if (OkhttpUtil.isJSON(string)) {
                        val result = JSONObject(string)
                        if (result.opt("error") == null) {
                            val resultString = result.getString("result")
                            // Strips the 0x prefix and parses the rest as base 16, e.g. 0x1a
                            // becomes nonce "26".
                            val nonce = BigInteger(resultString.replace("0x", ""), 16).toString()
                            // Signing starts from OkHttp's callback thread.
                            signTransaction(pwd, nonce, success)
                        }
                    }
                }
            })
    }
}
