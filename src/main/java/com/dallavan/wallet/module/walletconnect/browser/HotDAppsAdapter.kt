/*
 * Shows a list of DApp categories: one row per DAppType, each with the type name, up to eight
 * entries in fixed slots, and a more control. onCreateViewHolder inflates the same layout for
 * every row, and onBindViewHolder fills it from mDApps, looking views up by id on each bind and
 * loading logos through ImageLoader. Every click first goes through isDoubleClick, which reads and
 * overwrites the last-click time and view id kept in ClickUtil. Only after that check does the
 * click reach the listener, if one was set through setOnItemClickListener or the public field.
 */
package com.dallavan.wallet.module.walletconnect.browser

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dallavan.wallet.R
import com.dallavan.wallet.model.response.dapp.DAppType
import com.dallavan.wallet.model.response.dapp.DAppTypeItem
import com.dallavan.wallet.util.ScreenUtil
import com.dallavan.wallet.util.TextUtil
import com.dallavan.wallet.util.ClickUtil
import com.walletconnect.ImageLoader

class HotDAppsAdapter(context: Context, dapps: List<DAppType>) :
    RecyclerView.Adapter<HotDAppsAdapter.ViewHolder>() {

    /**
     * Used only as the context argument for ImageLoader.load.
     */
    private var mContext: Context = context
    private var mDApps: List<DAppType> = dapps
    /**
     * Created once from the constructor context and reused for every row.
     */
    private var mLayoutInflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * While this is null, clicks reach no one, but isDoubleClick still runs first and updates the
     * shared ClickUtil state.
     */
    var mOnItemClickListener: OnItemClickListener? = null

    /**
     * Holds no cached child views, so each bind finds every view again with findViewById.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): HotDAppsAdapter.ViewHolder {
        /**
         * Passing false leaves attaching the row to RecyclerView, while parent still supplies the
         * layout params.
         */
        val view = mLayoutInflater.inflate(R.layout.adapter_home_dapps, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        // One row per DAppType; entries inside a type do not add rows.
        return mDApps.size
    }

    override fun onBindViewHolder(
        viewHolder: HotDAppsAdapter.ViewHolder,
        position: Int
    ) {
        /**
         * Dapp type
         */
        val dappType = mDApps[position]
        val tvTypeName: TextView = viewHolder.itemView.findViewById(R.id.tv_dapp_name)
        // Set on every bind, so a recycled holder never keeps another type's name.
        tvTypeName.text = dappType.name
        // A null list is bound as an empty one, so a recycled holder hides the slots and dividers
        // of its previous binding.
        val dappTypeList = dappType.list ?: emptyList()
        if (dappTypeList != null) {
            // For example, with size 3 the header line shows, view_end stays gone, slots 1 to 3
            // are filled and slots 4 to 8 are invisible.
            val size = dappTypeList.size
            val headerLine = viewHolder.itemView.findViewById<View>(R.id.view_start)
            headerLine?.visibility = if (size > 0) View.VISIBLE else View.GONE
            val moreLine = viewHolder.itemView.findViewById<View>(R.id.view_end)
            // view_end appears only once the fifth slot, index 4, has an entry, which is the same
            // test that shows that slot.
            moreLine?.visibility = if (size > 4) View.VISIBLE else View.GONE

            /**
             * Dapp1
             */
            val llDappItem0 = viewHolder.itemView.findViewById<LinearLayout>(R.id.ll_dapp_item1)
            // INVISIBLE rather than GONE keeps the empty slot's space, so the filled slots keep
            // their places. Touch events are not sent to invisible views, so a listener left over
            // from an earlier binding cannot fire.
            llDappItem0?.visibility = if (size > 0) View.VISIBLE else View.INVISIBLE
            if (size > 0) {
                val dapp = dappTypeList[0]
                val iconUrl = dapp.logo
                // Passes the logo URL, the icon and background views, 8dp converted to pixels, a
                // default drawable, a loading drawable and an animation; ImageLoader decides how
                // each is used.
                ImageLoader.load(
                    mContext,
                    iconUrl,
                    viewHolder.itemView.findViewById(R.id.iv_dapp1_icon),
                    viewHolder.itemView.findViewById(R.id.iv_dapp1_bg),
                    ScreenUtil.dp2px(8f),
                    R.drawable.ic_default_token,
                    R.drawable.dapp_loading_anim_small,
                    R.anim.loading_animation
                )
                viewHolder.itemView.findViewById<TextView>(R.id.tv_dapp1_name).text =
                    TextUtil.ellipsisEnd(dapp.name)
                // The listener is replaced on each bind. It keeps this bind's position and list,
                // so a click reports the values from the last time this row was bound.
                llDappItem0.setOnClickListener {
                    if (!isDoubleClick(it, 500L)) {
                        // The second argument is the slot index within the type, from 0 to 7, not
                        // a position in the adapter.
                        mOnItemClickListener?.onItemClick(position, 0, dappTypeList[0])
                    }
                }
            }

            /**
             * Dapp2
             */
            val llDappItem1 = viewHolder.itemView.findViewById<LinearLayout>(R.id.ll_dapp_item2)
            llDappItem1?.visibility = if (size > 1) View.VISIBLE else View.INVISIBLE
            // Same steps as the first slot with index 1; each slot below is shown only when the
            // list reaches its index plus one.
            if (size > 1) {
                val dapp = dappTypeList[1]
                val iconUrl = dapp.logo
                ImageLoader.load(
                    mContext,
                    iconUrl,
                    viewHolder.itemView.findViewById(R.id.iv_dapp2_icon),
                    viewHolder.itemView.findViewById(R.id.iv_dapp2_bg),
                    ScreenUtil.dp2px(8f),
                    R.drawable.ic_default_token,
                    R.drawable.dapp_loading_anim_small,
                    R.anim.loading_animation
                )
                viewHolder.itemView.findViewById<TextView>(R.id.tv_dapp2_name).text =
                    TextUtil.ellipsisEnd(dapp.name)
                llDappItem1.setOnClickListener {
                    if (!isDoubleClick(it, 500L)) {
                        mOnItemClickListener?.onItemClick(position, 1, dappTypeList[1])
                    }
                }
            }

            /**
             * Dapp3
             */
            val llDappItem2 = viewHolder.itemView.findViewById<LinearLayout>(R.id.ll_dapp_item3)
            llDappItem2?.visibility = if (size > 2) View.VISIBLE else View.INVISIBLE
            if (size > 2) {
                val dapp = dappTypeList[2]
                val iconUrl = dapp.logo
                ImageLoader.load(
                    mContext,
                    iconUrl,
                    viewHolder.itemView.findViewById(R.id.iv_dapp3_icon),
                    viewHolder.itemView.findViewById(R.id.iv_dapp3_bg),
                    ScreenUtil.dp2px(8f),
                    R.drawable.ic_default_token,
                    R.drawable.dapp_loading_anim_small,
                    R.anim.loading_animation
                )
                viewHolder.itemView.findViewById<TextView>(R.id.tv_dapp3_name).text =
                    TextUtil.ellipsisEnd(dapp.name)
                llDappItem2.setOnClickListener {
                    if (!isDoubleClick(it, 500L)) {
                        mOnItemClickListener?.onItemClick(position, 2, dappTypeList[2])
                    }
                }
            }

            /**
             * Dapp4
             */
            val llDappItem3 = viewHolder.itemView.findViewById<LinearLayout>(R.id.ll_dapp_item4)
            llDappItem3?.visibility = if (size > 3) View.VISIBLE else View.INVISIBLE
            if (size > 3) {
                val dapp = dappTypeList[3]
                val iconUrl = dapp.logo
                ImageLoader.load(
                    mContext,
                    iconUrl,
                    viewHolder.itemView.findViewById(R.id.iv_dapp4_icon),
                    viewHolder.itemView.findViewById(R.id.iv_dapp4_bg),
                    ScreenUtil.dp2px(8f),
                    R.drawable.ic_default_token,
                    R.drawable.dapp_loading_anim_small,
                    R.anim.loading_animation
                )
                viewHolder.itemView.findViewById<TextView>(R.id.tv_dapp4_name).text =
                    TextUtil.ellipsisEnd(dapp.name)
                llDappItem3.setOnClickListener {
                    if (!isDoubleClick(it, 500L)) {
                        mOnItemClickListener?.onItemClick(position, 3, dappTypeList[3])
                    }
                }
            }

            /**
             * Dapp5
             */
            val llDappItem4 = viewHolder.itemView.findViewById<LinearLayout>(R.id.ll_dapp_item5)
            llDappItem4?.visibility = if (size > 4) View.VISIBLE else View.INVISIBLE
            // Index 4 is the fifth entry, the same limit that shows view_end above.
            if (size > 4) {
                val dapp = dappTypeList[4]
                val iconUrl = dapp.logo
                ImageLoader.load(
                    mContext,
                    iconUrl,
                    viewHolder.itemView.findViewById(R.id.iv_dapp5_icon),
                    viewHolder.itemView.findViewById(R.id.iv_dapp5_bg),
                    ScreenUtil.dp2px(8f),
                    R.drawable.ic_default_token,
                    R.drawable.dapp_loading_anim_small,
                    R.anim.loading_animation
                )
                viewHolder.itemView.findViewById<TextView>(R.id.tv_dapp5_name).text =
                    TextUtil.ellipsisEnd(dapp.name)
                llDappItem4.setOnClickListener {
                    if (!isDoubleClick(it, 500L)) {
                        mOnItemClickListener?.onItemClick(position, 4, dappTypeList[4])
                    }
                }
            }

            /**
             * Dapp6
             */
            val llDappItem5 = viewHolder.itemView.findViewById<LinearLayout>(R.id.ll_dapp_item6)
            llDappItem5?.visibility = if (size > 5) View.VISIBLE else View.INVISIBLE
            if (size > 5) {
                val dapp = dappTypeList[5]
                val iconUrl = dapp.logo
                ImageLoader.load(
                    mContext,
                    iconUrl,
                    viewHolder.itemView.findViewById(R.id.iv_dapp6_icon),
                    viewHolder.itemView.findViewById(R.id.iv_dapp6_bg),
                    ScreenUtil.dp2px(8f),
                    R.drawable.ic_default_token,
                    R.drawable.dapp_loading_anim_small,
                    R.anim.loading_animation
                )
                viewHolder.itemView.findViewById<TextView>(R.id.tv_dapp6_name).text =
                    TextUtil.ellipsisEnd(dapp.name)
                llDappItem5.setOnClickListener {
                    if (!isDoubleClick(it, 500L)) {
                        mOnItemClickListener?.onItemClick(position, 5, dappTypeList[5])
                    }
                }
            }

            /**
             * Dapp7
             */
            val llDappItem6 = viewHolder.itemView.findViewById<LinearLayout>(R.id.ll_dapp_item7)
            llDappItem6?.visibility = if (size > 6) View.VISIBLE else View.INVISIBLE
            // Index 6 needs at least seven entries, so a type with exactly six leaves this slot
            // and the last one invisible.
            if (size > 6) {
                val dapp = dappTypeList[6]
                val iconUrl = dapp.logo
                ImageLoader.load(
                    mContext,
                    iconUrl,
                    viewHolder.itemView.findViewById(R.id.iv_dapp7_icon),
                    viewHolder.itemView.findViewById(R.id.iv_dapp7_bg),
                    ScreenUtil.dp2px(8f),
                    R.drawable.ic_default_token,
                    R.drawable.dapp_loading_anim_small,
                    R.anim.loading_animation
                )
                viewHolder.itemView.findViewById<TextView>(R.id.tv_dapp7_name).text =
                    TextUtil.ellipsisEnd(dapp.name)
                llDappItem6.setOnClickListener {
                    if (!isDoubleClick(it, 500L)) {
                        mOnItemClickListener?.onItemClick(position, 6, dappTypeList[6])
                    }
                }
            }

            /**
             * Dapp8
             */
            val llDappItem7 = viewHolder.itemView.findViewById<LinearLayout>(R.id.ll_dapp_item8)
            llDappItem7?.visibility = if (size > 7) View.VISIBLE else View.INVISIBLE
            // Index 7 is the last slot; entries at index 8 and beyond are neither drawn nor
            // clickable in this row.
            if (size > 7) {
                val dapp = dappTypeList[7]
                val iconUrl = dapp.logo
                ImageLoader.load(
                    mContext,
                    iconUrl,
                    viewHolder.itemView.findViewById(R.id.iv_dapp8_icon),
                    viewHolder.itemView.findViewById(R.id.iv_dapp8_bg),
                    ScreenUtil.dp2px(8f),
                    R.drawable.ic_default_token,
                    R.drawable.dapp_loading_anim_small,
                    R.anim.loading_animation
                )
                viewHolder.itemView.findViewById<TextView>(R.id.tv_dapp8_name).text =
                    TextUtil.ellipsisEnd(dapp.name)
                llDappItem7.setOnClickListener {
                    if (!isDoubleClick(it, 500L)) {
                        mOnItemClickListener?.onItemClick(position, 7, dappTypeList[7])
                    }
                }
            }
        }

        /**
         * More button
         */
        val txMore = viewHolder.itemView.findViewById<View>(R.id.tx_more)
        // Wired on every bind, even when the type has no entries and all slots are hidden.
        txMore.setOnClickListener {
            if (!isDoubleClick(it, 500L)) {
                // Reports the type's id instead of its position, unlike the entry clicks.
                mOnItemClickListener?.onItemMoreClick(dappType.typeId)
            }
        }
    }

    // A second click on the same view within the interval is ignored; the shared last-click state is always updated
    private fun isDoubleClick(view: View, interval: Long): Boolean {
        val currentTimeMillis = System.currentTimeMillis()
        // The stored click time and view id come from ClickUtil, not this instance, so one click can
        // suppress a click on another view with the same id within the interval. A stored time of
        // 0 counts as no prior click, so the first click always passes.
        val isDouble = ClickUtil.lastClickTime != 0L && currentTimeMillis - ClickUtil.lastClickTime < interval && ClickUtil.lastClickViewId == view.id
        // The time is stored even when the click was suppressed, so rapid taps keep pushing the
        // window forward. With taps at 0, 400 and 800 ms on one view and a 500 ms interval, the
        // first passes and the next two are dropped, because each is under 500 ms after the stored
        // previous tap.
        ClickUtil.lastClickTime = currentTimeMillis
        // Rows share layout ids, so after tapping slot 1 in one row, tapping slot 1 in another row
        // within 500 ms is dropped, while tapping a different slot passes.
        ClickUtil.lastClickViewId = view.id
        return isDouble
    }

    fun refresh() {
        // Rebinds every row from the list given at construction. Nothing here replaces that list,
        // so new data appears only if that same list's contents change.
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        // Does the same as assigning mOnItemClickListener directly; a later call replaces the
        // earlier listener.
        mOnItemClickListener = onItemClickListener
    }

    interface OnItemClickListener {
        /**
         * typePosition is the adapter row recorded at bind time, itemPosition is the slot index 0
         * to 7, and dapp is that slot's entry.
         */
        fun onItemClick(typePosition: Int, itemPosition: Int, dapp: DAppTypeItem)
        /**
         * Receives the typeId of the row whose more control was tapped.
         */
        fun onItemMoreClick(typeId: String)
    }
}
