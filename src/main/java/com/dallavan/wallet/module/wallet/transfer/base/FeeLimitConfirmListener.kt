/*
 * Adapts a lambda to the fee-limit dialog's confirm callback and runs it on each confirm.
 */
package com.dallavan.wallet.module.wallet.transfer.base

internal class FeeLimitConfirmListener(
    val action: () -> Unit
) : FeeMoreThanLimitDialog.OnConfirmClickListener {

    override fun onConfirmClick() {
        action()
    }
}
