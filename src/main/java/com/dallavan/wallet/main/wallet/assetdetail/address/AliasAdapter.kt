/*
 * Shows a RecyclerView list of address aliases, marking the default alias with a small badge image
 * placed after its text. The badge is built once, in init, by laying out a TextView off-screen and
 * capturing it as a bitmap wrapped in an IconSpan. Each non-default row shows a set-default
 * button. Taps on that button and long presses on a row report the bound position, the view and
 * the alias to the OnOperateCallback. The list is read on every bind, so after the caller changes
 * it, refresh must be called to redraw the rows.
 */
package com.dallavan.wallet.main.wallet.assetdetail.address

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dallavan.wallet.R
import com.dallavan.wallet.util.AppContext
import com.dallavan.wallet.util.ScreenUtil
import com.walletconnect.IconSpan
import com.dallavan.wallet.mode.response.transfer.address.AddressAlias

class AliasAdapter(
    context: Context,
    addressAliases: List<AddressAlias>
) : RecyclerView.Adapter<AliasAdapter.ViewHolder>() {
    /**
     * Assigned in init, so it is ready before the first bind.
     */
    private lateinit var mDefaultSpan: IconSpan
    /**
     * Until setOnOperateCallback is called, taps and long presses reach nobody, though long
     * presses are still consumed.
     */
    private var mOnOperateCallback: OnOperateCallback? = null

    private val mContext: Context = context
    private var inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * The caller's list object is kept as is, and positions index straight into it.
     */
    private val addressAliases: List<AddressAlias> = addressAliases

    init {
        createDefaultSpan()
    }

    /**
     * The view is never attached to a window, so it is sized, measured and laid out by hand before
     * its drawing cache can hold a bitmap.
     */
    private fun createDefaultSpan() {
        val defaultView = TextView(mContext)
        defaultView.setTextColor(Color.parseColor("#2a64fd"))
        val text = mContext.getString(R.string.default_)
        defaultView.text = text
        defaultView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f)
        defaultView.setPadding(
                ScreenUtil.dp2px(12.0f), 0, ScreenUtil.dp2px(12.0f), 0
        )
        defaultView.setBackgroundResource(R.mipmap.bg_default)
        defaultView.gravity = Gravity.CENTER
        // Width is the text width plus 12dp of padding on each side. For example, text 30px wide
        // at 3x density gives 30 + 36 × 2 = 102px. Height is fixed at 18dp.
        val width = defaultView.paint
                .measureText(text) + ScreenUtil.dp2px(12.0f) * 2
        val height = ScreenUtil.dp2px(18.0f).toFloat()
        defaultView.width = width.toInt()
        defaultView.height = height.toInt()
        // Without an exact measure and layout the view would have zero size, and the drawing cache
        // would be empty.
        defaultView.measure(
                View.MeasureSpec.makeMeasureSpec(width.toInt(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height.toInt(), View.MeasureSpec.EXACTLY)
        )
        defaultView.layout(
                0, 0, defaultView.measuredWidth,
                defaultView.measuredHeight
        )
        defaultView.isDrawingCacheEnabled = true
        defaultView.buildDrawingCache(true)
        val bitmap = defaultView.drawingCache
        val bitmapDrawable: Drawable = BitmapDrawable(AppContext.getContext().resources, bitmap)
        // The bounds match the badge size, so the span draws at the same dimensions.
        bitmapDrawable.setBounds(0, 0, width.toInt(), height.toInt())
        mDefaultSpan = IconSpan(bitmapDrawable)
    }

    fun setOnOperateCallback(onOperateCallback: OnOperateCallback) {
        mOnOperateCallback = onOperateCallback
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder {
        // attachToRoot is false because RecyclerView adds the item view itself.
        val view = inflater.inflate(R.layout.item_address_alias, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount() = addressAliases.size
    override fun onBindViewHolder(
        viewHolder: ViewHolder,
        position: Int
    ) {
        val item = addressAliases[position]
        val alias = item.alias
        viewHolder.itemView.findViewById<TextView>(R.id.tx_alias).text = item.alias
        if (item.default) {
            // Four trailing spaces are added, and only the last one is replaced by the badge,
            // leaving three spaces as a gap. For example, "Home" becomes length 8 and the span
            // covers 7..8.
            val builder = SpannableStringBuilder("$alias    ")
            builder
                .setSpan(mDefaultSpan, builder.length - 1, builder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            viewHolder.itemView.findViewById<TextView>(R.id.tx_alias)
                .text = builder
        } else {
            viewHolder.itemView.findViewById<TextView>(R.id.tx_alias)
                .text = alias
        }
        // The default alias needs no set-default button.
        viewHolder.itemView.findViewById<TextView>(R.id.tx_set_default)
            .visibility = if (item.default) View.GONE else View.VISIBLE
        // The tag stores the position at bind time; the listener reads the index from it.
        viewHolder.itemView.findViewById<TextView>(R.id.tx_set_default)
            .tag = position
        viewHolder.itemView.tag = position
        viewHolder.itemView.findViewById<TextView>(R.id.tx_set_default)
            .setOnClickListener { v ->
                val index = v.tag as Int
                // The alias comes from the position captured at bind time, not from the tag, but
                // both hold the same value for a given bind.
                val addressAlias = addressAliases[position]
                mOnOperateCallback?.onSetDefaultClick(index, v, addressAlias)
            }
        viewHolder.itemView.setOnLongClickListener { view ->
            val index = view?.tag as Int
            val addressAlias = addressAliases[position]
            mOnOperateCallback?.onItemLongClick(index, view, addressAlias)
            true
        }
    }

    /**
     * Holds no cached child views, so findViewById runs on each bind.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    /**
     * Rebinds every row, which also refreshes the stored position tags.
     */
    fun refresh() {
        notifyDataSetChanged()
    }

    /**
     * Both callbacks get the bound position, the view that was touched and the alias at that
     * position.
     */
    interface OnOperateCallback {
        fun onSetDefaultClick(
            tag: Int,
            view: View,
            alias: AddressAlias
        )

        fun onItemLongClick(
            tag: Int,
            view: View,
            alias: AddressAlias
        )
    }
}
