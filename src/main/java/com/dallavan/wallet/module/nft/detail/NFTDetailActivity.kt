/*
 * Shows one NFT, taken from the "tokenItem" and "nftItem" intent extras that the Launcher methods
 * put in. handleIntent must store both before anything reads nftInfo or tokenItem, since both are
 * lateinit. requestData then fetches the asset from WalletApi2 and, on code 0, replaces nftInfo
 * and redraws through bindViews. registerListener wires the OpenSea price link and the debounced
 * transfer button, and subscribes to EventBus so a ClosePageEvent finishes the page.
 * navigateToTransfer, also called by the two click listeners, picks the Solana or the general
 * transfer screen for the token.
 */
package com.dallavan.wallet.module.nft.detail

import android.content.Context
import android.content.Intent
import android.view.View
import com.google.gson.JsonObject
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.BaseBindingActivity
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.base.hybrid.BaseHybridActivity
import com.dallavan.wallet.databinding.ActivityNftDetailBinding
import com.dallavan.wallet.model.response.nft.NFTInfo
import com.dallavan.wallet.model.response.nft.TokenItemNFT
import com.dallavan.wallet.module.nft.transfer.NFTTransferActivity
import com.dallavan.wallet.module.nft.transfer.SolanaNFTTransferActivity
import com.dallavan.wallet.module.wallet.txdetail.TransactionDetailActivity
import com.dallavan.wallet.util.CheckLifecycleUtil
import com.dallavan.wallet.util.ClickUtil
import com.dallavan.wallet.util.DarkModeUtil
import com.dallavan.wallet.util.ScreenUtil
import com.dallavan.wallet.util.TextUtil
import com.dallavan.wallet.util.wallet.coin.CoinUtil
import com.walletconnect.AppLogger
import org.greenrobot.eventbus.EventBus
import com.walletconnect.ApiException
import com.walletconnect.ServiceLocator
import com.walletconnect.ImageLoader
import com.walletconnect.ClosePageEvent
import org.greenrobot.eventbus.Subscribe
import com.walletconnect.WalletApi2
import org.greenrobot.eventbus.ThreadMode

class NFTDetailActivity : BaseBindingActivity<ActivityNftDetailBinding>() {
    /**
     * Readable from outside so DebounceClickListener can check txId, but only this activity
     * replaces it.
     */
    lateinit var nftInfo: NFTInfo
        private set
    private lateinit var tokenItem: TokenItemNFT
    /**
     * Set in handleIntent and onNewIntent from the NFT passed in the intent, so the count row
     * follows the NFT being shown.
     */
    private var is1155 = false

