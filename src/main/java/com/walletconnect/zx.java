package com.walletconnect;

/** Constructor marker of the Builder classes in wallet.core.jni.proto.Barz. */
public final class zx {
}
