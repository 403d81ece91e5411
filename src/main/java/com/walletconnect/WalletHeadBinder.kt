/*
 * Binds the home-screen wallet header. On each bind it looks up the header's views, decides
 * whether the backup banner shows, renders chain name, logo, total assets and balance badge from
 * the WalletHeader and stored settings, and attaches fresh click listeners and a filter
 * TextWatcher. User actions reach the adapter's ItemEventListener as numbered events with a
 * Message. Whether amounts are shown is stored in MMKV under "isDisplayAsset" in "config"; bind
 * reads it and toggleAssetDisplay flips it. The tab listeners call back into updateTabStyles.
 */
package com.walletconnect

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter
import com.dallavan.wallet.base.widget.TextWithDrawableView
import com.dallavan.wallet.base.widget.textview.TextViewWithCustomFont
import com.dallavan.wallet.module.create.mnemonic.CustomEditText
import com.dallavan.wallet.module.home.WalletHeader
import com.dallavan.wallet.util.AppModule
import com.dallavan.wallet.util.BackupUtil
import com.dallavan.wallet.util.CheckDataUtil
import com.dallavan.wallet.util.CoinDisplayUtil
import com.dallavan.wallet.util.LanguageUtil
import com.dallavan.wallet.util.LogUtil
import com.dallavan.wallet.util.MMKVUtil
import com.dallavan.wallet.util.NumberUtils
import com.dallavan.wallet.util.ResourceUtil
import com.dallavan.wallet.util.KeyBoardUtils
import com.dallavan.wallet.util.SystemConfigUtil
import com.dallavan.wallet.util.TimeUtil
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import java.util.Locale

/**
 * 首页钱包资产展示head
 */
class WalletHeadBinder : MultiHolderAdapter.ItemBinder<WalletHeader>() {
    private val logTag = "WalletHeadBinder"

    override fun getLayoutId(): Int {
        return R.layout.layout_wallet_header
    }

