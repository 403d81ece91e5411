/*
 * Shows one BTC acceleration order. Three launch extras go to the view model's factory, and the
 * screen renders from two LiveData streams: the load state and the fetched order. Once an order
 * has arrived it takes precedence over the state, so the error and loading views show only before
 * the first order. Retry calls refresh. Error text goes through ErrorMapper so that errors backed
 * by a resource are shown in the user's language.
 */
package com.walletconnect

import android.app.Activity
import android.os.Bundle
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.MaterialTheme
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
import com.dallavan.wallet.base.hybrid.BaseHybridActivity
import com.dallavan.wallet.compose.modules.txacceleration.BTCAccelerationDetailViewModel
import com.dallavan.wallet.compose.modules.txacceleration.BTCAccelerationDetailViewModelFactory
import com.dallavan.wallet.model.response.btcacc.ExistTxAccel
import com.dallavan.wallet.util.TimeUtil

/**
 * One acceleration order, read from the launch extras `serialno`, `price_unit` and `currency`;
 * the view model keeps polling until the order is done (status 2).
 */
@Composable
fun BTCAccelerationDetailScreen(bundle: Bundle?) {
    // Assumes an Activity host; it is used to finish, to look up strings and to open the explorer
    // page.
    val activity = LocalContext.current as Activity
    // Missing extras become empty strings, so the factory always gets non-null values.
    val serialNumber = bundle?.getString("serialno").orEmpty()
    val priceUnit = bundle?.getString("price_unit").orEmpty()
    val currency = bundle?.getString("currency").orEmpty()
    // The factory's arguments are used only when the view model is first created; later
    // recompositions reuse the existing instance.
    val viewModel: BTCAccelerationDetailViewModel =
        viewModel(factory = BTCAccelerationDetailViewModelFactory(serialNumber, priceUnit, currency))
    // Loading is the initial value until the view model posts a state.
    val state by viewModel.state.observeAsState(DetailLoadState.Loading)
    val txAccel by viewModel.txAccel.observeAsState()

    AppTheme {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(MaterialTheme.colors.background)
        ) {
            TopBar(title = stringResource(R.string.string_7f1200cd), onBackClick = { activity.finish() })
            // Copied into a local val so the null check smart-casts; a delegated property can't be
            // smart-cast.
            val accel = txAccel
            when {
                // Data already shown stays on screen while a poll runs.
                accel != null -> AccelerationDetail(activity, accel)
                // The cast below is written out because the delegated `state` can't be smart-cast
                // after the `is` check.
                state is DetailLoadState.Error -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        Text(
                            text = errorText(activity, (state as DetailLoadState.Error).error),
                            color = MaterialTheme.colors.primaryText
                        )
                        // Retry asks the view model to refresh; it stays visible until an order
                        // arrives.
                        TextButton(onClick = { viewModel.refresh() }) { Text(stringResource(R.string.retry)) }
                    }
                }
                else -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { LoadingIndicator() }
            }
        }
    }
}

/**
 * ErrorMapper decides what to show. A ResErrorException carries a string resource id; any other
 * result shows its message, or an empty string when it has none.
 */
private fun errorText(activity: Activity, error: Throwable): String =
    when (val shown = ErrorMapper.map(error)) {
        is ResErrorException -> activity.getString(shown.resId)
        else -> shown.message.orEmpty()
    }

@Composable
private fun AccelerationDetail(activity: Activity, accel: ExistTxAccel) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 20.dp, vertical = 15.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // One heading for status 2, the other for every other status value.
        Text(
            text = stringResource(if (accel.status == 2) R.string.string_7f1200de else R.string.string_7f1200dd),
            color = MaterialTheme.colors.primaryText,
            fontSize = 18.sp
        )
        DetailRow(stringResource(R.string.transaction_hash), accel.transaction_id)
        // Rows with an empty label continue the price block. Each row pairs an amount in
        // price_unit with its value in the order's currency.
        DetailRow(stringResource(R.string.price), "${accel.price} ${accel.price_unit}  ≈${accel.btc_currency_price} ${accel.currency}")
        DetailRow("", "${accel.price_old} ${accel.price_unit}  ≈${accel.btc_currency_price_old} ${accel.currency}")
        DetailRow("", "${accel.price_diff} ${accel.price_unit}  ≈${accel.btc_currency_price_diff} ${accel.currency}")
        // The last row of the block is ancestorsize, shown in bytes.
        DetailRow("", "${accel.ancestorsize} Bytes")
        DetailRow(stringResource(R.string.order_no), accel.serialno)
        // The order time is formatted by TimeUtil.formatLong2Time.
        DetailRow(stringResource(R.string.create_time), TimeUtil.formatLong2Time(accel.time))
        // The explorer link shows only when the order has one.
        if (accel.explorer_url.isNotEmpty()) {
            // Opens explorer_url in the app's hybrid web page.
            Text(
                text = stringResource(R.string.browser),
                color = MaterialTheme.colors.primary,
                modifier = Modifier.clickable { BaseHybridActivity.startH5Page(activity, accel.explorer_url) }
            )
        }
    }
}

@Composable
private fun DetailRow(label: String, value: String) {
    Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.Top) {
        // Label and value split the width 1:2, and empty labels keep the value column aligned.
        Text(text = label, color = MaterialTheme.colors.secondaryText, fontSize = 14.sp, modifier = Modifier.weight(1f))
        Text(text = value, color = MaterialTheme.colors.primaryText, fontSize = 14.sp, modifier = Modifier.weight(2f))
    }
}
