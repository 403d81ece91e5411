// Stand-in for Trust Wallet Core's wallet.core.jni.Curve (native library not served): the elliptic curves keys are made on.
package wallet.core.jni;

public enum Curve {
    SECP256K1,
    ED25519,
    ED25519BLAKE2BNANO,
    CURVE25519,
    ED25519EXTENDEDCARDANO,
    NIST256P1,
    SR25519
}
