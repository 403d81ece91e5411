package com.walletconnect

import android.content.Context
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter
import com.dallavan.wallet.databinding.RecyclerViewTrxDialogVoteItemBinding
import com.dallavan.wallet.model.response.trx.TrxWitness
import org.greenrobot.eventbus.EventBus

/**
 * One witness of the TRX vote sheet: its name and the typed vote, kept in input_vote and recounted
 * as the user types; the remove icon reports event 1 with the witness.
 */
class TrxDialogVoteItemBinder : MultiHolderAdapter.ItemBinder<TrxWitness>() {
    override fun getLayoutId(): Int = R.layout.recycler_view_trx_dialog_vote_item

    override fun bind(
        context: Context,
        position: Int,
        item: TrxWitness,
        holder: MultiHolderAdapter.MultiViewHolder,
        eventListener: MultiHolderAdapter.ItemEventListener?,
        itemCount: Int
    ) {
        val binding = RecyclerViewTrxDialogVoteItemBinding.bind(holder.itemView)
        binding.nameText.text = item.address_name.ifEmpty { item.address }
        // A reused row drops the watcher of the witness it showed before.
        (binding.input.tag as? TextWatcher)?.let { binding.input.removeTextChangedListener(it) }
        binding.input.setText(item.input_vote)
        val watcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                item.input_vote = s?.toString() ?: ""
                EventBus.getDefault().post(UpdateTrxVoteCountEvent())
            }
        }
        binding.input.addTextChangedListener(watcher)
        binding.input.tag = watcher
        binding.icon.setOnClickListener { view ->
            val msg = Message.obtain()
            msg.obj = item
            eventListener?.onEvent(position, 1, view, msg)
        }
    }
}
