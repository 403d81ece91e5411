/*
 * Builds yq6 qualifiers from plain strings or enum constants; an enum's toString() is lowercased
 * with the default locale.
 */
package com.walletconnect

import java.util.Locale

fun named(name: String): yq6 = yq6(name)

fun <E : Enum<E>> Enum<E>.qualifierFromEnum(): ub5 = yq6(this.toString().lowercase(Locale.getDefault()))

fun <E : Enum<E>> enumQualifier(enum: Enum<E>): ub5 {
    return enum.qualifierFromEnum()
}

fun stringQualifier(name: String): yq6 {
    return yq6(name)
}
