/*
 * Shows each delegation entry as a RecyclerView row built from R.layout.item_my_staking, with the
 * validator's logo, name, commission and voting rights, annual rate and status, the staked, locked
 * and not-recovered amounts, and an estimated daily reward. onCreateViewHolder inflates a row, and
 * onBindViewHolder fills it and wires every button to the one OnOperateClickListener. Each
 * callback receives the row position, and most also receive the item or a message type string. The
 * list passed to the constructor is read on every bind, so callers change that list and then call
 * refresh. A jailed validator disables the add and both redelegate actions and shows the status
 * group in place of the status text.
 */
package com.dallavan.wallet.module.find.staking.delegate

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.compose.runtime.internal.StabilityInferred
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView
import com.dallavan.wallet.R
import com.dallavan.wallet.base.widget.TextWithDrawableView
import com.dallavan.wallet.base.widget.textview.AutofitTextView
import com.dallavan.wallet.base.widget.textview.TextViewWithCustomFont
import com.dallavan.wallet.model.response.staking.MyDelegateItem
import com.dallavan.wallet.model.response.staking.Staking
import com.dallavan.wallet.model.response.staking.Validator
import com.dallavan.wallet.util.AppModule
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.LogUtil
import com.dallavan.wallet.util.ScreenUtil
import android.text.style.ImageSpan
import com.walletconnect.ImageLoader
import com.walletconnect.PlaceholderFactory
import com.walletconnect.ValidatorStatusUtil

