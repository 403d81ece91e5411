/*
 * Serializable record of one TRX resource delegation from one address to another, with separate
 * bandwidth and energy expiry times and frozen balances.
 */
package com.dallavan.wallet.model.response.trx

import java.io.Serializable

class DelegatedResourceItem: Serializable {
    /**
     * Expiry times default to 0L, and every string field defaults to empty.
     */
    var expire_time_for_bandwidth: Long = 0L
    var expire_time_for_energy: Long = 0L
    var from: String = ""
    var to: String = ""
    var frozen_balance_for_bandwidth: String = ""
    var frozen_balance_for_energy: String = ""
    var frozen_balance_for_bandwidth_show: String = ""
    var frozen_balance_for_energy_show: String = ""
}
