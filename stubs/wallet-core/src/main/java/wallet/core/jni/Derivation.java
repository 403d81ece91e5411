// Stand-in for Trust Wallet Core's wallet.core.jni.Derivation (native library not served): the derivation kind of an account.
package wallet.core.jni;

public enum Derivation {
    DEFAULT
}
