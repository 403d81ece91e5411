/*
 * Binds one NFTBalanceItem into the shared item_coin row layout for a MultiHolderAdapter list.
 * Each bind looks up the row's views, chooses the balance text from a stored display setting and
 * the account state, shows the coin logo, shows a chain label only for tokens, and sets
 * middle-ellipsized symbol and name texts. Row taps reach the caller's ItemEventListener as a
 * pooled Message carrying the item.
 */
package com.walletconnect

import android.annotation.SuppressLint
import android.content.Context
import android.os.Message
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter
import com.dallavan.wallet.base.widget.textview.AutofitTextViewWithCustomFont
import com.dallavan.wallet.model.response.nft.NFTBalanceItem
import com.dallavan.wallet.util.ClickUtil
import com.dallavan.wallet.util.CoinDisplayUtil
import com.dallavan.wallet.util.MMKVUtil
import com.dallavan.wallet.util.TextUtil
import com.dallavan.wallet.util.wallet.coin.CoinUtil
import com.dallavan.wallet.widget.RoundTextView
import java.util.Locale

class WalletNftBalanceAdapter : MultiHolderAdapter.ItemBinder<NFTBalanceItem>() {

    companion object {
        /**
         * Does nothing when no listener is given; otherwise the item rides in Message.obj and is
         * sent with the row position and the fixed event code 10.
         */
        private fun onItemClick(
            itemEventListener: MultiHolderAdapter.ItemEventListener?,
            itemData: NFTBalanceItem, position: Int, view: View
        ) {
            itemEventListener?.run {
                val event = Message.obtain()
                event.obj = itemData
                onEvent(position, 10, view, event)
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.item_coin
    }

    @SuppressLint("SetTextI18n")
    override fun bind(
        context: Context,
        pos: Int,
        itemData: NFTBalanceItem,
        holder: MultiHolderAdapter.MultiViewHolder,
        childViewClickListener: MultiHolderAdapter.ItemEventListener?,
        count: Int
    ) {
        val subItemContent = holder.findView(R.id.sub_item_content) as LinearLayout
        val coinIcon = holder.findView(R.id.icon) as ImageView
        val name = holder.findView(R.id.name) as TextView
        val balance = holder.findView(R.id.balance) as AutofitTextViewWithCustomFont
        val chainType = holder.findView(R.id.chainType) as TextView
        val rtlCoinIcon = holder.findView(R.id.rt_coin_icon) as RoundTextView
        val token = holder.findView(R.id.token) as TextView

        // Defaults to true, so balances are shown unless the "isDisplayAsset" flag in the "config"
        // store was set false.
        val show = MMKVUtil.getBoolean2("isDisplayAsset", true, "config")
        val coin = itemData.coin
        val type = coin.type
        val symbol = coin.symbol

        val coinBalance = itemData.count

        // Shown and account created gives the count; shown and not created gives "--"; hidden
        // gives "****" in both cases.
        if (CoinUtil.isAlreadyCreateAccount(coin)) {
            if (show) {
                balance.text = coinBalance
            } else {
                balance.text = "****"
            }
        } else {
            if (show) {
                balance.text = "--"
            } else {
                balance.text = "****"
            }
        }

        CoinDisplayUtil.showLogo(context, coin, coinIcon, rtlCoinIcon)

        // Both branches set visibility, so a row never keeps the label state of an item bound to
        // it earlier.
        if (CoinUtil.isToken(coin)) {
            chainType.visibility = View.VISIBLE
            chainType.text = CoinUtil.getChainText(coin)
        } else {
            chainType.visibility = View.GONE
        }

        name.text =
            TextUtil.ellipsisMiddle(symbol.uppercase(Locale.ROOT), 23)
        token.text = TextUtil.ellipsisMiddle(coin.name, 23)

        ClickUtil.setClickBackGround(context, holder.itemView)
        // The listener is replaced on each bind so it captures the current pos and itemData.
        holder.itemView.setOnClickListener {
            onItemClick(childViewClickListener, itemData, pos, it)
        }
    }

}
