/*
 * Binds one NFT into a recycled row of the manage-NFT layout. Every field and both listeners are
 * set again on each bind, so nothing is left over from the row the view showed before. The event
 * codes are constructor parameters, so one layout can serve lists whose listeners expect different
 * codes.
 */
package com.walletconnect

import android.content.Context
import android.os.Message
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter
import com.dallavan.wallet.base.widget.SlideSwitchButton
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.util.ClickUtil
import com.dallavan.wallet.util.CoinDisplayUtil
import com.dallavan.wallet.util.wallet.coin.CoinUtil

/**
 * One NFT row of the hot list and of the NFT search: logo, symbol, chain, shortened address and
 * the collection switch. A row tap sends rowEvent and a switch tap switchEvent, both with the
 * token in Message.obj.
 */
class NFTHotItemBinder(
    private val rowEvent: Int = 0,
    private val switchEvent: Int = 1
) : MultiHolderAdapter.ItemBinder<TokenItem>() {
    override fun getLayoutId(): Int = R.layout.recycler_view_manage_nft

    override fun bind(
        context: Context,
        position: Int,
        item: TokenItem,
        holder: MultiHolderAdapter.MultiViewHolder,
        eventListener: MultiHolderAdapter.ItemEventListener?,
        itemCount: Int
    ) {
        CoinDisplayUtil.showLogo(context, item, holder.findView<ImageView>(R.id.image_first))
        holder.findView<TextView>(R.id.txt_account_name).text = item.symbol.uppercase()
        val chain = holder.findView<TextView>(R.id.detail_text31)
        // The chain label is shown only for items CoinUtil counts as tokens. It is hidden for the
        // rest, so a recycled view does not keep an old chain.
        if (CoinUtil.isToken(item)) {
            chain.visibility = View.VISIBLE
            chain.text = CoinUtil.getChainText(item)
        } else {
            chain.visibility = View.GONE
        }
        val address = item.address
        val addressText = holder.findView<TextView>(R.id.value_2)
        addressText.visibility = if (address.isEmpty()) View.GONE else View.VISIBLE
        // An address longer than 20 characters shows its first and last 10 with "..." between
        // them; for example, 42 characters become 23. An address of 20 or fewer characters is
        // shown whole.
        addressText.text =
            if (address.length > 20) address.substring(0, 10) + "..." + address.substring(address.length - 10) else address
        val switchButton = holder.findView<SlideSwitchButton>(R.id.is_select)
        // The switch is reset from item.checked on every bind, because a recycled view still holds
        // the previous row's state.
        switchButton.setInitCheck(item.checked)

        // The position is taken from this bind, so the event carries the row's index as it was
        // when bound.
        holder.itemView.setOnClickListener { view ->
            eventListener?.onEvent(position, rowEvent, view, Message.obtain().apply { obj = item })
        }
        // The fast-click check drops rapid repeat taps, so one burst of taps cannot flip the
        // switch several times.
        switchButton.setOnClickListener { view ->
            if (ClickUtil.isFastClick(view)) return@setOnClickListener
            // The switch shows the new state; the listener flips item.checked.
            switchButton.clickIt(!item.checked)
            // The event is sent after the switch already shows the new state, and the listener
            // changes item.checked.
            eventListener?.onEvent(position, switchEvent, view, Message.obtain().apply { obj = item })
        }
    }
}
