/*
 * Holds a secret's key, its content string, w_id and update time.
 */
package com.dallavan.wallet.model.response

data class SecretResp(
    var key: String,
    var content: String,
    var w_id: String,
    var update_time: Long
)
