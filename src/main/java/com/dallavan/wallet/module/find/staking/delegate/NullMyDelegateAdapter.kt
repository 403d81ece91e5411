/*
 * Backs the empty-state list: position 0 is a header, and each recommended node follows in its own
 * row. The row layout depends on whether the node's status marks it as a validator. A row position
 * maps to a list index by subtracting one, and binding reads the fragment's list directly. After
 * the owner changes that list, refresh rebinds every row. Clicks on both node row types go to the
 * same listener.
 */
package com.dallavan.wallet.module.find.staking.delegate

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dallavan.wallet.R
import com.dallavan.wallet.base.widget.textview.AutofitTextView
import com.dallavan.wallet.base.widget.textview.TextViewWithCustomFont
import com.dallavan.wallet.model.response.staking.node.RecommendNode
import com.walletconnect.ImageLoader
import com.walletconnect.PlaceholderFactory

/**
 * recommendNodes may be null, and then only the header row is shown.
 */
class NullMyDelegateAdapter(private val context: Context?, private var recommendNodes: ArrayList<RecommendNode>?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var onItemClickListener: OnItemClickListener? = null
    /**
     * The listener is optional; with none set, row clicks do nothing.
     */
    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

    /**
     * Both click helpers forward the same arguments, so the listener tells the two row types apart
     * only by the node it receives.
     */
    private fun onRecommendItemClick(position: Int, recommendNode: RecommendNode?, v: View) {
        onItemClickListener?.onItemClick(v, position, recommendNode)
    }

    private fun onNormalItemClick(position: Int, recommendNode: RecommendNode?, view: View) {
        onItemClickListener?.onItemClick(view, position, recommendNode)
    }

    // Position 0 is the empty-state header, the nodes follow it
    override fun getItemCount(): Int {
        return if (recommendNodes == null) {
            1
        } else {
            // For example, three nodes give four items: the header plus positions 1 to 3.
            recommendNodes!!.size + 1
        }
    }

    /**
     * Type 0 is the header and type 1 is a node whose status has is_validator true; type 2 covers
     * every other node, including one with a null status. Position 2 reads list index 1.
     */
    override fun getItemViewType(position: Int): Int {
        if (position == 0) {
            return 0
        } else {
            val recommendNode = recommendNodes?.get(position - 1)
            if (recommendNode != null && recommendNode.status != null && recommendNode.status!!.is_validator) {
                return 1
            }
        }
        return 2
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        if (viewHolder is NullViewHolder) {
            return
        }
        if (viewHolder is RecommendViewHolder) {
            val recommendNode = recommendNodes?.get(position - 1)
            val validator = recommendNode?.validator
            // An empty or null voting_rights is shown as "0", while fee is passed to the format
            // string as it is.
            val votingRights = if (TextUtils.isEmpty(validator?.voting_rights)) "0" else validator?.voting_rights

            viewHolder.itemView.findViewById<TextView>(R.id.tv_name).text = validator?.validator_name
            viewHolder.itemView.findViewById<TextView>(R.id.tv_voting_rights_and_fee).text = context?.getString(R.string.node_voting_rights_and_fee)?.let { java.lang.String.format(it, votingRights, validator?.fee) }
            viewHolder.itemView.findViewById<TextViewWithCustomFont>(R.id.tv_annual_income).text = validator?.annual_income + "%"
            val placeholder = PlaceholderFactory.createPlaceholder(context, validator?.validator_name, validator?.validator_address, 28, 28, 14)
            ImageLoader.load(context, validator?.logo_url, viewHolder.itemView.findViewById<ImageView>(R.id.iv_logo), placeholder)
            // The listener captures the position at bind time; refresh rebinds every row, so the
            // captured positions are updated.
            viewHolder.itemView.setOnClickListener { view -> onRecommendItemClick(position, recommendNode, view) }
        } else if (viewHolder is NormalViewHolder) {
            val recommendNode = recommendNodes?.get(position - 1)
            val validator = recommendNode?.validator
            viewHolder.itemView.findViewById<TextView>(R.id.tv_fee).text = context?.getString(R.string.annual_income) + " " + validator?.annual_income + "%"
            viewHolder.itemView.findViewById<AutofitTextView>(R.id.tv_des).text = context?.getString(R.string.my_delegate_audit_tips)?.let { java.lang.String.format(it, validator?.validator_name) }
            viewHolder.itemView.setOnClickListener { view -> onNormalItemClick(position, recommendNode, view) }
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Every view type other than 0 and 1 falls to the else branch and gets the normal node
        // layout.
        when (viewType) {
            0 -> {
                val view = LayoutInflater.from(context).inflate(R.layout.include_list_null, viewGroup, false)
                return NullViewHolder(view)
            }
            1 -> {
                val view = LayoutInflater.from(context).inflate(R.layout.list_item_recommend_node, viewGroup, false)
                return RecommendViewHolder(view)
            }
            else -> {
                val view = LayoutInflater.from(context).inflate(R.layout.list_normal_node, viewGroup, false)
                return NormalViewHolder(view)
            }
        }
    }

    /**
     * Rebinds all rows without working out which items changed, which is what keeps the positions
     * captured by the click listeners correct.
     */
    fun refresh() {
        notifyDataSetChanged()
    }

    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int, recommendNode: RecommendNode?)
    }

    inner class NullViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    inner class RecommendViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    inner class NormalViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    companion object
}
