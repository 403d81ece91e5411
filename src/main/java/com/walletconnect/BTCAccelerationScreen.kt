/*
 * The form that starts BTC acceleration. A text field holds the transaction id in
 * rememberSaveable, so the id survives activity recreation, and the confirm button passes it to
 * the view model's checkTxStatus. The view model reports back through statusLiveData, whose value
 * decides whether a reason is shown under the field. The top bar's action opens the acceleration
 * record route.
 */
package com.walletconnect

import android.app.Activity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.dallavan.wallet.R
import com.dallavan.wallet.compose.ComposeMainActivity
import com.dallavan.wallet.compose.modules.txacceleration.BTCAccelerationViewModel

/**
 * Entry of the BTC acceleration service: the user enters the id of a stuck transaction; when the
 * server can accelerate it the estimate screen opens, otherwise the reason is shown.
 */
@Composable
fun BTCAccelerationScreen() {
    val activity = LocalContext.current as Activity
    val viewModel: BTCAccelerationViewModel = viewModel()
    // 0 until the view model posts a status, so no reason shows on first draw.
    val status by viewModel.statusLiveData.observeAsState(0)
    var txId by rememberSaveable { mutableStateOf("") }

    AppTheme {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(MaterialTheme.colors.background)
        ) {
            TopBar(
                title = stringResource(R.string.btc_acc),
                actionText = stringResource(R.string.acc_record),
                onTextActionClick = { ComposeMainActivity.start(activity, "tx_acceleration/record") },
                onBackClick = { activity.finish() }
            )
            Column(modifier = Modifier.padding(20.dp)) {
                Text(text = stringResource(R.string.btc_acc_explain), color = MaterialTheme.colors.secondaryText, fontSize = 13.sp)
                Spacer(Modifier.height(15.dp))
                OutlinedTextField(
                    value = txId,
                    onValueChange = { txId = it.trim() },
                    label = { Text(stringResource(R.string.transaction_hash)) },
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth()
                )
                // A non-zero status is the string of the reason the transaction can't be accelerated.
                if (status != 0) {
                    Spacer(Modifier.height(10.dp))
                    // stringResource throws for an id that isn't a string, so status has to be
                    // either 0 or a valid string resource.
                    Text(text = stringResource(status), color = MaterialTheme.colors.error, fontSize = 13.sp)
                }
                Spacer(Modifier.height(30.dp))
                // Disabled while the field is empty. The third argument, true, is passed to
                // checkTxStatus as given.
                ConfirmButton(
                    modifier = Modifier.fillMaxWidth(),
                    enabled = txId.isNotEmpty(),
                    text = stringResource(R.string.acc),
                    onClick = { viewModel.checkTxStatus(activity, txId, true) }
                )
            }
        }
    }
}
