/*
 * Implements arithmetic in the binary field of degree 571, holding each element as 9 longs with
 * bit i of the polynomial in word i/64, and unreduced products as 18 longs. Multiply and square
 * fill an 18-word buffer that reduce folds back modulo x^571 + x^10 + x^5 + x^2 + 1. The AddInto
 * variants instead XOR the unreduced product into a caller's buffer, so several products can be
 * summed before one reduce. The windowed multiply needs a 288-word table that expand builds once
 * per operand. invert, squareTwice and decode are composed from these primitives.
 */
package com.walletconnect;

import java.math.BigInteger;

public class BinaryField571
{
    /**
     * A fixed element in the same 9-word layout, which decode multiplies by the high-half words.
     */
    public static final long[] basisTable = new long[]{ 3161836309350906777L, -7642453882179322845L, -3821226941089661423L,
        7312758566309945096L, -556661012383879292L, 8945041530681231562L, -4750851271514160027L,
        6847946401097695794L, 541669439031730457L };

    public static void xorWithOffsets(long[] a, int aOff, long[] b, int bOff, long[] z, int zOff)
    {
        for (int i = 0; i < 9; ++i)
        {
            z[zOff + i] = a[aOff + i] ^ b[bOff + i];
        }
    }

    public static void xor(long[] x, long[] y, long[] z)
    {
        for (int i = 0; i < 9; ++i)
        {
            z[i] = x[i] ^ y[i];
        }
    }

    public static void xorAccumulateWithOffsets(long[] a, int aOff, long[] b, int bOff, long[] z, int zOff)
    {
        for (int i = 0; i < 9; ++i)
        {
            z[zOff + i] ^= a[aOff + i] ^ b[bOff + i];
        }
    }

    public static void xorAccumulate(long[] x, long[] y, long[] z)
    {
        for (int i = 0; i < 9; ++i)
        {
            z[i] ^= x[i] ^ y[i];
        }
    }

    /**
     * Covers the full 18-word unreduced width used by the AddInto methods.
     */
    public static void xorDouble(long[] x, long[] y, long[] z)
    {
        for (int i = 0; i < 18; ++i)
        {
            z[i] = x[i] ^ y[i];
        }
    }

    public static void addOne(long[] x, long[] z)
    {
        z[0] = x[0] ^ 1L;
        for (int i = 1; i < 9; ++i)
        {
            z[i] = x[i];
        }
    }

    public static void xorInto(long[] x, long[] z)
    {
        for (int i = 0; i < 9; ++i)
        {
            z[i] ^= x[i];
        }
    }

    public static long[] fromBigInteger(BigInteger x)
    {
        return WordArrays.fromBigInteger(571, x);
    }

    /**
     * Copies x into z, then in each of 285 iterations (j = 1, 3, ..., 569) squares z twice and
     * adds x, so z ends as x + x^4 + x^16 + ... + x^(4^285).
     */
    public static void squareTwice(long[] x, long[] z)
    {
        long[] tt = Words576.createExt();

        Words576.copy(x, z);
        for (int j = 1; j < 571; j += 2)
        {
            square(z, tt);
            reduce(tt, z);
            square(z, tt);
            reduce(tt, z);
            BinaryField571.xorInto(x, z);
        }
    }

