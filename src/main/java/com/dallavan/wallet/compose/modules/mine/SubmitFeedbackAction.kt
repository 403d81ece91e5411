/*
 * Forwards an invocation to the view model's submitFeedback and passes along the activity it
 * holds.
 */
package com.dallavan.wallet.compose.modules.mine

import android.app.Activity

class SubmitFeedbackAction(
    private val viewModel: SuggestionViewModel,
    private val activity: Activity
): () -> Unit {
    override fun invoke() {
        viewModel.submitFeedback(activity)
    }
}
