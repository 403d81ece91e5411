/*
 * Groups an optional acceleration estimate, an optional existing acceleration record and an
 * integer status that defaults to 2.
 */
package com.dallavan.wallet.model.response.btcacc

import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 0)
data class BTCAccTxStatus(
    val tx_accel_estimate: TxAccelEstimate? = null,
    val exist_tx_accel: ExistTxAccel? = null,
    val tx_status: Int = 2
)
