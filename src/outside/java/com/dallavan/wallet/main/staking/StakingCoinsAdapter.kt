/*
 * Binds a list of staking coins to RecyclerView rows, each showing the coin name, full name,
 * annual income with a percent sign and an icon. The adapter holds the caller's list reference
 * instead of taking its own, so the owner changes that list in place and then calls refresh to
 * redraw. Row taps go to at most one listener, together with the row position and coin.
 */
package com.dallavan.wallet.main.staking

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dallavan.wallet.R
import com.dallavan.wallet.mode.response.staking.StakingCoin
import com.dallavan.wallet.util.CoinIconHelper
import com.dallavan.wallet.util.wallet.coin.CoinTypeUtils
import kotlinx.android.synthetic.main.recycler_view_staking_coins.view.*

class StakingCoinsAdapter(private val context: Context?, private val coins: ArrayList<StakingCoin>?) : RecyclerView.Adapter<StakingCoinsAdapter.ViewHolder>() {

    // Read at click time rather than bind time, so a listener set after rows are bound still
    // receives their taps.
    private var onItemClickListener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int, coin: StakingCoin?)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view:View = LayoutInflater.from(context).inflate(R.layout.recycler_view_staking_coins, parent, false)
        return ViewHolder(view)
    }

    fun refresh() {
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // A null list gives a null coin, so every text field of the row is set from null.
        val coin: StakingCoin? = this.coins?.get(position)
        val coinName = coin?.coin

        holder.itemView.tx_coin_name.text = coinName
        holder.itemView.tx_token_name.text = coin?.full_name
        holder.itemView.tx_profit_percent.text = coin?.annual_income + "%"

        val coinIcon = CoinIconHelper.getIconResId(context, coinName?.toLowerCase())

        // ATOM coins always use the bundled drawable, and the icon looked up above is ignored for
        // them.
        if (CoinTypeUtils.isAtom(coinName)) {
            holder.itemView.image_coin_icon.setImageResource(R.drawable.atom)
        } else {
            holder.itemView.image_coin_icon.setImageResource(coinIcon)
        }

        // The position is captured when the row is bound, so it can be stale if items move without
        // a full refresh.
        holder.itemView.setOnClickListener { v ->
            onItemClickListener?.onItemClick(v, position, coin)
        }
    }

    override fun getItemCount(): Int {
        // A null list counts as zero rows.
        return coins?.size ?: 0
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }
}
