/*
 * Shows staking validators in a RecyclerView with two row layouts, a recommend layout for starred
 * validators and a normal one for the rest. getItemViewType picks the type from validator.star,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills the name, reward and
 * fee text, annual income and logo by looking up views by id on every bind. The adapter keeps the
 * ArrayList reference it was given, so the owner changes that list in place and then calls
 * refresh. Row clicks go to one optional listener.
 */
package com.dallavan.wallet.module.find.staking.node

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dallavan.wallet.R
import com.dallavan.wallet.model.response.staking.AuthNodeItem
import com.walletconnect.ImageLoader
import com.walletconnect.PlaceholderFactory

class AuthNodeAdapter(
    private var context: Context?,
    private var authNodes: ArrayList<AuthNodeItem>?
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object

    interface OnItemClickListener {
        fun onItemClick(
            view: View,
            position: Int,
            authNodeItem: AuthNodeItem?
        )
    }

    private var onItemClickListener: OnItemClickListener? = null

    fun setOnItemClickListener(listener: OnItemClickListener) {
        onItemClickListener = listener
    }

    override fun getItemCount(): Int {
        // A null list gives zero rows rather than an error.
        return authNodes?.size ?: 0
    }

    // Starred validators use the recommend layout (0), all others the normal one (1)
    override fun getItemViewType(position: Int): Int {
        val authNodeItem = authNodes?.get(position)
        return if (authNodeItem?.validator?.star == true) 0 else 1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val authNodeItem = authNodes?.get(position)
        val validator = authNodeItem?.validator
        if (holder is RecommendViewHolder) {
            holder.itemView.findViewById<TextView>(R.id.tv_node_name).text =
                validator?.validator_name
            // Both layouts fill reward_ratio_format with voting_rights then fee; here
            // String.format is applied to the fetched resource, and if context is null the text is
            // set to null.
            holder.itemView.findViewById<TextView>(R.id.tv_reward_and_rate).text =
                context?.getString(R.string.reward_ratio_format)?.format(
                    validator?.voting_rights,
                    validator?.fee
                )
            // The value is printed through a string template, so a missing validator or income
            // shows as "null%".
            holder.itemView.findViewById<TextView>(R.id.tv_return).text =
                "${validator?.annual_income}%"
            // The placeholder is built from the validator's name and address and passed to
            // ImageLoader as the drawable for the logo load.
            val loadingDrawable: Drawable? = PlaceholderFactory.createPlaceholder(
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
                holder.itemView.findViewById<ImageView>(R.id.iv_icon),
                loadingDrawable
            )
        } else if (holder is NormalViewHolder) {
            holder.itemView.findViewById<TextView>(R.id.tv_name).text =
                validator?.validator_name
            holder.itemView.findViewById<TextView>(R.id.tv_voting_rate).text = context?.getString(
                R.string.reward_ratio_format,
                validator?.voting_rights,
                validator?.fee
            )
            holder.itemView.findViewById<TextView>(R.id.tv_node_income).text =
                "${validator?.annual_income}%"
            val loadingDrawable: Drawable? = PlaceholderFactory.createPlaceholder(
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
                holder.itemView.findViewById<ImageView>(R.id.iv_logo),
                loadingDrawable
            )
        }
        // The listener field is read when the click happens, so a listener set after binding still
        // gets clicks; position is the one captured at bind time.
        holder.itemView.setOnClickListener {
            onItemClickListener?.onItemClick(it, position, authNodeItem)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // Type 0 gets the recommend layout and every other value the normal one, matching the two
        // values getItemViewType returns.
        if (viewType == 0) {
            val inflate =
                LayoutInflater.from(context)
                    .inflate(R.layout.item_auth_node_recommend, parent, false)
            return RecommendViewHolder(inflate)
        } else {
            val inflate =
                LayoutInflater.from(context).inflate(R.layout.item_auth_node_list, parent, false)
            return NormalViewHolder(inflate)
        }
    }

    /**
     * The holders carry no fields; their class alone tells onBindViewHolder which view ids to
     * fill.
     */
    inner class RecommendViewHolder(itemView: View) : RecyclerView.ViewHolder(
        itemView
    )

    inner class NormalViewHolder(itemView: View) : RecyclerView.ViewHolder(
        itemView
    )

    /**
     * Redraws every row; callers use it after replacing the shared list's contents.
     */
    fun refresh() {
        notifyDataSetChanged()
    }
}
