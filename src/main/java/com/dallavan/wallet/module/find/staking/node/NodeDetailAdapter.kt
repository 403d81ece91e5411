/*
 * Lists staking transactions, one row per TransactionItem. Each row gets a name mapped from the
 * item type, the coin symbol, a status label and colour from TokenDisplayHelper, a formatted time,
 * and the raw value. The inflater is created once in init from the constructor context, and a
 * single fixed view type means every row uses NormalViewHolder. Taps pass the bound position and
 * item to the listener set through setOnOperateClickListener. refresh rebinds all rows from the
 * list reference held since construction.
 */
package com.dallavan.wallet.module.find.staking.node

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dallavan.wallet.R
import com.dallavan.wallet.model.response.staking.transactions.TransactionItem
import com.dallavan.wallet.util.TimeUtil
import com.walletconnect.TokenDisplayHelper
import android.widget.TextView

private val View.node_detail_item_amount: TextView get() = findViewById(R.id.node_detail_item_amount)
private val View.node_detail_item_name: TextView get() = findViewById(R.id.node_detail_item_name)
private val View.node_detail_item_status: TextView get() = findViewById(R.id.node_detail_item_status)
private val View.node_detail_item_symbol: TextView get() = findViewById(R.id.node_detail_item_symbol)
private val View.node_detail_item_time: TextView get() = findViewById(R.id.node_detail_item_time)

class NodeDetailAdapter(
    var context: Context,
    private val coin: String,
    private var transactionItems: List<TransactionItem>?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    interface OnOperateClickListener {
        fun onOperate(position: Int, transactionItem: TransactionItem?)
    }

    private var onOperateClickListener: OnOperateClickListener? = null
    // The init block assigns this; property initializers and init blocks run in declaration order,
    // so it is set before RecyclerView calls onCreateViewHolder.
    private val inflater: LayoutInflater

    fun setOnOperateClickListener(onOperateClickListener: OnOperateClickListener) {
        this.onOperateClickListener = onOperateClickListener
    }

    override fun getItemCount(): Int {
        // A null list shows zero rows.
        return if (transactionItems != null) transactionItems!!.size else 0
    }

    fun refresh() {
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        // Every position returns the same value, so onCreateViewHolder ignores viewType and always
        // inflates node_detail_item.
        return 3
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.node_detail_item, parent, false)
        return NormalViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Holders only come from onCreateViewHolder, so this check passes for every row and serves
        // as the smart cast.
        if (holder is NormalViewHolder) {
            val item = transactionItems?.get(position)
            val type = item?.type
            // A null type, or any type not listed below, leaves the name text empty.
            holder.itemView.node_detail_item_name.text = ""
            if (type != null) {
                // Two types share the staking text: "add/delegate" and "cosmos-sdk/MsgDelegate".
                // MsgRedelegate and MsgBeginRedelegate map to different strings.
                when (type) {
                    "add/delegate" -> holder.itemView.node_detail_item_name.text =
                        context.getString(R.string.token_staking)
                    "cosmos-sdk/MsgDelegate" -> holder.itemView.node_detail_item_name.text =
                        context.getString(R.string.token_staking)
                    "cosmos-sdk/MsgUndelegate" -> holder.itemView.node_detail_item_name.text =
                        context.getString(R.string.token_cancel_staking)
                    "cosmos-sdk/MsgRedelegate" -> holder.itemView.node_detail_item_name.text =
                        context.getString(R.string.token_transfer_staking)
                    "cosmos-sdk/MsgBeginRedelegate" -> holder.itemView.node_detail_item_name.text =
                        context.getString(R.string.begin_redelegate)
                    "cosmos-sdk/MsgWithdrawDelegationReward" -> holder.itemView.node_detail_item_name.text =
                        context.getString(R.string.withdraw_reward)
                }
            }
            holder.itemView.node_detail_item_symbol.text = item?.coin
            // Missing flags count as false, so an item with no check or success data gets the
            // helper's label and colour for false, false.
            val isCheck = item?.check ?: false
            val isSuccess = item?.success ?: false
            // The adapter-level coin goes to the helper, not item.coin, which is only shown as the
            // symbol.
            holder.itemView.node_detail_item_status.text =
                TokenDisplayHelper.getStakingLabel(context, coin, isCheck, isSuccess)
            holder.itemView.node_detail_item_status.setTextColor(
                TokenDisplayHelper.getStakingColor(
                    context,
                    coin,
                    isCheck,
                    isSuccess
                )
            )
            // When time is null this text view is not written, so it keeps whatever it showed
            // before.
            item?.time?.let {
                holder.itemView.node_detail_item_time.text = TimeUtil.formatLong2Time(
                    it
                )
            }
            holder.itemView.node_detail_item_amount.text = item?.value
            // The position is captured when the row is bound, not read when the tap happens.
            holder.itemView.setOnClickListener { v ->
                onOperateClickListener?.onOperate(position, item)
            }
        }
    }

    inner class NormalViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    companion object {}


    init {
        inflater = LayoutInflater.from(context)
    }
}
