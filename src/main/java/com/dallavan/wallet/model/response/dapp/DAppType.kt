/*
 * Gson reads JSON type_id into typeId and list into list, a nullable list of DAppTypeItem.
 */
package com.dallavan.wallet.model.response.dapp

import com.google.gson.annotations.SerializedName

data class DAppType(
    @SerializedName(value = "type_id") val typeId : String  = "",
    val name: String  = "",
    @SerializedName("list")val list: List<DAppTypeItem>?
)
