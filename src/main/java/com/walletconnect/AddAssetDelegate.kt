/*
 * Binds the NFT-asset placeholder row of a multi-type list. It picks which tip views are visible
 * from the item's address, the app language and whether the item's coin symbol is in the
 * configured NFT chain list, sets the label text, and wires five click listeners. Each listener
 * forwards the bound item in an android.os.Message to the adapter's ItemEventListener with a fixed
 * or address-dependent event code. All listeners read and write the shared lastClickTime and
 * lastClickViewId from ClickUtil, so throttling is keyed by view id across every row rather than
 * kept per listener, and listeners capture the item and position as of bind time.
 */
package com.walletconnect

import com.dallavan.wallet.util.ClickUtil.lastClickTime
import com.dallavan.wallet.util.ClickUtil.lastClickViewId

import com.dallavan.wallet.R
import android.annotation.SuppressLint
import android.content.Context
import android.os.Message
import android.view.View
import android.widget.TextView
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter
import com.dallavan.wallet.util.LanguageUtil
import com.dallavan.wallet.util.SystemConfigUtil
import com.dallavan.wallet.util.cache.CustomNetCacheUtil

class AddAssetDelegate : MultiHolderAdapter.ItemBinder<NftAssetItem>() {
    override fun getLayoutId(): Int {
        return R.layout.item_nftasset_empty
    }

    @SuppressLint("SetTextI18n")
    override fun bind(
        context: Context,
        position: Int,
        itemData: NftAssetItem,
        holder: MultiHolderAdapter.MultiViewHolder,
        childViewClickListener: MultiHolderAdapter.ItemEventListener?,
        payload: Int
    ) {
        val button = holder.findView<TextView>(R.id.button)
        val txAddAsset = holder.findView<TextView>(R.id.tx_add_asset)
        val txAddAsset2 = holder.findView<View>(R.id.tx_add_asset_2)
        val nftTip = holder.findView<View>(R.id.nft_support_tip)
        val emptyTipCn = holder.findView<View>(R.id.empty_tip_cn)
        val addText = holder.findView<TextView>(R.id.add_text)
        val emptyTipEn = holder.findView<View>(R.id.empty_tip_en)
        val txAddAssetE = holder.findView<TextView>(R.id.tx_add_asset_e)
        val buttonE = holder.findView<View>(R.id.buttonE)
        // An empty address ends with exactly one language tip visible (emptyTipEn when
        // LanguageUtil.isEnglish is true, otherwise emptyTipCn) and the NFT support tip hidden; a
        // non-empty address shows only the support tip.
        if (itemData.address.isEmpty()) {
            emptyTipCn?.visibility = View.VISIBLE
            nftTip?.visibility = View.GONE
            if (LanguageUtil.isEnglish()) {
                emptyTipEn?.visibility = View.VISIBLE
                emptyTipCn?.visibility = View.GONE
            } else {
                emptyTipEn?.visibility = View.GONE
                emptyTipCn?.visibility = View.VISIBLE
            }
        } else {
            emptyTipCn?.visibility = View.GONE
            emptyTipEn?.visibility = View.GONE
            nftTip?.visibility = View.VISIBLE
        }
        // The chain check runs after the address branch, so an unsupported chain hides all three
        // tips and swaps this label whatever the address was.
        var labelRes = R.string.my_nft_assets
        // When CustomNetCacheUtil.isEmpty reports the coin empty, the chain check is skipped and
        // the default label and earlier visibility stand.
        if (!CustomNetCacheUtil.isEmpty(itemData.coin)) {
            val coinSymbol = itemData.coin.coinSymbol
            if (!isNftSupportChain(coinSymbol)) {
                emptyTipCn?.visibility = View.GONE
                emptyTipEn?.visibility = View.GONE
                nftTip?.visibility = View.GONE
                labelRes = R.string.chain_not_nft_tip
            }
        }
        addText.text = context.getString(labelRes)
        // Every listener gets a 500 ms interval; the view handed to onEvent is button for the two
        // button listeners and txAddAsset for the three text listeners, which is not always the
        // view that was clicked.
        button.setOnClickListener(ButtonClickListener(500, childViewClickListener, itemData, position, button))
        txAddAsset2.setOnClickListener(TxAddAsset2ClickListener(500, childViewClickListener, itemData, position, txAddAsset))
        txAddAsset.setOnClickListener(TxAddAssetClickListener(500, childViewClickListener, itemData, position, txAddAsset))
        txAddAssetE.setOnClickListener(TxAddAssetEClickListener(500, childViewClickListener, itemData, position, txAddAsset))
        buttonE.setOnClickListener(ButtonEClickListener(500, childViewClickListener, itemData, position, button))
    }

