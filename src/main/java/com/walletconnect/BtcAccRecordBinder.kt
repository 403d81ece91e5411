/*
 * Binds one ExistTxAccel order into the recycler row through view binding: coin icon, status text,
 * amount paid, fiat estimate, transaction id and time. A tap is not handled here; it is passed to
 * the adapter's event listener with the order attached, so the host screen decides what opens.
 */
package com.walletconnect

import android.content.Context
import android.os.Message
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter
import com.dallavan.wallet.databinding.RecyclerViewBtcAccRecordItemBinding
import com.dallavan.wallet.model.response.btcacc.ExistTxAccel
import com.dallavan.wallet.util.ResourceUtil
import com.dallavan.wallet.util.TimeUtil
import java.util.Locale

/** One BTC acceleration order of the history list; a tap reports event 0 with the order. */
class BtcAccRecordBinder : MultiHolderAdapter.ItemBinder<ExistTxAccel>() {
    override fun getLayoutId(): Int = R.layout.recycler_view_btc_acc_record_item

    override fun bind(
        context: Context,
        position: Int,
        item: ExistTxAccel,
        holder: MultiHolderAdapter.MultiViewHolder,
        eventListener: MultiHolderAdapter.ItemEventListener?,
        itemCount: Int
    ) {
        val binding = RecyclerViewBtcAccRecordItemBinding.bind(holder.itemView)
        // The icon resource is looked up by the lowercased price unit, so a unit of "BTC" asks
        // ResourceUtil for "btc" in any device locale.
        binding.iconImage.setImageResource(ResourceUtil.getResourceId(item.price_unit.lowercase(Locale.ROOT)))
        // Status 2 is a finished acceleration; every other status is still running.
        binding.confirmText.setText(if (item.status == 2) R.string.string_7f1200de else R.string.string_7f1200dd)
        binding.amountText.text = "${item.price} ${item.price_unit}"
        binding.balanceText.text = "≈${item.btc_currency_price} ${item.currency}"
        binding.addressText.text = item.transaction_id
        binding.timeText.text = TimeUtil.formatLong2Time(item.time)
        // The listener is set again on each bind, so a recycled row reports its current position
        // and item; with a null eventListener a tap does nothing.
        holder.itemView.setOnClickListener { view ->
            val msg = Message.obtain()
            msg.obj = item
            eventListener?.onEvent(position, 0, view, msg)
        }
    }
}
