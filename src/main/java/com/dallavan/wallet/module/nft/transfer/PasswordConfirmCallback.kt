/*
 * After password entry, broadcasts the transaction with the entered password and the captured
 * chain, token id, contract and address, but only when verification succeeded.
 */
package com.dallavan.wallet.module.nft.transfer

internal class PasswordConfirmCallback(
    private val activity: NFTTransferActivity,
    private val chain: String,
    private val tokenId: String,
    private val contract: String,
    private val address: String
) : (Boolean, String) -> Unit {
    override fun invoke(verified: Boolean, pwd: String) {
        if (verified) NFTTransferActivity.broadcastTransactionOf(
            activity, pwd, chain, tokenId, contract, address
        )
    }
}
