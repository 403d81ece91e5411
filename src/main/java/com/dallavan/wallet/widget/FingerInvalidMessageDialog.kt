/*
 * A MessageDialog variant that, after the parent builds its views, hides the cancel button and
 * divider when present and restyles the confirm button, leaving a single action.
 */
package com.dallavan.wallet.widget

import android.os.Bundle
import android.view.View
import com.dallavan.wallet.R

class FingerInvalidMessageDialog internal constructor(title: String?, content: String?) :
    MessageDialog(title, content) {
    override fun onViewCreated(contentView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(contentView, savedInstanceState)
        if (cancelButton != null) cancelButton!!.visibility = View.GONE
        if (divider != null) divider!!.visibility = View.GONE
        confirmButton.setBackgroundResource(R.drawable.wallet_bg_round_1e6bff)
    }
}
