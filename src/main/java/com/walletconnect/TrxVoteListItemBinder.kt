package com.walletconnect

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter
import com.dallavan.wallet.databinding.RecyclerViewTrxVoteItemBinding
import com.dallavan.wallet.model.response.trx.TrxWitness
import org.greenrobot.eventbus.EventBus

/**
 * One witness row of the TRX vote list; the typed amount is kept in the witness's input_vote, and
 * the list recounts its total as the user types.
 */
class TrxVoteListItemBinder : MultiHolderAdapter.ItemBinder<TrxWitness>() {
    override fun getLayoutId(): Int = R.layout.recycler_view_trx_vote_item

    override fun bind(
        context: Context,
        position: Int,
        item: TrxWitness,
        holder: MultiHolderAdapter.MultiViewHolder,
        eventListener: MultiHolderAdapter.ItemEventListener?,
        itemCount: Int
    ) {
        val binding = RecyclerViewTrxVoteItemBinding.bind(holder.itemView)
        binding.titleText.text = item.address_name.ifEmpty { item.address }
        binding.subtitleText.text = item.vote_count.toString()
        binding.customFontText.text = "${item.annual_income}%"
        binding.valueText.text = item.user_vote.toString()
        // A reused row drops the watcher of the witness it showed before, so typing only changes
        // the witness bound now.
        (binding.amountInput.tag as? TextWatcher)?.let { binding.amountInput.removeTextChangedListener(it) }
        binding.amountInput.setText(item.input_vote)
        val watcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                item.input_vote = s?.toString() ?: ""
                EventBus.getDefault().post(UpdateTrxVoteCountEvent())
            }
        }
        binding.amountInput.addTextChangedListener(watcher)
        binding.amountInput.tag = watcher
    }
}