    /**
     * Carry-less product XORed into zz, which must start zeroed. The first loop places each
     * diagonal product x[i]·y[i] at word 2i. The XOR chain then adds the diagonal sums that the 36
     * pair terms need, so that adding (x[i]^x[j])(y[i]^y[j]) at offset i+j contributes x[i]y[j] +
     * x[j]y[i] with one multiplication per pair.
     */
    public static void multiply(long[] x, long[] y, long[] zz)
    {
        long[] u = new long[16];
        for (int i = 0; i < 9; ++i)
        {
            multiplyStep(u, x[i], y[i], zz, (i << 1));
        }
        long x0 = zz[0], x1 = zz[1];
        long x2 = zz[2] ^ x0;
        zz[1] = x2 ^ x1;
        long x3 = zz[3] ^ x1;
        long x4 = zz[4] ^ x2;
        zz[2] = x4 ^ x3;
        long x5 = zz[5] ^ x3;
        long x6 = zz[6] ^ x4;
        zz[3] = x6 ^ x5;
        long x7 = zz[7] ^ x5;
        long x8 = zz[8] ^ x6;
        zz[4] = x8 ^ x7;
        long x9 = zz[9] ^ x7;
        long x10 = zz[10] ^ x8;
        zz[5] = x10 ^ x9;
        long x11 = zz[11] ^ x9;
        long x12 = zz[12] ^ x10;
        zz[6] = x12 ^ x11;
        long x13 = zz[13] ^ x11;
        long x14 = zz[14] ^ x12;
        zz[7] = x14 ^ x13;
        long x15 = zz[15] ^ x13;
        long x16 = zz[16] ^ x14;
        zz[8] = x16 ^ x15;
        long x17 = zz[17] ^ x15 ^ x16;
        zz[9] = x0 ^ x17;
        zz[10] = zz[1] ^ x17;
        zz[11] = zz[2] ^ x17;
        zz[12] = zz[3] ^ x17;
        zz[13] = zz[4] ^ x17;
        zz[14] = zz[5] ^ x17;
        zz[15] = zz[6] ^ x17;
        zz[16] = zz[7] ^ x17;
        zz[17] = zz[8] ^ x17;
        multiplyStep(u, x[0] ^ x[1], y[0] ^ y[1], zz, 1);
        multiplyStep(u, x[0] ^ x[2], y[0] ^ y[2], zz, 2);
        multiplyStep(u, x[0] ^ x[3], y[0] ^ y[3], zz, 3);
        multiplyStep(u, x[1] ^ x[2], y[1] ^ y[2], zz, 3);
        multiplyStep(u, x[0] ^ x[4], y[0] ^ y[4], zz, 4);
        multiplyStep(u, x[1] ^ x[3], y[1] ^ y[3], zz, 4);
        multiplyStep(u, x[0] ^ x[5], y[0] ^ y[5], zz, 5);
        multiplyStep(u, x[1] ^ x[4], y[1] ^ y[4], zz, 5);
        multiplyStep(u, x[2] ^ x[3], y[2] ^ y[3], zz, 5);
        multiplyStep(u, x[0] ^ x[6], y[0] ^ y[6], zz, 6);
        multiplyStep(u, x[1] ^ x[5], y[1] ^ y[5], zz, 6);
        multiplyStep(u, x[2] ^ x[4], y[2] ^ y[4], zz, 6);
        multiplyStep(u, x[0] ^ x[7], y[0] ^ y[7], zz, 7);
        multiplyStep(u, x[1] ^ x[6], y[1] ^ y[6], zz, 7);
        multiplyStep(u, x[2] ^ x[5], y[2] ^ y[5], zz, 7);
        multiplyStep(u, x[3] ^ x[4], y[3] ^ y[4], zz, 7);
        multiplyStep(u, x[0] ^ x[8], y[0] ^ y[8], zz, 8);
        multiplyStep(u, x[1] ^ x[7], y[1] ^ y[7], zz, 8);
        multiplyStep(u, x[2] ^ x[6], y[2] ^ y[6], zz, 8);
        multiplyStep(u, x[3] ^ x[5], y[3] ^ y[5], zz, 8);
        multiplyStep(u, x[1] ^ x[8], y[1] ^ y[8], zz, 9);
        multiplyStep(u, x[2] ^ x[7], y[2] ^ y[7], zz, 9);
        multiplyStep(u, x[3] ^ x[6], y[3] ^ y[6], zz, 9);
        multiplyStep(u, x[4] ^ x[5], y[4] ^ y[5], zz, 9);
        multiplyStep(u, x[2] ^ x[8], y[2] ^ y[8], zz, 10);
        multiplyStep(u, x[3] ^ x[7], y[3] ^ y[7], zz, 10);
        multiplyStep(u, x[4] ^ x[6], y[4] ^ y[6], zz, 10);
        multiplyStep(u, x[3] ^ x[8], y[3] ^ y[8], zz, 11);
        multiplyStep(u, x[4] ^ x[7], y[4] ^ y[7], zz, 11);
        multiplyStep(u, x[5] ^ x[6], y[5] ^ y[6], zz, 11);
        multiplyStep(u, x[4] ^ x[8], y[4] ^ y[8], zz, 12);
        multiplyStep(u, x[5] ^ x[7], y[5] ^ y[7], zz, 12);
        multiplyStep(u, x[5] ^ x[8], y[5] ^ y[8], zz, 13);
        multiplyStep(u, x[6] ^ x[7], y[6] ^ y[7], zz, 13);
        multiplyStep(u, x[6] ^ x[8], y[6] ^ y[8], zz, 14);
        multiplyStep(u, x[7] ^ x[8], y[7] ^ y[8], zz, 15);
    }

