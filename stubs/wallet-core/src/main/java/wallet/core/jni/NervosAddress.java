// Stand-in for Trust Wallet Core's wallet.core.jni.NervosAddress (native library not served): decodes CKB addresses (full and short secp256k1/multisig formats) into their lock script.
package wallet.core.jni;

import java.util.Arrays;

public class NervosAddress {
    private static final byte[][] SHORT_CODE_HASHES = {
            Codec.unhex("9bd7e06f3ecf4be0f2fcd2188b23f1b9fcc88e5d4b65a8637b17723bbda3cce8"),
            Codec.unhex("5c5069eb0857efc65e1bca0c07df34c31663b3622fd3876c876320fc9634e2a8")};
    private static final String[] HASH_TYPES = {"data", "type", "data1"};

    private final byte[] codeHash;
    private final String hashType;
    private final byte[] args;

    public NervosAddress(String address) {
        // The decoded human-readable prefix is never compared here, so any bech32 string with a
        // well-formed payload is accepted. The library accepts only the CKB network prefix.
        Object[] dec = Codec.unbech32(address);
        byte[] p = dec == null ? null : Codec.convertBits((byte[]) dec[1], 5, 8, false);
        if (p == null || p.length < 2) {
            throw new IllegalArgumentException("Invalid address string");
        }
        switch (p[0]) {
            case 0x00:
                if (p.length < 34 || p[33] < 0 || p[33] > 2) {
                    throw new IllegalArgumentException("Invalid address string");
                }
                codeHash = Arrays.copyOfRange(p, 1, 33);
                hashType = HASH_TYPES[p[33]];
                args = Arrays.copyOfRange(p, 34, p.length);
                break;
            case 0x01:
                if (p[1] < 0 || p[1] >= SHORT_CODE_HASHES.length) {
                    throw new IllegalArgumentException("Invalid address string");
                }
                codeHash = SHORT_CODE_HASHES[p[1]];
                hashType = "type";
                args = Arrays.copyOfRange(p, 2, p.length);
                break;
            case 0x02:
            case 0x04:
                if (p.length < 33) {
                    throw new IllegalArgumentException("Invalid address string");
                }
                codeHash = Arrays.copyOfRange(p, 1, 33);
                hashType = p[0] == 0x02 ? "data" : "type";
                args = Arrays.copyOfRange(p, 33, p.length);
                break;
            default:
                throw new IllegalArgumentException("Invalid address string");
        }
    }

    public byte[] codeHash() {
        return codeHash.clone();
    }

    public String hashType() {
        return hashType;
    }

    public byte[] args() {
        return args.clone();
    }
}
