/*
 * Binds a caller-owned list of DAppItem entries to rows of the recycler_view_dapp_my_collect
 * layout, and reports row taps and icon taps through an optional OnOperateClickListener. The list
 * is kept by reference, so the owner edits it and then calls refresh to rebind the rows. The type
 * value is checked on every bind to decide whether the icon and badge are shown, and setType
 * changes it for all rows at once.
 */
package com.dallavan.wallet.module.walletconnect.browser.more

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.dallavan.wallet.R
import com.dallavan.wallet.databinding.RecyclerViewDappMyCollectBinding
import com.dallavan.wallet.model.response.dapp.DAppItem
import com.dallavan.wallet.util.ClickUtil
import com.dallavan.wallet.util.ResourceUtil
import com.dallavan.wallet.util.ScreenUtil
import com.dallavan.wallet.util.TextUtil
import com.walletconnect.ImageLoader
import com.walletconnect.getBinding

/*
 * 收藏
 */
class MyCollectedAdapter(
    context: Context,
    dapps: MutableList<DAppItem>,
    private var type: Int
) :
    RecyclerView.Adapter<MyCollectedAdapter.ViewHolder>() {
    private val mContext: Context = context
    /**
     * This is the same instance the caller passed in, not a copy. getItemCount and
     * onBindViewHolder read it directly, so the owner's changes appear only after a notify call
     * such as refresh.
     */
    private val mDApps: MutableList<DAppItem> = dapps
    private val mLayoutInflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * Null until setOnOperateClickListener is called; taps before then are ignored through the
     * safe calls.
     */
    private var mOnOperateClickListener: OnOperateClickListener? = null

    interface OnOperateClickListener {
        fun onItemClick(position: Int, dAppItem: DAppItem)
        fun onDeleteClick(position: Int, dAppItem: DAppItem)
    }

    fun setOnOperateClickListener(onOperateClickListener: OnOperateClickListener) {
        this.mOnOperateClickListener = onOperateClickListener
    }

    inner class ViewHolder(val binding: RecyclerViewDappMyCollectBinding) :
        RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = mLayoutInflater.inflate(R.layout.recycler_view_dapp_my_collect, parent, false)
        return ViewHolder(view.getBinding(RecyclerViewDappMyCollectBinding::class.java))
    }

    override fun onBindViewHolder(holder: ViewHolder, @SuppressLint("RecyclerView") position: Int) {
        val dAppItem: DAppItem = mDApps[position]
        ImageLoader.loadImage(
            mContext,
            dAppItem.logo,
            holder.binding.thumbnail,
            ScreenUtil.dp2px(6f),
            ContextCompat.getDrawable(mContext, R.drawable.ic_placeholder)
        )
        holder.binding.title.text = dAppItem.about
        // Type 0 hides both the icon and the badge, and any other value shows them; only a visible
        // icon can deliver the delete callback.
        if (type == 0) {
            holder.binding.icon.visibility = View.GONE
            holder.binding.badge.visibility = View.GONE
        } else {
            holder.binding.icon.visibility = View.VISIBLE
            holder.binding.badge.visibility = View.VISIBLE
        }

        val typeName: CharSequence = dAppItem.type_name
        holder.binding.count.apply {
            // An empty type_name collapses the count view, but the text is still assigned because
            // apply returns the view itself.
            visibility = if (typeName.isNotEmpty()) View.VISIBLE else View.GONE
        }.text = typeName

        // Lowercased before the lookup, so coin ETH is passed as eth.
        val coin: String = dAppItem.coin.lowercase()
        holder.binding.cover.setImageResource(ResourceUtil.getResourceId(coin))

        val name: String = dAppItem.name
        holder.binding.subtitle.text = TextUtil.ellipsisEnd20(name)
        holder.itemView.setOnClickListener {
            if (ClickUtil.isFastClick(it)) {
                return@setOnClickListener
            }
            // layoutPosition is read at tap time rather than taken from the bind-time position,
            // while dAppItem is the item captured when the row was bound.
            mOnOperateClickListener?.onItemClick(holder.layoutPosition, dAppItem)
        }
        holder.binding.icon.setOnClickListener {
            if (ClickUtil.isFastClick(it)) {
                return@setOnClickListener
            }
            mOnOperateClickListener?.onDeleteClick(holder.layoutPosition, dAppItem)
        }
    }

    override fun getItemCount(): Int {
        return mDApps.size
    }

    fun refresh() {
        notifyDataSetChanged()
    }

    fun setType(type: Int) {
        this.type = type
        notifyDataSetChanged()
    }
}
