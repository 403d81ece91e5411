/*
 * Exposes, through @JvmStatic companion members, static calls on ir6 that each hand their
 * arguments unchanged, and in the same order, to the same-named function on one of sr6, rr6, ur6,
 * jr6, kr6, or6 or qr6, and return that result as is. No member checks, converts or keeps
 * anything, so the handling of empty text, null markers, out-of-range counts or indexes and any
 * exception belongs entirely to the target. ir6 extends ur6 but still reaches ur6 members by
 * explicit ur6 qualification.
 */
package com.walletconnect

import java.io.IOException

// Static entry points that forward to the string helpers in sr6, rr6, ur6, jr6, kr6, or6 and qr6.
class ir6 : ur6() {
  companion object {
    /**
     * A0 takes a CharArray and B0 an Array<String>; otherwise both pass text, flag, count, mask
     * and marker to sr6 and return an untyped List<*>.
     */
    @JvmStatic
    fun A0(text : CharSequence, chars : CharArray, flag : Boolean, count : Int, mask : Int, marker : Any?) : List<*> =
      sr6.A0(text, chars, flag, count, mask, marker)

    @JvmStatic
    fun B0(text : CharSequence, strings : Array<String>, flag : Boolean, count : Int, mask : Int, marker : Any?) : List<*> =
      sr6.B0(text, strings, flag, count, mask, marker)

    /**
     * C and D both return a String from rr6; after the text, C takes two Char arguments and D
     * takes two String arguments.
     */
    @JvmStatic
    fun C(text : String, ch : Char, otherCh : Char, flag : Boolean, mask : Int, marker : Any?) : String =
      rr6.C(text, ch, otherCh, flag, mask, marker)

    @JvmStatic
    fun D(text : String, other : String, extra : String, flag : Boolean, mask : Int, marker : Any?) : String =
      rr6.D(text, other, extra, flag, mask, marker)

    /**
     * E, F, G and H all return a Boolean from rr6 and differ only in which of index, flag, mask
     * and marker they pass along.
     */
    @JvmStatic
    fun E(text : String, other : String, index : Int, flag : Boolean) : Boolean =
      rr6.E(text, other, index, flag)

    @JvmStatic
    fun F(text : String, other : String, flag : Boolean) : Boolean =
      rr6.F(text, other, flag)

    @JvmStatic
    fun G(text : String, other : String, index : Int, flag : Boolean, mask : Int, marker : Any?) : Boolean =
      rr6.G(text, other, index, flag, mask, marker)

    @JvmStatic
    fun G0(text : CharSequence, ch : Char, flag : Boolean, mask : Int, marker : Any?) : Boolean =
      sr6.G0(text, ch, flag, mask, marker)

    @JvmStatic
    fun H(text : String, other : String, flag : Boolean, mask : Int, marker : Any?) : Boolean =
      rr6.H(text, other, flag, mask, marker)

    @JvmStatic
    fun H0(text : CharSequence, other : CharSequence, flag : Boolean, mask : Int, marker : Any?) : Boolean =
      sr6.H0(text, other, flag, mask, marker)

    /**
     * J0 accepts the zy2 that U returns, so U's result can be handed straight to J0 without
     * conversion.
     */
    @JvmStatic
    fun J0(text : String, range : zy2) : String =
      sr6.J0(text, range)

    @JvmStatic
    fun K(text : CharSequence, other : CharSequence, flag : Boolean) : Boolean =
      sr6.K(text, other, flag)

    @JvmStatic
    fun L(text : CharSequence, ch : Char, flag : Boolean, mask : Int, marker : Any?) : Boolean =
      sr6.L(text, ch, flag, mask, marker)

    @JvmStatic
    fun L0(text : String, other : String, extra : String) : String =
      sr6.L0(text, other, extra)

    @JvmStatic
    fun M(text : CharSequence, other : CharSequence, flag : Boolean, mask : Int, marker : Any?) : Boolean =
      sr6.M(text, other, flag, mask, marker)

    /**
     * M0, P0, S0 and W0 share the signature text, Char, String, mask, marker; N0 and T0 use the
     * same signature with a String in place of the Char. All of them go to sr6.
     */
    @JvmStatic
    fun M0(text : String, ch : Char, other : String, mask : Int, marker : Any?) : String =
      sr6.M0(text, ch, other, mask, marker)

    @JvmStatic
    fun N0(text : String, other : String, extra : String, mask : Int, marker : Any?) : String =
      sr6.N0(text, other, extra, mask, marker)

    @JvmStatic
    fun O0(text : String, ch : Char, other : String) : String =
      sr6.O0(text, ch, other)

    @JvmStatic
    fun P0(text : String, ch : Char, other : String, mask : Int, marker : Any?) : String =
      sr6.P0(text, ch, other, mask, marker)

    @JvmStatic
    fun R(text : CharSequence, ch : Char, flag : Boolean, mask : Int, marker : Any?) : Boolean =
      sr6.R(text, ch, flag, mask, marker)

    @JvmStatic
    fun S(text : CharSequence, other : CharSequence, flag : Boolean, mask : Int, marker : Any?) : Boolean =
      sr6.S(text, other, flag, mask, marker)

    @JvmStatic
    fun S0(text : String, ch : Char, other : String, mask : Int, marker : Any?) : String =
      sr6.S0(text, ch, other, mask, marker)

    @JvmStatic
    fun T0(text : String, other : String, extra : String, mask : Int, marker : Any?) : String =
      sr6.T0(text, other, extra, mask, marker)

    @JvmStatic
    fun U(text : CharSequence) : zy2 =
      sr6.U(text)

    @JvmStatic
    fun V(text : CharSequence) : Int =
      sr6.V(text)

    @JvmStatic
    fun V0(text : String, other : String, extra : String) : String =
      sr6.V0(text, other, extra)

    @JvmStatic
    fun W0(text : String, ch : Char, other : String, mask : Int, marker : Any?) : String =
      sr6.W0(text, ch, other, mask, marker)

    @JvmStatic
    fun X0(text : CharSequence) : CharSequence =
      sr6.X0(text)

    @JvmStatic
    fun Y0(text : String, vararg chars : Char) : String =
      sr6.Y0(text, *chars)

    /**
     * Z0, b1, c1, d1, e1 and f1 are the only members that forward to ur6, the class ir6 extends.
     */
    @JvmStatic
    fun Z0(text : CharSequence, count : Int) : List<*> =
      ur6.Z0(text, count)

    @JvmStatic
    @Throws(IOException::class)
    fun a(appendable : Appendable, element : Any?, transform : ((Any?) -> CharSequence)?) {
      jr6.a(appendable, element, transform)
    }

    @JvmStatic
    fun a0(text : CharSequence, ch : Char, index : Int, flag : Boolean, mask : Int, marker : Any?) : Int =
      sr6.a0(text, ch, index, flag, mask, marker)

    @JvmStatic
    fun b0(text : CharSequence, other : String, index : Int, flag : Boolean, mask : Int, marker : Any?) : Int =
      sr6.b0(text, other, index, flag, mask, marker)

    @JvmStatic
    fun b1(text : CharSequence) : Char =
      ur6.b1(text)

    @JvmStatic
    fun c1(text : CharSequence) : Char =
      ur6.c1(text)

    @JvmStatic
    fun d1(text : String, count : Int) : String =
      ur6.d1(text, count)

    @JvmStatic
    fun e1(text : String, count : Int) : String =
      ur6.e1(text, count)

    @JvmStatic
    fun f(text : String) : String =
      kr6.f(text)

    @JvmStatic
    fun f0(text : CharSequence, ch : Char, index : Int, flag : Boolean, mask : Int, marker : Any?) : Int =
      sr6.f0(text, ch, index, flag, mask, marker)

    /**
     * f1 takes and returns MutableCollection<Any?>; ur6.f1 decides whether the returned collection
     * is the destination passed in.
     */
    @JvmStatic
    fun f1(text : CharSequence, destination : MutableCollection<Any?>) : MutableCollection<Any?> =
      ur6.f1(text, destination)

    @JvmStatic
    fun g0(text : CharSequence, other : String, index : Int, flag : Boolean, mask : Int, marker : Any?) : Int =
      sr6.g0(text, other, index, flag, mask, marker)

    @JvmStatic
    fun h(text : String, other : String, mask : Int, marker : Any?) : String =
      kr6.h(text, other, mask, marker)

    /**
     * i spreads its vararg strings into or6.i with the * operator, so the target receives them as
     * separate vararg elements, not as one array argument; Y0 does the same with chars.
     */
    @JvmStatic
    fun i(builder : StringBuilder, vararg strings : String) : StringBuilder =
      or6.i(builder, *strings)

    /**
     * k and m go to qr6 and return nullable Int? and Long?, so callers must handle null.
     */
    @JvmStatic
    fun k(text : String) : Int? =
      qr6.k(text)

    @JvmStatic
    fun l0(text : String, count : Int, ch : Char) : String =
      sr6.l0(text, count, ch)

    @JvmStatic
    fun m(text : String) : Long? =
      qr6.m(text)

    /**
     * o takes a whole CharArray; p adds an index and a count, and any range checks on those are
     * rr6's.
     */
    @JvmStatic
    fun o(chars : CharArray) : String =
      rr6.o(chars)

    @JvmStatic
    fun p(chars : CharArray, index : Int, count : Int) : String =
      rr6.p(chars, index, count)

    @JvmStatic
    fun q(text : CharSequence, other : CharSequence) : Boolean =
      rr6.q(text, other)

    @JvmStatic
    fun r(text : CharSequence, other : CharSequence, flag : Boolean) : Boolean =
      rr6.r(text, other, flag)

    @JvmStatic
    fun r0(text : String, other : CharSequence) : String =
      sr6.r0(text, other)

    @JvmStatic
    fun s(text : String, other : String, flag : Boolean) : Boolean =
      rr6.s(text, other, flag)

    @JvmStatic
    fun s0(text : String, other : CharSequence) : String =
      sr6.s0(text, other)

    @JvmStatic
    fun t(text : String, other : String, flag : Boolean, mask : Int, marker : Any?) : Boolean =
      rr6.t(text, other, flag, mask, marker)

    @JvmStatic
    fun t0(text : String, other : CharSequence) : String =
      sr6.t0(text, other)

    @JvmStatic
    fun u(text : String, other : String, flag : Boolean) : Boolean =
      rr6.u(text, other, flag)

    @JvmStatic
    fun v(text : String, other : String, flag : Boolean, mask : Int, marker : Any?) : Boolean =
      rr6.v(text, other, flag, mask, marker)

    /**
     * v0 returns a CharSequence, not a String, as does X0; both results may need toString() before
     * any String-only use.
     */
    @JvmStatic
    fun v0(text : CharSequence, index : Int, count : Int, other : CharSequence) : CharSequence =
      sr6.v0(text, index, count, other)

    @JvmStatic
    fun w(text : CharSequence) : Boolean =
      rr6.w(text)

    /**
     * y has the longest parameter list: text, index, other, otherIndex, count, flag, mask and
     * marker, all passed in that order.
     */
    @JvmStatic
    fun y(text : String, index : Int, other : String, otherIndex : Int, count : Int, flag : Boolean, mask : Int, marker : Any?) : Boolean =
      rr6.y(text, index, other, otherIndex, count, flag, mask, marker)

    /**
     * z is the last forwarder and, like o, p, q, r and w, has no mask or marker parameter.
     */
    @JvmStatic
    fun z(text : CharSequence, count : Int) : String =
      rr6.z(text, count)
  }
}
