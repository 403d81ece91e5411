// Stand-in for Trust Wallet Core's wallet.core.jni.HRP (native library not served): bech32 human-readable parts.
package wallet.core.jni;

public enum HRP {
    BITCOIN("bc");

    private final String value;

    HRP(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
