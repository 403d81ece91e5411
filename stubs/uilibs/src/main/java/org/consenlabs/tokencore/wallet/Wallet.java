// Stand-in for imToken token-core's org.consenlabs.tokencore.wallet.Wallet (the library is not served):
// one coin's account of the app's keystore (wallet.core.jni.StoredKey), with the members the app calls.
package org.consenlabs.tokencore.wallet;

import org.consenlabs.tokencore.wallet.keystore.HDMnemonicKeystore;
import org.consenlabs.tokencore.wallet.keystore.IMTKeystore;
import org.consenlabs.tokencore.wallet.model.Metadata;

import java.io.File;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import wallet.core.jni.Account;
import wallet.core.jni.CoinType;
import wallet.core.jni.HDWallet;
import wallet.core.jni.StoredKey;

public class Wallet {
    private final StoredKey storedKey;
    private final Account account;
    private final List<Account> accounts;
    private final Metadata metadata = new Metadata(true);
    private final String id;
    private int receiveIndex;
    private int changeIndex;

    private Wallet(StoredKey storedKey, List<Account> accounts) {
        this.storedKey = storedKey;
        this.account = accounts.get(0);
        this.accounts = accounts;
        this.id = storedKey.identifier() + "/" + account.coin().name();
        int[] indexes = WalletManager.indexes(id);
        this.receiveIndex = indexes[0];
        this.changeIndex = indexes[1];
    }

    static Wallet of(StoredKey storedKey, String coin) {
        CoinType type = coinType(coin);
        if (type == null) {
            return null;
        }
        // The coin's first account is the wallet's; a Bitcoin keystore also holds accounts of the other
        // address types (BIP49/84/86), whose outputs are signed too.
        List<Account> accounts = new ArrayList<>();
        for (int i = 0; i < storedKey.accountCount(); i++) {
            Account a = storedKey.account(i);
            if (a != null && a.coin() == type) {
                accounts.add(a);
            }
        }
        return accounts.isEmpty() ? null : new Wallet(storedKey, accounts);
    }

    /** The coin symbols of the Bitcoin-family chains this stand-in signs for. */
    static CoinType coinType(String coin) {
        if (coin == null) {
            return null;
        }
        switch (coin.toUpperCase()) {
            case "BTC":
            case "BITCOIN":
                return CoinType.BITCOIN;
            case "LTC":
            case "LITECOIN":
                return CoinType.LITECOIN;
            case "DOGE":
            case "DOGECOIN":
                return CoinType.DOGECOIN;
            default:
                return null;
        }
    }

    /** The address in use: the account's, until a keystore's setAddress chose another. */
    public String getAddress() {
        String chosen = WalletManager.address(id);
        return chosen != null ? chosen : account.address();
    }

    /** The keystore file's id and the coin: one wallet per coin of a keystore. */
    public String getId() {
        return id;
    }

    /** An HD keystore for a mnemonic keystore, else the plain one. */
    public IMTKeystore getKeystore() {
        return storedKey.isMnemonic() ? new HDMnemonicKeystore(this) : new IMTKeystore(this);
    }

    /**
     * Seconds since 1970 at which the keystore file was last written (its creation, unless it was written
     * again since), or 0 when the file is not found. The app's keystore holds no creation time of its own.
     */
    public long getCreatedAt() {
        try {
            Object path = Class.forName("com.dallavan.wallet.util.wallet.StoredKeyUtil")
                    .getMethod("createStorePath", String.class).invoke(null, storedKey.identifier());
            return path instanceof String ? new File((String) path).lastModified() / 1000 : 0;
        } catch (ReflectiveOperationException e) {
            return 0;
        }
    }

    public int getReceiveIndex() {
        return receiveIndex;
    }

    public void setReceiveIndex(int receiveIndex) {
        this.receiveIndex = receiveIndex;
    }

    public int getChangeIndex() {
        return changeIndex;
    }

    public void setChangeIndex(int changeIndex) {
        this.changeIndex = changeIndex;
    }

    public String getXPub() {
        return account.extendedPublicKey();
    }

    public Metadata getMetadata() {
        return metadata;
    }

    // Not token-core members: what this stand-in's BitcoinTransaction signs with.

    /** The account's own address (the first one derived), whatever address is in use. */
    public String getAccountAddress() {
        return account.address();
    }

    /** The app's keystore this wallet is an account of. */
    public StoredKey storedKey() {
        return storedKey;
    }

    /** The coin of this wallet's account. */
    public CoinType coinType() {
        return account.coin();
    }

    /** The HD wallet of the keystore, or null for a wrong password or a private-key keystore. */
    public HDWallet hdWallet(String password) {
        return password == null ? null : storedKey.wallet(password.getBytes(StandardCharsets.UTF_8));
    }

    /** The account-level path of the wallet's account (its receive path without the change and index steps). */
    public String accountPath() {
        return accountPath(account);
    }

    /** The account-level paths of all the coin's accounts, the wallet's first. */
    public List<String> accountPaths() {
        List<String> paths = new ArrayList<>();
        for (Account a : accounts) {
            String path = accountPath(a);
            if (!paths.contains(path)) {
                paths.add(path);
            }
        }
        return paths;
    }

    private static String accountPath(Account account) {
        String path = account.derivationPath();
        if (path == null || path.isEmpty()) {
            path = account.coin().derivationPath();
        }
        String[] parts = path.split("/");
        if (parts.length <= 4) {
            return path;
        }
        StringBuilder sb = new StringBuilder(parts[0]);
        for (int i = 1; i < parts.length - 2; i++) {
            sb.append('/').append(parts[i]);
        }
        return sb.toString();
    }
}
