// Stand-in for the app's backend REST API: the encodings it needs to know a wallet's addresses
// (BIP32 public derivation from the xpubs the app registers, Base58Check, Bech32/Bech32m, EVM and
// TRON addresses) and to read the raw transactions the app broadcasts (EVM RLP, Bitcoin).
package com.dallavan.backend;

import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.digests.KeccakDigest;
import org.bouncycastle.crypto.digests.RIPEMD160Digest;
import org.bouncycastle.crypto.ec.CustomNamedCurves;
import org.bouncycastle.math.ec.ECPoint;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HexFormat;
import java.util.List;
import java.util.Locale;

/**
 * Static helpers that turn wallet public keys into addresses and split raw transactions into their
 * fields, for several chains. Keys come from parseXPub and XPub.child, which apply BIP32 public
 * derivation on secp256k1. The keys are then encoded as P2PKH, P2SH-P2WPKH, segwit, taproot, EVM
 * or TRON addresses, while scriptOf and addressOf convert between addresses and output scripts.
 * The decoders parse broadcast bytes into records: RLP for EVM, the Bitcoin wire format with its
 * txid hashed over the witness-stripped bytes, and protobuf fields for the TRON and Solana forms.
 * The class holds no mutable state; decoders report bad input by throwing, address parsers by
 * returning null.
 */
final class Codec {
    private Codec() {
    }

    static final X9ECParameters CURVE = CustomNamedCurves.getByName("secp256k1");
    private static final HexFormat HEX = HexFormat.of();

    // ---- hashes and hex ----

