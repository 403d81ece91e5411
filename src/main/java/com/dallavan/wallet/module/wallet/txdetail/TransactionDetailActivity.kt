/*
 * Shows the details of one wallet transaction and keeps that screen in step with the address book.
 * handleIntent reads the launch extras into tokenItem, msgId, nftInfo and txJson. requestData and
 * onRetryLoadData both call fetchData, which on success stores txDetail and calls bindDetail to
 * fill every section. bindDetail then calls bindAddressLabels, which looks up the counterparty in
 * the address book to label it or to offer an add button. EventBus is registered in
 * registerListener and unregistered in onDestroy, so an UpdateAddressEvent in between reloads the
 * whole page.
 */
package com.dallavan.wallet.module.wallet.txdetail

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.view.View
import androidx.core.content.ContextCompat
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.BaseBindingActivity
import com.dallavan.wallet.base.hybrid.BaseHybridActivity
import com.dallavan.wallet.databinding.ActivityTransactionDetailBinding
import com.dallavan.wallet.model.address.AddressV3
import com.dallavan.wallet.model.response.nft.NFTInfo
import com.dallavan.wallet.model.response.nft.TokenItemNFT
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.model.wrapper.TxDetail
import com.dallavan.wallet.module.nft.detail.NFTDetailActivity
import com.dallavan.wallet.module.wallet.addressbook.AddressEditActivity
import com.dallavan.wallet.util.AppModule
import com.dallavan.wallet.util.ClickUtil
import com.dallavan.wallet.util.CoinDisplayUtil
import com.dallavan.wallet.util.EmptyUtil
import com.dallavan.wallet.util.LogUtil
import com.dallavan.wallet.util.MMKVUtil
import com.dallavan.wallet.util.NumberUtils
import com.dallavan.wallet.util.TextUtil
import com.dallavan.wallet.util.TimeUtil
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import com.dallavan.wallet.util.wallet.coin.CoinUtil
import com.dallavan.wallet.widget.MTextView
import com.walletconnect.AddressBookRepository
import com.walletconnect.ApiException
import com.walletconnect.ServiceLocator
import com.walletconnect.AppLogger
import com.walletconnect.ClosePageEvent
import com.walletconnect.CoinConfigStore
import org.greenrobot.eventbus.EventBus
import com.walletconnect.ImageLoader
import com.walletconnect.MemoUtil
import org.greenrobot.eventbus.Subscribe
import com.walletconnect.fetchTx
import com.dallavan.wallet.module.wallet.transfer.base.BaseTransferActivity
import com.walletconnect.UpdateAddressEvent
import org.greenrobot.eventbus.ThreadMode
import java.util.Locale

class TransactionDetailActivity : BaseBindingActivity<ActivityTransactionDetailBinding>() {
    /**
     * Every start helper goes through start. Its extra keys "token_item", "tx", "msgId" and "nft"
     * must match the keys that handleIntent reads. The "nft" extra is put only when nftInfo is
     * non-null, so handleIntent reads null for it otherwise.
     */
    companion object {
        fun start(
            context: Context,
            tokenItem: TokenItem,
            msgId: String = "",
            txJson: String = "",
            nftInfo: NFTInfo? = null
        ) {
            val intent = Intent(context, TransactionDetailActivity::class.java)
            intent.putExtra("token_item", tokenItem)
            intent.putExtra("tx", txJson)
            intent.putExtra("msgId", msgId)
            if (nftInfo != null) {
                intent.putExtra("nft", nftInfo)
            }
            context.startActivity(intent)
        }

        fun startWithMsgId(context: Context, tokenItem: TokenItem, msgId: String) {
            start(context, tokenItem, msgId)
        }

        /**
         * A TokenItemNFT is passed where start takes a TokenItem, so it is a subtype. Later,
         * bindDetail checks for it with `is`, and handleBackNavigation casts the same extra back
         * to TokenItemNFT.
         */
        fun startWithNft(context: Context, tokenItem: TokenItemNFT, txJson: String, nftInfo: NFTInfo) {
            start(context, tokenItem, txJson = txJson, nftInfo = nftInfo)
        }

        fun startWithTxJson(context: Context, tokenItem: TokenItem, txJson: String) {
            start(context, tokenItem, txJson = txJson)
        }
    }

