package com.walletconnect

import androidx.annotation.StringRes
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.dallavan.wallet.model.response.subaddress.SubAddress

/**
 * The screen [content] with a sheet over it listing [items] (each drawn by [itemContent]); a tap
 * on a row reports it through [onItemClick], the close icon calls [onClose].
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun SubAddressBottomSheet(
    @StringRes titleRes: Int,
    items: List<SubAddress>,
    state: ModalBottomSheetState,
    onItemClick: (SubAddress) -> Unit,
    onClose: () -> Unit,
    itemContent: @Composable (SubAddress) -> Unit,
    content: @Composable () -> Unit
) {
    Box(modifier = Modifier.fillMaxSize()) {
        content()
        CustomBottomSheet(title = stringResource(titleRes), state = state, onDismiss = onClose) {
            items.forEach { item ->
                Box(modifier = Modifier.fillMaxWidth().clickable { onItemClick(item) }) {
                    itemContent(item)
                }
            }
        }
    }
}
