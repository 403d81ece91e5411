/*
 * Resets the view model's success flag to false, then finishes the hosting activity.
 */
package com.dallavan.wallet.compose.modules.mine

import android.app.Activity

private class DismissSheetAction(
    private val viewModel: SuggestionViewModel,
    private val act: Activity,
) : () -> Unit {

    override fun invoke() {
        viewModel.success.value = false
        act.finish()
    }
}
