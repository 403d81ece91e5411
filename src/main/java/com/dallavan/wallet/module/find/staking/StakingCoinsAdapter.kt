/*
 * Lists staking coins in a RecyclerView, one row per StakingCoin, and forwards row taps to one
 * registered OnItemClickListener. Each bind fills the symbol, full name, annual yield and icon. It
 * also wires two click paths: the whole row goes through handleItemClick to the listener, while
 * the yield text opens an explanation dialog only when no yield is known. The coins list is held
 * by reference and never replaced, so callers edit that same list and then call refresh.
 */
package com.dallavan.wallet.module.find.staking

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.dallavan.wallet.R
import com.dallavan.wallet.base.widget.dialog.base.BaseDialog
import com.dallavan.wallet.model.response.staking.StakingCoin
import com.dallavan.wallet.util.ClickUtil
import com.dallavan.wallet.util.ResourceUtil
import com.dallavan.wallet.util.wallet.coin.CoinUtil
import com.dallavan.wallet.widget.MessageDialog
import java.util.Locale

@StabilityInferred(parameters = 0)
class StakingCoinsAdapter(
    @SuppressLint("StaticFieldLeak") private var context: Context?,
    private var coins: ArrayList<StakingCoin>?
) : RecyclerView.Adapter<StakingCoinsAdapter.ViewHolder>() {

    /**
     * Only one listener is kept, and a later set replaces the earlier one; with none set, row taps
     * do nothing.
     */
    private var listener: OnItemClickListener? = null

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int, stakingCoin: StakingCoin?)
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    override fun getItemCount(): Int {
        return coins?.size ?: 0
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        val coin = coins?.get(position)
        var name = coin?.coin
        // A row counts as Babylon only for coin "BTC" with a non-empty dappUrl; a BTC row with a
        // null or empty dappUrl keeps the plain name.
        val isBabylon = ("BTC" == name && coin?.dappUrl?.isNotEmpty() == true)
        // The suffix changes only the shown name; the icon lookup below uses the bare coin name.
        if(isBabylon) name += "(Babylon)"
        viewHolder.itemView.findViewById<TextView>(R.id.tv_coin).text = name
        viewHolder.itemView.findViewById<TextView>(R.id.tv_coin_name).text = coin?.full_name
        val textViewProfit = viewHolder.itemView.findViewById<TextView>(R.id.tv_profit)
        // A null or empty annual_income becomes "--", and both the text and the click handler
        // below test for that marker.
        val annualIncome = coin?.annual_income?.takeIf {  it.isNotEmpty() } ?: "--"
        textViewProfit.apply {
            // The reminder icon at the end marks rows with no yield, which are the same rows whose
            // tap opens the tips dialog.
            setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, if (coin?.annual_income.isNullOrEmpty()) {
                R.drawable.ic_remind
            } else {
                0
            }, 0)
            // A known yield gets a percent sign, so "4.5" shows as "4.5%", while "--" is shown
            // bare.
            text = if ("--" == annualIncome) {
                annualIncome
            } else {
                "$annualIncome%"
            }
            setOnClickListener {
                // Ignore a repeated click on the same view within 500 ms
                val currentTimeMillis = System.currentTimeMillis()
                // ClickUtil keeps one last time and view id shared across views, and it is updated
                // even for ignored taps: taps at 1000, 1300 and 1700 ms on one view let only the
                // first through, since each gap is under 500 ms.
                val isClick = !(ClickUtil.lastClickTime != 0L &&
                        currentTimeMillis - ClickUtil.lastClickTime < 500L &&
                        ClickUtil.lastClickViewId == it.id)
                ClickUtil.lastClickTime = currentTimeMillis
                ClickUtil.lastClickViewId = it.id
                if (!isClick) {
                    return@setOnClickListener
                }
                val adapterContext = this@StakingCoinsAdapter.context
                if (adapterContext != null && "--" == annualIncome) {
                    val title = adapterContext.getString(R.string.staking_profit)
                    val htmlTxt = adapterContext.getString(R.string.profit_tips)
                    val positiveTxt = adapterContext.getString(R.string.ok)
                    val dialog: BaseDialog = MessageDialog(title, htmlTxt, positiveTxt, false)
                    // The cast requires the adapter's context to be a FragmentActivity, because
                    // the dialog is shown through its fragment manager.
                    dialog.show((adapterContext as FragmentActivity).supportFragmentManager)
                }
            }
        }

        // The icon resource is looked up by the lowercased bare coin name, so "BTC(Babylon)"
        // searches for "btc".
        val iconRes = ResourceUtil.getResourceId(coin?.coin?.lowercase(Locale.ROOT))
        // When CoinUtil.isATOM accepts the shown name, the fixed cosmos drawable replaces the
        // looked-up icon.
        viewHolder.itemView.findViewById<ImageView>(R.id.staking_coin_icon)
            .setImageResource(
                if (CoinUtil.isATOM(name)) R.drawable.cosmos_icon else iconRes
            )
        context?.let {
            ClickUtil.setClickBackGround(it, viewHolder.itemView)
        }
        // The position and coin are captured at bind time and passed unchanged to the listener.
        viewHolder.itemView.setOnClickListener { view ->
            handleItemClick(position, coin, view)
        }
    }

    private fun handleItemClick(
        position: Int,
        coin: StakingCoin?,
        view: View
    ) {
        listener?.onItemClick(view, position, coin)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_recycle_view_staking_coins, parent, false)
        return ViewHolder(view)
    }

    fun refresh() {
        // Rebinds every row, which picks up edits made to the list passed to the constructor.
        notifyDataSetChanged()
    }
}