    /**
     * EventBus delivers this on the main thread, and the page finishes only while it is still
     * alive.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onClosePageEvent(event: ClosePageEvent) {
        if (!CheckLifecycleUtil.isAlive(this)) {
            return
        }
        finish()
    }

    override fun getTitleCharSequence(): CharSequence {
        // The title is the NFT name shortened in the middle, with 23 passed as the limit.
        return TextUtil.ellipsisMiddle(nftInfo.name, 23)
    }

    override fun handleIntent(intent: Intent?): Boolean {
        if (intent == null) {
            return false
        }
        // The nullable casts let a missing extra end in a false return instead of a crash.
        val tokenItem = intent.getSerializableExtra("tokenItem") as TokenItemNFT?
        val nftInfo = intent.getSerializableExtra("nftItem") as NFTInfo?
        if (tokenItem == null || nftInfo == null) {
            return false
        }
        this.tokenItem = tokenItem
        this.nftInfo = nftInfo
        is1155 = nftInfo.is1155
        return true
    }

    override fun initializeView() {
        super.initializeView()
        bindViews()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        if (intent == null) {
            return
        }
        // The new intent's NFT replaces the current one before the refetch.
        tokenItem = intent.getSerializableExtra("tokenItem") as TokenItemNFT
        nftInfo = intent.getSerializableExtra("nftItem") as NFTInfo
        // is1155 is taken from the intent's NFT and is not updated from the server response, so
        // the count row keeps this value after a refresh.
        is1155 = nftInfo.is1155
        loadNftDetail()
    }

    override fun registerListener() {
        super.registerListener()
        binding.priceText.setOnClickListener { v: View ->
            if (ClickUtil.isFastClick(v)) {
                return@setOnClickListener
            }
            val openseaUrl = nftInfo.openseaUrl
            if (TextUtil.isEmpty(openseaUrl)) {
                return@setOnClickListener
            }
            BaseHybridActivity.startH5Page(this, openseaUrl)
        }
        // Repeated clicks on the transfer button within 500 ms are ignored.
        binding.txConfirm.setOnClickListener(DebounceClickListener(500, this))
        EventBus.getDefault().register(this)
    }

    override fun requestData() {
        super.requestData()
        loadNftDetail()
    }

    private fun loadNftDetail() {
        val api = ServiceLocator.createService(
            WalletApi2::class.java
        )
        // The asset is looked up by the token's type plus the NFT's contract and tokenId.
        val observable = api.getNftAsset(tokenItem.type, nftInfo.contract, nftInfo.tokenId)
        observable
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<NFTInfo>>(this) {
                override fun onSuccess(result: HttpResult<NFTInfo>) {
                    // Only code 0 counts as success, and any other code shows the server's
                    // message.
                    if (result.code == 0) {
                        // The whole NFTInfo is replaced by the server copy, and bindViews redraws
                        // every field from it.
                        nftInfo = result.data
                        bindViews()
                    } else {
                        AppLogger.showMessage(this, result.message)
                    }
                }

                override fun onError(throwable: ApiException?) {
                    AppLogger.showMessage(this, throwable?.message)
                }
            })
    }

    fun navigateToTransfer() {
        // Solana tokens get their own transfer screen, and every other chain uses
        // NFTTransferActivity.
        if (CoinUtil.isBlockchainOfSOLANA(tokenItem)) {
            SolanaNFTTransferActivity.start(this, tokenItem, nftInfo)
        } else {
            NFTTransferActivity.start(this, tokenItem, nftInfo)
        }
    }

    /**
     * Runs after initializeView and again after each successful fetch, so every branch sets
     * visibility both ways rather than relying on the layout default.
     */
    private fun bindViews() {
        // Only the placeholder drawables differ between dark and light system themes.
        if (DarkModeUtil.isSystemInDarkTheme(this)) {
            ImageLoader.load(
                this,
                nftInfo.image,
                binding.topImage,
                binding.secondImage,
                ScreenUtil.dp2px(12f),
                R.drawable.ic_default_dark_0,
                R.drawable.ic_default_dark,
                R.anim.placeholder_anim
            )
        } else {
            ImageLoader.load(
                this,
                nftInfo.image,
                binding.topImage,
                binding.secondImage,
                ScreenUtil.dp2px(12f),
                R.drawable.ic_default_light_0,
                R.drawable.ic_default_light,
                R.anim.placeholder_anim
            )
        }
        binding.descriptionText.text = nftInfo.name
        // The owner row is hidden when there is no tokenId.
        if (TextUtil.isEmpty(nftInfo.tokenId)) {
            binding.ownerText?.visibility = View.GONE
        } else {
            binding.ownerText?.visibility = View.VISIBLE
            binding.ownerText.text = getString(R.string.nft_id, nftInfo.tokenId)
        }
        if (is1155) {
            binding.timeText?.visibility = View.VISIBLE
            // The count is shown with an "x" prefix, so a count of 3 reads "x3".
            binding.timeText.text = "x" + nftInfo.count
        } else {
            binding.timeText?.visibility = View.GONE
        }
        // The price row is hidden when there is no OpenSea URL, the same condition the click
        // handler checks before opening the page.
        if (TextUtil.isEmpty(nftInfo.openseaUrl)) {
            binding.priceText.visibility = View.GONE
        } else {
            binding.priceText.visibility = View.VISIBLE
        }
        // The info row only appears when the NFT has a transaction id, and it opens that
        // transaction's detail.
        if (!TextUtil.isEmpty(nftInfo.txId)) {
            binding.infoLayout?.visibility = View.VISIBLE
            binding.infoLayout.setOnClickListener { v: View ->
                if (ClickUtil.isFastClick(v)) {
                    return@setOnClickListener
                }
                // Builds the transaction record that TransactionDetailActivity receives as a JSON
                // string, with fixed flags and this NFT's tx_id.
                val txRecord = JsonObject()
                txRecord.addProperty("io", -1)
                txRecord.addProperty("addr", "")
                txRecord.addProperty("o_addr", "")
                txRecord.addProperty("ismem", true)
                txRecord.addProperty("success", false)
                txRecord.addProperty("type", "token")
                txRecord.addProperty("tx_id", nftInfo.txId)
                // Fills an empty token address with the NFT contract. This changes the stored
                // tokenItem, which navigateToTransfer later passes on.
                if (TextUtil.isEmpty(tokenItem.address)) {
                    tokenItem.address = nftInfo.contract
                }
                TransactionDetailActivity.startWithNft(
                    this,
                    tokenItem,
                    txRecord.toString(),
                    nftInfo
                )
            }
        } else {
            binding.infoLayout.visibility = View.GONE
        }
    }

    companion object Launcher {
        /**
         * Both launchers store the extras under the same keys that handleIntent and onNewIntent
         * read.
         */
        fun start(context: Context, tokenItem: TokenItemNFT, nftInfo: NFTInfo) {
            val intent = Intent(context, NFTDetailActivity::class.java)
            intent.putExtra("tokenItem", tokenItem)
            intent.putExtra("nftItem", nftInfo)
            context.startActivity(intent)
        }

        fun launchClearTop(context: Context, tokenItem: TokenItemNFT, nftInfo: NFTInfo) {
            val intent = Intent(context, NFTDetailActivity::class.java)
            intent.putExtra("tokenItem", tokenItem)
            intent.putExtra("nftItem", nftInfo)
            // Differs from start only by FLAG_ACTIVITY_CLEAR_TOP.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            context.startActivity(intent)
        }
    }
}
