/*
 * A compound view that inflates the backup step layout into itself and fills in its step number
 * text, number background, step label color and detail text from BackupStepView XML attributes.
 * Child lookups go through a per-instance cache.
 */
package com.dallavan.wallet.module.create.mnemonic

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.dallavan.wallet.R

class BackupStepView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?,
    defStyleAttr: Int = 0, defStyleRes: Int = 0
) : LinearLayout(context, attrs, defStyleAttr, defStyleRes) {
    /**
     * Only views that were found are stored, because also runs only on a non-null result, so a
     * missing id is looked up again on each call.
     */
    private val viewCache: MutableMap<Int, View?> = mutableMapOf()

    fun findChildView(id: Int): View? {
        return viewCache[id] ?: findViewById<View?>(id)?.also {
            viewCache[id] = it
        }
    }

    init {
        initAttributes(context, attrs, defStyleAttr, defStyleRes)
    }

    fun initAttributes(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) {
        // This must come first, because the child ids looked up below exist only after the layout
        // is inflated.
        View.inflate(context, R.layout.view_backup_step, this)
        val typedArray = context.obtainStyledAttributes(
            attrs,
            R.styleable.BackupStepView
        )
        // The numbers are positions in the R.styleable.BackupStepView array, not attribute ids.
        val stepNum = typedArray.getString(1)
        val stepNumDrawable = typedArray.getDrawable(2)
        // When the attribute is absent, the step label uses gray_909090.
        val color = typedArray.getColor(
            3,
            context.getColor(
                R.color.gray_909090
            )
        )
        val stepDetail = typedArray.getString(0)
        // Every value is read before recycle, because the array must not be used after it is
        // returned.
        typedArray.recycle()

        val stepNumView = findChildView(R.id.backup_step_step_num) as TextView
        stepNumView.text = stepNum
        stepNumView.background = stepNumDrawable
        (findChildView(R.id.backup_step_step) as TextView).setTextColor(color)
        (findChildView(R.id.backup_step_detail) as TextView).text = stepDetail

    }
}
