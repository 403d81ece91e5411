package com.walletconnect

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dallavan.wallet.compose.modules.stakeV2.StakeV2ViewModel

private val HorizontalPagePadding = 20.dp

@Composable
fun ResourceManageRecycleResource(
    model: StakeV2ViewModel,
    recycleResource: CanDaleGateData
) {
    // Status -1: loading failed, 0: still loading, anything else: data ready.
    when (recycleResource.status) {
        -1 -> {
            // Retry reloads through the view model rather than this composable, so the new status
            // arrives via a fresh recycleResource.
            LoadFailedView(stringResource(id = R.string.retry), { model.loadRewards() }, 40.dp)
        }

        0 -> {
            LoadingView(40.dp)
        }

        else -> {
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Reached only for a status other than -1 or 0, where items must be non-null; an
                // empty list renders an empty column with no notice text.
                recycleResource.items!!.forEachIndexed { index, datum ->
                    if (index == 0) {
                        Text(
                            text = stringResource(id = R.string.수익증명_최대51건만_회수가_가능합니다),
                            modifier = Modifier
                                .padding(start = HorizontalPagePadding),
                            color = MaterialTheme.colors.labelTextColor,
                            fontSize = 14.sp
                        )
                    }
                    recycleListItem(
                        model = model,
                        resourceType = model.resolveResourceType(datum),
                        disabled = model.isDelegateExpired(datum),
                        canDaleGateData = datum
                    )
                }
            }
        }
    }
}