    /**
     * Stays null until fetchData succeeds. The share button and startTransfer read it, and the
     * share button does nothing while it is null.
     */
    private var txDetail: TxDetail? = null
    /**
     * Set only in handleIntent. Reading it before then throws
     * UninitializedPropertyAccessException, and fetchData, bindDetail and startTransfer all read
     * it.
     */
    private lateinit var tokenItem: TokenItem
    private var msgId: String = ""
    private var nftInfo: NFTInfo? = null
    /**
     * Parsed from the "tx" extra. It stays null when that extra is empty, and fetchTx receives it
     * as it is.
     */
    private var txJson: JsonObject? = null

    override fun getTitleId(): Int {
        return R.string.transaction_detail_title
    }

    override fun getRightLastIconId(): Int {
        return R.drawable.common_nav_icon_share_dark
    }

    /**
     * The first load and the retry both use the same fetchData path, so progress, content and
     * error states are handled in one place.
     */
    override fun requestData() {
        super.requestData()
        fetchData()
    }

    override fun onRetryLoadData() {
        fetchData()
    }

    override fun onRightLastIconClick(v: View) {
        txDetail?.let {
            TransDetailShareDialog.newInstance(it, tokenItem, txJson.toString())
                .show(supportFragmentManager)
        }
    }


    /**
     * Fills the views from one TxDetail, in a fixed order. Later steps can override earlier ones:
     * the io branch hides rows that were shown above, and bindAddressLabels, called last, may
     * rewrite the sender and receiver titles set here.
     */
    @SuppressLint("SetTextI18n")
    fun bindDetail(txDetail: TxDetail) {
        // NFT transfers show the NFT group with the image, plus the name and token id shortened in
        // the middle to 23 characters; the coin label comes from tokenItem.name. Other tokens hide
        // that group and take the coin label from txDetail.coin.
        if (tokenItem is TokenItemNFT) {
            binding.vgTxDetailNFT?.visibility = View.VISIBLE
            binding.deviderTxDetailTxId?.visibility = View.VISIBLE
            ImageLoader.loadImage(
                this,
                txDetail.nft_image,
                binding.txDetailNftIcon,
                35,
                ContextCompat.getDrawable(this, R.drawable.icon_default_nft_detail),
                ContextCompat.getDrawable(this, R.drawable.icon_default_nft)
            )
            binding.txDetailNftName.text = TextUtil.ellipsisMiddle(txDetail.nft_name, 23)
            binding.txDetailNftId.text = getString(
                R.string.collection_nft_detail_id,
                TextUtil.ellipsisMiddle(txDetail.token_id, 23)
            )
            binding.txDetailCoin.text = tokenItem.name
        } else {
            binding.vgTxDetailNFT?.apply {
                visibility = View.GONE
            }
            binding.deviderTxDetailTxId?.visibility = View.GONE
            binding.txDetailCoin.text = txDetail.coin
        }
        AppLogger.log(this, txDetail.toString())

        // The status icon is set before startAnimation, so a new AnimationDrawable starts at once
        // instead of waiting for the next onResume.
        binding.txDetailStatusIcon.setImageResource(txDetail.statusIcon)
        startAnimation()

        // This applies only to TRX with a non-empty type. For FreezeBalanceV2Contract, resouceCode
        // 0 picks the bandwidth string and 1 picks the other gas string, each joined to the freeze
        // string with " + ". The two withdraw types and any other code change nothing here.
        if (CoinUtil.isTRX(tokenItem) && txDetail.type.isNotEmpty()) {
            when (txDetail.type) {
                "FreezeBalanceV2Contract" -> {
                    if (txDetail.resouceCode == 0) {
                        binding.vgDelegateTRX?.visibility = View.VISIBLE
                        binding.txDetailDelegateTRX?.visibility = View.VISIBLE
                        binding.txDetailDelegateTRX.text =
                            getString(R.string.common_transaction_gas_bandwidth) + " + " + getString(R.string.common_transaction_trans_freeze)
                    } else if (txDetail.resouceCode == 1) {
                        binding.vgDelegateTRX?.visibility = View.VISIBLE
                        binding.txDetailDelegateTRX?.visibility = View.VISIBLE
                        binding.txDetailDelegateTRX.text =
                            getString(R.string.common_transaction_gas_freeze) + " + " + getString(R.string.common_transaction_trans_freeze)
                    }
                }
                "WithdrawExpireUnfreezeContract" -> {}
                "WithdrawBalanceContract" -> {}
            }
        }
        binding.txDetailStatusDescribe.text = txDetail.statusDescribe

        // The sign comes from io. For example, io -1 gives "-" followed by show3Comma(value), io 1
        // gives "+" followed by it, and 0 or any other value gives no sign.
        binding.txDetailValue.text = when (txDetail.io) {
            -1 -> "-" + NumberUtils.show3Comma(txDetail.value)
            1 -> "+" + NumberUtils.show3Comma(txDetail.value)
            else -> NumberUtils.show3Comma(txDetail.value)
        }
        binding.txDetailTime.text = TimeUtil.formatLong2Time(txDetail.time)
        binding.txDetailChain.setText(AppModule.getChainFullName(tokenItem.type))
        binding.txDetailFee.text = txDetail.fee
        // TIP
        binding.txDetailTip.apply {
            // AppLogger.isEmpty serves as the string emptiness check across this class. The tip
            // row appears only when gasTip has text.
            if (AppLogger.isEmpty(txDetail.gasTip)) {
                this.visibility = View.GONE
            } else {
                this.visibility = View.VISIBLE
                this.text = txDetail.gasTip
            }
        }
        binding.txDetailBlock.apply {
            if (txDetail.blockChain.isNotEmpty()) {
                this.visibility = View.VISIBLE
                this.text = txDetail.blockChain
            } else {
                this.visibility = View.GONE
            }
        }
        // Energy and bandwidth rows appear only for tokens on the TRX blockchain. Other chains
        // hide all three views.
        if (CoinUtil.isBlockchainOfTRX(tokenItem)) {
            binding.tvBandwidthFreeze.visibility = View.VISIBLE
            binding.vgEnergyBandwidth?.visibility = View.VISIBLE
            binding.vgBandwidthUsage?.visibility = View.VISIBLE
            binding.energyUsage.text = txDetail.energy
            binding.bandwidthUsage.text = txDetail.net
        } else {
            binding.tvBandwidthFreeze.visibility = View.GONE
            binding.vgEnergyBandwidth?.visibility = View.GONE
            binding.vgBandwidthUsage?.visibility = View.GONE
        }

        // The memo title depends on the coin type, and an empty memo shows "--". The io 1 branch
        // below compares this title text with remark_1 to decide whether to hide the memo rows.
        binding.txDetailCheckMemo.text = MemoUtil.getMemoTitle(this, txDetail.tokenItem.type)
        binding.txDetailMemo.text = txDetail.memo.let{ if (it.isEmpty())  "--" else it }

        // The transaction id title and its group are hidden or shown together, based on the same
        // txId check.
        binding.txDetailTxIdTitle.visibility = if (AppLogger.isEmpty(txDetail.txId)) View.GONE else View.VISIBLE
        binding.vgTxDetailTxId.apply {
            if (AppLogger.isEmpty(txDetail.txId)) {
                this.visibility = View.GONE
            } else {
                this.visibility = View.VISIBLE
                val mtv = this.findViewById<MTextView>(R.id.tx_transaction_id)
                setCopyableText(mtv, txDetail.txId)
            }
        }

        binding.vgTxDetailScan.apply {
            if (AppLogger.isEmpty(txDetail.explorerUrl)) {
                this.visibility = View.GONE
            } else {
                this.visibility = View.VISIBLE
                setOnClickListener {
                    BaseHybridActivity.startH5Page(this@TransactionDetailActivity, txDetail.explorerUrl)
                }
            }
        }

        //显示锁仓时间
        if (txDetail.unlockTime > 0 ) {
            binding.vgTxDetailLockTime?.visibility = View.VISIBLE
            binding.txDetailLockTime?.apply{
                visibility = View.VISIBLE
                text = TimeUtil.formatLong2Time(txDetail.unlockTime, "yyyy-MM-dd HH:mm")
            }

        } else {
            binding.vgTxDetailLockTime?.visibility = View.GONE
            binding.txDetailLockTime?.visibility = View.GONE
        }

        binding.txFromAlias?.apply {
            if (txDetail.fromAlias.isNotEmpty()) {
                this.visibility = View.VISIBLE
                this.text = txDetail.fromAlias
            } else {
                this.visibility = View.GONE
            }
        }
        binding.txToAlias?.apply {
            if (txDetail.toAlias.isNotEmpty()) {
                this.visibility = View.VISIBLE
                this.text = txDetail.toAlias
            } else {
                this.visibility = View.GONE
            }
        }


        // The chain id rows show whenever the ids are non-empty. The source label is replaced only
        // for outgoing (io -1), and the target label only for incoming (io 1); otherwise the
        // layout's own text stays.
        if (txDetail.chainId.isNotEmpty()) {
            binding.sourceChainName?.visibility = View.VISIBLE
            binding.sourceChainId?.visibility = View.VISIBLE
            binding.sourceChainId?.text = txDetail.chainId
            if (txDetail.io == -1) {
                binding.sourceChainName?.apply {
                    this.text = getString(R.string.common_transaction_source_chain)
                }
            }
        } else {
            binding.sourceChainName?.visibility = View.GONE
            binding.sourceChainId?.visibility = View.GONE
        }
        if (txDetail.targetChainId.isNotEmpty()) {
            binding.txTargetChainName?.visibility = View.VISIBLE
            binding.txTargetChainIdTxt?.visibility = View.VISIBLE
            binding.txTargetChainIdTxt?.text = txDetail.targetChainId
            if (txDetail.io == 1) {
                binding.txTargetChainName?.apply {
                    this.text = getString(R.string.common_transaction_target_chain)
                }
            }
        } else {
            binding.txTargetChainName?.visibility = View.GONE
            binding.txTargetChainIdTxt?.visibility = View.GONE
        }
        //如果txDetail.opId为空 则不显示此行
        binding.vgTxDetailOpId.visibility = if (AppLogger.isEmpty(txDetail.opId)) View.GONE else View.VISIBLE
        binding.txDetailOpId.apply{
            if (AppLogger.isEmpty(txDetail.opId)) {
                this.visibility = View.GONE
            } else {
                this.visibility = View.VISIBLE
                this.text = txDetail.opId
            }
        }
        // io -1 marks the user as sender, so the sender title gets the self suffix and
        // otherAddress fills the receiver row. For non-UTXO coins, address is compared with the
        // stored receipt address after uppercasing with Locale.ROOT, so the result does not depend
        // on the device locale. When they match, the copy icon and the sender value view are
        // hidden.
        when (txDetail.io) {
            -1 -> {
                binding.txPayAddressAdd.visibility = View.GONE
                binding.txDetailSenderTitle.text = getString(R.string.transaction_sender) + " (" + getString(R.string.common_asset_stats_self) + ")"
                if (CoinConfigStore.isUtxoCoin(tokenItem)) {
                    val txDetailFrom = findViewById<MTextView>(R.id.tx_pay_address)
                    setCopyableText(txDetailFrom, txDetail.address)
                } else {
                    val receiptAddress = StoredKeyUtil.getReceiptAddressByCoin(tokenItem.type)
                    LogUtil.d("TransactionDetailActivity",
                        "receiptAddress = $receiptAddress | tx.address = ${txDetail.address}")
                    val isSelf = if (txDetail.address.uppercase(Locale.ROOT) == receiptAddress.uppercase(
                            Locale.ROOT
                        )
                    ) {
                        true
                    } else {
                        false
                    }
                    val txDetailFrom = findViewById<MTextView>(R.id.tx_pay_address)
                    setCopyableText(txDetailFrom, txDetail.address, isSelf)
                        binding.txDetailSenderValue.apply {
                            visibility = if (isSelf) View.GONE else View.VISIBLE
                        }
                }
                val txDetailTo = findViewById<MTextView>(R.id.tx_receive_address)
                setCopyableText(txDetailTo, txDetail.otherAddress)
            }
            // io 1 mirrors the outgoing case: the user is the receiver, otherAddress fills the pay
            // row, and the same case-insensitive receipt-address comparison decides the copy icon
            // and the receive value view.
            1 -> {
                binding.txReceiveAddressAdd.visibility = View.GONE
                binding.txDetailReceiverTitle.text =
                    getString(R.string.common_receive_receive_address) + " (" + getString(R.string.common_asset_stats_self) + ")"
                val txDetailFrom = findViewById<MTextView>(R.id.tx_pay_address)
                setCopyableText(txDetailFrom, txDetail.otherAddress)
                if (CoinConfigStore.isUtxoCoin(tokenItem)) {
                    val txDetailTo = findViewById<MTextView>(R.id.tx_receive_address)
                    setCopyableText(txDetailTo, txDetail.address)
                } else {
                    val receiptAddress = StoredKeyUtil.getReceiptAddressByCoin(tokenItem.type)
                    LogUtil.d("TransactionDetailActivity",
                        "receiptAddress = $receiptAddress | tx.address = ${txDetail.address}")
                    val isSelf = if (txDetail.address.uppercase(Locale.ROOT) == receiptAddress.uppercase(
                            Locale.ROOT
                        )
                    ) {
                        true
                    } else {
                        false
                    }
                    val txDetailTo = findViewById<MTextView>(R.id.tx_receive_address)
                    setCopyableText(txDetailTo, txDetail.address, isSelf)
                        binding.txDetailReceiveValue.apply {
                            visibility = if (isSelf) View.GONE else View.VISIBLE
                        }
                }
                // This applies only when the memo title is the remark_1 string. An incoming
                // transfer with an empty memo then hides both the title and the memo value.
                val remark = getString(R.string.remark_1)
                if (remark == binding.txDetailCheckMemo.text.toString()) {
                    binding.txDetailCheckMemo.visibility = if (txDetail.memo.isNotEmpty()) View.VISIBLE else View.GONE
                    binding.txDetailMemo.visibility = if (txDetail.memo.isNotEmpty()) View.VISIBLE else View.GONE
                }
            }
            // io 0 hides every sender and memo view and shows only the receiver. The self suffix
            // here comes from an exact, case-sensitive comparison of otherAddress with address.
            0 -> {
                binding.txDetailCheckMemo?.visibility = View.GONE
                binding.txDetailMemo?.visibility = View.GONE
                binding.vgFromAddr?.visibility = View.GONE
                binding.txFromAlias?.visibility = View.GONE
                binding.txDetailFromAddrName?.visibility = View.GONE
                binding.txPayAddressAdd?.visibility = View.GONE
                if (txDetail.otherAddress == txDetail.address) {
                    binding.txDetailReceiverTitle.text = getString(R.string.transaction_receiver) + " (" + getString(R.string.common_asset_stats_self) + ")"
                } else {
                    binding.txDetailReceiverTitle.text = getString(R.string.transaction_receiver).toString()
                }
                val txDetailTo = findViewById<MTextView>(R.id.tx_receive_address)
                setCopyableText(txDetailTo, txDetail.otherAddress)
            }
        }
        // The confirm button, which starts a repeat transfer, shows only for non-NFT tokens whose
        // statusDescribe contains the transfer_completed string.
        if (tokenItem is TokenItemNFT) {
            binding.txConfirm?.visibility = View.GONE
        } else if (txDetail.statusDescribe.contains(getString(R.string.transfer_completed))) {
            binding.txConfirm?.visibility = View.VISIBLE
        } else {
            binding.txConfirm?.visibility = View.GONE
        }
        // The risk notice appears only for incoming transfers flagged is_risk. Its click opens a
        // help page whose address is read through MMKVUtil.
        binding.txRisk?.visibility = if (txDetail.is_risk && txDetail.io == 1) View.VISIBLE else View.GONE

        ClickUtil.singleClick(binding.txRisk) {
            BaseHybridActivity.startH5Page(
                this@TransactionDetailActivity,
                MMKVUtil.getString(
                    "https://support.example/hc/articles/7206881047695",
                    "https://support.example/hc/articles/7206881047695"
                )
            )
        }
        // Runs last because its address book lookup may overwrite the sender or receiver titles
        // set above.
        bindAddressLabels(txDetail)

    }

