// Stand-in for Trust Wallet Core's wallet.core.jni.AES (native library not served): AES in CTR mode (key length picks AES-128/192/256); null on bad input.
package wallet.core.jni;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AES {
    private AES() {
    }

    public static byte[] encryptCTR(byte[] key, byte[] data, byte[] iv) {
        return ctr(Cipher.ENCRYPT_MODE, key, data, iv);
    }

    public static byte[] decryptCTR(byte[] key, byte[] data, byte[] iv) {
        return ctr(Cipher.DECRYPT_MODE, key, data, iv);
    }

    static byte[] ctr(int mode, byte[] key, byte[] data, byte[] iv) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
            cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            return cipher.doFinal(data);
        } catch (Exception e) {
            return null;
        }
    }
}
