package com.dallavan.wallet.model.response.wallet

import com.squareup.moshi.JsonClass

/**
 * The wallet id (wid) the backend gives a wallet. Read by WidDataJsonAdapter and
 * WidData_WidJsonAdapter.
 */
@JsonClass(generateAdapter = true)
data class WidData(
    val code: Int = 0,
    val data: Wid? = null,
    val message: String = ""
) {
    @JsonClass(generateAdapter = true)
    data class Wid(val w_id: String = "")
}
