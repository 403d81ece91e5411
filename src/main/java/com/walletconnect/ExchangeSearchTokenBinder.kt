/*
 * Fills one row of the exchange token search from a TokenItem: its logo, a chain badge for tokens
 * only, symbol, full name, type and balance. It marks the row selected when the item is checked,
 * and a tap sends event 0 with the whole TokenItem as the message object.
 */
package com.walletconnect

import android.content.Context
import android.os.Message
import android.view.View
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter
import com.dallavan.wallet.databinding.RecyclerViewExchangeSearchAssetBinding
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.util.CoinDisplayUtil
import com.dallavan.wallet.util.ResourceUtil
import com.dallavan.wallet.util.wallet.coin.CoinUtil

/** One token row of the exchange token search; a tap reports event 0 with the token. */
class ExchangeSearchTokenBinder : MultiHolderAdapter.ItemBinder<TokenItem>() {
    override fun getLayoutId(): Int = R.layout.recycler_view_exchange_search_asset

    override fun bind(
        context: Context,
        position: Int,
        item: TokenItem,
        holder: MultiHolderAdapter.MultiViewHolder,
        eventListener: MultiHolderAdapter.ItemEventListener?,
        itemCount: Int
    ) {
        val binding = RecyclerViewExchangeSearchAssetBinding.bind(holder.itemView)
        CoinDisplayUtil.showLogo(context, item, binding.coinIcon)
        // Tokens carry the icon of their chain next to their own logo.
        if (CoinUtil.isToken(item)) {
            binding.chainIcon.visibility = View.VISIBLE
            binding.chainIcon.setImageResource(ResourceUtil.getResourceId(item.type))
        } else {
            // Hiding the badge for non-tokens matters because rows are reused: a coin bound into a
            // view that last showed a token would otherwise keep that token's chain icon.
            binding.chainIcon.visibility = View.GONE
        }
        binding.coinName.text = item.symbol
        binding.coinNameFull.text = item.name
        binding.coinNameShort.text = item.type
        binding.coinNum.text = item.balance
        // isSelected follows checked on every bind, so a reused row does not keep the previous
        // item's selection.
        holder.itemView.isSelected = item.checked
        holder.itemView.setOnClickListener { view ->
            val msg = Message.obtain()
            msg.obj = item
            eventListener?.onEvent(position, 0, view, msg)
        }
    }
}
