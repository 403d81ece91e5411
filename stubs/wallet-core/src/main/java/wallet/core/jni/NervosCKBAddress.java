// Stand-in for Trust Wallet Core's wallet.core.jni.NervosCKBAddress (native library not served): the type the app's NervosCKBAddressPhantomReference tracks; the stand-in holds no native memory, so freeing a handle does nothing.
package wallet.core.jni;

public class NervosCKBAddress {
    private NervosCKBAddress() {
    }

    static void nativeDelete(long handle) {
    }
}
