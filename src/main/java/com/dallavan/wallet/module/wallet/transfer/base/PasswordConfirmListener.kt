/*
 * Forwards the password check result and the entered password to onPasswordVerified, together with
 * the address, amount and fee captured when the listener was built.
 */
package com.dallavan.wallet.module.wallet.transfer.base

internal class PasswordConfirmListener(
    private val activity: BaseTransferActivity,
    private val toAddress: String,
    private val amount: String,
    private val fee: String
) : Function2<Boolean, String, Unit> {

    override fun invoke(verified: Boolean, password: String) {
        activity.onPasswordVerified(verified, password, toAddress, amount, fee)
    }
}
