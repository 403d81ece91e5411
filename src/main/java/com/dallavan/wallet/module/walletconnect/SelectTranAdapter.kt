/*
 * Shows the coin types of DAppTypeItemListItem entries as selectable rows, with a logo found from
 * the lowercased coin_type and a label from CoinUtil.getMainName. One index, selectPosition, marks
 * the chosen row; a click sets it, rebinds every row so the highlight moves, and then passes the
 * index to the listener registered through setOnItemClickListener. A click on the same view within
 * 500 ms of the previous one is dropped, using the last-click time and view id held in ClickUtil
 * and written by SelectSearchTranAdapter too.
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
import com.dallavan.wallet.model.response.dapp.DAppTypeItemListItem
import com.dallavan.wallet.util.ResourceUtil
import com.dallavan.wallet.util.wallet.coin.CoinUtil
import com.dallavan.wallet.util.ClickUtil
import java.util.Locale

class SelectTranAdapter internal constructor(
    context: Context,
    list: List<DAppTypeItemListItem>
) :
    RecyclerView.Adapter<SelectTranAdapter.ViewHolder?>() {
    private val mLayoutInflater: LayoutInflater
    private val mContext: Context
    private val list: List<DAppTypeItemListItem>
    private var mOnItemClickListener: OnItemClickListener? = null
    /**
     * -1 leaves every row unselected; a caller may assign it before binding to preselect a row,
     * with no bounds check.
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
        // With more than three entries the label drops to 12sp, e.g. a list of five coin types.
        if (list.size > 3) {
            viewHolder.txNet.textSize = 12f
        }
        // Only coin_type is used from the item; lowercasing with Locale.ROOT keeps the resource
        // name the same in any device language.
        val resource = ResourceUtil.getResourceId(
            item.coin_type.lowercase(Locale.ROOT), true
        )

        viewHolder.netLogo.setImageResource(resource)
        viewHolder.txNet.setText(CoinUtil.getMainName(item.coin_type))
        // Every bind resets background and icon for both states, since holders are reused across
        // positions.
        if (selectPosition == position) {
            viewHolder.item.setBackgroundResource(2131231494)
            viewHolder.ivRight?.visibility = View.VISIBLE
        } else {
            viewHolder.item.setBackgroundResource(2131231469)
            viewHolder.ivRight?.visibility = View.GONE
        }
        viewHolder.item.setOnClickListener(object : View.OnClickListener {
            private val interval: Long = 500
            // Captured at bind time, so the listener receives the position the row had when it was
            // last bound.
            val position1 = position
            override fun onClick(v: View) {
                val currentTime = System.currentTimeMillis()
                var isQuickClick = false
                // Ignore a repeated click on the same view within the interval
                if (ClickUtil.lastClickTime != 0L && currentTime - ClickUtil.lastClickTime < interval && ClickUtil.lastClickViewId == v.id) {
                    isQuickClick = true
                }
                // The record is updated on ignored clicks too, so rapid tapping stays ignored
                // until 500 ms pass with no click on that view.
                ClickUtil.lastClickTime = currentTime
                ClickUtil.lastClickViewId = v.id
                if (!isQuickClick) {
                    selectPosition = position1
                    // Rebinding all rows removes the highlight from the previous choice before the
                    // listener is called.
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
        // Passing null stops notifications but not selection changes.
        mOnItemClickListener = onItemClickListener
    }

    init {
        mLayoutInflater = LayoutInflater.from(context)
        mContext = context
        this.list = list
    }


}
