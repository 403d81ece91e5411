package com.dallavan.wallet.module.wallet.transfer.base

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import androidx.core.widget.NestedScrollView
import com.dallavan.wallet.R
import com.dallavan.wallet.util.LogUtil

/**
 * The scroll view's height can be capped by the sv_maxHeight XML attribute or by setting maxHeight
 * in code. Any change takes effect at the next measure pass.
 */
class MaxHNestScrollView : NestedScrollView {
    private val tag = "MaxHLinearLayout"

    var maxHeight = 0

    /**
     * Only the attribute-set constructors exist, so the view is meant to be inflated from XML.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initAttributes(context, attrs, defStyleAttr, 0)
    }

    private fun initAttributes(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) {
        val a: TypedArray = context.obtainStyledAttributes(
            attrs,
            R.styleable.MaxHNestScrollView
        )
        // The default of 0 means no cap, because onMeasure ignores values below 1.
        maxHeight = a.getDimensionPixelSize(R.styleable.MaxHNestScrollView_sv_maxHeight, 0)
        LogUtil.d(tag, "maxH= $maxHeight")

        // The TypedArray goes back to the pool here and must not be read afterwards.
        a.recycle()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // 得到经框架层处理好的原始宽高
        val originHeight = MeasureSpec.getSize(heightMeasureSpec)
        // 如果用户自定义了父布局的最大高度，那么就需要重写heightMeasureSpec
        LogUtil.d(tag, "maxH= $maxHeight")
        var mHeightMeasureSpec = heightMeasureSpec
        // Example: with maxHeight 300 and an offered height of 800, the spec becomes 300 in the
        // same mode. With an offered height of 200 or 0, the original spec passes through
        // unchanged.
        if (maxHeight in 1 until originHeight) {
            val mode = MeasureSpec.getMode(heightMeasureSpec)
            mHeightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, mode)
        }
        super.onMeasure(widthMeasureSpec, mHeightMeasureSpec)
    }
}
