// Stand-in for Trust Wallet Core's wallet.core.jni.SCRYPT (native library not served): the scrypt key derivation, from BouncyCastle.
package wallet.core.jni;

import org.bouncycastle.crypto.generators.SCrypt;

public class SCRYPT {
    private SCRYPT() {
    }

    public static byte[] scrypt(byte[] password, byte[] salt, long n, int r, int p, int keyLength) {
        return SCrypt.generate(password, salt, (int) n, r, p, keyLength);
    }
}
