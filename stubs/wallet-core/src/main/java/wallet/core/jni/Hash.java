// Stand-in for Trust Wallet Core's wallet.core.jni.Hash (native library not served): the digests the app calls, from BouncyCastle (BLAKE-256 written here, BouncyCastle lacks it).
package wallet.core.jni;

import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.digests.Blake2bDigest;
import org.bouncycastle.crypto.digests.KeccakDigest;
import org.bouncycastle.crypto.digests.RIPEMD160Digest;
import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.digests.SHA3Digest;
import org.bouncycastle.crypto.digests.SHA512Digest;
import org.bouncycastle.crypto.digests.SHA512tDigest;

public class Hash {
    private Hash() {
    }

    static byte[] digest(Digest d, byte[]... parts) {
        for (byte[] p : parts) {
            d.update(p, 0, p.length);
        }
        byte[] out = new byte[d.getDigestSize()];
        d.doFinal(out, 0);
        return out;
    }

    public static byte[] sha256(byte[] data) {
        return digest(new SHA256Digest(), data);
    }

    public static byte[] sha256SHA256(byte[] data) {
        return sha256(sha256(data));
    }

    public static byte[] sha256RIPEMD(byte[] data) {
        return digest(new RIPEMD160Digest(), sha256(data));
    }

    public static byte[] sha512(byte[] data) {
        return digest(new SHA512Digest(), data);
    }

    /**
     * This method is package-private in this stub, whereas the library's Hash exposes sha512_256
     * publicly, so callers outside wallet.core.jni cannot reach it here.
     */
    static byte[] sha512_256(byte[] data) {
        return digest(new SHA512tDigest(256), data);
    }

    public static byte[] keccak256(byte[] data) {
        return digest(new KeccakDigest(256), data);
    }

    /**
     * This method is package-private in this stub, whereas the library's Hash exposes sha3_256
     * publicly.
     */
    static byte[] sha3_256(byte[] data) {
        return digest(new SHA3Digest(256), data);
    }

    public static byte[] blake2b(byte[] data, int size) {
        return digest(new Blake2bDigest(size * 8), data);
    }

    public static byte[] blake2bPersonal(byte[] data, byte[] personal, int size) {
        byte[] p = new byte[16];
        System.arraycopy(personal, 0, p, 0, Math.min(16, personal.length));
        return digest(new Blake2bDigest(null, size, null, p), data);
    }

    // BLAKE-256 (14 rounds, the SHA-3 finalist Decred uses)
    private static final int[] IV = {0x6a09e667, 0xbb67ae85, 0x3c6ef372, 0xa54ff53a,
            0x510e527f, 0x9b05688c, 0x1f83d9ab, 0x5be0cd19};
    private static final int[] C = {0x243f6a88, 0x85a308d3, 0x13198a2e, 0x03707344, 0xa4093822, 0x299f31d0,
            0x082efa98, 0xec4e6c89, 0x452821e6, 0x38d01377, 0xbe5466cf, 0x34e90c6c, 0xc0ac29b7, 0xc97c50dd,
            0x3f84d5b5, 0xb5470917};
    private static final int[][] SIGMA = {
            {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15},
            {14, 10, 4, 8, 9, 15, 13, 6, 1, 12, 0, 2, 11, 7, 5, 3},
            {11, 8, 12, 0, 5, 2, 15, 13, 10, 14, 3, 6, 7, 1, 9, 4},
            {7, 9, 3, 1, 13, 12, 11, 14, 2, 6, 5, 10, 4, 0, 15, 8},
            {9, 0, 5, 7, 2, 4, 10, 15, 14, 1, 11, 12, 6, 8, 3, 13},
            {2, 12, 6, 10, 0, 11, 8, 3, 4, 13, 7, 5, 15, 14, 1, 9},
            {12, 5, 1, 15, 14, 13, 4, 10, 0, 7, 6, 3, 9, 2, 8, 11},
            {13, 11, 7, 14, 12, 1, 3, 9, 5, 0, 15, 4, 8, 6, 2, 10},
            {6, 15, 14, 9, 11, 3, 0, 8, 12, 2, 13, 7, 1, 4, 10, 5},
            {10, 2, 8, 4, 7, 6, 1, 5, 15, 11, 9, 14, 3, 12, 13, 0}};

    public static byte[] blake256(byte[] data) {
        long bits = (long) data.length * 8;
        int padLen = (data.length % 64 < 56) ? 64 - data.length % 64 : 128 - data.length % 64;
        byte[] msg = new byte[data.length + padLen];
        System.arraycopy(data, 0, msg, 0, data.length);
        msg[data.length] = (byte) 0x80;
        msg[msg.length - 9] |= 0x01;
        for (int i = 0; i < 8; i++) {
            msg[msg.length - 1 - i] = (byte) (bits >>> (8 * i));
        }
        int[] h = IV.clone();
        int blocks = msg.length / 64;
        for (int b = 0; b < blocks; b++) {
            long start = (long) b * 512;
            // the counter holds the message bits up to the end of this block; a block of padding only counts 0
            long t = start >= bits ? 0 : Math.min(bits, start + 512);
            compress(h, msg, b * 64, t);
        }
        byte[] out = new byte[32];
        for (int i = 0; i < 8; i++) {
            out[4 * i] = (byte) (h[i] >>> 24);
            out[4 * i + 1] = (byte) (h[i] >>> 16);
            out[4 * i + 2] = (byte) (h[i] >>> 8);
            out[4 * i + 3] = (byte) h[i];
        }
        return out;
    }

    private static void compress(int[] h, byte[] block, int off, long t) {
        int[] m = new int[16];
        for (int i = 0; i < 16; i++) {
            int p = off + 4 * i;
            m[i] = ((block[p] & 0xff) << 24) | ((block[p + 1] & 0xff) << 16) | ((block[p + 2] & 0xff) << 8) | (block[p + 3] & 0xff);
        }
        int[] v = new int[16];
        System.arraycopy(h, 0, v, 0, 8);
        for (int i = 0; i < 4; i++) {
            v[8 + i] = C[i];
        }
        v[12] = (int) t ^ C[4];
        v[13] = (int) t ^ C[5];
        v[14] = (int) (t >>> 32) ^ C[6];
        v[15] = (int) (t >>> 32) ^ C[7];
        for (int r = 0; r < 14; r++) {
            int[] s = SIGMA[r % 10];
            g(v, m, s, 0, 0, 4, 8, 12);
            g(v, m, s, 1, 1, 5, 9, 13);
            g(v, m, s, 2, 2, 6, 10, 14);
            g(v, m, s, 3, 3, 7, 11, 15);
            g(v, m, s, 4, 0, 5, 10, 15);
            g(v, m, s, 5, 1, 6, 11, 12);
            g(v, m, s, 6, 2, 7, 8, 13);
            g(v, m, s, 7, 3, 4, 9, 14);
        }
        for (int i = 0; i < 8; i++) {
            h[i] ^= v[i] ^ v[i + 8];
        }
    }

    private static void g(int[] v, int[] m, int[] s, int i, int a, int b, int c, int d) {
        v[a] += v[b] + (m[s[2 * i]] ^ C[s[2 * i + 1]]);
        v[d] = Integer.rotateRight(v[d] ^ v[a], 16);
        v[c] += v[d];
        v[b] = Integer.rotateRight(v[b] ^ v[c], 12);
        v[a] += v[b] + (m[s[2 * i + 1]] ^ C[s[2 * i]]);
        v[d] = Integer.rotateRight(v[d] ^ v[a], 8);
        v[c] += v[d];
        v[b] = Integer.rotateRight(v[b] ^ v[c], 7);
    }
}
