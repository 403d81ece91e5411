/*
 * Wraps one WalletUtil.isValidAddress check of the constructor's string as an Observable source
 * that emits a single Boolean on the subscribing thread and never calls onComplete.
 */
package com.dallavan.wallet.main.wallet.transfer.atom

import com.dallavan.wallet.util.wallet.WalletUtil
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

internal class AddressValidator(private val address: String) :
    ObservableOnSubscribe<Boolean> {

    override fun subscribe(
        emitter: ObservableEmitter<Boolean>
    ) {
        emitter.onNext(
            WalletUtil.isValidAddress(
                address
            )
        )
    }
}
