/*
 * Transfers one EVM NFT, signing an ERC-721 or an ERC-1155 transaction depending on
 * nftInfo.is1155. requestData fetches the gas price tiers and a gas-limit estimate together, then
 * fills both the suggestion labels and the editable inputs. Sending goes through these steps in
 * order: validateReceiverAddress (resolving a name if needed), validateGasAndSend (with a high-fee
 * warning), estimateGas (the confirm dialog), the password dialog, and broadcastTransaction
 * (nonce, then signing, then sending). gasInfo is set by requestData and read by
 * validateGasAndSend. The companion functions give code outside the class access to the private
 * fields and steps.
 */
package com.dallavan.wallet.module.nft.transfer

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import com.google.gson.JsonObject
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.BaseBindingActivity
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.databinding.ActivityNftTransferBinding
import com.dallavan.wallet.model.nameservice.ResolvedName
import com.dallavan.wallet.model.response.nft.NFTInfo
import com.dallavan.wallet.model.response.transaction.SendTxResponse
import com.dallavan.wallet.model.response.transfer.ethereum.EthGasInfoV2
import com.dallavan.wallet.model.response.transfer.ethereum.EstimateEthereumGasInfo
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.module.wallet.transfer.NFTTransferConfirmDialog
import com.dallavan.wallet.module.wallet.transfer.base.CustomFeeMoreThanLimitDialog
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.PasswordUtil
import com.dallavan.wallet.util.ToastUtil
import com.dallavan.wallet.util.wallet.AddressUtil
import com.dallavan.wallet.util.wallet.SignUtil
import com.dallavan.wallet.util.wallet.coin.CoinUtil
import com.walletconnect.ApiException
import com.walletconnect.CardanoApi
import com.walletconnect.ServiceLocator
import com.walletconnect.WalletApi2
import com.dallavan.wallet.widget.AddressSelectPopupWindow
import io.reactivex.Observable

/**
 * Sends one EVM NFT (ERC-721, or an amount of an ERC-1155) to another address: receiver, count and
 * gas are entered here, then the confirm dialog and the password lead to signing and broadcast.
 */
class NFTTransferActivity : BaseBindingActivity<ActivityNftTransferBinding>() {

    private lateinit var tokenItem: TokenItem
    private lateinit var nftInfo: NFTInfo
    /**
     * Stays null until the gas request succeeds; while it is null, the fast-tier check in
     * validateGasAndSend is skipped.
     */
    private var gasInfo: EthGasInfoV2? = null

    override fun handleIntent(intent: Intent?): Boolean {
        // Both extras are required; if either is absent, handleIntent returns false before any
        // field is assigned.
        val token = intent?.getSerializableExtra("tokenItem") as TokenItem? ?: return false
        val nft = intent?.getSerializableExtra("nftItem") as NFTInfo? ?: return false
        tokenItem = token
        nftInfo = nft
        return true
    }

    override fun getTitleCharSequence(): CharSequence = getString(R.string.transfer)

    override fun initializeView() {
        super.initializeView()
        binding.customFontText1.text = nftInfo.name
        binding.labelText28.text = nftInfo.tokenId
        // The count row is only for ERC-1155; an ERC-721 token is always sent whole.
        binding.layoutRow2.visibility = if (nftInfo.is1155) View.VISIBLE else View.GONE
        // For ERC-721 the hidden count is preset to "1" so refreshConfirmButton passes; for
        // ERC-1155 the user must enter a count.
        binding.inputField2.setText(if (nftInfo.is1155) "" else "1")
    }

    override fun registerListener() {
        super.registerListener()
        binding.labelText1.setOnClickListener(DebouncedSubmitClickListener(500L, this))
        binding.labelText2.setOnClickListener(DebouncedCountClickListener(500L, this))
        binding.customFontText2.setOnClickListener(DebouncedTextCopyListener(500L, this))
        binding.customFontText3.setOnClickListener(DebouncedMemoCopyListener(500L, this))
    }

