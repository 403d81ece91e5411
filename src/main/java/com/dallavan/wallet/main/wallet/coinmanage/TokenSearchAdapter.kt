/*
 * Shows token search results with a select toggle, or a single placeholder row when there are no
 * results. Results come from searchTokens and the selection from checkedTokenItems, both owned by
 * the caller. A toggle only tells the listener which state the tapped token should take, so the
 * listener must update checkedTokenItems and call refresh. The placeholder changes with the stored
 * keyword, which setKeyword only records, so a refresh is also needed after it. A feedback button
 * on the placeholder opens a help page in the hybrid web activity.
 */
package com.dallavan.wallet.main.wallet.coinmanage

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView
import com.dallavan.wallet.R
import com.dallavan.wallet.base.hybrid.BaseHybridActivity
import com.dallavan.wallet.util.ClickUtil
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.util.wallet.coin.CoinUtil
import java.util.Locale

class TokenSearchAdapter(
    private val context: Context,
    private val searchTokens: MutableList<TokenItem>,
    private val checkedTokenItems: MutableList<TokenItem>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * View type for the placeholder row; result rows use -1, so the two never collide.
     */
    private val emptyViewType = 0
    private var onCheckedChangedCallback: TokenSearchItemListener? = null
    private var keyword: String? = ""

    fun refresh() {
        notifyDataSetChanged()
    }

    fun setOnCheckedChangedCallback(onCheckedChangedCallback: TokenSearchItemListener) {
        this.onCheckedChangedCallback = onCheckedChangedCallback
    }

    fun setKeyword(keyword: String?) {
        this.keyword = keyword
    }

    override fun getItemCount(): Int {
        // An empty result still yields one row, so the placeholder can be drawn in the list.
        return if (searchTokens.size <= 0) {
            1
        } else {
            searchTokens.size
        }
    }

    /**
     * Every position gets the same type. With no results the single row is the placeholder;
     * otherwise all rows are results.
     */
    override fun getItemViewType(position: Int): Int {
        return if (searchTokens.size <= 0) {
            emptyViewType
        } else -1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Result holders only exist when searchTokens is non-empty, so indexing by position here
        // stays within the list.
        if (holder is ViewHolder) {
            val tokenItem = searchTokens[position]

            val selectedIndex = checkedTokenItems.indexOf(tokenItem)
            if (selectedIndex == -1) {
                holder.itemView.findViewById<ImageView>(R.id.image_selected).setImageResource(R.mipmap.icon_unselected)
            } else {
                holder.itemView.findViewById<ImageView>(R.id.image_selected).setImageResource(R.mipmap.icon_selected)
            }
            var symbol = tokenItem.symbol
            val type = tokenItem.type
            if (CoinUtil.isToken(tokenItem)) {
                symbol = symbol.uppercase(Locale.getDefault())
            }
            holder.itemView.findViewById<TextView>(R.id.tx_coin).text = symbol
            holder.itemView.findViewById<TextView>(R.id.tx_coin_name).text = tokenItem.name

            if (tokenItem.isMultiChain) {
                holder.itemView.findViewById<TextView>(R.id.tx_blockchain).visibility = View.VISIBLE
                if ("SLP" == type) {
                    holder.itemView.findViewById<TextView>(R.id.tx_blockchain).text = "BCH"
                } else if ("TRX" == type) {
                    val chainName = CoinUtil.getTRXTokenType(tokenItem.address)
                    holder.itemView.findViewById<TextView>(R.id.tx_blockchain).text = chainName
                } else {
                    holder.itemView.findViewById<TextView>(R.id.tx_blockchain).text = type
                }
            } else {
                holder.itemView.findViewById<TextView>(R.id.tx_blockchain).visibility = View.GONE
            }

            // The item is stored on the icon's tag and read back on click, so the click acts on
            // the token from the latest bind of this recycled view.
            holder.itemView.findViewById<ImageView>(R.id.image_selected).tag = tokenItem
            holder.itemView.findViewById<ImageView>(R.id.image_selected).setOnClickListener {
                val tokenItem: TokenItem = it.tag as TokenItem
                // Membership is checked again at click time, so the requested state is the
                // opposite of whatever checkedTokenItems holds at that moment.
                val selectedIndex = checkedTokenItems.indexOf(tokenItem)
                if (selectedIndex == -1) {
                    if (onCheckedChangedCallback == null) return@setOnClickListener
                    onCheckedChangedCallback?.onItemChecked(tokenItem, true)
                } else {
                    if (onCheckedChangedCallback == null) return@setOnClickListener
                    onCheckedChangedCallback?.onItemChecked(tokenItem, false)
                }
            }
        } else if (holder is EmptyViewHolder) {
            holder.itemView.findViewById<TextView>(R.id.emptyView_content).text = context.getString(R.string.coin_search_empty)
            // A null or empty keyword shows the reminder text and hides the feedback group. A real
            // keyword with no matches shows the feedback group instead.
            if (TextUtils.isEmpty(keyword)) {
                holder.itemView.findViewById<TextView>(R.id.tx_submit_feedback_remind).visibility = View.VISIBLE
                holder.itemView.findViewById<Group>(R.id.group_feedback).visibility = View.GONE
            } else {
                holder.itemView.findViewById<TextView>(R.id.tx_submit_feedback_remind).visibility = View.GONE
                holder.itemView.findViewById<Group>(R.id.group_feedback).visibility = View.VISIBLE
            }

            holder.itemView.findViewById<TextView>(R.id.tx_submit_feedback).setOnClickListener {
                // Quick repeat taps are dropped so the page is not opened twice.
                if (ClickUtil.isFastClick(it)) return@setOnClickListener
                BaseHybridActivity.startH5Page(context, "https://support.example/hc/requests/new")
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any type other than the placeholder's inflates a result row.
        if (viewType == emptyViewType) {
            val view = LayoutInflater.from(context)
                .inflate(R.layout.item_empty, parent, false)
            return EmptyViewHolder(view)
        } else {
            val view = LayoutInflater.from(context)
                .inflate(R.layout.item_token_search, parent, false)
            return ViewHolder(view)
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(
        itemView
    )

    inner class EmptyViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView)

    interface TokenSearchItemListener {
        fun onItemChecked(item: TokenItem?, isChecked: Boolean)
    }
}
