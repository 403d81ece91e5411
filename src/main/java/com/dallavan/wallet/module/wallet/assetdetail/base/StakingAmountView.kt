/*
 * A compound view that inflates its own layout into itself and fills its amount and unit fields
 * from XML attributes, which callers can overwrite later. Taps on the icon go to one registered
 * ItemClickListener, and registering again replaces the earlier one.
 */
package com.dallavan.wallet.module.wallet.assetdetail.base

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.dallavan.wallet.R
import com.dallavan.wallet.databinding.ViewStakingAssetAmountBinding

class StakingAmountView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    private var itemClickListener: ItemClickListener? = null
    val binding: ViewStakingAssetAmountBinding

    init {
        val inflater = LayoutInflater.from(context)
        // Calls the binding's static inflate(LayoutInflater, ViewGroup, boolean) by reflection
        // with attachToParent set to true. The inflated layout becomes a child of this view, and
        // binding must be assigned before any text is set below.
        binding = ViewStakingAssetAmountBinding::class.java.getMethod(
            "inflate",
            LayoutInflater::class.java,
            ViewGroup::class.java,
            Boolean::class.javaPrimitiveType
        ).invoke(null, inflater, this, true) as ViewStakingAssetAmountBinding
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.StakingAmountView)
        // Styled attributes are read by index within R.styleable.StakingAmountView. The index 2
        // text and index 3 color go to unitText, and the index 0 text and index 1 color go to
        // amountText.
        val amountText = typedArray.getString(2)
        val amount = typedArray.getString(0)
        val amountColor = typedArray.getColor(3,
            ContextCompat.getColor(context, R.color.text_high)
        )
        val unitColor = typedArray.getColor(1, ContextCompat.getColor(context, R.color.text_821))
        typedArray.recycle()
        binding.unitText.text = amountText
        binding.unitText.setTextColor(amountColor)
        binding.amountText.text = amount
        binding.amountText.setTextColor(unitColor)
        binding.icon.setOnClickListener {
            handleClick(this, it)
        }
    }

    private fun handleClick(amountView: StakingAmountView, view: View) {
        // Does nothing when no listener has been registered.
        amountView.itemClickListener?.onItemClick()
    }

    fun showActionButton() {
        binding.icon?.visibility = VISIBLE
    }

    var amount: String
        get() = if (binding.amountText.text.isNotEmpty()) {
            binding.amountText.text.toString()
        } else {
            "0"
        }
        set(amountStr) {
            binding.amountText.text = amountStr
        }


    fun setAmountTitle(title: String) {
        binding.unitText.text = title
    }

    fun setOnItemClickListener(onItemClickListener: ItemClickListener) {
        itemClickListener = onItemClickListener
    }

    interface ItemClickListener {
        fun onItemClick()
    }
}