    /**
     * A "Shielded" counterparty skips the lookup: the counterparty title goes back to its plain
     * text and the add button is hidden. Otherwise, the address book is queried by otherAddress
     * and coin type, with useLocalWhenHmackeyNotExist set to true. Only io -1 and io 1 react to
     * the result, so io 0 keeps its receiver title.
     */
    fun bindAddressLabels(txDetail: TxDetail) {

        if (txDetail.otherAddress == "Shielded") {
            when (txDetail.io) {
                -1 -> {
                    binding.txReceiveAddressAdd.visibility = View.GONE
                    binding.txDetailReceiverTitle.text = getString(R.string.common_receive_receive_address)
                }

                1 -> {
                    binding.txPayAddressAdd.visibility = View.GONE
                    binding.txDetailSenderTitle.text = getString(R.string.transaction_sender)
                }
            }
            return
        }

        AddressBookRepository.getAddress(
            addr = txDetail.otherAddress,
            symbol = txDetail.tokenItem.type,
            useLocalWhenHmackeyNotExist = true
        )
            .compose(
                ServiceLocator.forProvider(
                    this
                )
            )
            .subscribe(object :
                ServiceLocator.HttpObserver<AddressV3?>(this) {
                // A failed lookup offers the add button for the counterparty. For incoming
                // transfers, this needs a non-empty otherAddress. Clicks are filtered through
                // isFastClick here, while onSuccess uses singleClick.
                override fun onError(responseThrowable: ApiException) {
                    when (txDetail.io) {
                        -1 -> {
                            binding.txReceiveAddressAdd.visibility = View.VISIBLE
                            binding.txReceiveAddressAdd.setOnClickListener {
                                if (!ClickUtil.isFastClick) {
                                    openAddressEditor(txDetail)
                                }
                            }
                        }

                        1 -> {
                            if (AppLogger.isEmpty(txDetail.otherAddress)) {
                                binding.txPayAddressAdd.visibility = View.GONE
                            } else {
                                binding.txPayAddressAdd.visibility = View.VISIBLE
                                binding.txPayAddressAdd.setOnClickListener {
                                    if (!ClickUtil.isFastClick) {
                                        openAddressEditor(txDetail)
                                    }
                                }
                            }
                        }
                    }
                }

                // A found entry appends its name in parentheses to the counterparty title and
                // hides the add button. For example, a saved name "Alice" on an outgoing transfer
                // shows the receive address title followed by " (Alice)". An empty result falls
                // back to the add button, as in onError.
                override fun onSuccess(result: AddressV3?) {
                    when (txDetail.io) {
                        -1 -> {
                            if (!EmptyUtil.hasNotValue(result)) {
                                binding.txReceiveAddressAdd.visibility = View.GONE
                                binding.txDetailReceiverTitle.text = "${getString(R.string.common_receive_receive_address)} (${result?.name})"
                            } else {
                                binding.txReceiveAddressAdd.visibility = View.VISIBLE
                                ClickUtil.singleClick(binding.txReceiveAddressAdd) {
                                    openAddressEditor(txDetail)
                                }
                            }
                        }
                        1 -> {
                            if (!EmptyUtil.hasNotValue(result)) {
                                binding.txPayAddressAdd.visibility = View.GONE
                                binding.txDetailSenderTitle.text =
                                    "${getString(R.string.transaction_sender)} (${result?.name})"
                            } else {
                                if (AppLogger.isEmpty(txDetail.otherAddress)) {
                                    binding.txPayAddressAdd.visibility = View.GONE
                                } else {
                                    binding.txPayAddressAdd.visibility = View.VISIBLE
                                    ClickUtil.singleClick(binding.txPayAddressAdd) {
                                        openAddressEditor(txDetail)
                                    }
                                }
                            }

                        }
                    }
                }
            })
    }

