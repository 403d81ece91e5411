/*
 * Runs the stored-key password check when subscribed and emits the boolean result once, with no
 * completion signal. AddWalletActivity subscribes to it on an io thread.
 */
package com.dallavan.wallet.main.wallet.walletmanage;

import com.dallavan.wallet.util.wallet.StoredKeyUtil;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

final class PasswordVerifier<T> implements ObservableOnSubscribe<Boolean> {
    final String password;

    PasswordVerifier(String password) {
        this.password = password;
    }

    @Override
    public final void subscribe(ObservableEmitter<Boolean> emitter) {
        emitter.onNext(Boolean.valueOf(StoredKeyUtil.verifyPassword(this.password)));
    }
}
