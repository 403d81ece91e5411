// Stand-in for Trust Wallet Core's wallet.core.jni.Purpose (native library not served): BIP43 purpose numbers.
package wallet.core.jni;

public enum Purpose {
    BIP44(44), BIP49(49), BIP84(84), BIP86(86);

    private final int value;

    Purpose(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
