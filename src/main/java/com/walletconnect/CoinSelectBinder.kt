/*
 * Fills one binder_coin row from a CoinSelectItem and hands taps back to the adapter through its
 * item event listener, with the tapped coin in the message's obj.
 */
package com.walletconnect

import android.content.Context
import android.os.Message
import android.view.View
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter
import com.dallavan.wallet.databinding.BinderCoinBinding
import com.dallavan.wallet.util.ResourceUtil
import java.util.Locale

/** One row of a coin pick list; the current coin shows the mark, a tap reports event 0 with the coin symbol. */
class CoinSelectBinder : MultiHolderAdapter.ItemBinder<CoinSelectItem>() {
    override fun getLayoutId(): Int = R.layout.binder_coin

    override fun bind(
        context: Context,
        position: Int,
        item: CoinSelectItem,
        holder: MultiHolderAdapter.MultiViewHolder,
        eventListener: MultiHolderAdapter.ItemEventListener?,
        itemCount: Int
    ) {
        val binding = BinderCoinBinding.bind(holder.itemView)
        // The icon is looked up by resource name from the coin code in lower case, so a code such
        // as BTC needs a drawable named btc.
        binding.coinIv.setImageResource(ResourceUtil.getResourceId(item.coin.lowercase(Locale.ROOT)))
        binding.coinNameTv.text = item.coin
        binding.arrowIv.visibility = if (item.selected) View.VISIBLE else View.GONE
        // The listener is set again on every bind, so a recycled row reports the position and coin
        // of the item it shows now; with no event listener a tap does nothing.
        holder.itemView.setOnClickListener { view ->
            val msg = Message.obtain()
            msg.obj = item.coin
            eventListener?.onEvent(position, 0, view, msg)
        }
    }
}
