/*
 * Creates a new stored key from the password when subscribed and emits it. If creation returns
 * null, it fails the stream instead. AddWalletActivity subscribes to it on io, then makes the
 * emitted key current.
 */
package com.dallavan.wallet.main.wallet.walletmanage;

import com.dallavan.wallet.util.wallet.StoredKeyUtil;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import wallet.core.jni.StoredKey;

final class StoredKeyLoader<T> implements ObservableOnSubscribe<StoredKey> {
    final String password;

    StoredKeyLoader(String password) {
        this.password = password;
    }

    @Override
    public final void subscribe(ObservableEmitter<StoredKey> emitter) {
        StoredKey storedKey = StoredKeyUtil.createWallet(this.password);
        if (storedKey == null) {
            emitter.onError(new Throwable("StoredKey is null"));
            return;
        }
        emitter.onNext(storedKey);
    }
}
