// Stand-in for Trust Wallet Core's wallet.core.jni.HDWallet (native library not served): BIP39 seed and BIP32/44 keys (secp256k1 via bitcoinj, ed25519 by SLIP-0010), extended public keys.
package wallet.core.jni;

import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bitcoinj.core.ECKey;
import org.bitcoinj.crypto.ChildNumber;
import org.bitcoinj.crypto.DeterministicKey;
import org.bitcoinj.crypto.HDKeyDerivation;
import org.bitcoinj.crypto.LazyECPoint;
import org.bitcoinj.crypto.MnemonicCode;
import org.bouncycastle.crypto.digests.SHA512Digest;
import org.bouncycastle.crypto.generators.PKCS5S2ParametersGenerator;
import org.bouncycastle.crypto.macs.HMac;
import org.bouncycastle.crypto.params.KeyParameter;

public class HDWallet {
    private final String mnemonic;
    private final String passphrase;
    private final byte[] seed;

    /**
     * This constructor is package-private in this stub, unlike the library's public
     * HDWallet(mnemonic, passphrase), so code outside wallet.core.jni cannot build a wallet here.
     */
    HDWallet(String mnemonic, String passphrase) {
        List<String> words = Arrays.asList(mnemonic.trim().split("\\s+"));
        try {
            MnemonicCode.INSTANCE.check(words);
        } catch (Exception e) {
            throw new IllegalArgumentException("Invalid mnemonic", e);
        }
        this.mnemonic = String.join(" ", words);
        this.passphrase = passphrase == null ? "" : passphrase;
        this.seed = MnemonicCode.toSeed(words, this.passphrase);
    }

    /**
     * This accessor is package-private here, while the library exposes mnemonic() publicly.
     */
    String mnemonic() {
        return mnemonic;
    }

    public PrivateKey getKeyForCoin(CoinType coin) {
        return getKey(coin, coin.derivationPath());
    }

    public PrivateKey getKey(CoinType coin, String derivationPath) {
        List<ChildNumber> path = parsePath(derivationPath);
        switch (coin.curve()) {
            case SECP256K1:
            // NIST P-256 keys are derived here by secp256k1 BIP32 steps, and the resulting bytes
            // are used as a P-256 secret. The library instead derives them on the P-256 curve
            // itself, so keys and addresses differ for the same mnemonic and path.
            case NIST256P1:
                return new PrivateKey(secpKey(path).getPrivKeyBytes());
            case ED25519EXTENDEDCARDANO: {
                // Stand-in: Cardano's BIP32-Ed25519 (Icarus) derivation is done by no served
                // package; the SLIP-0010 ed25519 key is spread into the 192-byte extended form.
                byte[] key = slip10Ed25519(path);
                byte[] a = Hash.sha512(Codec.concat(key, new byte[]{1}));
                byte[] b = Hash.sha512(Codec.concat(key, new byte[]{2}));
                return new PrivateKey(Codec.concat(key, Arrays.copyOf(a, 32), Arrays.copyOfRange(a, 32, 64),
                        Arrays.copyOf(b, 32), Arrays.copyOfRange(b, 32, 64), Arrays.copyOf(Hash.sha512(b), 32)));
            }
            default:
                // ED25519, and SR25519 whose keys are ed25519 keys here (see PrivateKey)
                return new PrivateKey(slip10Ed25519(path));
        }
    }

    /** Account-level (m/purpose'/coin'/0') extended public key with the given version bytes. */
    public String getExtendedPublicKey(Purpose purpose, CoinType coin, HDVersion version) {
        DeterministicKey key = secpKey(parsePath("m/" + purpose.value() + "'/" + coin.value() + "'/0'"));
        byte[] data = Codec.concat(
                new byte[]{(byte) (version.value() >>> 24), (byte) (version.value() >>> 16), (byte) (version.value() >>> 8), (byte) version.value()},
                new byte[]{(byte) key.getDepth()},
                int32(key.getParentFingerprint()),
                int32(key.getChildNumber().i()),
                key.getChainCode(),
                key.getPubKey());
        return Codec.base58Check(data);
    }

