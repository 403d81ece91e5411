package com.walletconnect

import android.content.Context
import android.os.Message
import android.view.View
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter
import com.dallavan.wallet.databinding.RecyclerViewSearchAssetBinding
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.util.ClickUtil
import com.dallavan.wallet.util.CoinDisplayUtil
import java.util.Locale

/**
 * A token row of the asset search: logo, symbol, name and chain, with a switch showing whether the
 * token is on the home list. Events carry the token in msg.obj: 5 a row click, 0 the switch.
 * Multi-chain rows open their own page and have no switch.
 */
class SearchTokenItemBinder : MultiHolderAdapter.ItemBinder<TokenItem>() {
    override fun getLayoutId(): Int = R.layout.recycler_view_search_asset

    override fun bind(
        context: Context,
        position: Int,
        item: TokenItem,
        holder: MultiHolderAdapter.MultiViewHolder,
        eventListener: MultiHolderAdapter.ItemEventListener?,
        itemCount: Int
    ) {
        val binding = RecyclerViewSearchAssetBinding.bind(holder.itemView)
        CoinDisplayUtil.showLogo(context, item, binding.logoImage)
        binding.symbolText.text = (if (item.isMultiChain) item.multiChainSymbol else item.symbol)?.uppercase(Locale.ROOT)
        binding.nameText.text = if (item.isMultiChain) item.multiChainName else item.name
        CoinDisplayUtil.showChain(binding.valueText, item)
        binding.switchButton.visibility = if (item.isMultiChain) View.GONE else View.VISIBLE
        binding.switchButton.setInitCheck(item.checked)
        binding.dividerView.visibility = if (position == itemCount - 1) View.GONE else View.VISIBLE
        holder.itemView.setOnClickListener { v -> post(eventListener, position, 5, v, item) }
        binding.switchButton.setOnClickListener { v -> post(eventListener, position, 0, v, item) }
    }

    private fun post(
        eventListener: MultiHolderAdapter.ItemEventListener?,
        position: Int,
        what: Int,
        view: View,
        item: TokenItem
    ) {
        if (ClickUtil.isFastClick(view)) return
        val msg = Message.obtain()
        msg.obj = item
        eventListener?.onEvent(position, what, view, msg)
    }
}
