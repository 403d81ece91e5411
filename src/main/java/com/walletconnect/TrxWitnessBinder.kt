/*
 * Fills a super node row from a TrxWitness and its position, and forwards a tap on the whole row
 * to the adapter's listener. Nothing is written back to the witness.
 */
package com.walletconnect

import android.content.Context
import android.os.Message
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter
import com.dallavan.wallet.databinding.RecyclerViewTrxSuperNodeBinding
import com.dallavan.wallet.model.response.trx.TrxWitness

/** One TRX super node (witness) row: rank, name, votes and yearly income; a tap reports event 0 with the witness. */
class TrxWitnessBinder : MultiHolderAdapter.ItemBinder<TrxWitness>() {
    override fun getLayoutId(): Int = R.layout.recycler_view_trx_super_node

    override fun bind(
        context: Context,
        position: Int,
        item: TrxWitness,
        holder: MultiHolderAdapter.MultiViewHolder,
        eventListener: MultiHolderAdapter.ItemEventListener?,
        itemCount: Int
    ) {
        val binding = RecyclerViewTrxSuperNodeBinding.bind(holder.itemView)
        // The rank is the 1-based adapter position, so position 0 shows "1"; it follows list
        // order, not any field of the witness.
        binding.rankText.text = (position + 1).toString()
        binding.nameText.text = item.address_name.ifEmpty { item.address }
        binding.votesText.text = item.vote_count.toString()
        binding.customText.text = "${item.annual_income}%"
        binding.percentText.text = "${item.user_percent}%"
        binding.rewardText.text = item.user_vote.toString()
        holder.itemView.setOnClickListener { view ->
            val msg = Message.obtain()
            msg.obj = item
            // Event 0 carries the witness as the Message obj; with no listener, the tap does
            // nothing.
            eventListener?.onEvent(position, 0, view, msg)
        }
    }
}
