// Stand-in for Trust Wallet Core's wallet.core.jni.CardanoAddress (native library not served): a Shelley-layout base address from the stand-in extended keys (not a real Cardano derivation).
package wallet.core.jni;

import java.util.Arrays;

public class CardanoAddress {
    private final String description;

    public CardanoAddress(PublicKey spending, PublicKey staking) {
        byte[] payload = Codec.concat(new byte[]{0x01},
                Hash.blake2b(Arrays.copyOf(spending.data(), 32), 28),
                Hash.blake2b(Arrays.copyOf(staking.data(), 32), 28));
        this.description = Codec.bech32Bytes("addr", payload);
    }

    public String description() {
        return description;
    }
}
