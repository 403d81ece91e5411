package com.walletconnect

import android.content.Context
import android.os.Message
import android.view.View
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter
import com.dallavan.wallet.module.home.WalletAssetEmpty
import com.dallavan.wallet.module.home.WalletNFTBottom

/** Row of an empty home asset list (type 1): a tap on "add asset" is sent as event 108 (manage). */
class WalletAssetEmptyBinder : MultiHolderAdapter.ItemBinder<WalletAssetEmpty>() {
    override fun getLayoutId(): Int = R.layout.item_wallet_asset_empty

    override fun bind(
        context: Context,
        position: Int,
        item: WalletAssetEmpty,
        holder: MultiHolderAdapter.MultiViewHolder,
        eventListener: MultiHolderAdapter.ItemEventListener?,
        itemCount: Int
    ) {
        holder.findView<View>(R.id.tx_add_asset).setOnClickListener { view ->
            eventListener?.onEvent(position, 108, view, Message.obtain().also { it.obj = item })
        }
    }
}

/** Last row of the home NFT list (type 12): a tap is sent as event 108 (manage). */
class WalletNFTBottomBinder : MultiHolderAdapter.ItemBinder<WalletNFTBottom>() {
    override fun getLayoutId(): Int = R.layout.wallet_nft_bottom

    override fun bind(
        context: Context,
        position: Int,
        item: WalletNFTBottom,
        holder: MultiHolderAdapter.MultiViewHolder,
        eventListener: MultiHolderAdapter.ItemEventListener?,
        itemCount: Int
    ) {
        holder.itemView.setOnClickListener { view ->
            eventListener?.onEvent(position, 108, view, Message.obtain().also { it.obj = item })
        }
    }
}
