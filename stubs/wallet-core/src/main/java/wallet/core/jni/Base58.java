// Stand-in for Trust Wallet Core's wallet.core.jni.Base58 (native library not served): Bitcoin-alphabet Base58, with and without the double-SHA256 checksum.
package wallet.core.jni;

public class Base58 {
    private Base58() {
    }

    public static String encode(byte[] data) {
        return Codec.base58Check(data);
    }

    /** Returns null when the checksum does not match. */
    public static byte[] decode(String string) {
        return string == null ? null : Codec.unbase58Check(string);
    }

    public static String encodeNoCheck(byte[] data) {
        return Codec.base58(data, Codec.BTC_ALPHABET);
    }

    public static byte[] decodeNoCheck(String string) {
        return string == null ? null : Codec.unbase58(string, Codec.BTC_ALPHABET);
    }
}
