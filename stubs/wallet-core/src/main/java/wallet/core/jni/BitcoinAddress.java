// Stand-in for Trust Wallet Core's wallet.core.jni.BitcoinAddress (native library not served): legacy Base58Check addresses (version byte + HASH160), also from a cashaddr.
package wallet.core.jni;

public class BitcoinAddress {
    private final byte[] data;

    public BitcoinAddress(PublicKey publicKey, byte prefix) {
        this.data = Codec.concat(new byte[]{prefix}, Codec.hash160(publicKey.compressed().data()));
    }

    /** From the raw version byte + HASH160 (21 bytes). */
    public BitcoinAddress(byte[] data) {
        if (data == null || data.length != 21) {
            throw new IllegalArgumentException("Invalid address data");
        }
        this.data = data.clone();
    }

    public BitcoinAddress(String description) {
        byte[] d = Codec.unbase58Check(description);
        if (d == null || d.length != 21) {
            throw new IllegalArgumentException("Invalid address string");
        }
        this.data = d;
    }

    /** The legacy form (P2PKH 0x00 / P2SH 0x05) of a cashaddr with the given prefix. */
    public BitcoinAddress(String hrp, String cashAddress) {
        byte[] d = Codec.uncashaddr(hrp, cashAddress);
        if (d == null || d.length != 21) {
            throw new IllegalArgumentException("Invalid address string");
        }
        byte version = (byte) ((d[0] & 0x78) == 0x08 ? 0x05 : 0x00);
        d[0] = version;
        this.data = d;
    }

    public String description() {
        return Codec.base58Check(data);
    }

    public void delete() {
    }
}