    /** The public key at the last two (change/address) steps of the path below an account-level extended key. */
    public static PublicKey getPublicKeyFromExtended(String extended, CoinType coin, String derivationPath) {
        byte[] d = Codec.unbase58Check(extended);
        if (d == null || d.length != 78) {
            return null;
        }
        int fingerprint = ((d[5] & 0xff) << 24) | ((d[6] & 0xff) << 16) | ((d[7] & 0xff) << 8) | (d[8] & 0xff);
        byte[] chainCode = Arrays.copyOfRange(d, 13, 45);
        byte[] pub = Arrays.copyOfRange(d, 45, 78);
        DeterministicKey key = new DeterministicKey(new ArrayList<>(), chainCode,
                new LazyECPoint(ECKey.CURVE.getCurve(), pub), null, d[4], fingerprint);
        List<ChildNumber> path = parsePath(derivationPath);
        for (ChildNumber n : path.subList(Math.max(0, path.size() - 2), path.size())) {
            key = HDKeyDerivation.deriveChildKey(key, n);
        }
        return new PublicKey(key.getPubKey(), PublicKeyType.SECP256K1);
    }

    /**
     * The seed Substrate chains make from a mnemonic: PBKDF2-HMAC-SHA512 of the BIP39 entropy
     * (not of the words), salt "mnemonic" + passphrase, 2048 rounds, 64 bytes.
     */
    public byte[] seedOfEntropy() {
        byte[] entropy;
        try {
            entropy = MnemonicCode.INSTANCE.toEntropy(Arrays.asList(mnemonic.split(" ")));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        PKCS5S2ParametersGenerator gen = new PKCS5S2ParametersGenerator(new SHA512Digest());
        String salt = Normalizer.normalize("mnemonic" + passphrase, Normalizer.Form.NFKD);
        gen.init(entropy, salt.getBytes(StandardCharsets.UTF_8), 2048);
        return ((KeyParameter) gen.generateDerivedParameters(512)).getKey();
    }

    private DeterministicKey secpKey(List<ChildNumber> path) {
        DeterministicKey key = HDKeyDerivation.createMasterPrivateKey(seed);
        for (ChildNumber n : path) {
            key = HDKeyDerivation.deriveChildKey(key, n);
        }
        return key;
    }

    /** SLIP-0010 for ed25519: every step is hardened. */
    private byte[] slip10Ed25519(List<ChildNumber> path) {
        byte[] i = hmacSha512("ed25519 seed".getBytes(StandardCharsets.US_ASCII), seed);
        for (ChildNumber n : path) {
            byte[] data = Codec.concat(new byte[]{0}, Arrays.copyOf(i, 32), int32(n.num() | 0x80000000));
            i = hmacSha512(Arrays.copyOfRange(i, 32, 64), data);
        }
        return Arrays.copyOf(i, 32);
    }

    static byte[] hmacSha512(byte[] key, byte[] data) {
        HMac mac = new HMac(new SHA512Digest());
        mac.init(new KeyParameter(key));
        mac.update(data, 0, data.length);
        byte[] out = new byte[64];
        mac.doFinal(out, 0);
        return out;
    }

    static byte[] int32(int v) {
        return new byte[]{(byte) (v >>> 24), (byte) (v >>> 16), (byte) (v >>> 8), (byte) v};
    }

    static List<ChildNumber> parsePath(String path) {
        if (path == null || !path.startsWith("m")) {
            throw new IllegalArgumentException("Invalid derivation path: " + path);
        }
        List<ChildNumber> out = new ArrayList<>();
        for (String part : path.split("/")) {
            if (part.equals("m") || part.isEmpty()) {
                continue;
            }
            boolean hardened = part.endsWith("'") || part.endsWith("h");
            int n = Integer.parseInt(hardened ? part.substring(0, part.length() - 1) : part);
            out.add(new ChildNumber(n, hardened));
        }
        return out;
    }

    /**
     * The body is empty because this stub holds no native memory, while the library's wallet wraps
     * a native handle that deleting frees.
     */
    public void delete() {
    }
}
