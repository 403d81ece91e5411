/*
 * Binds one custom-token row: logo, uppercased symbol, chain, formatted balance, a shortened
 * address and a slide switch set from the item's checked flag. A row tap reports event 10 and a
 * switch tap reports event 11 to the listener, and both carry the item in a Message. Switch taps
 * pass through a debounce that reads and writes the shared lastClickTime and lastClickViewId in
 * ClickUtil. That state is shared by every row and by any other user of ClickUtil.
 */
package com.walletconnect

import com.dallavan.wallet.util.ClickUtil.lastClickTime
import com.dallavan.wallet.util.ClickUtil.lastClickViewId as lastClickId

import com.dallavan.wallet.R
import android.annotation.SuppressLint
import android.content.Context
import android.os.Message
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter
import com.dallavan.wallet.base.widget.SlideSwitchButton
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItemCustom
import com.dallavan.wallet.util.CoinDisplayUtil
import com.dallavan.wallet.util.NumberUtils
import java.util.Locale

class CustomTokenAdapter : MultiHolderAdapter.ItemBinder<TokenItemCustom>() {
    override fun getLayoutId(): Int {
        return R.layout.item_custom_token
    }

    @SuppressLint("SetTextI18n")
    override fun bind(
        context: Context,
        position: Int,
        item: TokenItemCustom,
        holder: MultiHolderAdapter.MultiViewHolder,
        childViewClickListener: MultiHolderAdapter.ItemEventListener?,
        count: Int
    ) {
        val ivCoin = holder.findView<ImageView>(R.id.icon_token)
        val tvName = holder.findView<TextView>(R.id.text_symbol)
        val tvBalance = holder.findView<TextView>(R.id.text_balance)
        val imgIconChain = holder.findView<ImageView>(R.id.icon_chain)
        val txChain = holder.findView<TextView>(R.id.text_chain)
        val tvAddress = holder.findView<TextView>(R.id.text_address)
        val slideSwitchButton = holder.findView<SlideSwitchButton>(R.id.item_custom_checkbox)
        slideSwitchButton.setInitCheck(item.checked)


        val chainType = item.type
        val symbol = item.symbol

        CoinDisplayUtil.showLogo(context, item, ivCoin)
        // Locale.ROOT keeps the case mapping the same on every device locale, so a symbol
        // containing "i" does not become a dotless or dotted variant.
        tvName.text = symbol.uppercase(Locale.ROOT)

        CoinDisplayUtil.showChain(txChain, item)

        tvBalance.text =
            NumberUtils.numberSpecification3(item.balance)

        val address = item.address
        val addressLen = address.length

        // Addresses over 20 characters keep their first 10 and last 10 characters. For example, a
        // 42-character address becomes 10 + "..." + 10, which is 23 characters. Addresses of 20
        // characters or fewer are shown whole.
        val showAddress: String = if (addressLen > 20) {
            val showAddressPrefix = address.substring(0, 10)
            val showAddressSuffix = address.substring(addressLen - 10, addressLen)
            "$showAddressPrefix...$showAddressSuffix"
        } else address

        // Visibility is set in both branches, so a row that earlier had an address does not keep a
        // stale one.
        if (address.isEmpty()) {
            tvAddress.visibility = View.GONE
        } else {
            tvAddress.visibility = View.VISIBLE
            tvAddress.text = showAddress
        }

        holder.itemView.setOnClickListener { view: View ->
            dispatchToken(
                childViewClickListener,
                item,
                position,
                view
            )
        }

        slideSwitchButton.setOnClickListener(object : View.OnClickListener {
            // 通过lastClickTime 减小点击范围
            override fun onClick(v: View) {
                val time = System.currentTimeMillis()
                // A tap counts as a repeat when it comes within 500 ms of the previous recorded
                // tap on a view with the same id. A lastClickTime of 0 means nothing has been
                // recorded yet. Every row inflates the same layout, so a switch tap on a different
                // row within 500 ms is also treated as a repeat.
                val isClickTwice =
                    lastClickTime != 0L && (time - lastClickTime < 500) && lastClickId == v.id
                // The time and id are recorded even for dropped taps. Taps kept under 500 ms apart
                // therefore keep extending the window, and all of them are ignored.
                lastClickTime = time
                lastClickId = v.id

                if (!isClickTwice) {
                    // The switch is asked to show the opposite of item.checked. item.checked
                    // itself is not changed in this method.
                    slideSwitchButton.clickIt(!item.checked)

                    val msg = Message.obtain()
                    msg.obj = item
                    if (childViewClickListener != null) {
                        childViewClickListener.onEvent(
                            position,
                            11,
                            v,
                            msg
                        )
                    }
                }
            }
        })
    }

    /**
     * Reports a whole-row tap as event 10 with the item in the Message. Nothing is sent when no
     * listener is attached.
     */
    private fun dispatchToken(
        childViewClickListener: MultiHolderAdapter.ItemEventListener?,
        item: TokenItemCustom,
        position: Int,
        view: View
    ) {
        if (childViewClickListener != null) {
            val msg = Message.obtain()
            msg.obj = item
            childViewClickListener.onEvent(
                position,
                10,
                view,
                msg
            )
        }
    }
}
