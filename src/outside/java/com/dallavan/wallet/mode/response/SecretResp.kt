/*
 * Mutable record that pairs a key and its content with a w_id and a Long update_time.
 */
package com.dallavan.wallet.mode.response

data class SecretResp(
    var key: String,
    var content: String,
    var w_id: String,
    var update_time: Long
)
