// Stand-in for Trust Wallet Core's wallet.core.jni.StoredKey (native library not served): an encrypted keystore (JSON on disk; scrypt + AES-128-CTR + Keccak MAC, as in Web3 Secret Storage) holding a mnemonic or a private key and the wallet's accounts; a wrong password gives null.
package wallet.core.jni;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.bitcoinj.crypto.MnemonicCode;

public class StoredKey {
    private static final String TYPE_MNEMONIC = "mnemonic";
    private static final String TYPE_PRIVATE_KEY = "private-key";
    private static final int SCRYPT_N = 16384;
    private static final int SCRYPT_R = 8;
    private static final int SCRYPT_P = 1;
    private static final SecureRandom RANDOM = new SecureRandom();

    private String id;
    private String name;
    private String type;
    private boolean single;
    private JsonObject crypto;
    private final List<Account> accounts = new ArrayList<>();

    private StoredKey() {
    }

    /** A new wallet with a freshly generated 12-word mnemonic. */
    public StoredKey(String name, byte[] password) {
        byte[] entropy = new byte[16];
        RANDOM.nextBytes(entropy);
        String mnemonic;
        try {
            mnemonic = String.join(" ", MnemonicCode.INSTANCE.toMnemonic(entropy));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        init(name, TYPE_MNEMONIC, false, mnemonic.getBytes(StandardCharsets.UTF_8), password);
    }

    private void init(String name, String type, boolean single, byte[] secret, byte[] password) {
        this.id = UUID.randomUUID().toString();
        this.name = name;
        this.type = type;
        this.single = single;
        this.crypto = encrypt(secret, password);
    }

    public static StoredKey importPrivateKey(byte[] privateKey, String name, byte[] password, CoinType coin) {
        if (!PrivateKey.isValid(privateKey, coin.curve())) {
            return null;
        }
        StoredKey key = new StoredKey();
        key.init(name, TYPE_PRIVATE_KEY, false, privateKey, password);
        key.addDefaultAccount(new PrivateKey(privateKey), coin, "");
        return key;
    }

    public static StoredKey importHDWallet(String mnemonic, String name, byte[] password, CoinType coin) {
        return importMnemonic(mnemonic, name, password, coin, false);
    }

    /** A mnemonic wallet that holds a single coin. */
    public static StoredKey importHDWalletSingle(String mnemonic, String name, byte[] password, CoinType coin) {
        return importMnemonic(mnemonic, name, password, coin, true);
    }

    private static StoredKey importMnemonic(String mnemonic, String name, byte[] password, CoinType coin, boolean single) {
        if (!Mnemonic.isValid(mnemonic)) {
            return null;
        }
        HDWallet wallet = new HDWallet(mnemonic, "");
        StoredKey key = new StoredKey();
        key.init(name, TYPE_MNEMONIC, single, wallet.mnemonic().getBytes(StandardCharsets.UTF_8), password);
        key.addDefaultAccount(wallet.getKeyForCoin(coin), coin, coin.derivationPath());
        return key;
    }

    private void addDefaultAccount(PrivateKey key, CoinType coin, String path) {
        PublicKey pub;
        switch (coin.curve()) {
            case SECP256K1:
                pub = key.getPublicKeySecp256k1(true);
                break;
            case NIST256P1:
                pub = key.getPublicKeyNist256p1();
                break;
            case ED25519EXTENDEDCARDANO:
                pub = key.getPublicKeyEd25519Cardano();
                break;
            case SR25519:
                pub = key.getPublicKeySr25519();
                break;
            default:
                pub = key.getPublicKeyEd25519();
        }
        addAccount(new AnyAddress(pub, coin).description(), coin, path, pub.description(), "");
    }

    public static StoredKey load(String path) {
        try {
            return importJSON(Files.readAllBytes(new File(path).toPath()));
        } catch (Exception e) {
            return null;
        }
    }

    public static StoredKey importJSON(byte[] json) {
        try {
            JsonObject o = JsonParser.parseString(new String(json, StandardCharsets.UTF_8)).getAsJsonObject();
            StoredKey key = new StoredKey();
            key.id = o.get("id").getAsString();
            key.name = o.has("name") ? o.get("name").getAsString() : "";
            key.type = o.get("type").getAsString();
            key.single = o.has("single") && o.get("single").getAsBoolean();
            key.crypto = o.getAsJsonObject("crypto");
            if (!TYPE_MNEMONIC.equals(key.type) && !TYPE_PRIVATE_KEY.equals(key.type) || key.crypto == null) {
                return null;
            }
            JsonArray list = o.has("activeAccounts") ? o.getAsJsonArray("activeAccounts") : new JsonArray();
            for (JsonElement e : list) {
                JsonObject a = e.getAsJsonObject();
                key.accounts.add(new Account(str(a, "address"), CoinType.valueOf(str(a, "coin")), Derivation.DEFAULT,
                        str(a, "derivationPath"), str(a, "publicKey"), str(a, "extendedPublicKey")));
            }
            return key;
        } catch (Exception e) {
            return null;
        }
    }

    private static String str(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }

    public byte[] exportJSON() {
        JsonObject o = new JsonObject();
        o.addProperty("version", 3);
        o.addProperty("id", id);
        o.addProperty("name", name);
        o.addProperty("type", type);
        o.addProperty("single", single);
        o.add("crypto", crypto.deepCopy());
        JsonArray list = new JsonArray();
        for (Account a : accounts) {
            JsonObject j = new JsonObject();
            j.addProperty("address", a.address());
            j.addProperty("coin", a.coin().name());
            j.addProperty("derivationPath", a.derivationPath());
            j.addProperty("publicKey", a.publicKey());
            j.addProperty("extendedPublicKey", a.extendedPublicKey());
            list.add(j);
        }
        o.add("activeAccounts", list);
        return o.toString().getBytes(StandardCharsets.UTF_8);
    }

    public boolean store(String path) {
        try {
            File file = new File(path);
            File dir = file.getAbsoluteFile().getParentFile();
            if (dir != null) {
                dir.mkdirs();
            }
            Files.write(file.toPath(), exportJSON());
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public String identifier() {
        return id;
    }

    public String name() {
        return name;
    }

    /** A mnemonic wallet for all coins (a single-coin mnemonic wallet answers false). */
    public boolean isMnemonic() {
        return TYPE_MNEMONIC.equals(type) && !single;
    }

    public boolean isMnemonicSingle() {
        return TYPE_MNEMONIC.equals(type) && single;
    }

    public boolean isPrivateKey() {
        return TYPE_PRIVATE_KEY.equals(type);
    }

    public int accountCount() {
        return accounts.size();
    }

    public Account account(int index) {
        return index >= 0 && index < accounts.size() ? accounts.get(index) : null;
    }

    public void addAccount(String address, CoinType coin, String derivationPath, String publicKey, String extendedPublicKey) {
        accounts.add(new Account(address, coin, Derivation.DEFAULT, derivationPath, publicKey, extendedPublicKey));
    }

    public void removeAccountForCoin(CoinType coin) {
        accounts.removeIf(a -> a.coin() == coin);
    }

    /** The mnemonic, or null when this is no mnemonic wallet or the password is wrong. */
    public String decryptMnemonic(byte[] password) {
        if (!TYPE_MNEMONIC.equals(type)) {
            return null;
        }
        byte[] data = decrypt(password);
        return data == null ? null : new String(data, StandardCharsets.UTF_8);
    }

    /** The stored secret (the key, or the mnemonic's bytes), or null for a wrong password. */
    public byte[] decryptPrivateKey(byte[] password) {
        return decrypt(password);
    }

    /** The wallet of a mnemonic keystore, or null for a wrong password or a private-key keystore. */
    public HDWallet wallet(byte[] password) {
        String mnemonic = decryptMnemonic(password);
        return mnemonic == null ? null : new HDWallet(mnemonic, "");
    }

    /** The key of the coin's account (or its default path), or null for a wrong password. */
    public PrivateKey privateKey(CoinType coin, byte[] password) {
        if (isPrivateKey()) {
            byte[] data = decrypt(password);
            return data == null ? null : new PrivateKey(data);
        }
        HDWallet wallet = wallet(password);
        if (wallet == null) {
            return null;
        }
        for (Account a : accounts) {
            if (a.coin() == coin && !a.derivationPath().isEmpty()) {
                return wallet.getKey(coin, a.derivationPath());
            }
        }
        return wallet.getKeyForCoin(coin);
    }

    /**
     * Does nothing in this stub, unlike Wallet Core, where delete frees the native keystore
     * object; here the key is left to the garbage collector.
     */
    public void delete() {
    }

    private static JsonObject encrypt(byte[] secret, byte[] password) {
        byte[] salt = new byte[32];
        byte[] iv = new byte[16];
        RANDOM.nextBytes(salt);
        RANDOM.nextBytes(iv);
        byte[] dk = SCRYPT.scrypt(password, salt, SCRYPT_N, SCRYPT_R, SCRYPT_P, 32);
        byte[] cipherText = AES.ctr(javax.crypto.Cipher.ENCRYPT_MODE, Arrays.copyOf(dk, 16), secret, iv);
        JsonObject kdf = new JsonObject();
        kdf.addProperty("dklen", 32);
        kdf.addProperty("n", SCRYPT_N);
        kdf.addProperty("r", SCRYPT_R);
        kdf.addProperty("p", SCRYPT_P);
        kdf.addProperty("salt", Codec.hex(salt));
        JsonObject cipherParams = new JsonObject();
        cipherParams.addProperty("iv", Codec.hex(iv));
        JsonObject c = new JsonObject();
        c.addProperty("cipher", "aes-128-ctr");
        c.add("cipherparams", cipherParams);
        c.addProperty("ciphertext", Codec.hex(cipherText));
        c.addProperty("kdf", "scrypt");
        c.add("kdfparams", kdf);
        c.addProperty("mac", Codec.hex(mac(dk, cipherText)));
        return c;
    }

    private byte[] decrypt(byte[] password) {
        if (password == null) {
            return null;
        }
        try {
            JsonObject kdf = crypto.getAsJsonObject("kdfparams");
            byte[] dk = SCRYPT.scrypt(password, Codec.unhex(kdf.get("salt").getAsString()),
                    kdf.get("n").getAsInt(), kdf.get("r").getAsInt(), kdf.get("p").getAsInt(), kdf.get("dklen").getAsInt());
            byte[] cipherText = Codec.unhex(crypto.get("ciphertext").getAsString());
            if (!MessageDigest.isEqual(mac(dk, cipherText), Codec.unhex(crypto.get("mac").getAsString()))) {
                return null;
            }
            byte[] iv = Codec.unhex(crypto.getAsJsonObject("cipherparams").get("iv").getAsString());
            return AES.ctr(javax.crypto.Cipher.DECRYPT_MODE, Arrays.copyOf(dk, 16), cipherText, iv);
        } catch (Exception e) {
            return null;
        }
    }

    private static byte[] mac(byte[] dk, byte[] cipherText) {
        return Hash.keccak256(Codec.concat(Arrays.copyOfRange(dk, 16, 32), cipherText));
    }
}
