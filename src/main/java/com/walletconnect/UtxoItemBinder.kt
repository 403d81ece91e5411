/*
 * Binds one UTXOItem into a MultiHolderAdapter row. The amount is suffixed with the symbol from
 * tokenItem, and each divider's visibility follows the row's position.
 */
package com.walletconnect

import android.content.Context
import android.view.View
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter
import com.dallavan.wallet.databinding.RecyclerViewUtxoItemBinding
import com.dallavan.wallet.model.response.utxo.UTXOItem
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import java.util.Locale

/** An unspent output row: its value in the token's symbol, the owning address and its confirmations. */
class UtxoItemBinder : MultiHolderAdapter.ItemBinder<UTXOItem>() {
    /**
     * Set by the owner before rows bind. While it is null, the amount text ends in a bare trailing
     * space with no symbol.
     */
    var tokenItem: TokenItem? = null

    override fun getLayoutId(): Int = R.layout.recycler_view_utxo_item

    override fun bind(
        context: Context,
        position: Int,
        item: UTXOItem,
        holder: MultiHolderAdapter.MultiViewHolder,
        eventListener: MultiHolderAdapter.ItemEventListener?,
        itemCount: Int
    ) {
        val binding = RecyclerViewUtxoItemBinding.bind(holder.itemView)
        // Example: value 0.5 with symbol btc renders as "0.5 BTC". Locale.ROOT keeps the
        // uppercasing the same on every device language.
        binding.amountText.text = "${item.value} ${tokenItem?.symbol?.uppercase(Locale.ROOT) ?: ""}"
        binding.addressText.text = item.address
        binding.confirmText.text = item.confirmations.toString()
        binding.topDivider.visibility = if (position == 0) View.GONE else View.VISIBLE
        // With itemCount 3, row 0 shows no divider, row 1 shows only its top one, and row 2 shows
        // both. A single row shows only its bottom divider.
        binding.bottomDivider.visibility = if (position == itemCount - 1) View.VISIBLE else View.GONE
    }
}
