/*
 * Wraps only an order id, which Gson serializes under the key order_id.
 */
package com.dallavan.wallet.model.exchange

data class ExchangeOrderConfirmBody(val order_id: String)