@StabilityInferred(parameters = 0)
class MyDelegateAdapter(
    private var context: Context?,
    private var delegateItems: ArrayList<MyDelegateItem>?,
    private var coin: String
) : RecyclerView.Adapter<MyDelegateAdapter.ViewHolder>() {
    /**
     * ImageSpan wrapping a bitmap of the red jailed label, filled once by createTagDrawable while
     * the adapter is constructed.
     */
    private var tagDrawable: ImageSpan? = null
    /**
     * Stays null until setOnOperateClickListener is called. Each click handler checks it when the
     * click happens, so clicks before registration do nothing.
     */
    private var onOperateClickListener: OnOperateClickListener? = null
    private val tag = "MyDelegateAdapter"

    /**
     * Keeps no view references, so onBindViewHolder looks up every child with findViewById on each
     * bind.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    init {
        createTagDrawable()
    }

    /**
     * Builds a detached TextView styled as a label, then sizes it, lays it out and renders it into
     * a bitmap for the span.
     */
    private fun createTagDrawable() {
        val tagView = TextView(context)
        if (context != null) {
            tagView.setTextColor(context!!.getColor(R.color.color_red))
        }
        val text: String? = context?.getString(R.string.tag_jailed)
        tagView.text = text
        tagView.textSize = 10f
        tagView.setPadding(ScreenUtil.dp2px(7f), 0, ScreenUtil.dp2px(7f), 0)
        tagView.setBackgroundResource(R.drawable.shape_corner_red)
        tagView.gravity = Gravity.CENTER
        // The width is the text's pixel width plus 7dp of padding on each side. For example, 40px
        // of text at a density of 2 gives 40 + 14 * 2 = 68px. The height is fixed at 18dp.
        val measuredTextWidth = tagView.paint.measureText(text) + ScreenUtil.dp2px(7f) * 2
        val measuredTextHeight = ScreenUtil.dp2px(18f)
        tagView.width = measuredTextWidth.toInt()
        tagView.height = measuredTextHeight
        // The view is never attached to a window, so it must be measured and laid out by hand
        // before it has a size to draw at.
        tagView.measure(
            View.MeasureSpec.makeMeasureSpec(measuredTextWidth.toInt(), View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(measuredTextHeight, View.MeasureSpec.EXACTLY)
        )
        tagView.layout(0, 0, tagView.measuredWidth, tagView.measuredHeight)

        // The drawing cache renders the laid-out view into the bitmap that the drawable wraps.
        tagView.isDrawingCacheEnabled = true
        tagView.buildDrawingCache(true)
        val bitmap = tagView.drawingCache

        val bitmapDrawable: Drawable = BitmapDrawable(AppModule.provideResources(), bitmap)
        // ImageSpan sizes itself from the drawable's bounds, so they are set to the same size the
        // label view was laid out at.
        bitmapDrawable.setBounds(
            0,
            0,
            measuredTextWidth.toInt(),
            measuredTextHeight
        )

        tagDrawable = ImageSpan(bitmapDrawable)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The item is null only when the list itself is null.
        val item = if (delegateItems != null) delegateItems!![position] else null
        val validator: Validator? = item?.validator
        // The placeholder is built from the validator's name and address.
        ImageLoader.loadImage(
            context, validator?.logo_url,
            holder.itemView.findViewById<ImageView>(R.id.img_logo),
            PlaceholderFactory.create(
                context,
                validator?.validator_name,
                validator?.validator_address,
                28, 28, 14
            )
        )
        holder.itemView.findViewById<TextView>(R.id.tv_account_name).text = validator?.validator_name
        val votingRights = validator?.voting_rights
        val feeComission = validator?.fee
        holder.itemView.findViewById<AutofitTextView>(R.id.tv_voting_and_fee).text =
            context?.getString(R.string.staking_commission_voting_rights, votingRights, feeComission)
        val annualIncome = validator?.annual_income
        holder.itemView.findViewById<TextViewWithCustomFont>(R.id.tv_annual_rate).text =
            "$annualIncome%"
        // A missing validator or jailed flag counts as not jailed.
        val isJailed = validator?.jailed ?: false
        val tvStatus = holder.itemView.findViewById<TextView>(R.id.tv_status)
        val grStatus = holder.itemView.findViewById<Group>(R.id.group_status)
        val actionAdd = holder.itemView.findViewById<TextWithDrawableView>(R.id.tv_add_staking)
        val actionRedelegate = holder.itemView.findViewById<TextWithDrawableView>(R.id.tv_redelegate)
        val actionBabylonBeginRedelegate =
            holder.itemView.findViewById<TextWithDrawableView>(R.id.tv_begin_redelegate)
        // For jailed validators, the status group replaces the plain status text.
        if (isJailed) {
            grStatus.visibility = View.VISIBLE
            tvStatus.visibility = View.GONE
            actionAdd.isEnabled = false
            // The undelegate and withdraw buttons are not changed here, so they stay usable for
            // jailed validators.
            actionBabylonBeginRedelegate.isEnabled = false
            actionRedelegate.isEnabled = false
        } else {
            // Rows are recycled, so the actions must be turned back on in case this row last
            // showed a jailed validator.
            actionAdd.isEnabled = true
            actionBabylonBeginRedelegate.isEnabled = true
            actionRedelegate.isEnabled = true
            grStatus.visibility = View.GONE
            val statusString = ValidatorStatusUtil.getStatusText(context, validator)
            // isEmpty is also true for null, so a missing status hides the text view.
            if (TextUtils.isEmpty(statusString)) {
                tvStatus.visibility = View.GONE
            } else {
                tvStatus.visibility = View.VISIBLE
                tvStatus.text = statusString
            }
        }
        val staking = item?.staking
        val share = staking?.share
        // The estimate multiplies share by annual_income / 100. For example, a share of 1000 at 12
        // gives 1000 * 0.12 = 120 per year.
        val estimatedReward = BigDecimalUtil.mulNoScale(
            share, BigDecimalUtil.div(
                annualIncome, "100",
                15
            )
        )
        LogUtil.d(
            tag,
            "position=" + position + ",amount=" + estimatedReward + ",BigDecimalUtil.div(amount,\"360\",11) = " +
                    BigDecimalUtil.div(estimatedReward, "360", 15)
        )
        // The daily figure divides the yearly amount by 360 at scale 15 and formats it to 2
        // decimals. For example, 120 / 360 shows as 0.33.
        holder.itemView.findViewById<TextViewWithCustomFont>(R.id.tv_estimated_reward).text =
            BigDecimalUtil.formatLegal(
                BigDecimalUtil.div(estimatedReward, "360", 15),
                2
            )
        holder.itemView.findViewById<TextViewWithCustomFont>(R.id.tv_staking).text =
            staking?.share
        holder.itemView.findViewById<TextViewWithCustomFont>(R.id.tv_locked).text =
            staking?.locked
        holder.itemView.findViewById<TextViewWithCustomFont>(R.id.tv_not_recovered).text =
            staking?.not_recovered
        // Forces software rendering for the undelegate button view only.
        holder.itemView.findViewById<View>(R.id.btn_undelegate).setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        // Each listener captures this bind's position and item. setOnClickListener replaces the
        // listener from any earlier bind, so a recycled row reports only its current item.
        holder.itemView.findViewById<ConstraintLayout>(R.id.layout_container)
            .setOnClickListener {
                if (onOperateClickListener != null) {
                    onOperateClickListener!!.onItemClick(position, item)
                }
            }
        // Each operation button passes a distinct string as delegateBusiness, and the listener
        // tells the actions apart by that string.
        actionAdd.setOnClickListener { v: View? ->
            if (onOperateClickListener != null) {
                onOperateClickListener!!.onOperate(position, item, "add/delegate")
            }
        }
        holder.itemView.findViewById<TextWithDrawableView>(R.id.tv_undelegate)
            .setOnClickListener { v: View? ->
                if (onOperateClickListener != null) {
                    onOperateClickListener!!.onOperate(position, item, "cosmos-sdk/MsgUndelegate")
                }
            }
        actionBabylonBeginRedelegate.setOnClickListener { v: View? ->
            if (onOperateClickListener != null) {
                onOperateClickListener!!.onOperate(position, item, "cosmos-sdk/MsgBeginRedelegate")
            }
        }
        actionRedelegate.setOnClickListener { v: View? ->
            if (onOperateClickListener != null) {
                onOperateClickListener!!.onOperate(position, item, "cosmos-sdk/MsgRedelegate")
            }
        }
        val layoutWithdraw = holder.itemView.findViewById<TextWithDrawableView>(R.id.tv_withdraw_reward)
        layoutWithdraw.setOnClickListener {
            if (onOperateClickListener != null) {
                onOperateClickListener!!.onOperate(
                    position, item, "cosmos-sdk/MsgWithdrawDelegationReward"
                )
            }
        }
        val tvLocked = holder.itemView.findViewById<TextView>(R.id.tv_locked_list)
        // The staking is stored as the view's tag and read back when clicked, so the click uses
        // the staking from the latest bind.
        tvLocked.tag = staking
        tvLocked.setOnClickListener {
            val staking1 = it.tag as Staking?
            val lockedList = staking1?.locked_list
            if (onOperateClickListener != null) {
                onOperateClickListener!!.onLockedListClick(position, lockedList, it)
            }
        }
        // Unlike the other callbacks, this one passes only the position and the clicked view, not
        // the item.
        holder.itemView.findViewById<TextWithDrawableView>(R.id.tv_view)
            .setOnClickListener {
                if (onOperateClickListener != null) {
                    onOperateClickListener!!.onSecondaryClick(position, it)
                }
            }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        return ViewHolder(
            LayoutInflater.from(context).inflate(R.layout.item_my_staking, parent, false)
        )
    }

    override fun getItemCount(): Int {
        // A null list shows as an empty list rather than failing.
        return if (delegateItems != null) delegateItems!!.size else 0
    }

    fun setOnOperateClickListener(onOperateClickListener: OnOperateClickListener) {
        this.onOperateClickListener = onOperateClickListener
    }

    /**
     * Rebinds all rows from the current list contents. No per-item change information is passed.
     */
    fun refresh() {
        notifyDataSetChanged()
    }

    interface OnOperateClickListener {
        fun onItemClick(position: Int, myDelegateItem: MyDelegateItem?)
        /**
         * delegateBusiness is one of the five strings passed by the operation buttons in
         * onBindViewHolder.
         */
        fun onOperate(position: Int, myDelegateItem: MyDelegateItem?, delegateBusiness: String)
        /**
         * lockedItems comes from the tagged Staking and is null when the row had no staking.
         */
        fun onLockedListClick(position: Int, lockedItems: List<Staking.LockedItem>?, v: View)
        fun onSecondaryClick(position: Int, v: View)
    }
}