    override fun requestData() {
        super.requestData()
        // The lowercased type is the chain name used by the gas, estimate and nonce calls.
        val chain = tokenItem.type.lowercase()
        val api = ServiceLocator.createService(CardanoApi::class.java)
        val params = JsonObject()
        // The limit is estimated for a zero-value call to the NFT contract with empty data. The
        // user can change the result in inputField4.
        params.addProperty("to", nftInfo.contract)
        params.addProperty("value", "0")
        params.addProperty("data", "")
        // Runs both requests at once and waits for both. Throwing inside the zip function fails
        // the combined stream, so nothing is filled in unless both codes are 0.
        Observable.zip(
            api.getEthGasV2(chain),
            api.estimateEthereumGas(chain, params)
        ) { gas: HttpResult<EthGasInfoV2>, limit: HttpResult<EstimateEthereumGasInfo> ->
            if (gas.code != 0) throw IllegalArgumentException(gas.message)
            if (limit.code != 0) throw IllegalArgumentException(limit.message)
            Pair(gas.data, limit.data)
        }
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<Pair<EthGasInfoV2, EstimateEthereumGasInfo>>(this) {
                override fun onSuccess(t: Pair<EthGasInfoV2, EstimateEthereumGasInfo>?) {
                    val info = t ?: return
                    gasInfo = info.first
                    // The average tier, rounded to the chain's gwei precision, is the default gas
                    // price.
                    val price = info.first.averageGwei(CoinUtil.getGweiPrecision(tokenItem))
                    // A missing estimate becomes "0", and refreshConfirmButton rejects a zero gas
                    // limit.
                    val gasLimit = info.second.gas_limit ?: "0"
                    // The labels keep the suggested values, while the inputs below them can be
                    // edited.
                    binding.customFontText2.text = price
                    binding.customFontText3.text = gasLimit
                    binding.inputField3.setText(price)
                    binding.inputField4.setText(gasLimit)
                }

                override fun onError(responseThrowable: ApiException?) {
                    ToastUtil.show(responseThrowable?.message)
                }
            })
    }

    /**
     * These readers return the trimmed field text as it is at the moment of the call, so each use
     * sees the latest edit.
     */
    private fun receiverAddress(): String = binding.labelText29.text.toString().trim()

    private fun gasPrice(): String = binding.inputField3.text.toString().trim()

    private fun gasLimit(): String = binding.inputField4.text.toString().trim()

    private fun count(): String = binding.inputField2.text.toString().trim()

    /** Fee in the chain's coin: gas limit times gas price in gwei. */
    private fun fee(): String =
        BigDecimalUtil.formatCoinAmount(
            BigDecimalUtil.parseCoin2Decimal(BigDecimalUtil.mulNoScale(gasLimit(), gasPrice()), 9)
        )

    /** True when every field holds a usable value; the count may not exceed what is owned. */
    private fun refreshConfirmButton(): Boolean {
        val count = count()
        // Example: owning "3", a count of "5" compares above and is refused, as are "0" and an
        // empty count. An empty owned count is treated as "1".
        val countValid = !TextUtils.isEmpty(count) && BigDecimalUtil.compareWithZero(count) > 0 &&
                BigDecimalUtil.compare(count, nftInfo.count.ifEmpty { "1" }) <= 0
        // Only a count problem shows the error label; receiver and gas problems just make the
        // method return false.
        binding.labelText4.visibility = if (countValid) View.GONE else View.VISIBLE
        binding.labelText4.text = if (countValid) "" else getString(R.string.insufficient_balance)
        // The gas price only has to be non-empty, but the gas limit must also be above zero.
        return countValid && receiverAddress().isNotEmpty() &&
                gasPrice().isNotEmpty() && gasLimit().isNotEmpty() &&
                BigDecimalUtil.compareWithZero(gasLimit()) > 0
    }

    /**
     * Starting point of sending: the address error is hidden first, and a valid address goes
     * straight to the gas check.
     */
    fun validateReceiverAddress() {
        val valid = AddressUtil.checkAddress(tokenItem.type, receiverAddress())
        binding.labelText3.visibility = View.GONE
        if (!valid) {
            // Text that fails the address check is tried as a name before it is refused.
            resolveReceiverName()
            return
        }
        validateGasAndSend()
    }

    /**
     * A receiver that is no address is looked up as a name: its addresses on this chain are offered
     * under the field, and the one picked becomes the receiver. A name without one is refused.
     */
    private fun resolveReceiverName() {
        ServiceLocator.createService(WalletApi2::class.java).resolveName(tokenItem.type, receiverAddress())
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<ResolvedName>>(this) {
                override fun onSuccess(t: HttpResult<ResolvedName>?) {
                    // A non-zero code or missing data yields an empty list. The remaining
                    // addresses are filtered by AddressTypeFilter before being offered.
                    val found = if (t?.code == 0) t.data?.addressInfo.orEmpty().filter(AddressTypeFilter(this@NFTTransferActivity)) else emptyList()
                    if (found.isEmpty()) {
                        binding.labelText3.visibility = View.VISIBLE
                        binding.labelText3.text = getString(R.string.address_invalid)
                        return
                    }
                    val window = AddressSelectPopupWindow(this@NFTTransferActivity, binding.labelText29, found, -1)
                    window.setOnItemClickListener(AddressSelectedListener(window, this@NFTTransferActivity))
                    window.showDropDown(binding.labelText29)
                }

                // A failed lookup shows the same message as a name with no usable address.
                override fun onError(responseThrowable: ApiException?) {
                    binding.labelText3.visibility = View.VISIBLE
                    binding.labelText3.text = getString(R.string.address_invalid)
                }
            })
    }

    /** A gas price above the fast tier asks for confirmation before the transfer is shown. */
    private fun validateGasAndSend() {
        // The fee is computed once here and handed on, so the warning and the confirm dialog show
        // the same amount.
        val fee = fee()
        val fast = gasInfo?.fastGwei(CoinUtil.getGweiPrecision(tokenItem))
        // Example: with a fast tier of "30", an entered "45" opens the warning, while "30"
        // proceeds straight to the confirm dialog. A fast tier of zero or less disables the
        // warning.
        if (fast != null && BigDecimalUtil.compareWithZero(fast) > 0 &&
            BigDecimalUtil.compare(gasPrice(), fast) > 0
        ) {
            CustomFeeMoreThanLimitDialog.newInstance(getString(R.string.ui_fee_more_than_confirm, fee, tokenItem.symbol))
                .setListener(CustomFeeConfirmListener(this, fee))
                .show(supportFragmentManager, "CustomFeeMoreThanLimitDialog")
        } else {
            estimateGas(fee)
        }
    }

    /**
     * Makes no request; it only shows the confirm dialog with the count, receiver and fee.
     */
    private fun estimateGas(fee: String) {
        // The receiver is captured now, so an edit to the field after confirming cannot change
        // where the transaction goes.
        val to = receiverAddress()
        val dialog = NFTTransferConfirmDialog.newInstance(tokenItem, count(), to, fee, "", null, nftInfo, false)
        dialog.setOnConfirmClickListener(object : NFTTransferConfirmDialog.OnConfirmClickListener {
            override fun onConfirmClick() {
                PasswordUtil.showDialog(this@NFTTransferActivity, {},
                    PasswordConfirmCallback(this@NFTTransferActivity, tokenItem.type.lowercase(), nftInfo.tokenId, nftInfo.contract, to))
            }

            // Tapping the fee row in the dialog does nothing on this screen.
            override fun onFeeClick() {}
        })
        dialog.show(supportFragmentManager, "NFTTransferConfirmDialog")
    }

    /**
     * The gas price, gas limit and count are read from the inputs when signing starts, not when
     * the dialog was shown.
     */
    private fun broadcastTransaction(pwd: String, chain: String, tokenId: String, contract: String, address: String) {
        showProgressDialog(false)
        val api = ServiceLocator.createService(CardanoApi::class.java)
        // The gwei input is scaled with 9 decimals, the same scale fee() uses.
        val gasPriceWei = BigDecimalUtil.parseDecimal2Coin(gasPrice(), 9)
        val gasLimit = gasLimit()
        val count = count()
        val coin = tokenItem.type
        // The nonce request comes first because both signers need its chain_id and nonce.
        api.getEthNonce(chain)
            .flatMap { result ->
                val info = result.data
                // A bad nonce result becomes a stream error, so signing never runs with missing
                // data.
                if (result.code != 0 || info == null) {
                    Observable.error(IllegalArgumentException(result.message))
                } else if (nftInfo.is1155) {
                    // Only the ERC-1155 signer receives the count; the ERC-721 signer always
                    // transfers the single token.
                    SignUtil.sign4ERC1155(coin, pwd, contract, address, tokenId, count, gasLimit, gasPriceWei, info.chain_id, info.nonce)
                } else {
                    SignUtil.sign4ERC721(coin, pwd, contract, address, tokenId, gasLimit, gasPriceWei, info.chain_id, info.nonce)
                }
            }
            .flatMap(SignedTxSendFunction(api, chain, tokenId, contract))
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<SendTxResponse>>(this) {
                override fun onSuccess(t: HttpResult<SendTxResponse>?) {
                    dismissProgressDialog()
                    // Only a zero code closes the screen; any other code keeps the form and shows
                    // the server message.
                    if (t?.code == 0) {
                        ToastUtil.show(getString(R.string.transfer_success))
                        finish()
                    } else {
                        ToastUtil.show(t?.message)
                    }
                }

                override fun onError(responseThrowable: ApiException?) {
                    dismissProgressDialog()
                    ToastUtil.show(responseThrowable?.message)
                }
            })
    }

    companion object {
        fun start(context: Context, tokenItem: TokenItem, nftInfo: NFTInfo) {
            val intent = Intent(context, NFTTransferActivity::class.java)
            intent.putExtra("tokenItem", tokenItem)
            intent.putExtra("nftItem", nftInfo)
            context.startActivity(intent)
        }

        /**
         * A companion object can reach private members, so these functions let code outside the
         * class read the token and NFT and run the private steps.
         */
        fun getTokenItem(activity: NFTTransferActivity): TokenItem = activity.tokenItem

        fun getOwnedNftInfo(activity: NFTTransferActivity): NFTInfo? = activity.nftInfo

        fun refreshConfirmButton(activity: NFTTransferActivity): Boolean = activity.refreshConfirmButton()

        fun validateGasAndSendOf(activity: NFTTransferActivity) = activity.validateGasAndSend()

        fun estimateGasFor(activity: NFTTransferActivity, fee: String) = activity.estimateGas(fee)

        fun broadcastTransactionOf(
            activity: NFTTransferActivity, pwd: String, chain: String, tokenId: String, contract: String, address: String
        ) = activity.broadcastTransaction(pwd, chain, tokenId, contract, address)
    }
}
