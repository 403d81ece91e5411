/*
 * Abstract certificate whose identity is a hash of the 25-byte array given to the constructor,
 * while subclasses supply the certificate bytes. b() and hashCode return that hash, and c() wraps
 * the bytes with mm4.S0. equals accepts any a98 and compares the hash first, then the bytes
 * unwrapped from the other object's c().
 */
package com.walletconnect;

import android.os.RemoteException;
import android.util.Log;

import androidx.annotation.Nullable;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

public abstract class GoogleCertificate extends j89 {
    public final int hash;

    public GoogleCertificate(byte[] bytes) {
        u45.a(bytes.length == 25);
        // The hash is computed once from the constructor array, not from getCertificateBytes.
        this.hash = Arrays.hashCode(bytes);
    }

    public static byte[] getLatin1Bytes(String value) {
        try {
            // ISO-8859-1 is a charset every Java platform must support, so the AssertionError
            // marks a case that should not occur.
            return value.getBytes("ISO-8859-1");
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }

    @Override // com.walletconnect.a98
    public final int b() {
        return this.hash;
    }

    @Override // com.walletconnect.a98
    public final ut2 c() {
        return mm4.S0(getCertificateBytes());
    }

    @Override // java.lang.Object
    public final boolean equals(@Nullable Object obj) {
        ut2 wrapper;
        if (obj != null && (obj instanceof a98)) {
            try {
                a98 other = (a98) obj;
                if (other.b() != this.hash || (wrapper = other.c()) == null) {
                    return false;
                }
                return Arrays.equals(getCertificateBytes(), (byte[]) mm4.n(wrapper));
            } catch (RemoteException e) {
                Log.e("GoogleCertificates", "Failed to get Google certificates from remote", e);
            }
        }
        return false;
    }

    public abstract byte[] getCertificateBytes();

    @Override // java.lang.Object
    public final int hashCode() {
        return this.hash;
    }
}
