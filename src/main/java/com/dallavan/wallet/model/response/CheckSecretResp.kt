/*
 * Holds a secret's key, w_id and update time, with a flag for empty content instead of the content
 * itself.
 */
package com.dallavan.wallet.model.response

data class CheckSecretResp(
    var key: String,
    var w_id: String,
    var update_time: Long,
    var content_is_empty: Boolean
)
