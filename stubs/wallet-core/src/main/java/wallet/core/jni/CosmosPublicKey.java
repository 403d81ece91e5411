// Stand-in for Trust Wallet Core's wallet.core.jni.CosmosPublicKey (native library not served): the bech32 "...pub" form of a secp256k1 key (amino prefix eb5ae98721 + compressed key).
package wallet.core.jni;

public class CosmosPublicKey {
    private static final byte[] AMINO_PREFIX = Codec.unhex("eb5ae98721");
    private final String description;

    public CosmosPublicKey(String hrp, byte[] publicKey) {
        this.description = Codec.bech32Bytes(hrp, Codec.concat(AMINO_PREFIX, publicKey));
    }

    public String description() {
        return description;
    }
}
