// Stand-in for Trust Wallet Core's wallet.core.jni.PublicKey (native library not served): public key bytes with their type; secp256k1 recovery via bitcoinj.
package wallet.core.jni;

import java.math.BigInteger;
import java.util.Arrays;

import org.bitcoinj.core.ECKey;
import org.bitcoinj.core.Sha256Hash;

public class PublicKey {
    private final byte[] bytes;
    private final PublicKeyType type;

    public PublicKey(byte[] data, PublicKeyType type) {
        if (!isValid(data, type)) {
            throw new IllegalArgumentException("Invalid public key data");
        }
        this.bytes = data.clone();
        this.type = type;
    }

    public static boolean isValid(byte[] data, PublicKeyType type) {
        if (data == null || type == null) {
            return false;
        }
        switch (type) {
            case SECP256K1:
            case NIST256P1:
                return data.length == 33 && (data[0] == 2 || data[0] == 3);
            case SECP256K1EXTENDED:
                return data.length == 65 && data[0] == 4;
            case ED25519:
            case ED25519BLAKE2B:
            case CURVE25519:
            case SR25519:
                return data.length == 32;
            case ED25519CARDANO:
                return data.length == 64 || data.length == 128;
            default:
                return false;
        }
    }

    /** Recovers the uncompressed secp256k1 key from r|s|v (v 0/1 or 27/28) over a 32-byte digest; null if none. */
    public static PublicKey recover(byte[] signature, byte[] message) {
        if (signature == null || signature.length != 65 || message == null || message.length != 32) {
            return null;
        }
        int v = signature[64] & 0xff;
        if (v >= 27) {
            v -= 27;
        }
        ECKey.ECDSASignature sig = new ECKey.ECDSASignature(
                new BigInteger(1, Arrays.copyOfRange(signature, 0, 32)),
                new BigInteger(1, Arrays.copyOfRange(signature, 32, 64)));
        ECKey key = ECKey.recoverFromSignature(v, sig, Sha256Hash.wrap(message), false);
        return key == null ? null : new PublicKey(key.getPubKey(), PublicKeyType.SECP256K1EXTENDED);
    }

    public byte[] data() {
        return bytes.clone();
    }

    public PublicKeyType keyType() {
        return type;
    }

    public boolean isCompressed() {
        return type != PublicKeyType.SECP256K1EXTENDED;
    }

    public PublicKey compressed() {
        if (type != PublicKeyType.SECP256K1EXTENDED) {
            return this;
        }
        return new PublicKey(ECKey.fromPublicOnly(bytes).getPubKeyPoint().getEncoded(true), PublicKeyType.SECP256K1);
    }

    public PublicKey uncompressed() {
        if (type != PublicKeyType.SECP256K1) {
            return this;
        }
        return new PublicKey(ECKey.fromPublicOnly(bytes).decompress().getPubKey(), PublicKeyType.SECP256K1EXTENDED);
    }

    /** Lower-case hex without prefix. */
    public String description() {
        return Codec.hex(bytes);
    }

    /**
     * Does nothing in this stub, unlike Wallet Core, where delete frees the native object behind
     * the key.
     */
    public void delete() {
    }
}