    /**
     * Runs on every bind of a holder that may be reused, so each view's listener is replaced
     * rather than added.
     */
    @SuppressLint("SetTextI18n")
    override fun bind(
        context: Context,
        position: Int,
        itemData: WalletHeader,
        holder: MultiHolderAdapter.MultiViewHolder,
        listener: MultiHolderAdapter.ItemEventListener?,
        status: Int,
    ) {
        LogUtil.d(logTag, "filter  bindViewHolder")
        val txTotalAsset = holder.findView(R.id.tx_total_asset) as TextViewWithCustomFont

        val txLegalUnit = holder.findView(R.id.tx_legal_unit) as TextView
        val assetToggleView = holder.findView(R.id.ll_assets) as TextWithDrawableView
        val txCoinName = holder.findView(R.id.tx_coin_name) as TextWithDrawableView
        val llChainName = holder.findView(R.id.ll_chain_name) as LinearLayout
        val txAddAsset = holder.findView(R.id.tx_add_asset) as TextWithDrawableView
        val txTransfer = holder.findView(R.id.tx_transfer) as TextView
        val txMakeCollection = holder.findView(R.id.tx_make_collection) as TextView
        val txAsset = holder.findView(R.id.tx_asset) as TextView
        val txNft = holder.findView(R.id.tx_nft) as TextView
        val text = holder.findView(R.id.filter_edit) as CustomEditText
        val txBalanceCount = holder.findView(R.id.tx_balance_count) as TextView
        val selectSort = holder.findView(R.id.iv_sort) as ImageView
        val layout = holder.findView(R.id.layout) as RelativeLayout
        val ivChainLogo = holder.findView(R.id.iv_chain_logo) as ImageView
        val txChainName = holder.findView(R.id.tx_chain_name) as TextView
        val clBackup = holder.findView(R.id.cl_wallet_backup) as ConstraintLayout
        val ivCloseBackup = holder.findView(R.id.iv_close_backup) as ImageView
        //是否备份
        val walletKeyId =
            StoredKeyUtil.loadStoredKey().identifier()
        // The backup banner is hidden when the key is backed up or when its stored show time falls
        // on the same day as now. A null show time is passed as 0.
        val backupShowTime = StoredKeyUtil.getBackupShowTime(
            walletKeyId
        )
        // The current time is passed in seconds (milliseconds / 1000), so both values given to
        // isSameDay are on that scale.
        val sameDay = TimeUtil.isSameDay(backupShowTime ?: 0L, System.currentTimeMillis() / 1000)
        val backup = (BackupUtil.isBackup(
            walletKeyId
        ) || sameDay)

        //备份显示
        clBackup?.visibility = if (backup) View.GONE else View.VISIBLE

        // Background and text colour are set on every bind, so a reused holder does not keep
        // styles from an earlier bind.
        llChainName.setBackgroundResource(R.drawable.bg_white_r20_stroke)
        txChainName.setTextColor(context.getColor(R.color.cl_1D2129))//字体颜色

        // chain logo
        CoinDisplayUtil.showChainLogo(
            context,
            itemData.homeSelectChain, ivChainLogo
        )

        // chain name
        val coinName =
            if (AppLogger.isEmpty(itemData.homeSelectChain.chainFullName))
                // Falls back to the choose-chain prompt when the selected chain's full name is
                // empty.
                context.getString(R.string.title_chooseChain)
            else
                itemData.homeSelectChain.chainFullName
        txChainName.text = coinName

        // The clear request is consumed only when the field holds text; with an empty field the
        // flag stays true for later binds. The clear is posted, so it runs after this bind has
        // attached the new filter watcher, which then sends event 107 with an empty string.
        if (itemData.isClearFilterSearch) {
            val length = text.length()
            if (length > 0) {
                itemData.isClearFilterSearch = false
                LogUtil.d(logTag, "clear filter input")
                text.post {
                    clearSearchText(text)
                }
            }
        }

        // 进行判断 是否显示
        updateNftTabVisibility(layout)
        val addAssetLabel =
            if (itemData.isAsset) context.getString(R.string.add_asset)
                else context.getString(R.string.add_nft)
        txAddAsset.text = addAssetLabel
        // The keyboard is hidden on every bind, including binds not caused by user input.
        KeyBoardUtils.hideSoftKeyboard(context, text)

        //单链还是多链
        updateChainDisplay(context, txCoinName, llChainName, txAddAsset)

        // Defaults to true, so amounts are shown until the user toggles. When false, the total
        // becomes "****" and the unit view is gone.
        val isDisplayAsset = MMKVUtil.getBoolean2("isDisplayAsset", true, "config")
        txTotalAsset.text = if (isDisplayAsset)
            NumberUtils.numberSpecification(itemData.totalAssetDisplay) else "****"

        txLegalUnit?.visibility = if (isDisplayAsset) View.VISIBLE else View.GONE
        // The unit comes from the stored key4LegalUnit value. It defaults to CNY when LanguageUtil
        // reports Chinese and to USD otherwise. It is uppercased with Locale.ROOT so that locale
        // rules do not change the letters.
        txLegalUnit.text = (MMKVUtil.getString2("key4LegalUnit",
            if (LanguageUtil.isChinese()) {
                "CNY"
            } else {
                "USD"
            }
        ))?.uppercase(Locale.ROOT)

        val resId =
            if (isDisplayAsset) R.drawable.icon_assets_show else R.drawable.icon_assets_hide
        val drawable = ContextCompat.getDrawable(AppModule.provideContext(), resId)
        assetToggleView.setDrawableRight(drawable)

        updateTabStyles(context, txAsset, txNft, itemData.isAsset)
        // The badge shows only for a positive count on the active tab. For example, isAsset true
        // with balanceCountAsset 0 hides the badge, while its text is still set to "0".
        var showBalance = true
        val balanceCount = if (itemData.isAsset) { // 首页数据显示
            if (itemData.balanceCountAsset <= 0) {
                showBalance = false
            }
            txBalanceCount?.visibility =
                if (showBalance) View.VISIBLE else View.GONE
            itemData.balanceCountAsset
        } else {
            if (itemData.balanceCountNFT <= 0) {
                showBalance = false
            }
            txBalanceCount?.visibility =
                if (showBalance) View.VISIBLE else View.GONE
            itemData.balanceCountNFT
        }
        txBalanceCount.text = balanceCount.toString()

        // toggleAssetDisplay changes only the icon and the stored flag. The amount text and unit
        // visibility are set only in bind.
        assetToggleView.setOnDrawableRightClickListener {
            toggleAssetDisplay(listener, assetToggleView, itemData, position)
        }

        // Every click listener here uses a 500 ms window and shares ClickUtil's last-click state,
        // so a quick tap on a different control still passes.
        txTransfer.setOnClickListener(
            TransferClickListener(
                500,
                listener,
                itemData,
                position
            )
        )
        txMakeCollection.setOnClickListener(
            MakeCollectionClickListener(
                500,
                listener,
                itemData,
                position
            )
        )
        // The tab listeners receive this binder to restyle both tabs. They also get the text,
        // badge and add-button views, so a tab switch updates them without a rebind.
        txAsset.setOnClickListener(
            AssetTabClickListener(
                500, listener, context, text,
                itemData, this, txAsset, txNft, txBalanceCount, txAddAsset, position
            )
        )
        txNft.setOnClickListener(
            NftTabClickListener(
                500, listener, context, text,
                itemData, this, txAsset, txNft, txBalanceCount, txAddAsset, position
            )
        )
        selectSort.setOnClickListener(
            SelectSortClickListener(
                500, listener, itemData,
                position
            )
        )

        (text.getTag(R.id.filter_edit) as? TextWatcher)?.let { text.removeTextChangedListener(it) }
        // Any watcher left by an earlier bind was removed just above, found through the view tag,
        // so one filter watcher is active per field. Without that removal, each rebind would add
        // another watcher and send event 107 several times per keystroke.
        val filterWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(p0: Editable?) {
                LogUtil.d(logTag, "filter = wallet header  afterTextChanged")
                listener?.run {
                    // Leading and trailing characters up to the space code, such as spaces, tabs
                    // and newlines, are trimmed; e.g. "  eth " becomes "eth".
                    val filterText = p0.toString().trim { it <= ' ' }
                    val message =
                        Message.obtain()
                    message.obj = filterText
                    LogUtil.d(logTag, "filter = wallet header = $filterText")
                    // Here obj holds the filter string rather than the header, and position is the
                    // one captured at bind time.
                    listener.onEvent(position, 107, text, message)
                }
            }
        }
        text.addTextChangedListener(filterWatcher)
        text.setTag(R.id.filter_edit, filterWatcher)

