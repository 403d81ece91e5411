/*
 * Binds one SubAddress to a recycled list row and turns a tap on the row into a list event.
 */
package com.walletconnect

import android.content.Context
import android.os.Message
import android.view.View
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter
import com.dallavan.wallet.databinding.RecyclerViewSwitchAddressItemBinding
import com.dallavan.wallet.model.response.subaddress.SubAddress
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.util.ClickUtil
import java.util.Locale

/**
 * A sub-address row of the receive address list: index with its used/unused state, address and
 * balance. The row of the stored current index is checked. A click sends event 0 with the
 * SubAddress in msg.obj.
 */
class SubAddrItemBinder : MultiHolderAdapter.ItemBinder<SubAddress>() {
    /**
     * The symbol is upper-cased with Locale.ROOT. When tokenItem or its symbol is null, the
     * balance is still followed by a trailing space.
     */
    var tokenItem: TokenItem? = null
    /**
     * When this is null, the check compares each row's address_index against null, so a row with a
     * non-null index stays unchecked.
     */
    var addressState: SwitchAddrConfig? = null

    override fun getLayoutId(): Int = R.layout.recycler_view_switch_address_item

    override fun bind(
        context: Context,
        position: Int,
        item: SubAddress,
        holder: MultiHolderAdapter.MultiViewHolder,
        eventListener: MultiHolderAdapter.ItemEventListener?,
        itemCount: Int
    ) {
        // Rows are recycled, so every view that bind touches is set on both branches each time,
        // leaving no leftover state from an earlier item.
        val binding = RecyclerViewSwitchAddressItemBinding.bind(holder.itemView)
        val state = context.getString(if (item.used) R.string.sub_address_used else R.string.sub_address_unused)
        binding.nameText.text = "#${item.address_index} $state"
        binding.addressText.text = item.address
        binding.balanceText.text = "${item.balance} ${tokenItem?.symbol?.uppercase(Locale.ROOT) ?: ""}"
        binding.icon.setImageResource(
            if (item.address_index == addressState?.index) R.drawable.ic_checked else R.drawable.ic_unchecked
        )
        // Only the last row, where position equals itemCount - 1, hides its divider.
        binding.divider.visibility = if (position == itemCount - 1) View.GONE else View.VISIBLE
        // Clicks that ClickUtil.isFastClick reports are ignored. The Message comes from the
        // platform's pool, and without a listener the tap does nothing.
        holder.itemView.setOnClickListener { v ->
            if (ClickUtil.isFastClick(v)) return@setOnClickListener
            val msg = Message.obtain()
            msg.obj = item
            eventListener?.onEvent(position, 0, v, msg)
        }
    }
}