    // y is the 288-word table produced by expand
    public static void multiplyWindowed(long[] x, long[] y, long[] zz)
    {
        // Odd words go first, one word low at i-1; this pass's eight 8-bit shifts plus the next
        // pass's seven move byte k of word i to bit 64i + k. For example, byte 56 of x[1] ends at
        // 0 + 64 + 56 = 120. The low nibble indexes entries 0-15 and the high nibble indexes the
        // pre-shifted entries 16-31.
        for (int k = 56; k >= 0; k -= 8)
        {
            for (int i = 1; i < 9; i += 2)
            {
                int aVal = (int)(x[i] >>> k);
                int uMsw = aVal >>> 4 & 15;
                int uLsw = aVal & 15;
                xorAccumulateWithOffsets(y, uLsw * 9, y, (16 + uMsw) * 9, zz, i - 1);
            }
            WordArrays.shiftUpBits(16, zz, 0, 8, 0L);
        }
        // Even words are added at offset i and shifted only while k > 0, so byte k gains exactly k
        // bits; word 8 reaches the top, hence the 18-word shift.
        for (int k = 56; k >= 0; k -= 8)
        {
            for (int i = 0; i < 9; i += 2)
            {
                int aVal = (int)(x[i] >>> k);
                int uMsw = aVal >>> 4 & 15;
                int uLsw = aVal & 15;
                xorAccumulateWithOffsets(y, uLsw * 9, y, (16 + uMsw) * 9, zz, i);
            }
            if (k > 0)
            {
                WordArrays.shiftUpBits(18, zz, 0, 8, 0L);
            }
        }
    }

    /**
     * XORs the 64x64 carry-less product of a and b into z[zOff] (low word) and z[zOff+1] (high
     * word). u[n] = n·b is rebuilt for n = 1..15, and u[0] is never written, so u must stay zero
     * there. The loop stops before k = 0 because g >>> -k relies on Java masking the shift to 64 -
     * k (k = 8 gives 56), which at k = 0 would be 0.
     */
    public static void multiplyStep(long[] u, long a, long b, long[] z, int zOff)
    {
        u[1] = b;
        for (int i = 2; i < 16; i += 2)
        {
            u[i] = u[i >>> 1] << 1;
            u[i + 1] = u[i] ^ b;
        }
        int aVal = (int)a;
        long a0 = u[aVal & 15] ^ u[aVal >>> 4 & 15] << 4;
        long a1 = 0L;
        int k = 56;
        do
        {
            aVal = (int)(a >>> k);
            long g = u[aVal & 15] ^ u[aVal >>> 4 & 15] << 4;
            a0 ^= g << k;
            a1 ^= g >>> -k;
            k -= 8;
        }
        while (k > 0);
        final long m = 0xFEFEFEFEFEFEFEFEL;
        // The table and the << 4 drop up to 7 top bits of b; for each j, b << j >> 63 is all ones
        // exactly when bit 63-j of b is set, and the masked a adds those lost bits into a1.
        for (int j = 0; j < 7; ++j)
        {
            a = (a & m) >>> 1;
            a1 ^= b << j >> 63 & a;
        }
        z[zOff] ^= a0;
        z[zOff + 1] ^= a1;
    }