    /**
     * Linear scan of SystemConfigUtil.getNFTSupportChains comparing each type to the symbol with
     * ==, so the match is exact and case-sensitive; an empty list gives false, and a null symbol
     * matches only a chain whose type is null.
     */
    fun isNftSupportChain(coinSymbol: String?): Boolean {
        for (nftSupportChain in SystemConfigUtil.getNFTSupportChains()) {
            if (nftSupportChain.type == coinSymbol) {
                return true
            }
        }
        return false
    }

    /**
     * Sends event 108 when the item's address is empty and 3 otherwise, always passing txAddAsset
     * as the view.
     */
    class TxAddAsset2ClickListener constructor(
        mClickInterval: Long,
        listener: MultiHolderAdapter.ItemEventListener?,
        item: NftAssetItem,
        position: Int,
        txAddAsset: TextView
    ) : View.OnClickListener {
        /**
         * Minimum gap in milliseconds between two accepted clicks on views with the same id.
         */
        private val mClickInterval: Long
        private val listener: MultiHolderAdapter.ItemEventListener?
        private val item: NftAssetItem
        private val position: Int
        private val txAddAsset: TextView

        init {
            this.mClickInterval = mClickInterval
            this.listener = listener
            this.item = item
            this.position = position
            this.txAddAsset = txAddAsset
        }

        override fun onClick(v: View) {
            // ignores a repeated click on the same view within the interval
            val currentTimeMillis = System.currentTimeMillis()
            // With a 500 ms interval, a click at 1000 ms passes when lastClickViewId differs from
            // this view's id; a second click on the same id at 1300 ms is blocked because 300 <
            // 500. A lastClickTime of 0 lets the first click through.
            val isClickAllowed = !(lastClickTime != 0L && currentTimeMillis - lastClickTime < mClickInterval && lastClickViewId == v.id)
            // Time and id are recorded even for blocked clicks, so a further click at 1700 ms is
            // blocked again (1700 − 1300 = 400 < 500); tapping steadily faster than the interval
            // stays ignored until another view id is clicked.
            lastClickTime = currentTimeMillis
            lastClickViewId = v.id
            if (isClickAllowed) {
                // With a null listener the click only updates the shared click state.
                if (listener != null) {
                    // The item travels as message.obj, so the receiver reads it back from there.
                    val message = Message.obtain()
                    message.obj = item
                    val event = if (item.address.isEmpty()) {
                        108
                    } else {
                        3
                    }
                    listener.onEvent(position, event, txAddAsset, message)
                }
            }
        }
    }

    /**
     * Sends event 11 regardless of the address; the parameter named txAddAsset receives the bound
     * button.
     */
    class ButtonClickListener(
        mClickInterval: Long,
        listener: MultiHolderAdapter.ItemEventListener?,
        item: NftAssetItem,
        position: Int,
        txAddAsset: TextView
    ) : View.OnClickListener {
        private val mClickInterval: Long
        private val listener: MultiHolderAdapter.ItemEventListener?
        private val item: NftAssetItem
        private val position: Int
        private val txAddAsset: TextView

        init {
            this.mClickInterval = mClickInterval
            this.listener = listener
            this.item = item
            this.position = position
            this.txAddAsset = txAddAsset
        }

        override fun onClick(v: View) {
            // ignores a repeated click on the same view within the interval
            val currentTimeMillis = System.currentTimeMillis()
            val isClickAllowed = !(lastClickTime != 0L && currentTimeMillis - lastClickTime < mClickInterval && lastClickViewId == v.id)
            lastClickTime = currentTimeMillis
            lastClickViewId = v.id
            if (isClickAllowed) {
                if (listener != null) {
                    val message = Message.obtain()
                    message.obj = item
                    listener.onEvent(
                        position,
                        11,
                        txAddAsset,
                        message
                    )
                }
            }
        }
    }

