/*
 * Binds the row shown when an asset search finds nothing. It shows the divider only on the first
 * row, sets the tip text, and shows either a scan button or an add-token button depending on the
 * hosting activity's mode. Clicks are passed to the adapter's item event listener with the row
 * position and event code 6 for scan or 1 for add token.
 */
package com.walletconnect

import android.annotation.SuppressLint
import android.content.Context
import android.os.Message
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter
import com.dallavan.wallet.module.wallet.search.SearchAssetActivity
import com.dallavan.wallet.module.wallet.search.model.AssetSearchResultEmpty

class AssetSearchEmptyAdapter : MultiHolderAdapter.ItemBinder<AssetSearchResultEmpty>() {

    override fun getLayoutId(): Int {
        return R.layout.item_layout_recycler_asset_search_empty
    }

    @SuppressLint("SetTextI18n")
    override fun bind(
        context: Context,
        pos: Int,
        itemData: AssetSearchResultEmpty,
        holder: MultiHolderAdapter.MultiViewHolder,
        childViewClickListener: MultiHolderAdapter.ItemEventListener?,
        count: Int
    ) {

        val emptyTxvEmptyTips = holder.findView<TextView>(R.id.txv_empty_tips)
        val imvLine = holder.findView<ImageView>(R.id.imv_line)
        val imvAssetTokenAdd = holder.findView<TextView>(R.id.txv_add_token)
        val imvScan = holder.findView<TextView>(R.id.txv_scan)
        if (pos == 0) {
            imvLine?.visibility = View.VISIBLE
        } else {
            imvLine?.visibility = View.GONE
        }
        // The default tip is set again on every bind because a recycled holder may still show the
        // scan tip from position 0.
        emptyTxvEmptyTips.text = context.getText(R.string.search_empty_tips)
        // The scan branch runs only when the context is a SearchAssetActivity with mode 1; any
        // other context falls through to the add-token branch.
        if (context is SearchAssetActivity && context.mode == 1) {
            if (pos == 0) {
                emptyTxvEmptyTips.text = context.getText(R.string.scan_asset_empty_tips)
            }
            imvAssetTokenAdd?.visibility = View.GONE
            imvScan?.visibility = View.VISIBLE
            imvScan.setOnClickListener { v -> childViewClickListener?.onEvent(pos, 6, v, Message.obtain()) }
        } else {
            imvAssetTokenAdd?.visibility = View.VISIBLE
            imvScan?.visibility = View.GONE
            imvAssetTokenAdd.setOnClickListener { v -> childViewClickListener?.onEvent(pos, 1, v, Message.obtain()) }
        }
        // A custom search hides the scan button even in mode 1. The add-token visibility set above
        // is left as it is.
        if (itemData.isSearchCustom) {
            imvScan?.visibility = View.GONE
        }
    }
}
