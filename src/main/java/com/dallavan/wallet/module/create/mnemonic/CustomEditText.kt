/*
 * Defines an EditText that uses one text size while empty and another while it has text, and shows
 * a clear icon in the right compound drawable slot only while it has text. The init block reads
 * the styleable attributes once, skipping them in layout editor preview so the defaults 14 and 16
 * stay. After that, onTextChanged reapplies the size and icon on every edit. onTouchEvent treats a
 * finger lift over the right drawable as a tap on the icon, clears the text and notifies the
 * optional OnClearClickListener.
 */
package com.dallavan.wallet.module.create.mnemonic

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatEditText
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.content.ContextCompat
import com.dallavan.wallet.R
import com.dallavan.wallet.util.TextUtil

@StabilityInferred(parameters = 0)
class CustomEditText(context: Context, attrs: AttributeSet?) : AppCompatEditText(context, attrs) {

    /**
     * Both values go to setTextSize(float), so they are in scaled pixels (sp).
     */
    private var emptyTextSize = 14f
    private var filledTextSize = 16f

    private var clearIconEnabled = true
    private var clearIcon: Drawable? = null
    private var onClearClickListener: OnClearClickListener? = null

    init {
        if (!isInEditMode) {
            initAttributes(context, attrs, 0, 0)
        }
    }

    fun setOnClearClickListener(listener: OnClearClickListener?) {
        this.onClearClickListener = listener
    }

    @SuppressLint("Recycle", "CustomViewStyleable")
    private fun initAttributes(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomEditText)
        // Indices 2 and 3 of the styleable array are read as floats, with the same defaults as the
        // fields.
        emptyTextSize = typedArray.getFloat(2, 14f)
        filledTextSize = typedArray.getFloat(3, 16f)
        clearIcon = typedArray.getDrawable(0)
        clearIconEnabled = typedArray.getBoolean(1, true)
        // If the attribute gives no icon, a fixed drawable resource is loaded instead.
        if (null == clearIcon) {
            clearIcon = ContextCompat.getDrawable(context, 2131230994)
        }
        typedArray.recycle()
        val text = getText().toString()
        val compoundDrawables = getCompoundDrawables()
        // The initial state comes from text set in XML: the icon is shown only when there is text
        // and the icon is enabled. Otherwise all four existing drawables are kept, including a
        // right drawable from XML.
        if (!TextUtil.isEmpty(text) && clearIconEnabled) {
            setCompoundDrawablesWithIntrinsicBounds(
                compoundDrawables[0],
                compoundDrawables[1],
                clearIcon,
                compoundDrawables[3]
            )
        } else {
            setCompoundDrawablesWithIntrinsicBounds(
                compoundDrawables[0],
                compoundDrawables[1],
                compoundDrawables[2],
                compoundDrawables[3]
            )
        }
        if (TextUtils.isEmpty(text)) {
            setTextSize(emptyTextSize)
        } else {
            setTextSize(filledTextSize)
        }
    }

    override fun onTextChanged(text: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter)
        if (TextUtils.isEmpty(text)) {
            setTextSize(emptyTextSize)
        } else {
            setTextSize(filledTextSize)
        }
        // Unlike the initial setup, this path sets the right slot to null when the text is empty
        // or the icon is disabled. Any right drawable from XML is therefore dropped on the first
        // edit.
        val compoundDrawables: Array<Drawable?>
        val drawableRight: Drawable?
        if (!TextUtils.isEmpty(text) && clearIconEnabled) {
            compoundDrawables = getCompoundDrawables()
            drawableRight = clearIcon
        } else {
            compoundDrawables = getCompoundDrawables()
            drawableRight = null
        }
        setCompoundDrawablesWithIntrinsicBounds(compoundDrawables[0], compoundDrawables[1], drawableRight, compoundDrawables[3])
    }

    private fun clearText() {
        // setText(null) triggers onTextChanged with empty text, which removes the icon and
        // restores the empty size before the listener runs.
        setText(null)
        onClearClickListener?.onClear()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // The clear happens on release, and super.onTouchEvent still gets every event, so normal
        // cursor and focus handling continues.
        if (event.action == MotionEvent.ACTION_UP) {
            // Hit band example: width 400, paddingRight 16 and totalPaddingRight 72 (padding plus
            // icon plus drawable padding) clear the text for x from 328 to 384.
            if (compoundDrawables[2] != null && event.x >= width - totalPaddingRight && event.x <= width - paddingRight) {
                clearText()
            }
        }
        return super.onTouchEvent(event)
    }

    interface OnClearClickListener {
        fun onClear()
    }
}
