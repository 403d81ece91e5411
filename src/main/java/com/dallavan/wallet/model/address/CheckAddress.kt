/*
 * Gson-mapped address check result: a contract flag and a status string.
 */
package com.dallavan.wallet.model.address

import com.google.gson.annotations.SerializedName

data class CheckAddress (
    @SerializedName("is_contract") val isContract: Boolean,
    @SerializedName("status") val status: String
)
