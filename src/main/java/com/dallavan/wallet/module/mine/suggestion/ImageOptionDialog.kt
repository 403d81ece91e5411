/*
 * Shows a dialog with two choices, picking an existing photo or taking a new picture, and passes
 * the choice to a PhotoOptionListener that the caller sets through setPhotoOptionListener. If no
 * listener is set when the user taps, the null-checked call drops the tap without effect. Each tap
 * is first checked by ClickUtil.isFastClick, so quick repeat taps do nothing.
 */
package com.dallavan.wallet.module.mine.suggestion

import android.view.View
import com.dallavan.wallet.R
import com.dallavan.wallet.base.widget.dialog.base.BaseBindingDialogFragment
import com.dallavan.wallet.databinding.DialogImageOptionBinding
import com.dallavan.wallet.util.ClickUtil
import com.walletconnect.AppLogger
import com.dallavan.wallet.base.widget.dialog.base.DialogPaddingParams

class ImageOptionDialog : BaseBindingDialogFragment<DialogImageOptionBinding>() {

    companion object {
        fun createInstance(): ImageOptionDialog {
            return ImageOptionDialog()
        }
    }

    /**
     * Stays null until setPhotoOptionListener is called, and the dialog only stores it. It is read
     * at tap time, so it can be set at any point before the user taps.
     */
    private var listener: PhotoOptionListener? = null

    /**
     * Both padding values are 10f, passed through AppLogger.dpToPx before being applied to the dialog
     * padding.
     */
    override fun createDialogPaddingParams(paddingParams: DialogPaddingParams) {
        paddingParams.left = AppLogger.dpToPx(10f)
        paddingParams.right = AppLogger.dpToPx(10f)
    }

    fun setPhotoOptionListener(listener: PhotoOptionListener) {
        this.listener = listener
    }

    override fun registerListener() {
        super.registerListener()
        // Views are found by id on the binding root rather than through binding fields. Both
        // handlers do the same two steps in order: reject a fast click, then notify the listener.
        binding.root.findViewById<View>(R.id.tx_photo).setOnClickListener {
            if (ClickUtil.isFastClick(it)) {
                return@setOnClickListener
            }
            listener?.onPhotoSelected()
        }
        binding.root.findViewById<View>(R.id.tx_take_pictures).setOnClickListener {
            if (ClickUtil.isFastClick(it)) {
                return@setOnClickListener
            }
            listener?.onTakePicturesSelected()
        }
    }

    interface PhotoOptionListener {
        fun onPhotoSelected()
        fun onTakePicturesSelected()
    }
}
