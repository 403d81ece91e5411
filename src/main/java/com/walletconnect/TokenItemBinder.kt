/*
 * Binds one TokenItem to an item_manage_token row of a MultiHolderAdapter list. A multi-chain item
 * shows its grouped name and symbol with collapse controls. Any other item shows an on/off switch,
 * the uppercased symbol, its chain and a shortened address. Only a custom item in the last
 * position shows the add-custom-coin layout. Three click listeners share debounce state in
 * ClickUtil and report to the adapter's ItemEventListener with the TokenItem in Message.obj. The
 * event types are 0 for the row, 1 for the switch and 2 for add coin.
 */
package com.walletconnect

import com.dallavan.wallet.util.ClickUtil

import com.dallavan.wallet.R
import android.annotation.SuppressLint
import android.content.Context
import android.os.Message
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.compose.runtime.internal.StabilityInferred
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter
import com.dallavan.wallet.base.widget.SlideSwitchButton
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.util.AppModule
import com.dallavan.wallet.util.CoinDisplayUtil
import com.dallavan.wallet.util.wallet.coin.CoinUtil
import java.util.Locale

@StabilityInferred(parameters = 0)
class TokenItemBinder : MultiHolderAdapter.ItemBinder<TokenItem>() {
    override fun getLayoutId(): Int {
        return R.layout.item_manage_token
    }

    @SuppressLint("SetTextI18n")
    override fun bind(
        context: Context,
        pos: Int,
        itemData: TokenItem,
        holder: MultiHolderAdapter.MultiViewHolder,
        childViewClickListener: MultiHolderAdapter.ItemEventListener?,
        count: Int
    ) {
        val ivCoin = holder.findView<ImageView>(R.id.iv_coin)
        val tvName = holder.findView<TextView>(R.id.tv_name)
        val tvSlug = holder.findView<TextView>(R.id.tv_slug)
        val tvChain = holder.findView<TextView>(R.id.tv_container_name)
        val tvAddress = holder.findView<TextView>(R.id.tv_address)
        val slideSwitchButton = holder.findView<SlideSwitchButton>(R.id.checked)
        val llAddCoin = holder.findView<LinearLayout>(R.id.layout_add_custom_coin)
        val viewListCollapse = holder.findView<TextView>(R.id.view_list_collapse)
        val icCollapse = holder.findView<ImageView>(R.id.ic_collapse)

        val type = itemData.type
        val symbol = itemData.symbol

        CoinDisplayUtil.showLogo(context, itemData, ivCoin)

        // Multi-chain rows hide the per-chain details and the switch. tvName gets multiChainSymbol
        // and tvSlug gets multiChainName.
        if (itemData.isMultiChain) {
            tvChain?.visibility = View.GONE
            tvAddress?.visibility = View.GONE
            tvSlug.text = itemData.multiChainName
            tvName.text = itemData.multiChainSymbol
            slideSwitchButton?.visibility = View.GONE
            viewListCollapse?.visibility = View.VISIBLE
            icCollapse?.visibility = View.VISIBLE
        } else {
            slideSwitchButton?.visibility = View.VISIBLE
            viewListCollapse?.visibility = View.GONE
            icCollapse?.visibility = View.GONE

            // The switch starts from itemData.checked and flips in SwitchClickListener.
            slideSwitchButton.setInitCheck(itemData.checked)
            tvName.text = symbol.uppercase(Locale.ROOT)
            CoinDisplayUtil.showChain(tvChain, itemData)
            // Tokens and custom coins show their own name. Other coins show the full name that
            // AppModule looks up by type.
            tvSlug.text = if (CoinUtil.isToken(itemData)
                || itemData.isCustom
            ) itemData.name else AppModule.getFullName(type)
            var s = itemData.address
            // Addresses longer than 20 characters keep the first 10 and last 10 characters around
            // "...", so a 42-character address becomes 23 characters. An address of exactly 20
            // characters is shown whole.
            if (s.length > 20) {
                s = s.substring(0, 10) + "..." + s.substring(s.length - 10, s.length)
            }
            if (s.isEmpty()) {
                tvAddress.visibility = View.GONE
            } else {
                tvAddress.visibility = View.VISIBLE
                tvAddress.text = s
            }
        }
        val showCustomCoinLayout = if (itemData.isCustom) {
            // With count 5, only a custom item at pos 4 shows the add-coin layout.
            pos == count - 1
        } else {
            false
        }
        llAddCoin?.visibility = if (showCustomCoinLayout) View.VISIBLE else View.GONE

        // New listeners are attached on every bind, so they capture the item and position of this
        // bind. Each one uses a 500 ms debounce.
        holder.itemView.setOnClickListener(ItemClickListener(500, itemData, childViewClickListener, pos))
        slideSwitchButton.setOnClickListener(SwitchClickListener(500, slideSwitchButton, itemData, childViewClickListener, pos))
        llAddCoin.setOnClickListener(AddCoinClickListener(500, itemData, childViewClickListener, pos))
    }

