/*
 * Stateless RxJava step that takes a Wallet Core Ethereum SigningOutput and emits its encoded
 * bytes as a one-item Observable.
 */
package com.dallavan.wallet.module.walletconnect.browser.browser

import com.google.protobuf.ByteString
import io.reactivex.Observable
import io.reactivex.ObservableSource
import wallet.core.jni.proto.Ethereum

internal object SigningOutputEncoder : Function1<Ethereum.SigningOutput, ObservableSource<out ByteString>> {

    override fun invoke(output: Ethereum.SigningOutput): ObservableSource<out ByteString> {
        return Observable.just(output.encoded)
    }
}
