/*
 * Wraps primitives in their Java wrapper objects through static methods that Java callers can
 * reach directly.
 */
package com.walletconnect

/** Boxes primitive values into their wrapper objects. */
object CharBoxing {

    /**
     * Widening to the nullable type makes Kotlin box the value itself.
     */
    @JvmStatic
    public fun boxBoolean(primitive: Boolean): Boolean? = primitive

    /**
     * Calls the wrapper constructor directly, so each call yields a new object.
     */
    @JvmStatic
    public fun boxChar(primitive: Char): java.lang.Character = java.lang.Character(primitive)

    @JvmStatic
    public fun boxDouble(primitive: Double): java.lang.Double = java.lang.Double(primitive)

    @JvmStatic
    public fun boxFloat(primitive: Float): java.lang.Float = java.lang.Float(primitive)

    @JvmStatic
    public fun boxInt(primitive: Int): java.lang.Integer = java.lang.Integer(primitive)

    @JvmStatic
    public fun boxLong(primitive: Long): java.lang.Long = java.lang.Long(primitive)
}
