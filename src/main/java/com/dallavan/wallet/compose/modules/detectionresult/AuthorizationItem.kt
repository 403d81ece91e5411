package com.dallavan.wallet.compose.modules.detectionresult

/**
 * One token approval of an address, as the backend lists it (GET /res/{coin}/approvals): the token
 * contract, the spender it authorised, the allowance and the approving transaction.
 */
data class AuthorizationItem(
    val symbol: String,
    val name: String,
    val logo: String,
    val contract: String,
    val contractUrl: String,
    val authAddress: String,
    val authAddressUrl: String,
    val value: String,
    val valueShow: String,
    val txId: String,
    val txUrl: String,
    val time: String,
    val address: String,
    val isCanceling: Boolean
)
