/*
 * Defines a version made of integer parts, checked for compatibility against the fixed
 * currentVersion 1.0.7, and read from a stream.
 */
package com.walletconnect

import java.io.DataInputStream
import java.io.InputStream

class ModuleVersion(vararg numbers: Int) : com.walletconnect.BaseVersion(*numbers) {

    override fun isCompatible() = isCompatibleWith(currentVersion)

    companion object {

        val currentVersion = com.walletconnect.ModuleVersion(1, 0, 7)
        val empty = com.walletconnect.ModuleVersion()

        fun readFrom(stream: InputStream) = DataInputStream(stream).run {
            // The stream holds an int count followed by that many ints, so 3, 1, 0, 7 decodes to
            // 1.0.7. A count of zero or below yields an empty version.
            val count = readInt()
            val numbers = (1..count).map { readInt() }.toIntArray()

            com.walletconnect.ModuleVersion(*numbers)
        }
    }
}
