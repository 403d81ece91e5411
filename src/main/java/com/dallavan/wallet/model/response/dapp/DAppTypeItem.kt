/*
 * One named item with about text, a logo and an optional nested DApp list.
 */
package com.dallavan.wallet.model.response.dapp

import java.io.Serializable

data class DAppTypeItem(
    val name: String  = "",
    val about: String  = "",
    val logo: String  = "",
    val dapp_list: List<DAppTypeItemListItem>?= null
): Serializable
