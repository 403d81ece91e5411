// Stand-in for Trust Wallet Core's wallet.core.jni.SegwitAddress (native library not served): bech32/bech32m witness addresses (BIP173/BIP350).
package wallet.core.jni;

public class SegwitAddress {
    private final String hrp;
    private final int version;
    private final byte[] program;

    public SegwitAddress(HRP hrp, PublicKey publicKey) {
        this.hrp = hrp.toString();
        this.version = 0;
        this.program = Codec.hash160(publicKey.compressed().data());
    }

    public SegwitAddress(String description) {
        Object[] dec = Codec.unbech32(description);
        byte[] data = dec == null ? null : (byte[]) dec[1];
        if (data == null || data.length < 1) {
            throw new IllegalArgumentException("Invalid address string");
        }
        byte[] prog = Codec.convertBits(java.util.Arrays.copyOfRange(data, 1, data.length), 5, 8, false);
        if (prog == null || prog.length < 2 || prog.length > 40 || data[0] > 16) {
            throw new IllegalArgumentException("Invalid address string");
        }
        this.hrp = (String) dec[0];
        this.version = data[0];
        this.program = prog;
    }

    public byte[] witnessProgram() {
        return program.clone();
    }

    public String description() {
        return Codec.segwit(hrp, version, program);
    }

    /**
     * Frees nothing here, unlike Wallet Core, where delete releases the native object.
     */
    public void delete() {
    }
}
