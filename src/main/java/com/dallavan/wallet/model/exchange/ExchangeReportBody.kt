/*
 * Pairs order_id with tx_id; both default to empty, so callers may set either alone.
 */
package com.dallavan.wallet.model.exchange

data class ExchangeReportBody(val order_id: String = "", val tx_id: String = "")