    /**
     * Squaring over GF(2) has no cross terms, so bit i moves to bit 2i, filling 18 unreduced
     * words.
     */
    public static void square(long[] x, long[] zz)
    {
        BitInterleave.expandBits(x, 0, 9, zz, 0);
    }

    /**
     * Zero has no inverse and throws. x is read only by the first squaring, so z may be the same
     * array as x.
     */
    public static void invert(long[] x, long[] z)
    {
        if (Words576.isZero(x))
            throw new IllegalStateException();
        // Itoh-Tsujii inversion
        long[] t0 = Words576.create();
        long[] t1 = Words576.create();
        long[] t2 = Words576.create();

        squareReduce(x, t2);
        squareReduce(t2, t0);
        squareReduce(t0, t1);
        multiplyReduce(t0, t1, t0);
        squareRepeated(t0, 2, t1);
        multiplyReduce(t0, t1, t0);
        multiplyReduce(t0, t2, t0);
        squareRepeated(t0, 5, t1);
        multiplyReduce(t0, t1, t0);
        squareRepeated(t1, 5, t1);
        multiplyReduce(t0, t1, t0);
        squareRepeated(t0, 15, t1);
        multiplyReduce(t0, t1, t2);
        squareRepeated(t2, 30, t0);
        squareRepeated(t0, 30, t1);
        multiplyReduce(t0, t1, t0);
        squareRepeated(t0, 60, t1);
        multiplyReduce(t0, t1, t0);
        squareRepeated(t1, 60, t1);
        multiplyReduce(t0, t1, t0);
        squareRepeated(t0, 180, t1);
        multiplyReduce(t0, t1, t0);
        squareRepeated(t1, 180, t1);
        multiplyReduce(t0, t1, t0);
        multiplyReduce(t0, t2, z);
    }

    public static void multiplyReduce(long[] x, long[] y, long[] z)
    {
        long[] tt = Words576.createExt();
        multiply(x, y, tt);
        reduce(tt, z);
    }

    public static void multiplyAddInto(long[] x, long[] y, long[] zz)
    {
        long[] tt = Words576.createExt();
        multiply(x, y, tt);
        xorDouble(zz, tt, zz);
    }

    public static void multiplyWindowedReduce(long[] x, long[] y, long[] z)
    {
        long[] tt = Words576.createExt();
        multiplyWindowed(x, y, tt);
        reduce(tt, z);
    }

    public static void multiplyWindowedAddInto(long[] x, long[] y, long[] zz)
    {
        long[] tt = Words576.createExt();
        multiplyWindowed(x, y, tt);
        xorDouble(zz, tt, zz);
    }

    /**
     * Entry n (n < 16) is n·x: entry n/2 is doubled by a one-bit shift with reduceStep folding bit
     * 571, and XORing in x gives entry n+1; the first pass makes entries 2 and 3. x must be
     * reduced. The 4-bit shift of all 144 words fills entries 16-31, and since each entry stays
     * under 571 bits, no bits cross entries.
     */
    public static long[] expand(long[] x)
    {
        long[] r = new long[288];
        System.arraycopy(x, 0, r, 9, 9);
        int from = 0;
        for (int i = 7; i > 0; --i)
        {
            int to = from + 18;
            WordArrays.shiftUpBit(9, r, to >>> 1, 0L, r, to);
            reduceStep(r, to);
            xorWithOffsets(r, 9, r, to, r, to + 9);
            from = to;
        }
        WordArrays.shiftUpBits(144, r, 0, 4, 0L, r, 144);

        return r;
    }

