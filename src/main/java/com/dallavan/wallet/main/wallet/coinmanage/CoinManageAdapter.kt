/*
 * Lists tokens in one run from two lists the caller owns: every checked token first, then every
 * unchecked one. A row's position picks the list, and checked rows get the selected icon plus a
 * visible drag handle. Tapping a row does not change either list. It only tells the listener
 * whether the token should become checked, so the listener must move it between the lists and call
 * refresh for the screen to follow.
 */
package com.dallavan.wallet.main.wallet.coinmanage

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dallavan.wallet.R
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.util.wallet.coin.CoinUtil
import java.util.Locale

class CoinManageAdapter(
    private val context: Context,
    private val checkedTokens: MutableList<TokenItem>,
    private val unCheckedTokens: MutableList<TokenItem>
) : RecyclerView.Adapter<CoinManageAdapter.ViewHolder>() {
    private var onCheckedChangedCallback: CoinManageItemListener? = null

    fun refresh() {
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val tokenItem: TokenItem
        // Positions below checkedTokens.size are checked rows; the rest are offset into
        // unCheckedTokens. With 3 checked and 2 unchecked, position 4 maps to unCheckedTokens[1].
        if (position < checkedTokens.size) {
            tokenItem = checkedTokens[position]
            holder.itemView.findViewById<ImageView>(R.id.image_selected).setImageResource(R.mipmap.icon_selected)
            holder.itemView.findViewById<ImageView>(R.id.image_touch).visibility = View.VISIBLE
        } else {
            tokenItem = unCheckedTokens[position - checkedTokens.size]
            holder.itemView.findViewById<ImageView>(R.id.image_selected).setImageResource(R.mipmap.icon_unselected)
            holder.itemView.findViewById<ImageView>(R.id.image_touch).visibility = View.GONE
        }
        var symbol = tokenItem.symbol
        val type = tokenItem.type
        // Only items that CoinUtil.isToken accepts get an upper-cased symbol; others keep the
        // symbol as stored.
        if (CoinUtil.isToken(tokenItem)) {
            symbol = symbol.uppercase(Locale.getDefault())
        }
        holder.itemView.findViewById<TextView>(R.id.tx_coin).text = symbol

        // The chain label shows only for multi-chain items. SLP maps to BCH, TRX asks CoinUtil for
        // a name from the token address, and any other type is shown as it is.
        if (tokenItem.isMultiChain) {
            holder.itemView.findViewById<TextView>(R.id.tx_blockchain).visibility = View.VISIBLE
            if ("SLP" == type) {
                holder.itemView.findViewById<TextView>(R.id.tx_blockchain).text = "BCH"
            } else if ("TRX" == type) {
                val chainName = CoinUtil.getTRXTokenType(tokenItem.address)
                holder.itemView.findViewById<TextView>(R.id.tx_blockchain).text = chainName
            } else {
                holder.itemView.findViewById<TextView>(R.id.tx_blockchain).text = tokenItem.type
            }
        } else {
            holder.itemView.findViewById<TextView>(R.id.tx_blockchain).visibility = View.GONE
        }
        holder.itemView.findViewById<TextView>(R.id.tx_coin_name).text = tokenItem.name
        holder.itemView.findViewById<LinearLayout>(R.id.ll_container).setOnClickListener {
            // The item captured at bind time is looked up again in checkedTokens, so the reported
            // state is the opposite of its current membership, not of the row's position.
            val index = checkedTokens.indexOf(tokenItem)
            if (index == -1) {
                onCheckedChangedCallback?.onItemChecked(tokenItem, true)
            } else {
                onCheckedChangedCallback?.onItemChecked(tokenItem, false)
            }
        }
    }

    fun setOnCheckedChangedCallback(onCheckedChangedCallback: CoinManageItemListener) {
        this.onCheckedChangedCallback = onCheckedChangedCallback
    }

    override fun getItemCount(): Int {
        return checkedTokens.size + unCheckedTokens.size
    }

    //类似COnVertview生成
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.item_token, parent, false)
        return ViewHolder(view)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(
        itemView
    )

    interface CoinManageItemListener {
        fun onItemChecked(item: TokenItem?, isChecked: Boolean)
    }
}