    static byte[] sha256(byte[]... parts) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            for (byte[] p : parts) md.update(p);
            return md.digest();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] sha256d(byte[] b) {
        return sha256(sha256(b));
    }

    static byte[] hash160(byte[] b) {
        RIPEMD160Digest d = new RIPEMD160Digest();
        byte[] h = sha256(b);
        d.update(h, 0, h.length);
        byte[] out = new byte[20];
        d.doFinal(out, 0);
        return out;
    }

    static byte[] keccak256(byte[] b) {
        KeccakDigest d = new KeccakDigest(256);
        d.update(b, 0, b.length);
        byte[] out = new byte[32];
        d.doFinal(out, 0);
        return out;
    }

    static byte[] hmacSha512(byte[] key, byte[] data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA512");
            mac.init(new SecretKeySpec(key, "HmacSHA512"));
            return mac.doFinal(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String hex(byte[] b) {
        return HEX.formatHex(b);
    }

    static byte[] unhex(String s) {
        String h = s.startsWith("0x") || s.startsWith("0X") ? s.substring(2) : s;
        if (h.length() % 2 != 0) h = "0" + h;
        return HEX.parseHex(h);
    }

    static byte[] reversed(byte[] b) {
        byte[] r = new byte[b.length];
        for (int i = 0; i < b.length; i++) r[i] = b[b.length - 1 - i];
        return r;
    }

    static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] p : parts) out.writeBytes(p);
        return out.toByteArray();
    }

    // ---- Base58Check ----

    private static final String B58 = "123456789ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnopqrstuvwxyz";

    static String base58Check(byte[] payload) {
        return base58(concat(payload, Arrays.copyOf(sha256d(payload), 4)));
    }

    /** Plain Base58, no checksum (Solana's keys, addresses and transactions). */
    static String base58(byte[] data) {
        BigInteger n = new BigInteger(1, data);
        StringBuilder sb = new StringBuilder();
        BigInteger base = BigInteger.valueOf(58);
        while (n.signum() > 0) {
            BigInteger[] qr = n.divideAndRemainder(base);
            sb.append(B58.charAt(qr[1].intValue()));
            n = qr[0];
        }
        for (int i = 0; i < data.length && data[i] == 0; i++) sb.append('1');
        return sb.reverse().toString();
    }

    /** Returns the payload without its checksum, or null when s is no valid Base58Check string. */
    static byte[] unbase58Check(String s) {
        byte[] data = unbase58(s);
        if (data == null || data.length < 5) return null;
        byte[] payload = Arrays.copyOf(data, data.length - 4);
        byte[] check = Arrays.copyOfRange(data, data.length - 4, data.length);
        return Arrays.equals(check, Arrays.copyOf(sha256d(payload), 4)) ? payload : null;
    }

    /** Plain Base58 decoded, or null when s holds a character outside the alphabet. */
    static byte[] unbase58(String s) {
        BigInteger n = BigInteger.ZERO;
        for (char c : s.toCharArray()) {
            int v = B58.indexOf(c);
            if (v < 0) return null;
            n = n.multiply(BigInteger.valueOf(58)).add(BigInteger.valueOf(v));
        }
        byte[] raw = n.toByteArray();
        if (raw.length > 0 && raw[0] == 0) raw = Arrays.copyOfRange(raw, 1, raw.length);
        int zeros = 0;
        while (zeros < s.length() && s.charAt(zeros) == '1') zeros++;
        return concat(new byte[zeros], raw);
    }

    // ---- Bech32 / Bech32m segwit addresses (BIP173, BIP350) ----

    private static final String B32 = "qpzry9x8gf2tvdw0s3jn54khce6mua7l";
    private static final int BECH32 = 1;
    private static final int BECH32M = 0x2bc830a3;

    private static int polymod(int[] values) {
        int[] gen = {0x3b6a57b2, 0x26508e6d, 0x1ea119fa, 0x3d4233dd, 0x2a1462b3};
        int chk = 1;
        for (int v : values) {
            int b = chk >>> 25;
            chk = ((chk & 0x1ffffff) << 5) ^ v;
            for (int i = 0; i < 5; i++) if (((b >>> i) & 1) != 0) chk ^= gen[i];
        }
        return chk;
    }

    private static int[] hrpExpand(String hrp) {
        int[] r = new int[hrp.length() * 2 + 1];
        for (int i = 0; i < hrp.length(); i++) {
            r[i] = hrp.charAt(i) >> 5;
            r[i + hrp.length() + 1] = hrp.charAt(i) & 31;
        }
        return r;
    }

    private static int[] join(int[] a, int[] b) {
        int[] r = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }

    private static int[] convertBits(int[] in, int from, int to, boolean pad) {
        int acc = 0, bits = 0, maxv = (1 << to) - 1;
        List<Integer> out = new ArrayList<>();
        for (int v : in) {
            if (v < 0 || (v >> from) != 0) return null;
            acc = (acc << from) | v;
            bits += from;
            while (bits >= to) {
                bits -= to;
                out.add((acc >> bits) & maxv);
            }
        }
        if (pad) {
            if (bits > 0) out.add((acc << (to - bits)) & maxv);
        } else if (bits >= from || ((acc << (to - bits)) & maxv) != 0) {
            return null;
        }
        return out.stream().mapToInt(Integer::intValue).toArray();
    }

    private static int[] unsigned(byte[] b) {
        int[] r = new int[b.length];
        for (int i = 0; i < b.length; i++) r[i] = b[i] & 0xff;
        return r;
    }

    static String segwitAddress(String hrp, int version, byte[] program) {
        return bech32(hrp, join(new int[]{version}, convertBits(unsigned(program), 8, 5, true)), version == 0 ? BECH32 : BECH32M);
    }

    /** A plain bech32 address of hrp over payload, as Cosmos chains write them. */
    static String bech32(String hrp, byte[] payload) {
        return bech32(hrp, convertBits(unsigned(payload), 8, 5, true), BECH32);
    }

    private static String bech32(String hrp, int[] data, int constant) {
        int mod = polymod(join(join(hrpExpand(hrp), data), new int[6])) ^ constant;
        StringBuilder sb = new StringBuilder(hrp).append('1');
        for (int v : data) sb.append(B32.charAt(v));
        for (int i = 0; i < 6; i++) sb.append(B32.charAt((mod >>> (5 * (5 - i))) & 31));
        return sb.toString();
    }

    /** The payload of a plain bech32 string whose checksum holds, or null. */
    static byte[] bech32Decode(String s) {
        // BIP173 rejects mixed-case strings and strings longer than 90 characters; this lowercases
        // the whole input first and sets no length limit, so both are accepted here.
        String a = s.toLowerCase(Locale.ROOT);
        int pos = a.lastIndexOf('1');
        if (pos < 1 || a.length() - pos < 8) return null;
        int[] data = new int[a.length() - pos - 1];
        for (int i = 0; i < data.length; i++) {
            data[i] = B32.indexOf(a.charAt(pos + 1 + i));
            if (data[i] < 0) return null;
        }
        if (polymod(join(hrpExpand(a.substring(0, pos)), data)) != BECH32) return null;
        int[] bytes = convertBits(Arrays.copyOf(data, data.length - 6), 5, 8, false);
        if (bytes == null) return null;
        byte[] out = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) out[i] = (byte) bytes[i];
        return out;
    }

    /** Returns {version, program...} as a witness script, or null when addr is no segwit address of hrp. */
    static byte[] segwitScript(String hrp, String addr) {
        String a = addr.toLowerCase(Locale.ROOT);
        int pos = a.lastIndexOf('1');
        if (pos < 1 || !a.substring(0, pos).equals(hrp) || a.length() - pos < 8) return null;
        int[] data = new int[a.length() - pos - 1];
        for (int i = 0; i < data.length; i++) {
            data[i] = B32.indexOf(a.charAt(pos + 1 + i));
            if (data[i] < 0) return null;
        }
        int check = polymod(join(hrpExpand(hrp), data));
        // BIP173 and BIP350 decoders reject witness versions above 16 and version 0 programs other
        // than 20 or 32 bytes; here any 5-bit version up to 31 passes, giving a first script byte
        // up to 0x50 + 31, and only the overall 2–40 byte program range is checked.
        int version = data[0];
        if (check != (version == 0 ? BECH32 : BECH32M)) return null;
        int[] prog = convertBits(Arrays.copyOfRange(data, 1, data.length - 6), 5, 8, false);
        if (prog == null || prog.length < 2 || prog.length > 40) return null;
        byte[] script = new byte[prog.length + 2];
        script[0] = (byte) (version == 0 ? 0 : 0x50 + version);
        script[1] = (byte) prog.length;
        for (int i = 0; i < prog.length; i++) script[i + 2] = (byte) prog[i];
        return script;
    }

    // ---- BIP32 public derivation ----

    /** An extended public key: version bytes, chain code and compressed public key. */
    record XPub(int version, byte[] chainCode, byte[] key) {
        XPub child(int index) {
            // BIP32 defines public derivation only for indexes below 2^31 and requires it to fail
            // for hardened ones; here any index is hashed with the public key as if it were
            // non-hardened, and a child point at infinity is not rejected either.
            byte[] data = concat(key, new byte[]{(byte) (index >>> 24), (byte) (index >>> 16), (byte) (index >>> 8), (byte) index});
            byte[] i = hmacSha512(chainCode, data);
            BigInteger il = new BigInteger(1, Arrays.copyOf(i, 32));
            if (il.compareTo(CURVE.getN()) >= 0) throw new IllegalArgumentException("invalid child key");
            ECPoint p = CURVE.getG().multiply(il).add(CURVE.getCurve().decodePoint(key)).normalize();
            return new XPub(version, Arrays.copyOfRange(i, 32, 64), p.getEncoded(true));
        }
    }

    /** Parses an extended public key (xpub, ypub, zpub and coin variants); null when s is none. */
    static XPub parseXPub(String s) {
        if (s == null) return null;
        byte[] b = unbase58Check(s.trim());
        if (b == null || b.length != 78 || (b[45] != 2 && b[45] != 3)) return null;
        int version = ((b[0] & 0xff) << 24) | ((b[1] & 0xff) << 16) | ((b[2] & 0xff) << 8) | (b[3] & 0xff);
        return new XPub(version, Arrays.copyOfRange(b, 13, 45), Arrays.copyOfRange(b, 45, 78));
    }

    // ---- addresses from public keys ----

    static String p2pkh(int prefix, byte[] pub33) {
        return base58Check(concat(new byte[]{(byte) prefix}, hash160(pub33)));
    }

    static String p2shP2wpkh(int prefix, byte[] pub33) {
        byte[] redeem = concat(new byte[]{0, 20}, hash160(pub33));
        return base58Check(concat(new byte[]{(byte) prefix}, hash160(redeem)));
    }

    static String p2wpkh(String hrp, byte[] pub33) {
        return segwitAddress(hrp, 0, hash160(pub33));
    }

    /** BIP86 key-path-only taproot address of an internal key. */
    static String p2tr(String hrp, byte[] pub33) {
        ECPoint p = CURVE.getCurve().decodePoint(pub33).normalize();
        if (p.getAffineYCoord().toBigInteger().testBit(0)) p = p.negate().normalize();
        byte[] x = p.getAffineXCoord().getEncoded();
        byte[] tag = sha256("TapTweak".getBytes(StandardCharsets.US_ASCII));
        BigInteger t = new BigInteger(1, sha256(tag, tag, x));
        ECPoint q = p.add(CURVE.getG().multiply(t)).normalize();
        return segwitAddress(hrp, 1, q.getAffineXCoord().getEncoded());
    }

    private static byte[] keccakAddress(byte[] pub33) {
        byte[] pub65 = CURVE.getCurve().decodePoint(pub33).getEncoded(false);
        byte[] h = keccak256(Arrays.copyOfRange(pub65, 1, 65));
        return Arrays.copyOfRange(h, 12, 32);
    }

    static String evmAddress(byte[] pub33) {
        return checksumEvm(hex(keccakAddress(pub33)));
    }

    static String tronAddress(byte[] pub33) {
        return base58Check(concat(new byte[]{0x41}, keccakAddress(pub33)));
    }

    /** EIP-55 mixed-case form of a 20-byte hex address (with or without 0x). */
    static String checksumEvm(String addr) {
        String lower = addr.toLowerCase(Locale.ROOT).replaceFirst("^0x", "");
        byte[] h = keccak256(lower.getBytes(StandardCharsets.US_ASCII));
        StringBuilder sb = new StringBuilder("0x");
        for (int i = 0; i < lower.length(); i++) {
            char c = lower.charAt(i);
            int nibble = (h[i / 2] >> (i % 2 == 0 ? 4 : 0)) & 0xf;
            sb.append(Character.isLetter(c) && nibble >= 8 ? Character.toUpperCase(c) : c);
        }
        return sb.toString();
    }

    // ---- Bitcoin-family scripts ----

    /** The output script paying to addr, or null when addr is not an address of this chain. */
    static byte[] scriptOf(String addr, int p2pkh, int p2sh, String hrp) {
        if (hrp != null && !hrp.isEmpty()) {
            byte[] s = segwitScript(hrp, addr);
            if (s != null) return s;
        }
        byte[] b = unbase58Check(addr);
        if (b == null || b.length != 21) return null;
        byte[] h = Arrays.copyOfRange(b, 1, 21);
        if ((b[0] & 0xff) == p2pkh) return concat(new byte[]{0x76, (byte) 0xa9, 20}, h, new byte[]{(byte) 0x88, (byte) 0xac});
        if ((b[0] & 0xff) == p2sh) return concat(new byte[]{(byte) 0xa9, 20}, h, new byte[]{(byte) 0x87});
        return null;
    }

    /** The address an output script pays to, or null for scripts of other forms. */
    static String addressOf(byte[] s, int p2pkh, int p2sh, String hrp) {
        if (s.length == 25 && (s[0] & 0xff) == 0x76 && (s[1] & 0xff) == 0xa9 && s[2] == 20 && (s[23] & 0xff) == 0x88 && (s[24] & 0xff) == 0xac) {
            return base58Check(concat(new byte[]{(byte) p2pkh}, Arrays.copyOfRange(s, 3, 23)));
        }
        if (s.length == 23 && (s[0] & 0xff) == 0xa9 && s[1] == 20 && (s[22] & 0xff) == 0x87) {
            return base58Check(concat(new byte[]{(byte) p2sh}, Arrays.copyOfRange(s, 2, 22)));
        }
        if (hrp != null && !hrp.isEmpty() && s.length >= 4 && s[1] == s.length - 2 && (s[0] == 0 || ((s[0] & 0xff) >= 0x51 && (s[0] & 0xff) <= 0x60))) {
            int version = s[0] == 0 ? 0 : (s[0] & 0xff) - 0x50;
            return segwitAddress(hrp, version, Arrays.copyOfRange(s, 2, s.length));
        }
        return null;
    }

    // ---- raw transactions ----

    /** One RLP item: a byte string (bytes != null) or a list (items != null). */
    record Rlp(byte[] bytes, List<Rlp> items, int end) {
        BigInteger num() {
            return bytes.length == 0 ? BigInteger.ZERO : new BigInteger(1, bytes);
        }
    }

    static Rlp rlp(byte[] b, int off) {
        int p = b[off] & 0xff;
        if (p < 0x80) return new Rlp(new byte[]{b[off]}, null, off + 1);
        if (p < 0xc0) {
            int lenOfLen = p > 0xb7 ? p - 0xb7 : 0;
            int len = p > 0xb7 ? beInt(b, off + 1, lenOfLen) : p - 0x80;
            int start = off + 1 + lenOfLen;
            if (start + len > b.length) throw new IllegalArgumentException("truncated RLP");
            return new Rlp(Arrays.copyOfRange(b, start, start + len), null, start + len);
        }
        int lenOfLen = p > 0xf7 ? p - 0xf7 : 0;
        int len = p > 0xf7 ? beInt(b, off + 1, lenOfLen) : p - 0xc0;
        int pos = off + 1 + lenOfLen, end = pos + len;
        if (end > b.length) throw new IllegalArgumentException("truncated RLP");
        List<Rlp> items = new ArrayList<>();
        while (pos < end) {
            Rlp item = rlp(b, pos);
            items.add(item);
            pos = item.end();
        }
        return new Rlp(null, items, end);
    }

    private static int beInt(byte[] b, int off, int len) {
        int v = 0;
        for (int i = 0; i < len; i++) v = (v << 8) | (b[off + i] & 0xff);
        return v;
    }

    /** The fields of a signed EVM transaction (legacy, EIP-2930 or EIP-1559). */
    record EvmTx(long chainId, long nonce, BigInteger gasPrice, BigInteger gasLimit, String to, BigInteger value, byte[] data, String hash) {
    }

    static EvmTx decodeEvm(byte[] raw) {
        int type = (raw[0] & 0xff) < 0x7f ? raw[0] & 0xff : 0;
        List<Rlp> f = rlp(raw, type == 0 ? 0 : 1).items();
        if (f == null) throw new IllegalArgumentException("not an RLP list");
        String hash = "0x" + hex(keccak256(raw));
        if (type == 0) {
            BigInteger v = f.get(6).num();
            long chainId = v.longValue() >= 35 ? (v.longValue() - 35) / 2 : 0;
            return new EvmTx(chainId, f.get(0).num().longValueExact(), f.get(1).num(), f.get(2).num(), addr(f.get(3)), f.get(4).num(), f.get(5).bytes(), hash);
        }
        if (type == 1) {
            return new EvmTx(f.get(0).num().longValue(), f.get(1).num().longValueExact(), f.get(2).num(), f.get(3).num(), addr(f.get(4)), f.get(5).num(), f.get(6).bytes(), hash);
        }
        if (type == 2) {
            return new EvmTx(f.get(0).num().longValue(), f.get(1).num().longValueExact(), f.get(3).num(), f.get(4).num(), addr(f.get(5)), f.get(6).num(), f.get(7).bytes(), hash);
        }
        throw new IllegalArgumentException("unknown transaction type " + type);
    }

    private static String addr(Rlp r) {
        return r.bytes().length == 0 ? "" : "0x" + hex(r.bytes());
    }

    record BtcIn(String prevTxId, int index) {
    }

    record BtcOut(long value, byte[] script) {
    }

    record BtcTx(String txId, List<BtcIn> ins, List<BtcOut> outs) {
    }

    /** Parses a serialized Bitcoin-family transaction, with or without segwit data. */
    static BtcTx decodeBtc(byte[] b) {
        int[] pos = {4};
        boolean segwit = b[4] == 0 && b[5] == 1;
        if (segwit) pos[0] = 6;
        int bodyStart = pos[0];
        List<BtcIn> ins = new ArrayList<>();
        long nIn = varInt(b, pos);
        for (long i = 0; i < nIn; i++) {
            String prev = hex(reversed(Arrays.copyOfRange(b, pos[0], pos[0] + 32)));
            int index = (int) le(b, pos[0] + 32, 4);
            pos[0] += 36;
            int scriptLength = (int) varInt(b, pos);
            pos[0] += scriptLength + 4;
            ins.add(new BtcIn(prev, index));
        }
        List<BtcOut> outs = new ArrayList<>();
        long nOut = varInt(b, pos);
        for (long i = 0; i < nOut; i++) {
            long value = le(b, pos[0], 8);
            pos[0] += 8;
            int len = (int) varInt(b, pos);
            outs.add(new BtcOut(value, Arrays.copyOfRange(b, pos[0], pos[0] + len)));
            pos[0] += len;
        }
        int bodyEnd = pos[0];
        if (segwit) {
            for (long i = 0; i < nIn; i++) {
                long items = varInt(b, pos);
                for (long j = 0; j < items; j++) {
                    int itemLength = (int) varInt(b, pos);
                    pos[0] += itemLength;
                }
            }
        }
        if (pos[0] + 4 != b.length || ins.isEmpty() || outs.isEmpty()) throw new IllegalArgumentException("malformed transaction");
        byte[] stripped = concat(Arrays.copyOfRange(b, 0, 4), Arrays.copyOfRange(b, bodyStart, bodyEnd), Arrays.copyOfRange(b, pos[0], pos[0] + 4));
        return new BtcTx(hex(reversed(sha256d(stripped))), ins, outs);
    }

    private static long le(byte[] b, int off, int len) {
        long v = 0;
        for (int i = len - 1; i >= 0; i--) v = (v << 8) | (b[off + i] & 0xff);
        return v;
    }

    private static long varInt(byte[] b, int[] pos) {
        int first = b[pos[0]] & 0xff;
        int len = first < 0xfd ? 0 : first == 0xfd ? 2 : first == 0xfe ? 4 : 8;
        long v = len == 0 ? first : le(b, pos[0] + 1, len);
        pos[0] += 1 + len;
        return v;
    }

    // xfer: a signed TRON transfer as the wallet-core stand-in encodes it: the Transaction message
    // (protobuf) followed by the 65-byte signature. Field 10 is a TRX transfer (owner 1, to 2,
    // amount 3), field 16 a TRC-20 transfer (contract 1, owner 2, to 3, amount 4 as big-endian bytes).
    record TronTransfer(String contract, String from, String to, BigInteger amount) {
    }

    static TronTransfer decodeTron(byte[] signed) {
        if (signed.length <= 65) throw new IllegalArgumentException("too short");
        byte[] raw = java.util.Arrays.copyOf(signed, signed.length - 65);
        for (java.util.Map.Entry<Integer, Object> f : protoFields(raw).entrySet()) {
            if (f.getKey() != 10 && f.getKey() != 16) continue;
            java.util.Map<Integer, Object> c = protoFields((byte[]) f.getValue());
            boolean trc20 = f.getKey() == 16;
            String contract = trc20 ? protoString(c.get(1)) : "";
            String from = protoString(c.get(trc20 ? 2 : 1)), to = protoString(c.get(trc20 ? 3 : 2));
            Object amount = c.get(trc20 ? 4 : 3);
            BigInteger value = amount instanceof byte[] b ? new BigInteger(1, b) : BigInteger.valueOf(amount == null ? 0L : (Long) amount);
            return new TronTransfer(contract, from, to, value);
        }
        throw new IllegalArgumentException("no transfer contract");
    }

    // ---- Solana (the wallet-core stand-in's signed form: signature | public key | unsigned SigningInput) ----

    record SolTransfer(String from, String to, String mint, BigInteger amount, String blockhash) {
    }

    /** The transfer a signed Solana transaction makes; its signature over SHA-256 of the input must verify. */
    static SolTransfer decodeSolana(String encoded) {
        byte[] b = unbase58(encoded);
        if (b == null || b.length <= 96) throw new IllegalArgumentException("too short");
        byte[] pub = Arrays.copyOfRange(b, 64, 96), unsigned = Arrays.copyOfRange(b, 96, b.length);
        if (!org.bouncycastle.math.ec.rfc8032.Ed25519.verify(b, 0, pub, 0, sha256(unsigned), 0, 32)) throw new IllegalArgumentException("bad signature");
        java.util.Map<Integer, Object> in = protoFields(unsigned);
        // Transfer{recipient, value}, TokenTransfer{mint, from account, to account, amount},
        // CreateAndTransferToken{recipient, mint, to account, from account, amount}
        for (int[] f : new int[][]{{3, 1, 0, 2}, {4, 3, 1, 4}, {5, 1, 2, 5}}) {
            if (!(in.get(f[0]) instanceof byte[] t)) continue;
            java.util.Map<Integer, Object> m = protoFields(t);
            Object amount = m.get(f[3]);
            return new SolTransfer(base58(pub), protoString(m.get(f[1])), f[2] == 0 ? "" : protoString(m.get(f[2])),
                    BigInteger.valueOf(amount == null ? 0L : (Long) amount), protoString(in.get(2)));
        }
        throw new IllegalArgumentException("no transfer");
    }

    /** The associated token account of a Solana owner for a mint: the program address of (owner, token program, mint). */
    static String solanaTokenAccount(String mint, String owner) {
        byte[] program = unbase58("ATokenGPvbdGVxr1b2hvZbsiqW5xWH25efTNsLJA8knL");
        for (int bump = 255; bump >= 0; bump--) {
            byte[] h = sha256(unbase58(owner), unbase58("TokenkegQfeZyiNwAJbNbGKPFXCWuBvf9Ss623VQ5DA"), unbase58(mint),
                    new byte[]{(byte) bump}, program, "ProgramDerivedAddress".getBytes(StandardCharsets.UTF_8));
            if (!org.bouncycastle.math.ec.rfc8032.Ed25519.validatePublicKeyPartial(h, 0)) return base58(h);
        }
        throw new IllegalArgumentException("no program address");
    }

    static String protoString(Object v) {
        return v instanceof byte[] b ? new String(b, StandardCharsets.UTF_8) : "";
    }

    /** The top-level fields of a protobuf message: varints as Long, length-delimited as byte[]. */
    static java.util.Map<Integer, Object> protoFields(byte[] b) {
        java.util.Map<Integer, Object> out = new java.util.LinkedHashMap<>();
        for (Object[] f : protoList(b)) out.put((Integer) f[0], f[1]);
        return out;
    }

    /** Every top-level field in order, a repeated one each time: {number, Long or byte[]}. */
    static List<Object[]> protoList(byte[] b) {
        List<Object[]> out = new ArrayList<>();
        int[] pos = {0};
        while (pos[0] < b.length) {
            long key = protoVarint(b, pos);
            int field = (int) (key >>> 3), type = (int) (key & 7);
            switch (type) {
                case 0 -> out.add(new Object[]{field, protoVarint(b, pos)});
                case 1 -> pos[0] += 8;
                case 5 -> pos[0] += 4;
                case 2 -> {
                    int len = (int) protoVarint(b, pos);
                    if (len < 0 || pos[0] + len > b.length) throw new IllegalArgumentException("bad length");
                    out.add(new Object[]{field, java.util.Arrays.copyOfRange(b, pos[0], pos[0] + len)});
                    pos[0] += len;
                }
                default -> throw new IllegalArgumentException("bad wire type " + type);
            }
        }
        return out;
    }

    private static long protoVarint(byte[] b, int[] pos) {
        long v = 0;
        for (int shift = 0; shift < 64; shift += 7) {
            if (pos[0] >= b.length) throw new IllegalArgumentException("truncated");
            int x = b[pos[0]++] & 0xff;
            v |= (long) (x & 0x7f) << shift;
            if (x < 0x80) return v;
        }
        throw new IllegalArgumentException("bad varint");
    }
}
