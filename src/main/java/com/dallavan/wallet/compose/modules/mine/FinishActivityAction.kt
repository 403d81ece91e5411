/*
 * Closes the given activity when invoked; the form uses it as its back handler.
 */
package com.dallavan.wallet.compose.modules.mine

import android.app.Activity

class FinishActivityAction(private val activity: Activity): () -> Unit {
    override fun invoke() {
        activity.finish()
    }
}
