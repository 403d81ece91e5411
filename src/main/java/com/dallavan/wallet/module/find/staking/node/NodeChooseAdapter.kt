/*
 * Shows a list of staking nodes for picking one. Each row shows a logo, a name, a vote status
 * built from voting rights and fee, and the annual income with a percent sign. The row whose
 * validator address equals the constructor's validator gets the checked icon, and its position is
 * kept in selectedPosition. Tapping any other row passes the row's tag position and item to the
 * listener set through setOnItemClickListener. setFilter stores a keyword and rebinds every row,
 * and during binding setItemHeight gives rows that don't match a height of zero instead of
 * removing them, so getItemCount stays the full list size.
 */
package com.dallavan.wallet.module.find.staking.node

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.dallavan.wallet.R
import com.dallavan.wallet.model.response.staking.AuthNodeItem
import com.dallavan.wallet.model.response.staking.Validator
import com.dallavan.wallet.util.LogUtil
import com.dallavan.wallet.util.ScreenUtil
import com.walletconnect.ImageLoader
import com.walletconnect.PlaceholderFactory
import android.widget.ImageView
import android.widget.TextView

/**
 * Each access runs findViewById on the row view again; nothing is cached in the holder.
 */
private val View.vote_annual_income: TextView get() = findViewById(R.id.vote_annual_income)
private val View.vote_check: ImageView get() = findViewById(R.id.vote_check)
private val View.vote_content: View get() = findViewById(R.id.vote_content)
private val View.vote_icon: ImageView get() = findViewById(R.id.vote_icon)
private val View.vote_name: TextView get() = findViewById(R.id.vote_name)
private val View.vote_status: TextView get() = findViewById(R.id.vote_status)

class NodeChooseAdapter(
    private var context: Context?,
    private var coin: String,
    private var nodes: ArrayList<AuthNodeItem>?,
    private var validator: Validator?
) : RecyclerView.Adapter<NodeChooseAdapter.ViewHolder>() {

    interface OnItemClickListener {
        fun onItemClick(view: View?, position: Int, authNodeItem: AuthNodeItem?)
    }

    private var onItemClickListener: OnItemClickListener? = null
    // -1 means no bound row shows the constructor's validator; only onBindViewHolder changes it,
    // so it reflects rows bound so far, not the whole list.
    private var selectedPosition = -1
    private var filter = ""
    // -1 is MATCH_PARENT width; these two params objects are shared by every row rather than
    // created per bind.
    private val matchParams = LinearLayout.LayoutParams(-1, ScreenUtil.dp2px(86f))
    private val hiddenParams = LinearLayout.LayoutParams(-1, 0)

    // An empty keyword turns filtering off; notifyDataSetChanged is needed so setItemHeight runs
    // again for each row.
    fun setFilter(keyword: String) {
        filter = keyword
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

    override fun getItemCount(): Int {
        // A null list gives zero rows; rows collapsed by the filter are still counted.
        return if (nodes != null) nodes!!.size else 0
    }

    fun refresh() {
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.node_choose_item, parent, false)
        return ViewHolder(view)
    }

    // Collapses items whose validator name does not contain the current filter
    fun setItemHeight(holder: ViewHolder, itemValidator: Validator?) {
        // The match is a case-insensitive substring test, so filter "cos" keeps a validator named
        // "Cosmos Hub"; a null validator or name counts as a match and the row stays visible.
        val isMatch = if (!TextUtils.isEmpty(filter)) {
            itemValidator?.validator_name?.lowercase()?.contains(filter.lowercase()) ?: true
        } else {
            true
        }
        holder.itemView.vote_content.layoutParams = if (isMatch) matchParams else hiddenParams
    }

    @SuppressLint("RecyclerView")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Binding only happens for positions below getItemCount, so a null list never reaches this
        // get.
        val nodeItem = nodes?.get(position)
        val ValidatorItem = nodeItem?.validator
        val placeholder = PlaceholderFactory.create(
            context,
            ValidatorItem?.validator_name,
            ValidatorItem?.validator_address,
            28,
            28,
            14
        )

        ImageLoader.load(
            context,
            nodeItem?.validator?.logo_url,
            holder.itemView.vote_icon,
            placeholder
        )
        holder.itemView.vote_name.text = nodeItem?.validator?.validator_name
        holder.itemView.vote_status.text =
            context?.getString(
                R.string.vote_status,
                nodeItem?.validator?.voting_rights,
                nodeItem?.validator?.fee
            )
        // Concatenating a nullable value gives "null%" when the item, validator or income is null.
        holder.itemView.vote_annual_income.text = nodeItem?.validator?.annual_income + "%"
        // The click listener reads this tag back as the position it reports.
        holder.itemView.setTag(position)
        // Kotlin's nullable String equals returns true when both sides are null, so a row with no
        // address is checked when the constructor validator or its address is null.
        if (ValidatorItem?.validator_address.equals(validator?.validator_address)) {
            holder.itemView.vote_check.setImageResource(R.mipmap.validator_checked)
            selectedPosition = position
        } else {
            holder.itemView.vote_check.setImageResource(R.mipmap.ic_unselect)
            // The row now at the old selected position holds another validator.
            if (selectedPosition == position) selectedPosition = -1
        }

        setItemHeight(holder, nodeItem?.validator)

        LogUtil.e(
            "onBindViewHolder",
            "position = " + position + ",checkposition = " + selectedPosition
        )
        // Taps on the row recorded as selected are ignored, so choosing the already checked node
        // fires no callback.
        holder.itemView.setOnClickListener { v ->
            if (position != selectedPosition) {
                onItemClickListener?.onItemClick(v, v.tag as Int, nodeItem)
            }
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
