/*
 * Binds staking nodes to rows showing logo, name, voting rights with fee, and annual income, and
 * marks the row whose address matches selectedValidator. The nodes list is held by reference, so
 * the caller can refill it and then call refresh. Filtering never removes items. setFilter stores
 * the text and rebinds everything, and each row whose name doesn't match is shrunk to zero height,
 * so item count and positions stay those of the full list. Clicks report the row's position and
 * item to the listener, except on the selected row.
 */
package com.dallavan.wallet.main.staking.node

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.dallavan.wallet.R
import com.dallavan.wallet.base.image.AvatarDrawableFactory
import com.dallavan.wallet.base.image.glide.GlideImageLoader
import com.dallavan.wallet.base.widget.textview.AutofitTextView
import com.dallavan.wallet.base.widget.textview.TextViewWithCustomFont
import com.dallavan.wallet.mode.response.staking.AuthNodeItem
import com.dallavan.wallet.mode.response.staking.Validator
import com.dallavan.wallet.util.DensityUtil
import com.dallavan.wallet.util.log.Logger2

class NodeChooseAdapter(private var context: Context?,
                        private var coin: String,
                        private var nodes: ArrayList<AuthNodeItem>?,
                        private var selectedValidator: Validator?)
    : RecyclerView.Adapter<NodeChooseAdapter.ViewHolder>() {

    private var itemClickListener: OnItemClickListener? = null
    /**
     * Position of the row last bound as selected, or -1. It is set when a matching row binds, and
     * cleared only when that same position rebinds without a match.
     */
    private var checkedPosition = -1
    private var filter: String = ""

    /**
     * One instance of each params object is shared by all rows. Normal rows are 86 dp tall, and
     * hidden ones are 0.
     */
    private val normalLayoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            DensityUtil.dp2px(86f))

    private val hiddenLayoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, 0)

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int, item: AuthNodeItem?)
    }

    // Items whose name does not match the filter are collapsed to zero height
    private fun applyFilterVisibility(holder: ViewHolder, validator: Validator?) {
        if (TextUtils.isEmpty(filter)) {
            holder.itemView.findViewById<LinearLayout>(R.id.cl_root_view)
                    .layoutParams = normalLayoutParams
            return
        }

        // Matching is a case-insensitive substring test; for example, filter "ab" keeps "LabNode".
        // A null name yields null rather than false, so such rows stay visible.
        if (validator?.validator_name?.toLowerCase()?.contains(filter.toLowerCase()) == false) {
            holder.itemView.findViewById<LinearLayout>(R.id.cl_root_view)
                    .layoutParams = hiddenLayoutParams
        } else {
            holder.itemView.findViewById<LinearLayout>(R.id.cl_root_view)
                    .layoutParams = normalLayoutParams
        }
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        itemClickListener = listener
    }

    override fun getItemCount(): Int {
        return nodes?.size ?: 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context)
                .inflate(R.layout.recycler_view_node_items, parent, false)
        return ViewHolder(view)
    }

    fun refresh() {
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = nodes?.get(position)
        val validator = item?.validator
        val name = validator?.validator_name
        val address = validator?.validator_address
        val avatarDrawable = AvatarDrawableFactory.create(name, address, 28, 28, 14)
        GlideImageLoader.load(context,
                validator?.logo_url,
                holder.itemView.findViewById<ImageView>(R.id.image_node_icon),
                avatarDrawable)
        val txNodeName = holder.itemView.findViewById<TextView>(R.id.tx_node_name)
        txNodeName.text = item?.validator?.validator_name
        val txRightsAndFeePercent = holder.itemView.findViewById<AutofitTextView>(R.id.tx_rights_and_fee_percent)
        txRightsAndFeePercent.text = context?.getString(R.string.vote_rights_and_fee,
                item?.validator?.voting_rights,
                item?.validator?.fee)

        val txProfitPercent = holder.itemView.findViewById<TextViewWithCustomFont>(R.id.tx_profit_percent)
        txProfitPercent.text = "${item?.validator?.annual_income}%"

        // The position is kept as a tag so the click handler can pass it on as the reported
        // position.
        holder.itemView.tag = position

        val validatorAddress = validator?.validator_address
        val selectedValidatorAddress = selectedValidator?.validator_address
        val imageChoose = holder.itemView.findViewById<ImageView>(R.id.image_choose)
        // Null-safe equals: when selectedValidator is null, a row whose address is also null
        // counts as selected.
        if (validatorAddress.equals(selectedValidatorAddress)) {
            checkedPosition = position
            imageChoose.setImageResource(R.drawable.round_checked)
        } else {
            if (checkedPosition == position) {
                checkedPosition = -1
            }
            imageChoose.setImageResource(R.drawable.round_unchecked)
        }

        applyFilterVisibility(holder, item?.validator)
        Logger2.d("onBindViewHolder", "position = $position,checkposition = $checkedPosition")
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val tag = view.tag as Int
                // Tapping the already selected row does nothing, so the listener hears only about
                // a different node.
                if (position == checkedPosition) {
                    return
                }
                itemClickListener?.onItemClick(view, tag, item)
            }
        })
    }

    /**
     * Rebinds all rows so applyFilterVisibility runs with the new text. An empty string shows
     * every row again.
     */
    fun setFilter(filter: String) {
        this.filter = filter
        notifyDataSetChanged()
    }
}
