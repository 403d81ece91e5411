/*
 * Binds one TokenItemCustom row of a multi-holder list. It shows the coin logo, the upper-cased
 * symbol, the chain's full name for tokens only, and the balance or a mask. Row clicks go back to
 * the adapter's listener. bind runs for each position and reads the display-asset flag from MMKV
 * each time, so a change to that setting shows on the next rebind.
 */
package com.walletconnect

import android.annotation.SuppressLint
import android.content.Context
import android.os.Message
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter
import com.dallavan.wallet.base.widget.textview.AutofitTextViewWithCustomFont
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItemCustom
import com.dallavan.wallet.util.ClickUtil
import com.dallavan.wallet.util.CoinDisplayUtil
import com.dallavan.wallet.util.LanguageUtil
import com.dallavan.wallet.util.MMKVUtil
import com.dallavan.wallet.util.NumberUtils
import com.dallavan.wallet.util.TextUtil
import com.dallavan.wallet.util.wallet.coin.CoinUtil
import com.dallavan.wallet.widget.RoundTextView
import java.util.Locale

class CustomTokenItemAdapter : MultiHolderAdapter.ItemBinder<TokenItemCustom>() {
    /**
     * Wraps the row data in a pooled Message and reports it as event type 1000, with the row
     * position and the clicked view. Does nothing when no listener was passed.
     */
    private fun onItemClick(
        listener: MultiHolderAdapter.ItemEventListener?,
        itemData: TokenItemCustom,
        position: Int,
        v: View,
    ) {
        listener?.let {
            val msg = Message.obtain()
            msg.obj = itemData
            it.onEvent(position, 1000, v, msg)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.custom_item_wallet_manage
    }

    @SuppressLint("SetTextI18n")
    public override fun bind(
        context: Context,
        position: Int,
        itemData: TokenItemCustom,
        holder: MultiHolderAdapter.MultiViewHolder,
        childViewClickListener: MultiHolderAdapter.ItemEventListener?,
        eventType: Int,
    ) {
        val coinIcon = holder.findView<ImageView>(R.id.coin_logo)
        val txTokenIcon = holder.findView<RoundTextView>(R.id.tx_token_icon)
        val tvCoin = holder.findView<TextView>(R.id.coin)
        val tvBalance = holder.findView<AutofitTextViewWithCustomFont>(R.id.balance)
        val chainFullName = holder.findView<TextView>(R.id.chain_full_name)
        val unit: String? = MMKVUtil.getString2(
            "key4LegalUnit", (if (LanguageUtil.isChinese()) "CNY" else "USD")
        )
        // Defaults to true, so balances show unless the "isDisplayAsset" flag in the "config"
        // store was set to false.
        val isDisplayAsset: Boolean =
            MMKVUtil.getBoolean2("isDisplayAsset", true, "config")
        val coinType = itemData.type
        val symbol = itemData.symbol

        //logo
        CoinDisplayUtil.showLogo(context, itemData, coinIcon, txTokenIcon)

        //显示链全名
        if (CoinUtil.isToken(itemData)) {
            // Tokens show their chain's name with the middle ellipsized. Native coins set the view
            // to GONE, so it takes no layout space on a recycled row.
            chainFullName?.setVisibility(View.VISIBLE)
            chainFullName.setText(TextUtil.ellipsisMiddle9(itemData.chainFullName))
        } else {
            chainFullName?.setVisibility(View.GONE)
        }

        // Locale.ROOT keeps upper-casing independent of device language, so "eth" always becomes
        // "ETH".
        tvCoin.setText(symbol.uppercase(Locale.ROOT))
        ClickUtil.setClickBackGround(context, holder.itemView)
        //余额
        tvBalance.setText(if (isDisplayAsset) NumberUtils.numberSpecification(itemData.balance) else "****")
        // The listener is reset on every bind, so a recycled holder reports the current position
        // and item rather than the ones it first showed.
        holder.itemView.setOnClickListener(View.OnClickListener { v ->
            onItemClick(
                childViewClickListener, itemData, position, v
            )
        })
    }
}
