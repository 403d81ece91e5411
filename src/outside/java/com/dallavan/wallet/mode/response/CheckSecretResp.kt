/*
 * Mutable record of a key, a w_id, a Long update_time and a content_is_empty flag.
 */
package com.dallavan.wallet.mode.response

data class CheckSecretResp(
    var key: String,
    var w_id: String,
    var update_time: Long,
    var content_is_empty: Boolean
)
