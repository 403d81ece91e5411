/*
 * Binds the NFT detail header row of a multi-type list adapter. It fills in the logo, the name,
 * the standard label and a copyable address from the item's token, and changes the layout for SOL
 * tokens. It also wires the two tabs and the send, receive and visibility-switch buttons. Each
 * button debounces through the last-click time and view id held in ClickUtil. When a click gets
 * through, the button forwards an event code from 10 to 14, with the row position and a Message,
 * to the adapter's item event listener.
 */
package com.walletconnect

import com.dallavan.wallet.util.ClickUtil

import android.annotation.SuppressLint
import android.content.Context
import android.os.Message
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter
import com.dallavan.wallet.model.response.nft.NFTDetailHeader
import com.dallavan.wallet.util.CoinDisplayUtil
import com.dallavan.wallet.util.TextUtil
import com.dallavan.wallet.widget.MTextView
import com.dallavan.wallet.widget.RoundTextView
import androidx.fragment.app.FragmentActivity

/**
 * Supplies the header layout and fills it from an NFTDetailHeader each time the adapter binds this
 * row.
 */
class NftDetailHeaderDelegate : MultiHolderAdapter.ItemBinder<NFTDetailHeader>() {

    override fun getLayoutId() = R.layout.view_nft_detail_header

