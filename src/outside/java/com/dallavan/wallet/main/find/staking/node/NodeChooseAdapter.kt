/*
 * Binds authorised node items to rows that show the avatar, name, voting share with fee and annual
 * yield, and marks the row whose address matches the selected validator. Filtering never removes
 * items: setFilter stores the text and rebinds every row, and updateItemLayout gives non-matching
 * rows zero height. Taps go through handleItemClick, which drops taps on the marked row and
 * forwards the rest to the listener.
 */
package com.dallavan.wallet.main.find.staking.node

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dallavan.wallet.R
import com.dallavan.wallet.base.widget.textview.AutofitTextView
import com.dallavan.wallet.base.widget.textview.TextViewWithCustomFont
import com.dallavan.wallet.mode.response.staking.AuthNodeItem
import com.dallavan.wallet.mode.response.staking.Validator
import avatar.AvatarGenerator
import image.ImageLoader
import utils.DensityUtils
import log.Logger
import java.util.Locale

class NodeChooseAdapter(private var context: Context?,
                        coin: String,
                        private val items: ArrayList<AuthNodeItem>?,
                        private var selectedValidator: Validator?) : RecyclerView.Adapter<NodeChooseAdapter.ViewHolder>() {

    /**
     * Height of a visible row: full width by 86 dp, converted to pixels.
     */
    private val expandedParams: LinearLayout.LayoutParams
    /**
     * Zero-height params that hide a filtered-out row while it stays in the list.
     */
    private val collapsedParams: LinearLayout.LayoutParams
    /**
     * Position of the row that matches the selected validator, recorded during binding; -1 until
     * such a row is bound.
     */
    private var checkedPosition:Int = -1

    init {
        expandedParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(86f))
        collapsedParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0)
    }


    /**
     * listener for item clicks
     */
    private var itemClickListener: OnItemClickListener? = null

    private var filter: String = ""

    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int, item: AuthNodeItem?)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(context).inflate(R.layout.item_nodes, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items?.get(position)
        //头像
        val validator = item?.validator
        // Placeholder avatar built from the validator's name and address, passed to the image
        // loader as the default image.
        val defaultIcon = AvatarGenerator.generate(
            validator?.validator_name,
            validator?.validator_address,
            28,
            28,
            14
        )
        ImageLoader.load(
            context,
            item?.validator?.logo_url,
            holder.itemView.findViewById(R.id.image_node_icon),
            defaultIcon
        )

        //名字
        holder.itemView.findViewById<TextView>(R.id.tx_node_name).text = item?.validator?.validator_name
        //节点的投票比例和手续费
        holder.itemView.findViewById<AutofitTextView>(R.id.tx_rights_and_fee_percent).text = context?.getString(R.string.node_rights_and_fee,
                item?.validator?.voting_rights, item?.validator?.fee)
        //收益率
        holder.itemView.findViewById<TextViewWithCustomFont>(R.id.tx_profit_percent).text = item?.validator?.annual_income + "%"


        // The position is stored as the row's tag, and the click handler reads it back.
        holder.itemView.tag = position
        // Addresses are compared as nullable strings, so an item and a selection that both lack an
        // address also match.
        if (item?.validator?.validator_address.equals(selectedValidator?.validator_address)) {
            checkedPosition = position
            holder.itemView.findViewById<ImageView>(R.id.image_choose).setImageResource(R.mipmap.ic_select)
        } else {
            holder.itemView.findViewById<ImageView>(R.id.image_choose).setImageResource(R.mipmap.ic_unselect)
        }
        updateItemLayout(holder, item?.validator)
        Logger.log("onBindViewHolder", "position = $position,checkposition = $checkedPosition")
        holder.itemView.setOnClickListener { view -> handleItemClick(position, item, view) }
    }

    /**
     * 更新view view.layoutParams
     */
    private fun updateItemLayout(holder: ViewHolder, validator: Validator?){
        // An empty filter shows every row.
        if (TextUtils.isEmpty(filter)) {
            holder.itemView.findViewById<LinearLayout>(R.id.cl_root_view).layoutParams = expandedParams
        } else {
            // The name is matched as a case-insensitive substring: filter "Ab" against "CABIN"
            // checks "ab" in "cabin" and keeps the row. A null validator or name makes the check
            // null, which != false counts as a match.
            if (validator?.validator_name?.lowercase(Locale.getDefault())?.contains(filter.lowercase(Locale.getDefault())) != false) {
                holder.itemView.findViewById<LinearLayout>(R.id.cl_root_view).layoutParams = expandedParams
            } else {
                holder.itemView.findViewById<LinearLayout>(R.id.cl_root_view).layoutParams = collapsedParams
            }
        }
    }

    private fun handleItemClick(position: Int, item: AuthNodeItem?, view: View) {
        val index = view.tag as Int
        // Taps on the row already marked as selected are ignored; other taps report the tagged
        // position and the item.
        if (position != checkedPosition) {
            itemClickListener?.onItemClick(view, index, item)
        }
    }

    fun setFilter(filter: String) {
        this.filter = filter
        // Every row is rebound, because each row's visibility is decided while it is bound.
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        itemClickListener = listener
    }

    override fun getItemCount(): Int {
        // A null item list counts as empty.
        return items?.size ?: 0
    }

    fun refresh() {
        notifyDataSetChanged()
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    }
}
