// Stand-in for Trust Wallet Core's wallet.core.jni.PrivateKey (native library not served): raw key bytes with public keys and signatures per curve (secp256k1 via bitcoinj, ed25519 and NIST P-256 via BouncyCastle).
package wallet.core.jni;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.util.Arrays;

import org.bitcoinj.core.ECKey;
import org.bitcoinj.core.Sha256Hash;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.ec.CustomNamedCurves;
import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.Ed25519PrivateKeyParameters;
import org.bouncycastle.crypto.signers.ECDSASigner;
import org.bouncycastle.crypto.signers.Ed25519Signer;
import org.bouncycastle.crypto.signers.HMacDSAKCalculator;

public class PrivateKey {
    static final X9ECParameters P256 = CustomNamedCurves.getByName("secp256r1");

    private final byte[] bytes;

    public PrivateKey(byte[] data) {
        if (data == null || data.length < 32) {
            throw new IllegalArgumentException("Invalid private key data");
        }
        this.bytes = data.clone();
    }

    public static boolean isValid(byte[] data, Curve curve) {
        if (data == null) {
            return false;
        }
        if (curve == Curve.ED25519EXTENDEDCARDANO) {
            return data.length == 192;
        }
        if (curve == Curve.ED25519 || curve == Curve.SR25519) {
            // extended forms (secret followed by more key material) keep the secret in front
            return data.length >= 32;
        }
        if (data.length != 32) {
            return false;
        }
        BigInteger k = new BigInteger(1, data);
        switch (curve) {
            case SECP256K1:
                return k.signum() > 0 && k.compareTo(ECKey.CURVE.getN()) < 0;
            case NIST256P1:
                return k.signum() > 0 && k.compareTo(P256.getN()) < 0;
            default:
                return true;
        }
    }

    /** Brings imported key bytes into the form the curve's keys take here; the bytes already are. */
    public static byte[] transform(byte[] data, Curve curve) {
        return data;
    }

    public byte[] data() {
        return bytes.clone();
    }

    /** The 32-byte secret: the key itself, or the first part of an extended Cardano key. */
    byte[] secret() {
        return Arrays.copyOf(bytes, 32);
    }

    ECKey ecKey() {
        return ECKey.fromPrivate(secret());
    }

    public PublicKey getPublicKeySecp256k1(boolean compressed) {
        ECKey key = ECKey.fromPrivate(secret(), compressed);
        return new PublicKey(key.getPubKey(), compressed ? PublicKeyType.SECP256K1 : PublicKeyType.SECP256K1EXTENDED);
    }

    public PublicKey getPublicKeyNist256p1() {
        byte[] pub = P256.getG().multiply(new BigInteger(1, secret())).normalize().getEncoded(true);
        return new PublicKey(pub, PublicKeyType.NIST256P1);
    }

    public PublicKey getPublicKeyEd25519() {
        return new PublicKey(ed25519Public(secret()), PublicKeyType.ED25519);
    }

    public PublicKey getPublicKeyKadena() {
        return getPublicKeyEd25519();
    }

    /**
     * Stand-in: no served package does sr25519 (Schnorrkel), so the key of an sr25519 chain is an
     * ed25519 key, typed SR25519.
     */
    public PublicKey getPublicKeySr25519() {
        return new PublicKey(ed25519Public(secret()), PublicKeyType.SR25519);
    }

    /** Stand-in: no served package does Nano's ed25519-blake2b; the key is the ed25519 key of the secret. */
    public PublicKey getPublicKeyEd25519Blake2b() {
        return new PublicKey(ed25519Public(secret()), PublicKeyType.ED25519BLAKE2B);
    }

    /** Stand-in: the key is the ed25519 key of the secret, typed CURVE25519. */
    public PublicKey getPublicKeyCurve25519() {
        return new PublicKey(ed25519Public(secret()), PublicKeyType.CURVE25519);
    }

    /** Stand-in: no served package does Mina's Pallas curve; the key is the ed25519 key of the secret. */
    public PublicKey getPublicKeyMina() {
        return new PublicKey(ed25519Public(secret()), PublicKeyType.ED25519);
    }

    /**
     * Stand-in for Cardano's extended (BIP32-Ed25519) key: the ed25519 public key of the secret,
     * followed by the chain-code part of the 192-byte key, twice (spending and staking halves).
     */
    public PublicKey getPublicKeyEd25519Cardano() {
        byte[] pub = ed25519Public(secret());
        byte[] chain = bytes.length == 192 ? Arrays.copyOfRange(bytes, 64, 96) : Hash.sha256(bytes);
        return new PublicKey(Codec.concat(pub, chain, pub, chain), PublicKeyType.ED25519CARDANO);
    }

    public PublicKey getPublicKeyEd25519Extended() {
        return getPublicKeyEd25519Cardano();
    }

    static byte[] ed25519Public(byte[] secret) {
        return new Ed25519PrivateKeyParameters(secret, 0).generatePublicKey().getEncoded();
    }

    /**
     * secp256k1: r|s|recovery id (0/1) over the 32-byte digest; ed25519 (and the stand-in curves
     * that use ed25519 keys here): the 64-byte signature of the message; NIST P-256: r|s.
     */
    public byte[] sign(byte[] digest, Curve curve) {
        switch (curve) {
            case SECP256K1:
                return signSecp256k1(digest);
            case NIST256P1:
                return signNist(digest);
            default:
                Ed25519Signer signer = new Ed25519Signer();
                signer.init(true, new Ed25519PrivateKeyParameters(secret(), 0));
                signer.update(digest, 0, digest.length);
                return signer.generateSignature();
        }
    }

    /** secp256k1 signature in DER form. */
    public byte[] signAsDER(byte[] digest) {
        return ecKey().sign(Sha256Hash.wrap(digest)).encodeToDER();
    }

    byte[] signSecp256k1(byte[] digest) {
        ECKey key = ecKey();
        Sha256Hash hash = Sha256Hash.wrap(digest);
        ECKey.ECDSASignature sig = key.sign(hash);
        byte[] pub = key.decompress().getPubKey();
        int recId = -1;
        for (int i = 0; i < 4; i++) {
            ECKey k = ECKey.recoverFromSignature(i, sig, hash, false);
            if (k != null && Arrays.equals(k.getPubKey(), pub)) {
                recId = i;
                break;
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(fixed32(sig.r), 0, 32);
        out.write(fixed32(sig.s), 0, 32);
        out.write(recId);
        return out.toByteArray();
    }

    private byte[] signNist(byte[] digest) {
        ECDSASigner signer = new ECDSASigner(new HMacDSAKCalculator(new SHA256Digest()));
        ECDomainParameters domain = new ECDomainParameters(P256.getCurve(), P256.getG(), P256.getN(), P256.getH());
        signer.init(true, new ECPrivateKeyParameters(new BigInteger(1, secret()), domain));
        BigInteger[] rs = signer.generateSignature(digest);
        BigInteger s = rs[1].compareTo(P256.getN().shiftRight(1)) > 0 ? P256.getN().subtract(rs[1]) : rs[1];
        return Codec.concat(fixed32(rs[0]), fixed32(s));
    }

    static byte[] fixed32(BigInteger v) {
        byte[] b = v.toByteArray();
        byte[] out = new byte[32];
        int len = Math.min(32, b.length);
        System.arraycopy(b, b.length - len, out, 32 - len, len);
        return out;
    }

    public void delete() {
    }
}
