/*
 * Shows the user's BTC acceleration orders from BTCAccelerationRecordViewModel as a paged list
 * inside AppTheme, under a top bar whose back action finishes the activity. The paging flow is
 * collected into lazy items. The refresh load state and the item count then choose between a
 * centered spinner, the empty view and the list. A tapped row puts the order's serial number,
 * price unit and currency into a Bundle and starts ComposeMainActivity on the
 * "tx_acceleration/detail" route. RecordRow draws a single order.
 */
package com.walletconnect

import android.app.Activity
import android.os.Bundle
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.paging.LoadState
import androidx.paging.compose.collectAsLazyPagingItems
import com.dallavan.wallet.R
import com.dallavan.wallet.compose.ComposeMainActivity
import com.dallavan.wallet.compose.modules.txacceleration.BTCAccelerationRecordViewModel
import com.dallavan.wallet.model.response.btcacc.ExistTxAccel
import com.dallavan.wallet.util.TimeUtil

/**
 * The user's acceleration orders, paged; a row opens that order's detail.
 */
@Composable
fun BtcAccelerationRecordScreen() {
    // The cast requires an Activity host; the same reference is used both to finish the screen and
    // to start the detail route.
    val activity = LocalContext.current as Activity
    val viewModel: BTCAccelerationRecordViewModel = viewModel()
    val items = viewModel.pagingFlow.collectAsLazyPagingItems()

    AppTheme {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(MaterialTheme.colors.background)
        ) {
            TopBar(title = stringResource(R.string.acc_record), onBackClick = { activity.finish() })
            val refresh = items.loadState.refresh
            when {
                // The spinner shows only while the first refresh runs with nothing loaded yet. A
                // refresh over existing items keeps the list visible, and a failed refresh with
                // zero items falls to the list branch, which draws no rows.
                refresh is LoadState.Loading && items.itemCount == 0 ->
                    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { LoadingIndicator() }
                refresh is LoadState.NotLoading && items.itemCount == 0 -> EmptyView()
                else -> LazyColumn(modifier = Modifier.fillMaxSize()) {
                    items(items.itemCount) { index ->
                        val accel = items[index] ?: return@items
                        RecordRow(accel) {
                            // Only these three fields leave this screen; the detail route gets no
                            // other part of the order.
                            val bundle = Bundle().apply {
                                putString("serialno", accel.serialno)
                                putString("price_unit", accel.price_unit)
                                putString("currency", accel.currency)
                            }
                            ComposeMainActivity.start(activity, "tx_acceleration/detail", bundle)
                        }
                        Divider()
                    }
                }
            }
        }
    }
}

@Composable
private fun RecordRow(accel: ExistTxAccel, onClick: () -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(horizontal = 20.dp, vertical = 12.dp)
    ) {
        Row(modifier = Modifier.fillMaxWidth()) {
            // Same status test as the recycler binder: status 2 picks one string resource and any
            // other value picks the other.
            Text(
                text = stringResource(if (accel.status == 2) R.string.string_7f1200de else R.string.string_7f1200dd),
                color = MaterialTheme.colors.primaryText,
                fontSize = 15.sp,
                modifier = Modifier.weight(1f)
            )
            // The amount is shown in its own price unit, for example a price of 0.0005 with unit
            // BTC reads "0.0005 BTC".
            Text(text = "${accel.price} ${accel.price_unit}", color = MaterialTheme.colors.primaryText, fontSize = 15.sp)
        }
        Text(text = accel.transaction_id, color = MaterialTheme.colors.secondaryText, fontSize = 12.sp, maxLines = 1)
        Text(text = TimeUtil.formatLong2Time(accel.time), color = MaterialTheme.colors.secondaryText, fontSize = 12.sp)
    }
}
