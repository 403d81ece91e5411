// Stand-in for Trust Wallet Core's wallet.core.jni.StellarPassphrase (native library not served): Stellar network passphrases.
package wallet.core.jni;

public enum StellarPassphrase {
    STELLAR("Public Global Stellar Network ; September 2015");

    private final String value;

    StellarPassphrase(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
