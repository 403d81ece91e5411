// Stand-in for Trust Wallet Core's wallet.core.jni.Base32 (native library not served): RFC 4648 Base32 decoding.
package wallet.core.jni;

public class Base32 {
    private Base32() {
    }

    public static byte[] decode(String string) {
        return string == null ? null : Codec.unbase32(string);
    }
}