    /**
     * Returns when there is no drawable. It starts only an AnimationDrawable that is not already
     * running, so calls from both bindDetail and onResume do not restart a running animation.
     */
    private fun startAnimation() {
        val drawable = binding.txDetailStatusIcon.drawable ?: return
        if (drawable is AnimationDrawable && !drawable.isRunning) {
            drawable.start()
            AppLogger.log(this, "anim.start")
        }
    }

    /**
     * Paired with onPause, so the status animation runs only while the page is in the foreground.
     */
    private fun stopAnimation() {
        val drawable = binding.txDetailStatusIcon.drawable ?: return
        if (drawable is AnimationDrawable && drawable.isRunning) {
            drawable.stop()
            AppLogger.log(this, "anim.stop")
        }
    }

    /**
     * The EventBus registration here is matched by the unregister in onDestroy, and registering
     * the same subscriber twice would fail. The confirm button goes through singleClick to
     * startTransfer.
     */
    override fun registerListener() {
        super.registerListener()
        EventBus.getDefault().register(this)
        ClickUtil.singleClick(binding.txConfirm) {
            startTransfer()
        }

    }

    /**
     * Delivered on the main thread. Reloading after an address is saved, for example from
     * openAddressEditor, lets bindAddressLabels pick up the new name.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateAddressEvent(event: UpdateAddressEvent) {
        fetchData()
    }

    /**
     * Does nothing when no transfer screen fits the token. The memo is passed only for coins that
     * use a memo or tag, and "" otherwise. KDA adds targetChainId as a nullable Int, and this page
     * finishes so the transfer replaces it.
     */
    fun startTransfer() {
        val activityClass = BaseTransferActivity.resolveActivityClass(tokenItem) ?: return
        val isMemoEnabled = MemoUtil.isMemoOrTag(tokenItem.type)
        val memo: String? = if (isMemoEnabled) txDetail?.memo else ""
        val intent = Intent(this, activityClass).apply {
            putExtra("tokenItem", tokenItem)
            putExtra("address_string", txDetail?.otherAddress)
            putExtra("memo", memo)
            if (CoinUtil.isKDA(tokenItem)) {
                // toIntOrNull() gives null if targetChainId is empty or not numeric.
                putExtra("targetChainId", txDetail?.targetChainId?.toIntOrNull())
            }
        }
        startActivity(intent)
        finish()
    }