    /**
     * Sends event 108 regardless of the item's address.
     */
    class TxAddAssetClickListener constructor(
        mClickInterval: Long,
        listener: MultiHolderAdapter.ItemEventListener?,
        item: NftAssetItem,
        position: Int,
        txAddAsset: TextView
    ) : View.OnClickListener {
        private val mClickInterval: Long
        private val listener: MultiHolderAdapter.ItemEventListener?
        private val item: NftAssetItem
        private val position: Int
        private val txAddAsset: TextView

        init {
            this.mClickInterval = mClickInterval
            this.listener = listener
            this.item = item
            this.position = position
            this.txAddAsset = txAddAsset
        }

        override fun onClick(v: View) {
            // ignores a repeated click on the same view within the interval
            val currentTimeMillis = System.currentTimeMillis()
            val isClickAllowed = !(lastClickTime != 0L && currentTimeMillis - lastClickTime < mClickInterval && lastClickViewId == v.id)
            lastClickTime = currentTimeMillis
            lastClickViewId = v.id
            if (isClickAllowed) {
                if (listener != null) {
                    val message = Message.obtain()
                    message.obj = item
                    listener.onEvent(
                        position,
                        108,
                        txAddAsset,
                        message
                    )
                }
            }
        }
    }

    /**
     * Behaves like TxAddAssetClickListener, event 108 with txAddAsset as the view, though it is
     * attached to txAddAssetE.
     */
    class TxAddAssetEClickListener constructor(
        mClickInterval: Long,
        listener: MultiHolderAdapter.ItemEventListener?,
        item: NftAssetItem,
        position: Int,
        txAddAsset: TextView
    ) : View.OnClickListener {
        private val mClickInterval: Long
        private val listener: MultiHolderAdapter.ItemEventListener?
        private val item: NftAssetItem
        private val position: Int
        private val txAddAsset: TextView

        init {
            this.mClickInterval = mClickInterval
            this.listener = listener
            this.item = item
            this.position = position
            this.txAddAsset = txAddAsset
        }

        override fun onClick(v: View) {
            // ignores a repeated click on the same view within the interval
            val currentTimeMillis = System.currentTimeMillis()
            val isClickAllowed = !(lastClickTime != 0L && currentTimeMillis - lastClickTime < mClickInterval && lastClickViewId == v.id)
            lastClickTime = currentTimeMillis
            lastClickViewId = v.id
            if (isClickAllowed) {
                if (listener != null) {
                    val message = Message.obtain()
                    message.obj = item
                    listener.onEvent(
                        position,
                        108,
                        txAddAsset,
                        message
                    )
                }
            }
        }
    }

    /**
     * Behaves like ButtonClickListener, event 11 with the button as the view, though it is
     * attached to buttonE.
     */
    class ButtonEClickListener constructor(
        mClickInterval: Long,
        listener: MultiHolderAdapter.ItemEventListener?,
        item: NftAssetItem,
        position: Int,
        txAddAsset: TextView
    ) : View.OnClickListener {
        private val mClickInterval: Long
        private val listener: MultiHolderAdapter.ItemEventListener?
        private val item: NftAssetItem
        private val position: Int
        private val txAddAsset: TextView

        init {
            this.mClickInterval = mClickInterval
            this.listener = listener
            this.item = item
            this.position = position
            this.txAddAsset = txAddAsset
        }

        override fun onClick(v: View) {
            // ignores a repeated click on the same view within the interval
            val currentTimeMillis = System.currentTimeMillis()
            val isClickAllowed = !(lastClickTime != 0L && currentTimeMillis - lastClickTime < mClickInterval && lastClickViewId == v.id)
            lastClickTime = currentTimeMillis
            lastClickViewId = v.id
            if (isClickAllowed) {
                if (listener != null) {
                    val message = Message.obtain()
                    message.obj = item
                    listener.onEvent(
                        position,
                        11,
                        txAddAsset,
                        message
                    )
                }
            }
        }
    }
}
