/*
 * Builds the suggestion form screen by giving SuggestionScreenContent the view model and three
 * handlers. Back closes the activity, add-image opens the bottom sheet, and submit starts the
 * feedback upload.
 */
package com.dallavan.wallet.compose.modules.mine

import android.app.Activity
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.Composable
import kotlinx.coroutines.CoroutineScope

class SuggestionFormContent(
    private val viewModel: SuggestionViewModel,
    private val activity: Activity,
    private val scope: CoroutineScope,
    private val sheetState: ModalBottomSheetState
): @Composable () -> Unit {
    @Composable
    override fun invoke() {
        SuggestionScreenContent(
            viewModel = viewModel,
            onBack = FinishActivityAction(activity),
            onAddImage = ShowSheetAction(scope, sheetState),
            onSubmit = SubmitFeedbackAction(viewModel, activity)
        )
    }
}
