/*
 * A read-only confirmation row showing the witness name, or its address when address_name is
 * empty, and the vote amount the user typed earlier, kept as text in input_vote. No click listener
 * is set, so eventListener is not used.
 */
package com.walletconnect

import android.content.Context
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter
import com.dallavan.wallet.databinding.RecyclerViewTrxVoteConfirmBinding
import com.dallavan.wallet.model.response.trx.TrxWitness

/** One witness of the TRX vote confirmation list: its name and the votes given to it. */
class TrxVoteConfirmBinder : MultiHolderAdapter.ItemBinder<TrxWitness>() {
    override fun getLayoutId(): Int = R.layout.recycler_view_trx_vote_confirm

    override fun bind(
        context: Context,
        position: Int,
        item: TrxWitness,
        holder: MultiHolderAdapter.MultiViewHolder,
        eventListener: MultiHolderAdapter.ItemEventListener?,
        itemCount: Int
    ) {
        val binding = RecyclerViewTrxVoteConfirmBinding.bind(holder.itemView)
        binding.valueText.text = item.address_name.ifEmpty { item.address }
        binding.amountText.text = item.input_vote
    }
}
