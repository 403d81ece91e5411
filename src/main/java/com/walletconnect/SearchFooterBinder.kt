/*
 * Binds the search footer: it hides the empty tip and labels both buttons. Their clicks go through
 * post, which filters fast clicks and passes an event code to the list's listener. The host tells
 * the two buttons apart only by that code.
 */
package com.walletconnect

import android.content.Context
import android.os.Message
import android.view.View
import android.widget.TextView
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter
import com.dallavan.wallet.base.component.recyclerView.demo.model.DBean
import com.dallavan.wallet.util.ClickUtil

/**
 * The footer of the asset search: add a custom token (event 10) or send feedback about a missing
 * token (event 1).
 */
class SearchFooterBinder : MultiHolderAdapter.ItemBinder<DBean>() {
    override fun getLayoutId(): Int = R.layout.item_layout_recycler_asset_search_empty

    override fun bind(
        context: Context,
        position: Int,
        item: DBean,
        holder: MultiHolderAdapter.MultiViewHolder,
        eventListener: MultiHolderAdapter.ItemEventListener?,
        itemCount: Int
    ) {
        val addToken = holder.findView<TextView>(R.id.txv_add_token)
        // The feedback button uses the view with id txv_scan.
        val feedback = holder.findView<TextView>(R.id.txv_scan)
        holder.findView<TextView>(R.id.txv_empty_tips).visibility = View.GONE
        addToken.text = context.getString(R.string.search_add_custom_token)
        feedback.text = context.getString(R.string.search_request_token)
        addToken.setOnClickListener { v -> post(eventListener, position, 10, v) }
        feedback.setOnClickListener { v -> post(eventListener, position, 1, v) }
    }

    private fun post(eventListener: MultiHolderAdapter.ItemEventListener?, position: Int, what: Int, view: View) {
        // When ClickUtil flags the click as fast, the method returns before any event is sent.
        if (ClickUtil.isFastClick(view)) return
        // The fresh Message from Message.obtain() goes out with no obj; with a null listener,
        // nothing is sent.
        eventListener?.onEvent(position, what, view, Message.obtain())
    }
}
