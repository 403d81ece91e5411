/*
 * Binds a CoinBalanceItem into a wallet asset row showing its logo, upper-cased symbol, chain,
 * formatted balance, shortened address and an on/off switch. A row with no coin is blanked and
 * loses its click handlers. Row taps go to the ItemEventListener with event code 0 and switch taps
 * with code 1, each carrying the coin in Message.obj. The switch filters double taps using the
 * last click time and view id held in ClickUtil, which other binders such as the empty-search row
 * also write.
 */
package com.walletconnect

import com.dallavan.wallet.util.ClickUtil

import android.annotation.SuppressLint
import android.content.Context
import android.os.Message
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter
import com.dallavan.wallet.base.widget.SlideSwitchButton
import com.dallavan.wallet.model.response.wallet.CoinBalanceItem
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.util.CoinDisplayUtil
import com.dallavan.wallet.util.NumberUtils
import com.dallavan.wallet.util.ResourceUtil
import com.dallavan.wallet.util.StyleUtil
import com.dallavan.wallet.util.wallet.coin.CoinUtil

class CoinBalanceAdapter : MultiHolderAdapter.ItemBinder<CoinBalanceItem>() {

    override fun getLayoutId(): Int {
        return R.layout.list_item_coin_balance
    }

    @SuppressLint("SetTextI18n")
    override fun bind(
        context: Context,
        pos: Int,
        item: CoinBalanceItem,
        holder: MultiHolderAdapter.MultiViewHolder,
        childViewClickListener: MultiHolderAdapter.ItemEventListener?,
        count: Int
    ) {
        // Rows without a coin are cleared, so a recycled view does not keep the previous row's
        // contents.
        val coin = item.coin ?: run {
            (holder.findView(R.id.icon_logo) as ImageView).setImageDrawable(null)
            (holder.findView(R.id.tx_symbol) as TextView).text = ""
            (holder.findView(R.id.tx_coin_amount) as TextView).text = ""
            (holder.findView(R.id.tx_chain) as TextView).text = ""
            (holder.findView(R.id.tx_address) as TextView).visibility = View.GONE
            holder.itemView.setOnClickListener(null)
            (holder.findView(R.id.btnSwitch) as SlideSwitchButton).setOnClickListener(null)
            return
        }
        val ivLogo = holder.findView(R.id.icon_logo) as ImageView
        val txSymbol = holder.findView(R.id.tx_symbol) as TextView
        val txCoinAmount = holder.findView(R.id.tx_coin_amount) as TextView

        val ivErc20Token = holder.findView(R.id.icon_erc20_token) as ImageView
        val txChain = holder.findView(R.id.tx_chain) as TextView
        val txAddress = holder.findView(R.id.tx_address) as TextView
        val bSwitch = holder.findView(R.id.btnSwitch) as SlideSwitchButton
        // The switch starts from the coin's stored checked flag every time the row is bound.
        bSwitch.setInitCheck(coin.checked)

        val type = coin.type
        val coinCode = coin.symbol

        // Tokens get a remote logo with a placeholder generated from the symbol and a token
        // background colour; a null logo URL is passed as an empty string.
        if (CoinUtil.isToken(coin)) {
            val logo = coin.logo
            ImageLoader.load(
                context,
                logo ?: "",
                ivLogo,
                PlaceholderFactory.create(
                    context,
                    coinCode,
                    logo ?: "",
                    StyleUtil.getTokenBgColor(context, coin),
                    32,
                    32,
                    22
                )
            )
        } else {
            // Other coins use a bundled drawable looked up by the lower-cased type name.
            val typeName = type.lowercase()
            ivLogo.setImageResource(ResourceUtil.getResourceId(typeName))
        }
        txSymbol.text = coinCode.uppercase()
        CoinDisplayUtil.showChain(txChain, coin)

        txCoinAmount.text = NumberUtils.numberSpecification3(item.balance)

        val address = coin.address
        val length = address.length
        // Addresses longer than 20 characters keep their first and last 10 characters, so a
        // 42-character address becomes 10 + 3 + 10 = 23 characters; 20 or fewer are shown whole.
        val showAddress = if (length > 20) {
            address.substring(0, 10) + "..." + address.substring(length - 10, length)
        } else address

        // An empty address hides the view, and setting VISIBLE otherwise undoes a GONE left by an
        // earlier binding of this recycled view.
        if (length == 0) {
            txAddress.visibility = View.GONE
        } else {
            txAddress.visibility = View.VISIBLE
            txAddress.text = showAddress
        }

        holder.itemView.setOnClickListener {
            notifyItemClick(childViewClickListener, coin, pos, it)
        }

        bSwitch.setOnClickListener(object : View.OnClickListener {
            private val delay = 500L
            override fun onClick(view: View) {
                val currentTimeMillis = System.currentTimeMillis()
                // ignore repeated clicks on the same view within the delay
                val allow = !(ClickUtil.lastClickTime != 0L &&
                    currentTimeMillis - ClickUtil.lastClickTime < delay &&
                    ClickUtil.lastClickViewId == view.id)
                // The time is recorded even for blocked taps, so taps at 1000, 1300 and 1700 ms
                // leave only the first through, since each later one is under 500 ms after the one
                // before.
                ClickUtil.lastClickTime = currentTimeMillis
                ClickUtil.lastClickViewId = view.id
                if (allow) {
                    // The switch is set to the opposite of coin.checked before the listener
                    // receives event code 1.
                    bSwitch.clickIt(!coin.checked)

                    val message = Message.obtain()
                    message.obj = coin
                    childViewClickListener?.onEvent(pos, 1, view, message)
                }
            }
        })
    }

    companion object {
        private fun notifyItemClick(
            listener: MultiHolderAdapter.ItemEventListener?,
            itemData: TokenItem,
            pos: Int,
            view: View
        ) {
            // Nothing is sent when no listener is attached; otherwise event code 0 carries the
            // tapped coin.
            listener?.let {
                val message = Message.obtain()
                message.obj = itemData
                it.onEvent(pos, 0, view, message)
            }
        }
    }
}