    @SuppressLint("SetTextI18n")
    override fun bind(
        context: Context,
        pos: Int,
        item: NFTDetailHeader,
        holder: MultiHolderAdapter.MultiViewHolder,
        childViewClickListener: MultiHolderAdapter.ItemEventListener?,
        count: Int
    ) {
        // With no token the method returns before touching any view, so each view keeps whatever
        // the layout or an earlier bind left in it.
        val tokenItemNFT = item.tokenItemNFT ?: return
        val itemView = holder.itemView

        // 图标/Logo
        val ivIcon = itemView.findViewById<ImageView>(R.id.image_coin_icon)
        val tvLogo = itemView.findViewById<RoundTextView>(R.id.tx_token_icon)
        CoinDisplayUtil.showLogo(context, tokenItemNFT, ivIcon, tvLogo)

        // 名称/符号
        val tvCoinName = itemView.findViewById<TextView>(R.id.tv_coinName)
        val tvType = itemView.findViewById<TextView>(R.id.tv_type)

        // SOL tokens show their name and a visible "SOL" tag. Other types show the symbol and
        // leave tvType's visibility unchanged.
        if (tokenItemNFT.type == "SOL") {
            // SOL 显示名称，并在类型标签中显示 "SOL"
            tvCoinName.text = tokenItemNFT.name
            tvType?.visibility = View.VISIBLE
            tvType.text = "SOL"
        } else {
            tvCoinName.text = tokenItemNFT.symbol
        }

        // 标准标识
        val tv_coinAbbreviation = itemView.findViewById<TextView>(R.id.tv_coinAbbreviation)
        // BNB and CET replace the first three characters of the standard with their own prefix.
        // For example, "ERC721" gives "BEP721" or "CRC721". A standard of three characters or
        // fewer gives just "BEP" or "CRC", and other types show the standard unchanged.
        val labelText = when {
            tokenItemNFT.type == "BNB" -> {
                val suffix = if (tokenItemNFT.standard.length > 3) tokenItemNFT.standard.substring(3) else ""
                "BEP$suffix"
            }
            tokenItemNFT.type == "CET" -> {
                val suffix = if (tokenItemNFT.standard.length > 3) tokenItemNFT.standard.substring(3) else ""
                "CRC$suffix"
            }
            else -> tokenItemNFT.standard
        }
        tv_coinAbbreviation.text = labelText

        val ll_txHash = itemView.findViewById<LinearLayout>(R.id.ll_txHash)
        val ll_address2 = itemView.findViewById<LinearLayout>(R.id.ll_address2)
        val llBg = itemView.findViewById<LinearLayout>(R.id.view_bg)
        val tvActivity = itemView.findViewById<View>(R.id.tv_activity)

        // SOL 类型特殊处理：隐藏上方区域，显示 tvActivity，调整背景高度
        if (tokenItemNFT.type == "SOL") {
            ll_txHash?.visibility = View.GONE
            ll_address2?.visibility = View.GONE
            itemView.findViewById<View>(R.id.rl_ui_tx)?.visibility = View.GONE
            tvActivity?.visibility = View.VISIBLE
            // 调整整体背景高度为150dp
            val lp = llBg.layoutParams
            // Converts 150dp to pixels. Assigning the params back to llBg makes the view lay out
            // again at the new height.
            lp.height = com.dallavan.wallet.util.ScreenUtil.dp2px(150f)
            llBg.layoutParams = lp
        } else {
            ll_txHash?.visibility = View.VISIBLE
            ll_address2?.visibility = View.VISIBLE
            tvActivity?.visibility = View.GONE
        }

        val tv_address = itemView.findViewById<MTextView>(R.id.tx_addr)
        // The cast needs the adapter to be bound with a FragmentActivity context, or it throws
        // ClassCastException. The full address is what gets copied, while the display shows it
        // shortened in the middle by ellipsisMiddle8.
        CoinDisplayUtil.setCopyTxElliMiddle(
            context as FragmentActivity,
            tv_address,
            tokenItemNFT.address,
            TextUtil.ellipsisMiddle8(tokenItemNFT.address)
        )

        // ========== 交易/NFT标签Tab ==========
        val tx_mine = itemView.findViewById<TextView>(R.id.tx_mine)
        val tx_record = itemView.findViewById<TextView>(R.id.tx_record)

        // Tab选中样式切换逻辑
        fun selectTab(isLeft: Boolean) {
            val selectedDrawable = context.getDrawable(R.drawable.line_selected)
            // 设置绘制边界
            if (selectedDrawable != null) {
                selectedDrawable.setBounds(
                    0, 0,
                    selectedDrawable.minimumWidth,
                    selectedDrawable.minimumHeight
                )
            }
            if (isLeft) {
                tx_mine.setCompoundDrawables(null, null, null, selectedDrawable)
                tx_record.setCompoundDrawables(null, null, null, null)
                tx_mine.setTextColor(context.getColor(R.color.text_tabs))
                tx_record.setTextColor(context.getColor(R.color.text_tabs2))
            } else {
                tx_record.setCompoundDrawables(null, null, null, selectedDrawable)
                tx_mine.setCompoundDrawables(null, null, null, null)
                tx_record.setTextColor(context.getColor(R.color.text_tabs))
                tx_mine.setTextColor(context.getColor(R.color.text_tabs2))
            }
        }

        // The first highlight follows item.isMine. After that, clicks change it locally before the
        // listener hears about them.
        selectTab(item.isMine)

        // A click is handled if there was no earlier click, if 500 ms have passed since the last
        // click on any debounced view, or if the view id differs. For example, tapping tx_mine at
        // t=1000 and again at 1300 drops the second tap. A third tap at 1700 is also dropped,
        // because lastClickTime was moved to 1300 even for the ignored tap. Tapping tx_record at
        // 1300 is handled because its id differs.
        tx_mine.setOnClickListener(object : View.OnClickListener {
            val internalDelay = 500L
            override fun onClick(v: View) {
                val lastTime = ClickUtil.lastClickTime
                val currentTime = System.currentTimeMillis()
                // 防抖
                val needHandle = lastTime == 0L ||
                    currentTime - lastTime >= internalDelay ||
                    ClickUtil.lastClickViewId != v.id
                ClickUtil.lastClickTime = currentTime
                ClickUtil.lastClickViewId = v.id
                if (needHandle) {
                    selectTab(true)
                    //通知对应的ui改变
                    val msg = Message.obtain()
                    // Code 10 means the mine tab was chosen. The Message carries no payload.
                    childViewClickListener?.onEvent(pos, 10, v, msg)
                }
            }
        })

        // Same debounce as tx_mine. An accepted click highlights the record tab and sends code 11.
        tx_record.setOnClickListener(object : View.OnClickListener {
            val internalDelay = 500L
            override fun onClick(v: View) {
                val lastTime = ClickUtil.lastClickTime
                val currentTime = System.currentTimeMillis()
                // 防抖
                val needHandle = lastTime == 0L ||
                    currentTime - lastTime >= internalDelay ||
                    ClickUtil.lastClickViewId != v.id
                ClickUtil.lastClickTime = currentTime
                ClickUtil.lastClickViewId = v.id
                if (needHandle) {
                    selectTab(false)
                    val msg = Message.obtain()
                    childViewClickListener?.onEvent(pos, 11, v, msg)
                }
            }
        })

        // Send only reports code 12 after the debounce and changes no tab state.
        val sendNFT = itemView.findViewById<TextView>(R.id.tx_send_nft)
        sendNFT.setOnClickListener(object : View.OnClickListener {
            val internalDelay = 500L
            override fun onClick(v: View) {
                val lastTime = ClickUtil.lastClickTime
                val currentTime = System.currentTimeMillis()
                val needHandle = lastTime == 0L ||
                    currentTime - lastTime >= internalDelay ||
                    ClickUtil.lastClickViewId != v.id
                ClickUtil.lastClickTime = currentTime
                ClickUtil.lastClickViewId = v.id
                if (needHandle) {
                    val msg = Message.obtain()
                    childViewClickListener?.onEvent(pos, 12, v, msg)
                }
            }
        })

        // Receive only reports code 13 after the debounce.
        val receiveNFT = itemView.findViewById<TextView>(R.id.tx_receive_nft)
        receiveNFT.setOnClickListener(object : View.OnClickListener {
            val internalDelay = 500L
            override fun onClick(v: View) {
                val lastTime = ClickUtil.lastClickTime
                val currentTime = System.currentTimeMillis()
                val needHandle = lastTime == 0L ||
                    currentTime - lastTime >= internalDelay ||
                    ClickUtil.lastClickViewId != v.id
                ClickUtil.lastClickTime = currentTime
                ClickUtil.lastClickViewId = v.id
                if (needHandle) {
                    val msg = Message.obtain()
                    childViewClickListener?.onEvent(pos, 13, v, msg)
                }
            }
        })

        // ========== 开关操作 ==========
        // 仅自己的NFT才显示开关按钮
        val iconSwitch = itemView.findViewById<ImageView>(R.id.icon_switch)
        // Only the owner's view shows the switch. A switch value of 1 shows the "show" icon, and
        // any other value shows "hide".
        if (item.isMine) {
            iconSwitch?.visibility = View.VISIBLE
            iconSwitch.setImageResource(if (item.`switch` == 1) R.drawable.ic_nft_switch_show else R.drawable.ic_nft_switch_hide)
            iconSwitch.setOnClickListener(object : View.OnClickListener {
                val internalDelay = 500L
                override fun onClick(v: View) {
                    val lastTime = ClickUtil.lastClickTime
                    val currentTime = System.currentTimeMillis()
                    val needHandle = lastTime == 0L ||
                        currentTime - lastTime >= internalDelay ||
                        ClickUtil.lastClickViewId != v.id
                    ClickUtil.lastClickTime = currentTime
                    ClickUtil.lastClickViewId = v.id
                    if (needHandle) {
                        // The icon flips at once based on item.switch, but item.switch is not
                        // written here. msg.obj asks for the new state: 1 becomes 2, and anything
                        // else becomes 1. So repeated clicks keep sending the same value until the
                        // listener updates the item and the row is bound again.
                        iconSwitch.setImageResource(if (item.`switch` != 1) R.drawable.ic_nft_switch_show else R.drawable.ic_nft_switch_hide)
                        val msg = Message.obtain()
                        msg.obj = if (item.`switch` == 1) 2 else 1
                        childViewClickListener?.onEvent(pos, 14, v, msg)
                    }
                }
            })
        } else {
            // The switch is only hidden here, so a click listener attached during an earlier owner
            // bind stays on the view.
            iconSwitch?.visibility = View.GONE
        }
    }
}
