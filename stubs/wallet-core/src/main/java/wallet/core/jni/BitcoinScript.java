// Stand-in for Trust Wallet Core's wallet.core.jni.BitcoinScript (native library not served): output scripts of Bitcoin addresses and the pay-to-script-hash match.
package wallet.core.jni;

import java.util.Arrays;

public class BitcoinScript {
    private final byte[] bytes;

    BitcoinScript(byte[] data) {
        this.bytes = data.clone();
    }

    /** The locking script of a Base58 (P2PKH/P2SH), cashaddr or bech32 (witness) address of the coin; empty if not one. */
    public static BitcoinScript lockScriptForAddress(String address, CoinType coin) {
        if (coin == CoinType.BITCOINCASH || coin == CoinType.ECASH) {
            byte[] c = Codec.uncashaddr(coin.hrp(), address);
            if (c != null && c.length == 21) {
                address = Codec.base58Check(Codec.concat(new byte[]{(byte) ((c[0] & 0x78) == 0x08 ? 0x05 : coin.prefix())},
                        Arrays.copyOfRange(c, 1, 21)));
            }
        }
        byte[] d = Codec.unbase58Check(address);
        if (d != null && d.length == 21) {
            byte[] hash = Arrays.copyOfRange(d, 1, 21);
            if ((d[0] & 0xff) == coin.prefix()) {
                return new BitcoinScript(Codec.concat(new byte[]{0x76, (byte) 0xa9, 0x14}, hash, new byte[]{(byte) 0x88, (byte) 0xac}));
            }
            return new BitcoinScript(Codec.concat(new byte[]{(byte) 0xa9, 0x14}, hash, new byte[]{(byte) 0x87}));
        }
        try {
            SegwitAddress segwit = new SegwitAddress(address);
            byte[] program = segwit.witnessProgram();
            Object[] dec = Codec.unbech32(address);
            int version = ((byte[]) dec[1])[0];
            return new BitcoinScript(Codec.concat(new byte[]{(byte) (version == 0 ? 0 : 0x50 + version), (byte) program.length}, program));
        } catch (IllegalArgumentException e) {
            return new BitcoinScript(new byte[0]);
        }
    }

    public static BitcoinScript buildPayToWitnessPubkeyHash(byte[] hash) {
        return new BitcoinScript(Codec.concat(new byte[]{0x00, 0x14}, hash));
    }

    public byte[] data() {
        return bytes.clone();
    }

    public int size() {
        return bytes.length;
    }

    /** The script hash of an OP_HASH160 &lt;20&gt; OP_EQUAL script, else null. */
    public byte[] matchPayToScriptHash() {
        if (bytes.length == 23 && (bytes[0] & 0xff) == 0xa9 && bytes[1] == 0x14 && (bytes[22] & 0xff) == 0x87) {
            return Arrays.copyOfRange(bytes, 2, 22);
        }
        return null;
    }
}
