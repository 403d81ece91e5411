/*
 * Binds one NFT balance row: it shows the coin logo, the uppercased symbol, a chain label for
 * tokens only, the formatted count and a shortened address. A tap on the row is reported to the
 * listener as event code 0, and a tap on the slide switch as event code 1. Each report carries the
 * coin item in a Message's obj. Switch taps are debounced through the last-click time and view id
 * held in ClickUtil, so that state is shared by every row bound here.
 */
package com.walletconnect

import com.dallavan.wallet.util.ClickUtil.lastClickTime
import com.dallavan.wallet.util.ClickUtil.lastClickViewId

import android.annotation.SuppressLint
import android.content.Context
import android.os.Message
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter
import com.dallavan.wallet.base.widget.SlideSwitchButton
import com.dallavan.wallet.model.response.nft.NFTBalanceItem
import com.dallavan.wallet.model.response.nft.TokenItemNFT
import com.dallavan.wallet.util.CoinDisplayUtil
import com.dallavan.wallet.util.NumberUtils
import com.dallavan.wallet.util.wallet.coin.CoinUtil
import com.dallavan.wallet.widget.RoundTextView

class NFTBalanceAdapter :
    MultiHolderAdapter.ItemBinder<NFTBalanceItem>() {
    /**
     * If the listener is null, the click is silently dropped.
     */
    private fun dispatchItemClick(
        clickListener: MultiHolderAdapter.ItemEventListener?,
        itemData: TokenItemNFT,
        position: Int,
        view: View?
    ) {
        clickListener?.onEvent(position, 0, view, Message.obtain().apply {
            obj = itemData
        })
    }

    override fun getLayoutId() = R.layout.item_nft_balance

    @SuppressLint("SetTextI18n")
    override fun bind(
        context: Context,
        position: Int,
        item: NFTBalanceItem,
        holder: MultiHolderAdapter.MultiViewHolder,
        childViewClickListener: MultiHolderAdapter.ItemEventListener?,
        diffPosition: Int
    ) {
        val icon = holder.findView<ImageView>(R.id.icon)
        val iconText = holder.findView<RoundTextView>(R.id.icon_text)
        CoinDisplayUtil.showLogo(context, item.coin, icon, iconText)
        val coinItem = item.coin
        val coinName: TextView = holder.findView(R.id.coin_name)
        val coinBalance: TextView = holder.findView(R.id.coin_balance)
        val switchButton: ImageView = holder.findView(R.id.switch_button)
        var chainName: TextView = holder.findView(R.id.chain_name)
        val desc: TextView = holder.findView(R.id.desc)
        val slideSwitchButton: SlideSwitchButton = holder.findView(R.id.slide_switch)
        // The switch state is reset from the model on every bind, because the view may be recycled
        // from another row.
        slideSwitchButton.setInitCheck(coinItem.checked)

        coinItem.type
        coinName.text = coinItem.symbol.uppercase()

        if (CoinUtil.isToken(coinItem)) {
            chainName.isVisible = true
            chainName.text = CoinUtil.getChainText(coinItem)
        } else {
            chainName.isVisible = false
        }
        // The count is passed through NumberUtils formatting as it stands.
        coinBalance.text = NumberUtils.numberSpecification3(item.count)
        val address = coinItem.address
        // long addresses are shortened to the first and last 10 characters
        val addrBuilder = StringBuilder(address)
        val addrLen = addrBuilder.length
        // Example: a 42-character address keeps indices 0–9 and 32–41 around "...", giving 23
        // characters. Addresses of 20 or fewer characters stay whole.
        if (addrLen > 20) {
            addrBuilder.replace(10, addrLen - 10, "...")
        }

        // addrLen is measured before shortening, so only an empty address hides the line.
        if (addrLen == 0) {
            desc.isVisible = false
        } else {
            desc.isVisible = true
            desc.text = addrBuilder.toString()
        }


        // The lambda captures coinItem and position at bind time.
        holder.itemView.setOnClickListener { view ->
            dispatchItemClick(
                childViewClickListener,
                coinItem,
                position,
                view
            )
        }

        slideSwitchButton.setOnClickListener {
            // repeated clicks on the same view within 500 ms are ignored
            val currentTimeMillis = System.currentTimeMillis()
            // A tap is rejected only if the previous tap was on the same view id less than 500 ms
            // earlier. The timestamp is updated even for rejected taps, so taps at 0, 300 and 600
            // ms pass only the first.
            val isValidClick = !(lastClickTime != 0L &&
                currentTimeMillis - lastClickTime < 500L &&
                lastClickViewId == it.id)
            lastClickTime = currentTimeMillis
            lastClickViewId = it.id
            if (isValidClick) {
                // The switch is asked for the opposite of the item's checked value. The item
                // itself is not changed here.
                slideSwitchButton.clickIt(!coinItem.checked)
                val message = Message.obtain()
                message.obj = coinItem
                childViewClickListener?.onEvent(position, 1, it, message)
            }
        }

    }
}
