// Stand-in for Trust Wallet Core's wallet.core.jni.DerivationPath (native library not served): a BIP44-shaped path m/purpose'/coin'/account'/change/address.
package wallet.core.jni;

public class DerivationPath {
    private final Purpose purpose;
    private final int coin;
    private final int account;
    private final int change;
    private final int address;

    public DerivationPath(Purpose purpose, int coin, int account, int change, int address) {
        this.purpose = purpose;
        this.coin = coin;
        this.account = account;
        this.change = change;
        this.address = address;
    }

    public Purpose purpose() {
        return purpose;
    }

    public int coin() {
        return coin;
    }

    public int account() {
        return account;
    }

    public int change() {
        return change;
    }

    public int address() {
        return address;
    }

    public String description() {
        return "m/" + purpose.value() + "'/" + coin + "'/" + account + "'/" + change + "/" + address;
    }

    /**
     * The body is empty because this stub holds no native memory, while the library's object wraps
     * a native handle that deleting frees.
     */
    public void delete() {
    }
}