    /**
     * Prefills a new address book entry from the counterparty address and memo, with the coin type
     * uppercased. "tx_detail" is passed as the entry's source.
     */
    fun openAddressEditor(txDetail: TxDetail) {
        val toBeUpdateItem = AddressV3()
        toBeUpdateItem.address = txDetail.otherAddress
        toBeUpdateItem.memo = txDetail.memo
        toBeUpdateItem.type = txDetail.tokenItem.type.uppercase(Locale.ROOT)
        AddressEditActivity.start(this, toBeUpdateItem, false, "tx_detail")
    }

    /**
     * Shows progress first. Content is bound only when fetchTx reports success with a non-null
     * detail; every other outcome shows the error state, from which onRetryLoadData can retry. The
     * nftInfo presence tells fetchTx whether this is an NFT transfer.
     */
    private fun fetchData() {
        showProgress()
        fetchTx(tokenItem, msgId, txJson, nftInfo != null) { success, detail ->
            if (success && detail != null) {
                txDetail = detail
                showContent()
                bindDetail(detail)
            } else {
                showError()
            }
        }
    }

    /**
     * Returns false when there are no extras, when "token_item" is missing, or when a non-empty
     * "tx" string fails to parse as a JSON object. For example, "tx" = "" leaves txJson null and
     * still returns true.
     */
    override fun handleIntent(intent: Intent?): Boolean {
        intent?.extras?.let {
            tokenItem = it.getSerializable("token_item") as TokenItem? ?: return false
            msgId = it.getString("msgId", "")
            nftInfo = it.getSerializable("nft") as NFTInfo?
            val txJsonStr = it.getString("tx", "")
            if (!AppLogger.isEmpty(txJsonStr)) {
                try {
                    txJson = Gson().fromJson(txJsonStr, JsonObject::class.java)
                } catch (e: Exception) {
                    return false
                }
            }
            return true
        }
        return false
    }

