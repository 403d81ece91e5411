/*
 * Shows an acceleration price estimate and lets the user switch the payment coin and confirm. The
 * estimate passed as the `accEst` extra seeds the view model, and the view model's estimateData
 * replaces it as new estimates arrive. A tab row lists the supported units and the rows show the
 * current estimate. The confirm button also depends on the view model's load state and hint.
 */
package com.walletconnect

import android.app.Activity
import android.os.Bundle
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Tab
import androidx.compose.material.TabRow
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.dallavan.wallet.R
import com.dallavan.wallet.compose.modules.txacceleration.BTCAccelerationEstimateViewModel
import com.dallavan.wallet.compose.modules.txacceleration.BTCAccelerationEstimateViewModelFactory
import com.dallavan.wallet.model.response.btcacc.TxAccelEstimate

/**
 * The price of accelerating one transaction, from the estimate passed as `accEst`; the user picks
 * the coin to pay with and confirms, which opens the payment.
 */
@Composable
fun BTCAccelerationEstimateScreen(bundle: Bundle?) {
    val activity = LocalContext.current as Activity
    // A missing extra, or one of another type (as? gives null), falls back to a default
    // TxAccelEstimate, so the screen still draws.
    val initial = bundle?.getSerializable("accEst") as? TxAccelEstimate ?: TxAccelEstimate()
    val viewModel: BTCAccelerationEstimateViewModel =
        viewModel(factory = BTCAccelerationEstimateViewModelFactory(initial))
    val state by viewModel.state.observeAsState(DetailLoadState.Loading)
    val hintResId by viewModel.hintResId.observeAsState(0)
    // The launch estimate is shown until estimateData has a value.
    val estimate by viewModel.estimateData.observeAsState(initial)
    val units by viewModel.supportedUnits.observeAsState(emptyList())

    AppTheme {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(MaterialTheme.colors.background)
        ) {
            TopBar(title = stringResource(R.string.acc_prepare_title), onBackClick = { activity.finish() })
            // If the view model posts null, the launch estimate is shown again.
            val current = estimate ?: initial
            // indexOf gives -1 when the current unit isn't listed. The tab row then puts its
            // indicator on tab 0 while no Tab has selected set; for example, units [A, B] with
            // current C.
            val selected = units.indexOf(current.price_unit)
            // No tab row is drawn until the view model supplies units.
            if (units.isNotEmpty()) {
                TabRow(selectedTabIndex = if (selected >= 0) selected else 0, backgroundColor = MaterialTheme.colors.background) {
                    units.forEach { unit ->
                        Tab(
                            selected = unit == current.price_unit,
                            // Another coin asks the server for a new estimate in that coin.
                            onClick = { if (unit != current.price_unit) viewModel.confirmWithUnit(activity, unit) },
                            text = { Text(unit) }
                        )
                    }
                }
            }
            Column(
                modifier = Modifier.padding(20.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                EstimateRow(stringResource(R.string.transaction_hash), current.transaction_id)
                EstimateRow("", "${current.vsize} / ${current.ancestorsize} Bytes")
                EstimateRow(stringResource(R.string.price), "${current.price} ${current.price_unit}  ≈${current.btc_currency_price} ${current.currency}")
                if (current.discount.isNotEmpty()) EstimateRow("", current.discount)
                // 0 means no hint; any other value is used as a string resource id.
                if (hintResId != 0) {
                    Text(text = stringResource(hintResId), color = MaterialTheme.colors.error, fontSize = 13.sp)
                }
            }
            // Idle draws nothing here. The retry text appends the error message, which may be
            // empty.
            when (val s = state) {
                is DetailLoadState.Error -> Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                    TextButton(onClick = { viewModel.reload() }) {
                        Text(stringResource(R.string.retry) + " " + s.error.message.orEmpty())
                    }
                }
                DetailLoadState.Loading -> Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) { LoadingIndicator() }
                else -> {}
            }
            Spacer(Modifier.height(20.dp))
            // Only Idle counts as ready; Loading and Error both keep the button disabled.
            ConfirmButton(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 20.dp),
                // A hint means the wallet can't pay the price.
                enabled = state == DetailLoadState.Idle && hintResId == 0,
                text = stringResource(R.string.acc),
                onClick = { viewModel.accelerateTransaction(activity) }
            )
        }
    }
}

/**
 * Same 1:2 label and value layout as the rows of the detail screen.
 */
@Composable
private fun EstimateRow(label: String, value: String) {
    Row(modifier = Modifier.fillMaxWidth()) {
        Text(text = label, color = MaterialTheme.colors.secondaryText, fontSize = 14.sp, modifier = Modifier.weight(1f))
        Text(text = value, color = MaterialTheme.colors.primaryText, fontSize = 14.sp, modifier = Modifier.weight(2f))
    }
}
