// Stand-in for Trust Wallet Core's wallet.core.jni.Base64 (native library not served): standard Base64 encoding.
package wallet.core.jni;

public class Base64 {
    private Base64() {
    }

    public static String encode(byte[] data) {
        return java.util.Base64.getEncoder().encodeToString(data);
    }
}
