/*
 * Transfers a Solana NFT by treating it as an SPL token whose address is the mint, with
 * SolanaTokenChain estimating the fee and signing the send. The count and gas rows are hidden, and
 * the amount is always "1". requestData stores the estimate in fee. Submitting checks the address,
 * shows the confirm dialog, asks for the password and then calls send. fee is shared by the
 * estimate, the dialog and signing.
 */
package com.dallavan.wallet.module.nft.transfer

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.google.gson.JsonObject
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.BaseBindingActivity
import com.dallavan.wallet.databinding.ActivityNftTransferBinding
import com.dallavan.wallet.model.response.nft.NFTInfo
import com.dallavan.wallet.model.response.nft.TokenItemNFT
import com.dallavan.wallet.model.response.transaction.SendTxResponse
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.module.wallet.exchange.exchangechain.FeeResult
import com.dallavan.wallet.module.wallet.transfer.NFTTransferConfirmDialog
import com.dallavan.wallet.util.PasswordUtil
import com.dallavan.wallet.util.ToastUtil
import com.dallavan.wallet.util.wallet.AddressUtil
import com.walletconnect.ApiException
import com.walletconnect.ServiceLocator
import com.walletconnect.SolanaTokenChain

/**
 * Sends a Solana NFT: the NFT is an SPL token of its mint, so one unit of it is sent through the
 * SPL token transfer (associated accounts are looked up or created by the signer).
 */
class SolanaNFTTransferActivity : BaseBindingActivity<ActivityNftTransferBinding>() {

    private lateinit var tokenItem: TokenItem
    private lateinit var nftInfo: NFTInfo
    /**
     * A single instance is used for both the fee estimate and signing.
     */
    private val chain = SolanaTokenChain()
    /**
     * Stays empty until the estimate succeeds; a submit before then passes "" to the dialog and to
     * signing.
     */
    private var fee = ""

    override fun handleIntent(intent: Intent?): Boolean {
        val token = intent?.getSerializableExtra("tokenItem") as TokenItem? ?: return false
        val nft = intent?.getSerializableExtra("nftItem") as NFTInfo? ?: return false
        nftInfo = nft
        // The NFT's mint stands where an SPL token's contract address stands.
        // A TokenItemNFT, the item type the confirm dialog reads.
        tokenItem = TokenItemNFT(token.type, nft.name, nft.contract.ifEmpty { nft.tokenId }, nft.name, token.logo ?: "",
            (token as? TokenItemNFT)?.standard ?: "", true)
        // The balance is the owned count, or "1" when the count is empty.
        tokenItem.balance = nft.count.ifEmpty { "1" }
        return true
    }

    override fun getTitleCharSequence(): CharSequence = getString(R.string.transfer)

    override fun initializeView() {
        super.initializeView()
        binding.customFontText1.text = nftInfo.name
        binding.labelText28.text = nftInfo.tokenId
        // No count or gas input is needed, because the amount is fixed and the fee is estimated.
        binding.layoutRow2.visibility = View.GONE
        binding.layoutRow3.visibility = View.GONE
        binding.layoutRow4.visibility = View.GONE
        binding.inputField2.setText("1")
    }

    override fun registerListener() {
        super.registerListener()
        // A tap runs onSubmit directly, with no debounce.
        binding.labelText1.setOnClickListener { onSubmit() }
    }

    override fun requestData() {
        super.requestData()
        chain.estimateFee(this, tokenItem, JsonObject())
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<FeeResult>(this) {
                override fun onSuccess(t: FeeResult?) {
                    // A null result leaves the fee empty.
                    fee = t?.fee ?: ""
                    binding.labelText5.text = getString(R.string.estimated_miner_fee, fee, tokenItem.type)
                }

                override fun onError(responseThrowable: ApiException?) {
                    ToastUtil.show(responseThrowable?.message)
                }
            })
    }

    private fun receiverAddress(): String = binding.labelText29.text.toString().trim()

    private fun onSubmit() {
        val to = receiverAddress()
        // Unlike the EVM screen, there is no name lookup here: an invalid address ends the submit.
        val valid = AddressUtil.checkAddress(tokenItem.type, to)
        binding.labelText3.visibility = if (valid) View.GONE else View.VISIBLE
        if (!valid) {
            binding.labelText3.text = getString(R.string.address_invalid)
            return
        }
        val dialog = NFTTransferConfirmDialog.newInstance(tokenItem, "1", to, fee, "", null, nftInfo, false)
        dialog.setOnConfirmClickListener(object : NFTTransferConfirmDialog.OnConfirmClickListener {
            override fun onConfirmClick() {
                // The send runs only when the password was verified; otherwise nothing happens.
                PasswordUtil.showDialog(this@SolanaNFTTransferActivity, {}) { verified, pwd ->
                    if (verified) send(pwd, to)
                }
            }

            override fun onFeeClick() {}
        })
        dialog.show(supportFragmentManager, "NFTTransferConfirmDialog")
    }

    private fun send(pwd: String, to: String) {
        showProgressDialog(false)
        // The receiver is the value captured in onSubmit, the amount is "1", and lifecycleScope
        // ties the signer's coroutine work to this activity.
        chain.signTransaction(false, tokenItem, pwd, to, "1", fee, "", false, JsonObject(), lifecycleScope)
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<SendTxResponse>(this) {
                // Any successful emission counts as a completed transfer, and the screen closes.
                override fun onSuccess(t: SendTxResponse?) {
                    dismissProgressDialog()
                    ToastUtil.show(getString(R.string.transfer_success))
                    finish()
                }

                override fun onError(responseThrowable: ApiException?) {
                    dismissProgressDialog()
                    ToastUtil.show(responseThrowable?.message)
                }
            })
    }

    companion object {
        fun start(context: Context, tokenItem: TokenItem, nftInfo: NFTInfo) {
            val intent = Intent(context, SolanaNFTTransferActivity::class.java)
            // The keys must match the ones handleIntent reads.
            intent.putExtra("tokenItem", tokenItem)
            intent.putExtra("nftItem", nftInfo)
            context.startActivity(intent)
        }
    }
}