        txAddAsset.setOnClickListener(
            AddAssetClickListener(
                500, listener, itemData, position,
                txAddAsset
            )
        )

        llChainName.setOnClickListener(
            ChainNameClickListener(
                500, listener, itemData,
                position
            )
        )

        //备份
        clBackup?.setOnClickListener(
            BackupClickListener(
                500, listener, itemData, position
            )
        )

        // 关闭备份
        ivCloseBackup.setOnClickListener(
            CloseBackupClickListener(
                500, listener, itemData, position
            )
        )
    }

    /**
     * 显示或隐藏资产
     */
    private fun toggleAssetDisplay(listener: MultiHolderAdapter.ItemEventListener?, assetToggleView: TextWithDrawableView, itemData: WalletHeader, position: Int) {
        // When listener is null this does nothing, and the stored flag is not flipped either.
        // Otherwise it inverts isDisplayAsset, picks the icon for the new value (the show icon
        // when the old value was false) and sends event 101 with the header.
        listener?.let {
            val isDisplayAsset = MMKVUtil.getBoolean2("isDisplayAsset", true, "config")
            MMKVUtil.saveBool("isDisplayAsset", !isDisplayAsset, "config")
            val resId =
                if (!isDisplayAsset) R.drawable.icon_assets_show else R.drawable.icon_assets_hide
            val drawable = ContextCompat.getDrawable(AppModule.provideContext(), resId)
            assetToggleView.setDrawableRight(drawable)
            val message = Message.obtain()
            message.obj = itemData
            it.onEvent(position, 101, assetToggleView, message)
        }
    }

    /**
     * setText("") also fires the attached TextWatcher, which is how the filter receives the
     * cleared value.
     */
    private fun clearSearchText(text: CustomEditText) {
        text.setText("")
    }

    /**
     * 切换资产和NFT Tab样式
     */
    fun updateTabStyles(context: Context, assetTabView: TextView, nftTabView: TextView, isAssetTabSelected: Boolean) {
        // setCompoundDrawables uses the drawable's existing bounds, so the indicator gets bounds
        // of its minimum size before it is placed under the selected tab. A null drawable leaves
        // the selected tab without an indicator.
        val selectedIndicator: Drawable? = context.getDrawable(R.drawable.bg_black_selector)
        selectedIndicator?.setBounds(
            0,
            0,
            selectedIndicator.minimumWidth,
            selectedIndicator.minimumHeight
        )

        // One tab gets the indicator, the selected colour and bold sans-serif. The other gets no
        // drawable, cl_86909C and normal weight.
        if (isAssetTabSelected) {
            assetTabView.setCompoundDrawables(null, null, null, selectedIndicator)
            nftTabView.setCompoundDrawables(null, null, null, null)

            assetTabView.setTextColor(context.getColor(R.color.tab_text_selected))
            nftTabView.setTextColor(context.getColor(R.color.cl_86909C)) // 未选中颜色

            val boldTypeface = Typeface.create("sans-serif", Typeface.BOLD)
            assetTabView.typeface = boldTypeface

            val normalTypeface = Typeface.create("sans-serif", Typeface.NORMAL)
            nftTabView.typeface = normalTypeface
        } else {
            nftTabView.setCompoundDrawables(null, null, null, selectedIndicator)
            assetTabView.setCompoundDrawables(null, null, null, null)

            nftTabView.setTextColor(context.getColor(R.color.tab_text_selected))
            assetTabView.setTextColor(context.getColor(R.color.cl_86909C))

            val boldTypeface = Typeface.create("sans-serif", Typeface.BOLD)
            nftTabView.typeface = boldTypeface

            val normalTypeface = Typeface.create("sans-serif", Typeface.NORMAL)
            assetTabView.typeface = normalTypeface
        }
    }

    /**
     * 设置NFT Tab可见性
     */
    fun updateNftTabVisibility(tablayout: View?) {
        // The tab row is hidden when no NFT-supporting chains are configured. A mnemonic wallet
        // always shows it; otherwise it shows only if some entry's type equals the single wallet's
        // coin, so a coin absent from the list hides it. Null entries never match.
        val mnemonic = StoredKeyUtil.isMnemonic()
        val nftSupportChains = SystemConfigUtil.getNFTSupportChains()

        if (!CheckDataUtil.hasData(nftSupportChains)) {
            tablayout?.visibility = View.GONE
            return
        }

        if (!mnemonic) {
            val singleWalletCoin = StoredKeyUtil.getSingleWalletCoin()
            for (tokenItem in nftSupportChains) {
                if (tokenItem?.type == singleWalletCoin) {
                    tablayout?.visibility = View.VISIBLE
                    return
                }
            }
            tablayout?.visibility = View.GONE
        } else {
            tablayout?.visibility = View.VISIBLE
        }
    }

    /**
     * 更新链显示
     */
    fun updateChainDisplay(context: Context?, txCoinName: TextWithDrawableView, llChainName: View, txAddAsset: TextView) {
        // Without a mnemonic the header is single-chain: the coin name with its logo replaces the
        // chain selector.
        if (!StoredKeyUtil.isMnemonic()) {
            // 单链模式
            txCoinName.visibility = View.VISIBLE
            llChainName.visibility = View.GONE

            val coin = StoredKeyUtil.getSingleWalletCoin()
            txCoinName.text = AppModule.getChainFullName(coin)

            context?.let { ctx ->
                val coinLogoName = coin.lowercase(Locale.ROOT)
                val resId = ResourceUtil.getResourceId(coinLogoName, true, true)
                // A resource id of 0 means no logo was found; the left drawable is then left as it
                // was.
                if (resId != 0) {
                    txCoinName.setDrawableLeft(ContextCompat.getDrawable(ctx, resId))
                }
            }

            // VET and ONT hide the add button with INVISIBLE, which, unlike GONE, keeps its space
            // in the layout.
            var showAddAsset = true
            if ("VET" == coin) {
                showAddAsset = false
            }
            if ("ONT" == coin) {
                showAddAsset = false
            }
            txAddAsset.visibility = if (showAddAsset) View.VISIBLE else View.INVISIBLE
        } else {
            // 多链模式
            txCoinName.visibility = View.GONE
            // Mnemonic wallets show the add button and the chain selector and hide the single-coin
            // name.
            txAddAsset.visibility = View.VISIBLE
            llChainName.visibility = View.VISIBLE
        }
    }
}
