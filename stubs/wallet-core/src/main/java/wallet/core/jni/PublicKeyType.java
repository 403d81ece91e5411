// Stand-in for Trust Wallet Core's wallet.core.jni.PublicKeyType (native library not served): the kinds of public key.
package wallet.core.jni;

public enum PublicKeyType {
    SECP256K1, SECP256K1EXTENDED, NIST256P1, ED25519, ED25519BLAKE2B, CURVE25519, ED25519CARDANO, SR25519
}
