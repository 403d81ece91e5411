/*
 * Lists authorized nodes in two layouts. A validator with star set to true gets staking_star_item
 * through RecommendViewHolder, and every other node gets other_node_item through NormalViewHolder.
 * getItemViewType returns 0 or 1 and onCreateViewHolder inflates the matching layout. Both
 * branches bind the name, a vote status from voting rights and fee, the income with a percent
 * sign, the logo with a placeholder, and a status area. That area shows the jailed Group and hides
 * the status text when jailed; otherwise it shows the ValidatorStatusUtil text only when that text
 * is not empty. Every row reports taps with its view, position and item.
 */
package com.dallavan.wallet.module.find.staking.node

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView
import com.dallavan.wallet.R
import com.dallavan.wallet.model.response.staking.AuthNodeItem
import com.walletconnect.ImageLoader
import com.walletconnect.PlaceholderFactory
import com.walletconnect.ValidatorStatusUtil
import android.widget.ImageView

/**
 * The star layout uses other_ ids and the normal layout uses vote_ ids; top-level private getters
 * are file-private, so each file declares its own.
 */
private val View.other_annual_income: TextView get() = findViewById(R.id.other_annual_income)
private val View.other_icon: ImageView get() = findViewById(R.id.other_icon)
private val View.other_name: TextView get() = findViewById(R.id.other_name)
private val View.other_status: TextView get() = findViewById(R.id.other_status)
private val View.vote_annual_income: TextView get() = findViewById(R.id.vote_annual_income)
private val View.vote_icon: ImageView get() = findViewById(R.id.vote_icon)
private val View.vote_name: TextView get() = findViewById(R.id.vote_name)
private val View.vote_status: TextView get() = findViewById(R.id.vote_status)

/**
 * authNodes is a public var, so callers can replace it and then call refresh to rebind.
 */
class OtherNodeAdapter(private var context: Context?, var authNodes: ArrayList<AuthNodeItem>?) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    interface OnNodeClickListener {
        fun onNodeClick(view: View?, position: Int, authNodeItem: AuthNodeItem?)
    }

    private var onItemClickListener: OnNodeClickListener? = null

    fun setOnItemClickListener(onItemClickListener: OnNodeClickListener) {
        this.onItemClickListener = onItemClickListener
    }

    override fun getItemCount(): Int {
        return if (authNodes != null) authNodes!!.size else 0
    }

    fun refresh() {
        notifyDataSetChanged()
    }

    // Only star == true yields 0; a null star, validator or item yields 1, the normal layout.
    override fun getItemViewType(position: Int): Int {
        val item = authNodes?.get(position)
        return if (item?.validator?.star == true) 0 else 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any viewType other than 0 falls through to the normal layout.
        if (viewType == 0) {
            val view = LayoutInflater.from(context).inflate(R.layout.staking_star_item, parent, false)
            return RecommendViewHolder(view)
        }
        val view = LayoutInflater.from(context).inflate(R.layout.other_node_item, parent, false)
        return NormalViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val nodeItem = authNodes?.get(position)
        val validator = nodeItem?.validator
        // A missing jailed flag counts as not jailed.
        val isJailed = validator?.jailed ?: false
        if (holder is RecommendViewHolder) {
            // star
            holder.itemView.other_name.text = validator?.validator_name
            // This branch formats the raw string with String.format while the normal branch passes
            // the args to getString; both fill voting rights then fee, and a null context leaves
            // the text null.
            holder.itemView.other_status.text = context?.getString(R.string.vote_status)?.let {
                String.format(
                    it,
                    validator?.voting_rights,
                    validator?.fee
                )
            }
            // A null item, validator or income gives "null%".
            holder.itemView.other_annual_income.text = validator?.annual_income + "%"
            // Each layout has its own ids, _recommend here and _common below, so the two branches
            // can't share lookups.
            val group = holder.itemView.findViewById<Group>(R.id.jailed_recommend)
            val statusText = holder.itemView.findViewById<TextView>(R.id.node_status_recommend)
            // Both branches set the visibility of the Group and the text, so a recycled row never
            // keeps the jailed or status state of its previous node.
            if (isJailed) {
                group.visibility = VISIBLE
                statusText.visibility = GONE
            } else {
                group.visibility = GONE
                val statusLabel = ValidatorStatusUtil.getStatusText(
                    context,
                    validator
                )
                // TextUtils.isEmpty treats both null and "" as empty, hiding the status text in
                // either case.
                if (!TextUtils.isEmpty(statusLabel)) {
                    statusText.visibility = VISIBLE
                    statusText.text = statusLabel
                } else {
                    statusText.visibility = GONE
                }
            }
            val placeholder = PlaceholderFactory.create(
                context,
                validator?.validator_name,
                validator?.validator_address,
                28,
                28,
                14
            )
            ImageLoader.load(
                context,
                validator?.logo_url,
                holder.itemView.other_icon,
                placeholder
            )
        } else if (holder is NormalViewHolder) {
            // Same data as the star branch, written into the vote_ views of other_node_item.
            holder.itemView.vote_name.text = validator?.validator_name
            holder.itemView.vote_status.text =
                context?.getString(R.string.vote_status, validator?.voting_rights, validator?.fee)
            holder.itemView.vote_annual_income.text = validator?.annual_income + "%"
            val placeholder = PlaceholderFactory.create(
                context,
                validator?.validator_name,
                validator?.validator_address,
                28,
                28,
                14
            )
            ImageLoader.load(
                context,
                validator?.logo_url,
                holder.itemView.vote_icon,
                placeholder
            )
            val group = holder.itemView.findViewById<Group>(R.id.jailed_common)
            val statusText = holder.itemView.findViewById<TextView>(R.id.node_status_common)
            if (isJailed) {
                group.visibility = VISIBLE
                statusText.visibility = GONE
            } else {
                group.visibility = GONE
                val statusLabel = ValidatorStatusUtil.getStatusText(
                    context,
                    validator
                )
                if (!TextUtils.isEmpty(statusLabel)) {
                    statusText.visibility = VISIBLE
                    statusText.text = statusLabel
                } else {
                    statusText.visibility = GONE
                }
            }
        }
        // This listener is set for both row types without a selection check; the position is
        // captured at bind time.
        holder.itemView.setOnClickListener { v -> onItemClickListener?.onNodeClick(v, position, nodeItem) }
    }

    // Neither holder keeps any fields; all child views are found through findViewById during
    // binding.
    inner class RecommendViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    inner class NormalViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    companion object
}
