/*
 * A RelativeLayout that inflates a layout holding a SwitchButton and an ImageView, and keeps the
 * image's drawable in step with the switch's checked state. The constructor runs initViews, so the
 * three view fields are set before any other method is called. Both clickIt and setInitCheck swap
 * the drawable and then set the switch state.
 */
package com.dallavan.wallet.base.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.compose.runtime.internal.StabilityInferred
import com.suke.widget.SwitchButton
import com.dallavan.wallet.R
import com.dallavan.wallet.util.LogUtil

@StabilityInferred(parameters = 0)
class SlideSwitchButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {
    var switchButton: SwitchButton? = null
    var rl: RelativeLayout? = null
    var ivSwitch: ImageView? = null
    init {
        initViews(context)
    }

    // Does nothing when the switch already has the requested state
    fun clickIt(checked:Boolean){
        LogUtil.d("SlideSwitchButton","clickIt-> checked = $checked")
        // If switchButton is null, this check is skipped and the image is still updated.
        if (switchButton != null && switchButton!!.isChecked==checked) return
        ivSwitch?.setImageResource(if (checked) R.drawable.slide_selected else R.drawable.slide_normal)
        switchButton?.isChecked=checked
    }

    fun initViews(context: Context) {
        // The layout is attached to this view, so the findViewById calls below search its inflated
        // children.
        View.inflate(context, R.layout.view_slide_switch_button, this)
        rl = findViewById(R.id.rl)
        switchButton = findViewById(R.id.switch_button)
        ivSwitch = findViewById(R.id.iv_switch)
    }

    fun setInitCheck(checked: Boolean) {
        // Unlike clickIt, nothing is skipped here, so the image is redrawn even when the state is
        // unchanged.
        ivSwitch?.setImageResource(if (checked) R.drawable.slide_selected else R.drawable.slide_normal)
        switchButton?.isChecked=checked
    }

}
