/*
 * Copies a list by writing it through Java serialization into a byte array and reading it back, so
 * every element reachable from the list must be Serializable.
 */
package com.dallavan.wallet.module.walletconnect.browser

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream

object DeepCopyUtil {  //对象属性深拷贝
    /**
     * Null and empty lists are returned as they are, not copied. A failing write or read, such as
     * a non-serializable element, prints the stack trace and returns null.
     */
    fun deepCopy(src: List<*>?): List<*>? {
        if (src != null && src.isNotEmpty()) {
            try {
                val byteOut = ByteArrayOutputStream()
                val out = ObjectOutputStream(byteOut)
                out.writeObject(src)
                val byteIn = ByteArrayInputStream(byteOut.toByteArray())
                val inp = ObjectInputStream(byteIn)
                return inp.readObject() as MutableList<*>
            } catch (e: IOException) {
                e.printStackTrace()
            } catch (e: ClassNotFoundException) {
                e.printStackTrace()
            }
            return null
        }
        return src
    }
}
