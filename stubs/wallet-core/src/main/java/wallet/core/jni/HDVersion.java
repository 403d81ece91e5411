// Stand-in for Trust Wallet Core's wallet.core.jni.HDVersion (native library not served): version bytes of extended public keys.
package wallet.core.jni;

public enum HDVersion {
    XPUB(0x0488b21e), YPUB(0x049d7cb2), ZPUB(0x04b24746);

    private final int value;

    HDVersion(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
