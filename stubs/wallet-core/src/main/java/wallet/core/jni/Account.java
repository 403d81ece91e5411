// Stand-in for Trust Wallet Core's wallet.core.jni.Account (native library not served): one coin account kept in a StoredKey.
package wallet.core.jni;

public class Account {
    private final String address;
    private final CoinType coin;
    private final Derivation derivation;
    private final String derivationPath;
    private final String publicKey;
    private final String extendedPublicKey;

    public Account(String address, CoinType coin, Derivation derivation, String derivationPath,
                   String publicKey, String extendedPublicKey) {
        this.address = address;
        this.coin = coin;
        this.derivation = derivation;
        this.derivationPath = derivationPath;
        this.publicKey = publicKey;
        this.extendedPublicKey = extendedPublicKey;
    }

    public String address() {
        return address;
    }

    public CoinType coin() {
        return coin;
    }

    public Derivation derivation() {
        return derivation;
    }

    public String derivationPath() {
        return derivationPath;
    }

    public String publicKey() {
        return publicKey;
    }

    public String extendedPublicKey() {
        return extendedPublicKey;
    }

    public void delete() {
    }
}
