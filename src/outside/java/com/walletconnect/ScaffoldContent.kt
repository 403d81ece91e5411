/*
 * Lays out the detection result screen as a Scaffold: the top bar shows the activation title and
 * sends back presses to onClick, and the content hosts the detection result list, with the
 * caller's activity, address, paging items, flags, model and sheet state passed straight through.
 * A loading indicator is added on top while the loading state is true.
 */
package com.walletconnect

import com.dallavan.wallet.R
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.fragment.app.FragmentActivity
import androidx.paging.compose.LazyPagingItems
import com.dallavan.wallet.compose.modules.detectionresult.AuthorizationItem
import com.dallavan.wallet.compose.modules.detectionresult.DetectionResultViewModel
import kotlinx.coroutines.CoroutineScope

// Top bar, the detection result list and, while loading, a loading indicator over it
@Composable
fun ScaffoldContent(
    onClick: () -> Unit,
    activity: FragmentActivity,
    address: String,
    items: LazyPagingItems<AuthorizationItem>,
    approval: Boolean,
    autoCheck: Boolean,
    mode: Int,
    model: DetectionResultViewModel,
    state: ModalBottomSheetState,
    scope: CoroutineScope,
    loading: State<Boolean>
) {
    Scaffold(
        topBar = {
            TopBar(
                content = stringResource(R.string.wallet_activate),
                onBackClick = onClick
            )
        },
        content = {
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // onRefresh reloads the paging data; approval, autoCheck and mode are only
                // forwarded here.
                showDetectionResultList(
                    activity = activity,
                    address = address,
                    items = items,
                    onRefresh = { items.refresh() },
                    isApproval = approval,
                    autoCheck = autoCheck,
                    mode = mode,
                    model = model,
                    modalBottomSheetState = state,
                    scope = scope
                )
            }
            if (loading.value) {
                // Reading loading.value during composition makes this content recompose when the
                // value changes; because it is emitted after the Column in the same slot, the
                // indicator is drawn over the list.
                LoadingIndicator()
            }
        }
    )
}