    /**
     * Because 64·9 = 576 = 571 + 5, each word i ≥ 9 folds nine words lower times x^5, x^7, x^10
     * and x^15, hence those shifts and 59, 57, 54, 49. Word 9 waits in v until word 17 has folded
     * into it. The final step clears bits 571-575 of z[8] into z[0].
     */
    public static void reduce(long[] xx, long[] z)
    {
        long xx09 = xx[9];
        long xx17 = xx[17];

        long v = xx09 ^ xx17 >>> 59 ^ xx17 >>> 57 ^ xx17 >>> 54 ^ xx17 >>> 49;
        long t = xx[8] ^ xx17 << 5 ^ xx17 << 7 ^ xx17 << 10 ^ xx17 << 15;
        for (int i = 16; i >= 10; --i)
        {
            long w = xx[i];
            z[i - 8] = t ^ w >>> 59 ^ w >>> 57 ^ w >>> 54 ^ w >>> 49;
            t = xx[i - 9] ^ w << 5 ^ w << 7 ^ w << 10 ^ w << 15;
        }
        z[1] = t ^ v >>> 59 ^ v >>> 57 ^ v >>> 54 ^ v >>> 49;
        long t0 = xx[0] ^ v << 5 ^ v << 7 ^ v << 10 ^ v << 15;

        long z8 = z[8];
        long t1 = z8 >>> 59;
        z[0] = t0 ^ t1 ^ t1 << 2 ^ t1 << 5 ^ t1 << 10;
        z[8] = z8 & 0x07FFFFFFFFFFFFFFL;
    }

    /**
     * Folds only bits 571-575 of the value at x[xOff]; bit 571 alone sets bits 0, 2, 5 and 10.
     * That is enough after a one-bit shift of a reduced value.
     */
    public static void reduceStep(long[] x, int xOff)
    {
        long xx17 = x[xOff + 8];

        long t1 = xx17 >>> 59;
        x[xOff + 0] ^= t1 ^ t1 << 2 ^ t1 << 5 ^ t1 << 10;

        x[xOff + 8] = xx17 & 0x07FFFFFFFFFFFFFFL;
    }

    /**
     * Reads nine words; unshuffled low 32-bit halves go to t0 and high halves to t1, and the ninth
     * word gives half a word to each. The result is t1·basisTable reduced, plus t0.
     */
    public static void decode(long[] xs, long[] z)
    {
        long[] t0 = Words576.create(), t1 = Words576.create();
        int xi = 0;
        for (int zi = 0; zi < 4; ++zi)
        {
            long u0 = BitInterleave.unshuffle(xs[xi++]);
            long u1 = BitInterleave.unshuffle(xs[xi++]);
            t0[zi] = (u0 & 0x00000000FFFFFFFFL) | (u1 << 32);
            t1[zi] = (u0 >>> 32) | (u1 & 0xFFFFFFFF00000000L);
        }
        long u0 = BitInterleave.unshuffle(xs[xi]);
        t0[4] = u0 & 0x00000000FFFFFFFFL;
        t1[4] = u0 >>> 32;
        multiplyReduce(t1, basisTable, z);
        xor(z, t0, z);
    }

    public static void squareReduce(long[] x, long[] z)
    {
        long[] tt = Words576.createExt();
        BinaryField571.square(x, tt);
        BinaryField571.reduce(tt, z);
    }

    public static void squareAddInto(long[] x, long[] zz)
    {
        long[] tt = Words576.createExt();
        BinaryField571.square(x, tt);
        BinaryField571.xorDouble(zz, tt, zz);
    }

    /**
     * The first square runs before count is checked, so count 0 acts like 1. x is squared into tt
     * before z is written, so x and z may alias, as invert uses.
     */
    public static void squareRepeated(long[] x, int count, long[] z)
    {
        long[] tt = Words576.createExt();
        BinaryField571.square(x, tt);
        for (;;)
        {
            BinaryField571.reduce(tt, z);
            --count;
            if (count <= 0)
            {
                break;
            }
            BinaryField571.square(z, tt);
        }
    }

    /**
     * Shifting x[8] right by 49 and by 57 brings bits 561 and 569 down to bit 0.
     */
    public static int getTraceBit(long[] x)
    {
        // Only bits 0, 561 and 569 contribute.
        return (int) (x[0] ^ (x[8] >>> 49) ^ (x[8] >>> 57)) & 1;
    }
}