    /**
     * Reports a row tap to the adapter as event type 0.
     */
    class ItemClickListener(
        private val debounceMs: Long,
        private val item: TokenItem,
        private val listener: MultiHolderAdapter.ItemEventListener?,
        private val position: Int
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            val currentTime = System.currentTimeMillis()
            // ClickUtil is shared across all rows and listener types; a click on a view with a
            // different id always passes.
            val isValidClick = (ClickUtil.lastClickTime == 0L ||
                    currentTime - ClickUtil.lastClickTime >= debounceMs ||
                    ClickUtil.lastClickViewId != v.id)

            // The time is recorded even for rejected clicks. For example, taps on the same view at
            // 0, 300 and 700 ms pass only the first, because 700 minus 300 is under 500.
            ClickUtil.lastClickTime = currentTime
            ClickUtil.lastClickViewId = v.id

            if (isValidClick) {
                // Message.obtain takes a Message from the platform pool and does not allocate a
                // new one each time.
                val msg: Message = Message.obtain()
                msg.obj = item
                listener?.onEvent(position, 0, v, msg)
            }
        }
    }

    /**
     * Reports a switch tap as event type 1, after moving the switch to the opposite of
     * item.checked.
     */
    class SwitchClickListener(
        private val debounceMs: Long,
        private val button: SlideSwitchButton,
        private val item: TokenItem,
        private val listener: MultiHolderAdapter.ItemEventListener?,
        private val position: Int
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            val currentTime = System.currentTimeMillis()
            val isValidClick = (ClickUtil.lastClickTime == 0L ||
                    currentTime - ClickUtil.lastClickTime >= debounceMs ||
                    ClickUtil.lastClickViewId != v.id)

            ClickUtil.lastClickTime = currentTime
            ClickUtil.lastClickViewId = v.id
            if (isValidClick) {
                // Only the button's visual state is flipped here, and item.checked is not changed
                // by this class.
                button.clickIt(!item.checked)
                val msg = Message.obtain()
                msg.obj = item
                listener?.onEvent(position, 1, v, msg)
            }
        }
    }

    /**
     * Reports a tap on the add-custom-coin layout as event type 2, with the same debounce rule as
     * the row listener.
     */
    class AddCoinClickListener(
        private val debounceMs: Long,
        private val item: TokenItem,
        private val listener: MultiHolderAdapter.ItemEventListener?,
        private val position: Int
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            val currentTime = System.currentTimeMillis()
            val isValidClick = (ClickUtil.lastClickTime == 0L ||
                    currentTime - ClickUtil.lastClickTime >= debounceMs ||
                    ClickUtil.lastClickViewId != v.id)

            ClickUtil.lastClickTime = currentTime
            ClickUtil.lastClickViewId = v.id
            if (isValidClick) {
                val msg = Message.obtain()
                msg.obj = item
                listener?.onEvent(position, 2, v, msg)
            }
        }
    }
}
