/*
 * Shows network identifier strings as selectable rows, each with a logo found from the lowercased
 * string and a label from CoinUtil.getMainName. Selection is one index in selectPosition: a click
 * stores the tapped row's position and rebinds all rows so only that row looks selected, then
 * reports the index to the listener. Repeat clicks are filtered through the last-click time and
 * view id kept in ClickUtil, which SelectTranAdapter in this package also reads and writes.
 */
package com.dallavan.wallet.module.walletconnect

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dallavan.wallet.R
import com.dallavan.wallet.util.ResourceUtil
import com.dallavan.wallet.util.wallet.coin.CoinUtil
import com.dallavan.wallet.util.ClickUtil
import java.util.Locale

class SelectSearchTranAdapter internal constructor(context: Context, list: List<String>) :
    RecyclerView.Adapter<SelectSearchTranAdapter.ViewHolder?>() {
    private val mLayoutInflater: LayoutInflater
    private val mContext: Context
    private val list: List<String>
    private var mOnItemClickListener: OnItemClickListener? = null
    /**
     * -1 means no row is selected; as a public var a caller may set it to preselect a row, and it
     * is not checked against the list size.
     */
    var selectPosition = -1

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var item: RelativeLayout = itemView.findViewById(R.id.rl_item)
        var netLogo: ImageView = itemView.findViewById(R.id.iv_net_logo)
        var txNet: TextView = itemView.findViewById(R.id.tx_net)
        var ivRight: ImageView = itemView.findViewById(R.id.iv_right)

    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        val item = list[position]
        // The label size is in sp: four or more entries give 12sp labels, while three or fewer
        // keep the layout's own size.
        if (list.size > 3) {
            viewHolder.txNet.textSize = 12f
        }
        // The lookup gets the name in lowercase (Locale.ROOT, so the device language cannot change
        // letters), e.g. "ETH" is looked up as "eth".
        val resource = ResourceUtil.getResourceId(
            item.lowercase(Locale.ROOT), true
        )
        viewHolder.netLogo.setImageResource(resource)
        viewHolder.txNet.setText(CoinUtil.getMainName(item))

        // Both branches set the background and icon explicitly, because a recycled holder may
        // still show the selected look from an earlier bind.
        if (selectPosition == position) {
            viewHolder.item.setBackgroundResource(2131231494)
            viewHolder.ivRight?.visibility = View.VISIBLE
        } else {
            viewHolder.item.setBackgroundResource(2131231469)
            viewHolder.ivRight?.visibility = View.GONE
        }
        viewHolder.item.setOnClickListener(object : View.OnClickListener {
            private val interval: Long = 500
            // The position is fixed at bind time, so the click reports the position this holder
            // had when last bound.
            val position1 = position
            override fun onClick(v: View) {
                val currentTime = System.currentTimeMillis()
                var isQuickClick = false
                // Ignore a repeated click on the same view within the interval
                if (ClickUtil.lastClickTime != 0L && currentTime - ClickUtil.lastClickTime < interval && ClickUtil.lastClickViewId == v.id) {
                    isQuickClick = true
                }
                // Time and id are stored even for ignored clicks, so taps at 0, 400 and 800 ms on
                // the same row are all ignored after the first until a 500 ms pause.
                ClickUtil.lastClickTime = currentTime
                ClickUtil.lastClickViewId = v.id
                if (!isQuickClick) {
                    selectPosition = position1
                    // The full rebind clears the old row's highlight before the listener hears the
                    // new index.
                    notifyDataSetChanged()
                    mOnItemClickListener?.onItemClick(selectPosition)
                }
            }
        })
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = mLayoutInflater.inflate(R.layout.recycler_view_select_tran_net, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener?) {
        // Null removes the listener; clicks still change the selection.
        mOnItemClickListener = onItemClickListener
    }

    init {
        mLayoutInflater = LayoutInflater.from(context)
        mContext = context
        this.list = list
    }


}