    /**
     * Acts only for NFT transfers. If the detail has loaded with ismem set or success false, the
     * NFT detail page is reopened. In every other NFT case, ClosePageEvent is posted instead.
     */
    fun handleBackNavigation() {
        val nftReference = nftInfo ?: return
        if (txDetail != null) {
            if (txDetail!!.ismem || !txDetail!!.success) {
                intent?.extras?.let {
                    val tokenItemNFT = it.getSerializable("token_item") as TokenItemNFT
                    NFTDetailActivity.start(this, tokenItemNFT, nftReference)
                }
            } else {
                EventBus.getDefault().post(ClosePageEvent())
            }
        } else {
            EventBus.getDefault().post(ClosePageEvent())
        }
    }

    /**
     * The NFT navigation runs before the base back handling.
     */
    override fun onBackClick(v: View) {
        handleBackNavigation()
        super.onBackClick(v)
    }

    override fun onPause() {
        super.onPause()
        stopAnimation()
    }

    override fun onResume() {
        super.onResume()
        startAnimation()
    }

    /**
     * Unregisters before super.onDestroy, matching the registration in registerListener.
     */
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * A "Shielded" value shows the shield_token string with no copy behaviour. Any other value
     * goes to CoinDisplayUtil with the requested copy icon setting.
     */
    fun setCopyableText(textView: MTextView, text: String, showCopyIcon: Boolean = true) {

        if (text == "Shielded") {
            textView.setMText(getString(R.string.shield_token))
            return
        }
        CoinDisplayUtil.setCopyTx(this, textView, text, showCopyIcon)
    }
}
