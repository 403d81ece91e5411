// Stand-in for Trust Wallet Core's wallet.core.jni.CosmosAddress (native library not served): bech32 of RIPEMD160(SHA256(compressed key)) with the chain's prefix.
package wallet.core.jni;

public class CosmosAddress {
    private final String description;

    public CosmosAddress(String hrp, PublicKey publicKey) {
        this.description = Codec.bech32Bytes(hrp, Codec.hash160(publicKey.compressed().data()));
    }

    public static boolean isValid(String address, String hrp) {
        Object[] dec = Codec.unbech32(address);
        if (dec == null || !dec[0].equals(hrp)) {
            return false;
        }
        byte[] data = Codec.convertBits((byte[]) dec[1], 5, 8, false);
        return data != null && data.length == 20;
    }

    public String description() {
        return description;
    }

    public void delete() {
    }
}
