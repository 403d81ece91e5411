/*
 * Binds one coin row: the logo comes from the coin type, the title from the symbol, and the mark
 * is visible only when the row's type matches selectedCoinType. A tap sends the TokenItem to the
 * listener as event 0.
 */
package com.walletconnect

import android.content.Context
import android.os.Message
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.util.ResourceUtil

/** One coin row of the private-key coin list; the selected coin shows its mark, a tap reports event 0 with the TokenItem. */
class ImportPrivateKeyCoinItemBinder(private var selectedCoinType: String) : MultiHolderAdapter.ItemBinder<TokenItem>() {
    /**
     * Only the field changes; rows that are already bound keep their old mark until they are bound
     * again.
     */
    fun setSelectedCoinType(coinType: String) {
        selectedCoinType = coinType
    }

    override fun getLayoutId(): Int = R.layout.recycler_view_import_private_coin_list

    override fun bind(
        context: Context,
        position: Int,
        item: TokenItem,
        holder: MultiHolderAdapter.MultiViewHolder,
        eventListener: MultiHolderAdapter.ItemEventListener?,
        itemCount: Int
    ) {
        holder.findView<ImageView>(R.id.coin_logo).setImageResource(ResourceUtil.getResourceId(item.type))
        holder.findView<TextView>(R.id.title_view).text = item.symbol
        // The mark depends on an exact, case-sensitive match between the row's type and
        // selectedCoinType, not on the symbol.
        holder.findView<ImageView>(R.id.strict_warning).visibility =
            if (item.type == selectedCoinType) View.VISIBLE else View.GONE
        holder.itemView.setOnClickListener { view ->
            val msg = Message.obtain()
            msg.obj = item
            // The position is the one captured when the row was bound. With no listener, a tap
            // does nothing.
            eventListener?.onEvent(position, 0, view, msg)
        }
    }
}
