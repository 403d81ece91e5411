/*
 * Binds recommended DApps to rows showing a rounded logo, name, description, an optional type
 * label and a mark badge. Taps go through ClickUtil.isFastClick, and then to the
 * OnItemClickListener if one is set. The list is given at construction and never reassigned here.
 * refresh() therefore only redraws whatever the same list object holds at that moment.
 */
package com.dallavan.wallet.module.walletconnect.browser

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.dallavan.wallet.R
import com.dallavan.wallet.model.response.dapp.DAppItem
import com.dallavan.wallet.util.ClickUtil
import com.dallavan.wallet.util.ScreenUtil
import com.walletconnect.ImageLoader

@StabilityInferred(parameters = 0)
class RecommendDAppsAdapter(private val mContext: Context, private var mDApps: List<DAppItem>) : RecyclerView.Adapter<RecommendDAppsAdapter.ViewHolder?>() {
    private val mLayoutInflater: LayoutInflater
    private var mOnItemClickListener: OnItemClickListener? = null

    init {
        mLayoutInflater = LayoutInflater.from(mContext)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        val itemView = mLayoutInflater.inflate(R.layout.item_dapp_layout, viewGroup, false)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = mDApps[position]
        ImageLoader.loadRoundedImage(mContext, item.logo, holder.itemView.findViewById<ImageView>(R.id.iv_icon), ScreenUtil.dp2px(6f), ContextCompat.getDrawable(mContext, R.drawable.default_ic))
        holder.itemView.findViewById<TextView?>(R.id.tx_name)!!.text = item.name
        holder.itemView.findViewById<TextView?>(R.id.tx_sub)!!.text = item.about
        val typeName: String = item.type_name
        val textTv = holder.itemView.findViewById<TextView?>(R.id.text_tv)
        // The type label is hidden when type_name is empty and shown otherwise.
        textTv!!.visibility = if (typeName.isNotEmpty()) View.VISIBLE else View.GONE
        textTv.text = typeName
        val mImgMark = holder.itemView.findViewById<ImageView?>(R.id.img_mark)
        val mkDrawable: Drawable?
        when (item.mark) {
            0 -> mkDrawable = null
            1 -> mkDrawable = mContext.getDrawable(R.drawable.icon_other_mark)
            else -> mkDrawable = mContext.getDrawable(R.drawable.icon_fire_mark)
        }
        // Setting null for mark 0 clears any badge left on a recycled row.
        mImgMark!!.setImageDrawable(mkDrawable)

        holder.itemView.setOnClickListener(View.OnClickListener { v ->
            if (ClickUtil.isFastClick(v)) return@OnClickListener
            if (mOnItemClickListener != null) {
                mOnItemClickListener!!.onItemClick(item)
            }
        })
    }

    override fun getItemCount(): Int {
        return mDApps.size
    }

    /**
     * Takes no new list and redraws all rows from the current mDApps.
     */
    fun refresh() {
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        mOnItemClickListener = onItemClickListener
    }

    @StabilityInferred(parameters = 0)
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    interface OnItemClickListener {
        fun onItemClick(dAppItem: DAppItem)
    }
}
