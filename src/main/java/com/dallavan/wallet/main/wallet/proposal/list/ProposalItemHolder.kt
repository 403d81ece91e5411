/*
 * Fills a proposal row, turning the type and status through ProposalFormatter into display text. A
 * value the formatter does not list is shown as it came, and a null one as empty text.
 */
package com.dallavan.wallet.main.wallet.proposal.list

import android.content.Context
import android.os.Message
import android.widget.TextView
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter
import com.dallavan.wallet.main.wallet.proposal.ProposalFormatter
import com.dallavan.wallet.model.response.proposal.Proposal

/**
 * One proposal row: id, title, type and status. A tap reports event 0 with the proposal in
 * msg.obj, which ProposalListFragment opens in its detail screen.
 */
class ProposalItemHolder : MultiHolderAdapter.ItemBinder<Proposal>() {
    override fun getLayoutId(): Int = R.layout.recycler_view_proposal_item

    override fun bind(
        context: Context,
        position: Int,
        item: Proposal,
        holder: MultiHolderAdapter.MultiViewHolder,
        eventListener: MultiHolderAdapter.ItemEventListener?,
        itemCount: Int
    ) {
        holder.findView<TextView>(R.id.tx_proposal_id).text = "#" + item.id
        holder.findView<TextView>(R.id.tx_proposal_title).text = item.title
        holder.findView<TextView>(R.id.tx_proposal_type).text = ProposalFormatter.getTypeText(context, item.type)
        holder.findView<TextView>(R.id.tx_proposal_status).text = ProposalFormatter.getStateText(context, item.status)
        // The click listener is set again on every bind, so a recycled row reports its current
        // proposal and position.
        holder.itemView.setOnClickListener { view ->
            val msg = Message.obtain()
            msg.obj = item
            // Event 0 is the only event this row sends; without a listener, taps are ignored.
            eventListener?.onEvent(0, position, view, msg)
        }
    }
}
