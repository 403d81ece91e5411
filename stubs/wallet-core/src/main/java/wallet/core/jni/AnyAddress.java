// Stand-in for Trust Wallet Core's wallet.core.jni.AnyAddress (native library not served): the address of a public key on a coin (BTC family, EVM, TRON, Cosmos and the simple-hash chains); the chains marked stand-in below get a plain placeholder address.
package wallet.core.jni;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Locale;

public class AnyAddress {
    private static final byte[] CKB_SECP256K1_CODE_HASH =
            Codec.unhex("9bd7e06f3ecf4be0f2fcd2188b23f1b9fcc88e5d4b65a8637b17723bbda3cce8");

    private final String description;
    private final byte[] data;
    private final CoinType coin;

    public AnyAddress(PublicKey publicKey, CoinType coin) {
        this.coin = coin;
        byte[] pub = publicKey.data();
        byte[] payload;
        String text;
        switch (coin.blockchain()) {
            case BITCOIN: {
                payload = Codec.hash160(publicKey.compressed().data());
                if (coin == CoinType.BITCOINCASH || coin == CoinType.ECASH) {
                    text = Codec.cashaddr(coin.hrp(), Codec.concat(new byte[]{0}, payload));
                } else if (coin.hrp() != null) {
                    text = Codec.segwit(coin.hrp(), 0, payload);
                } else {
                    text = Codec.base58Check(Codec.concat(new byte[]{(byte) coin.prefix()}, payload));
                }
                break;
            }
            case ETHEREUM:
            case VECHAIN:
                payload = ethereumHash(publicKey);
                text = eip55(payload);
                break;
            case TRON:
                payload = Codec.concat(new byte[]{0x41}, ethereumHash(publicKey));
                text = Codec.base58Check(payload);
                break;
            case COSMOS:
                payload = Codec.hash160(publicKey.compressed().data());
                text = Codec.bech32Bytes(coin.hrp(), payload);
                break;
            case ZCASH:
            case HORIZEN:
                payload = Codec.hash160(publicKey.compressed().data());
                text = Codec.base58Check(Codec.concat(twoBytes(coin.prefix()), payload));
                break;
            case DECRED: {
                payload = Hash.digest(new org.bouncycastle.crypto.digests.RIPEMD160Digest(),
                        Hash.blake256(publicKey.compressed().data()));
                byte[] body = Codec.concat(twoBytes(coin.prefix()), payload);
                byte[] check = Arrays.copyOf(Hash.blake256(Hash.blake256(body)), 4);
                text = Codec.base58(Codec.concat(body, check), Codec.BTC_ALPHABET);
                break;
            }
            case HANDSHAKE:
                payload = Hash.blake2b(publicKey.compressed().data(), 20);
                text = Codec.segwit(coin.hrp(), 0, payload);
                break;
            case ICON: {
                byte[] h = Hash.sha3_256(Arrays.copyOfRange(publicKey.uncompressed().data(), 1, 65));
                payload = Arrays.copyOfRange(h, 12, 32);
                text = "hx" + Codec.hex(payload);
                break;
            }
            case ZILLIQA:
                payload = Arrays.copyOfRange(Hash.sha256(publicKey.compressed().data()), 12, 32);
                text = Codec.bech32Bytes(coin.hrp(), payload);
                break;
            case RIPPLE:
                payload = Codec.hash160(publicKey.compressed().data());
                text = Codec.base58Check(Codec.concat(new byte[]{0}, payload), Codec.RIPPLE_ALPHABET);
                break;
            case NERVOS:
                payload = Codec.concat(new byte[]{0}, CKB_SECP256K1_CODE_HASH, new byte[]{1},
                        Arrays.copyOf(Hash.blake2bPersonal(publicKey.compressed().data(),
                                "ckb-default-hash".getBytes(StandardCharsets.US_ASCII), 32), 20));
                text = Codec.bech32(coin.hrp(), Codec.convertBits(payload, 8, 5, true), Codec.BECH32M);
                break;
            case ERGO: {
                byte[] body = Codec.concat(new byte[]{(byte) coin.prefix()}, publicKey.compressed().data());
                payload = body;
                text = Codec.base58(Codec.concat(body, Arrays.copyOf(Hash.blake2b(body, 32), 4)), Codec.BTC_ALPHABET);
                break;
            }
            case KASPA:
                payload = Codec.concat(new byte[]{0}, Arrays.copyOfRange(publicKey.compressed().data(), 1, 33));
                text = Codec.cashaddr(coin.hrp(), payload);
                break;
            case ONTOLOGY: {
                byte[] script = Codec.concat(new byte[]{0x21}, pub, new byte[]{(byte) 0xac});
                payload = Codec.hash160(script);
                text = Codec.base58Check(Codec.concat(new byte[]{(byte) coin.prefix()}, payload));
                break;
            }
            case POLKADOT:
            case KUSAMA: {
                byte[] body = Codec.concat(new byte[]{(byte) coin.ss58Prefix()}, pub);
                byte[] check = Hash.blake2b(Codec.concat("SS58PRE".getBytes(StandardCharsets.US_ASCII), body), 64);
                payload = pub;
                text = Codec.base58(Codec.concat(body, Arrays.copyOf(check, 2)), Codec.BTC_ALPHABET);
                break;
            }
            case STELLAR: {
                byte[] body = Codec.concat(new byte[]{6 << 3}, pub);
                int crc = Codec.crc16Xmodem(body);
                payload = pub;
                text = Codec.base32(Codec.concat(body, new byte[]{(byte) crc, (byte) (crc >>> 8)}));
                break;
            }
            case TEZOS:
                payload = Hash.blake2b(pub, 20);
                text = Codec.base58Check(Codec.concat(new byte[]{0x06, (byte) 0xa1, (byte) 0x9f}, payload));
                break;
            case ALGORAND: {
                byte[] h = Hash.sha512_256(pub);
                payload = pub;
                text = Codec.base32(Codec.concat(pub, Arrays.copyOfRange(h, 28, 32)));
                break;
            }
            case OASISNETWORK: {
                byte[] ctx = "oasis-core/address: staking".getBytes(StandardCharsets.US_ASCII);
                byte[] h = Hash.sha512_256(Codec.concat(ctx, new byte[]{0}, pub));
                payload = Codec.concat(new byte[]{0}, Arrays.copyOf(h, 20));
                text = Codec.bech32Bytes(coin.hrp(), payload);
                break;
            }
            case NEAR:
                payload = pub;
                text = Codec.hex(pub);
                break;
            case SOLANA:
                payload = pub;
                text = Codec.base58(pub, Codec.BTC_ALPHABET);
                break;
            case SUI:
                payload = Hash.blake2b(Codec.concat(new byte[]{0}, pub), 32);
                text = "0x" + Codec.hex(payload);
                break;
            case APTOS:
                payload = Hash.sha3_256(Codec.concat(pub, new byte[]{0}));
                text = "0x" + Codec.hex(payload);
                break;
            case KADENA:
                payload = pub;
                text = "k:" + Codec.hex(pub);
                break;
            case CARDANO: {
                // Stand-in: the Shelley base-address layout over the stand-in extended keys
                byte[] stake = pub.length >= 96 ? Arrays.copyOfRange(pub, 64, 96) : pub;
                payload = Codec.concat(new byte[]{0x01}, Hash.blake2b(Arrays.copyOf(pub, 32), 28), Hash.blake2b(stake, 28));
                text = Codec.bech32Bytes(coin.hrp(), payload);
                break;
            }
            default:
                // Stand-in (TON, Mina, Conflux): no served package derives these addresses; a
                // placeholder of the key hash, unique per key.
                payload = Hash.blake2b(pub, 20);
                text = coin.name().toLowerCase(Locale.ROOT) + ":" + Codec.hex(payload);
                break;
        }
        this.data = payload;
        this.description = text;
    }

    static byte[] twoBytes(int prefix) {
        return new byte[]{(byte) (prefix >>> 8), (byte) prefix};
    }

    static byte[] ethereumHash(PublicKey publicKey) {
        byte[] raw = publicKey.uncompressed().data();
        return Arrays.copyOfRange(Hash.keccak256(Arrays.copyOfRange(raw, 1, raw.length)), 12, 32);
    }

    /** EIP-55 mixed-case checksum encoding of a 20-byte address. */
    static String eip55(byte[] address) {
        String hex = Codec.hex(address);
        String hash = Codec.hex(Hash.keccak256(hex.getBytes(StandardCharsets.US_ASCII)));
        StringBuilder sb = new StringBuilder("0x");
        for (int i = 0; i < hex.length(); i++) {
            char c = hex.charAt(i);
            sb.append(Character.digit(hash.charAt(i), 16) >= 8 ? Character.toUpperCase(c) : c);
        }
        return sb.toString();
    }

    public String description() {
        return description;
    }

    public byte[] data() {
        return data.clone();
    }

    public CoinType coin() {
        return coin;
    }

    public void delete() {
    }
}
