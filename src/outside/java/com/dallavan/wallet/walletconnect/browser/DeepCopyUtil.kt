/*
 * Deep-copies a list by writing it through Java object serialization into a byte array and reading
 * it back, so every element must be Serializable. Null or empty input is returned as the same
 * reference. An IOException or ClassNotFoundException prints its stack trace and the method
 * returns null.
 */
package com.dallavan.wallet.walletconnect.browser

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream

object DeepCopyUtil {
    fun deepCopy(list: List<*>?): List<*>? {
        if (list == null || list.isEmpty()) {
            return list
        }
        var copy: List<*>? = null
        try {
            //序列化
            val bos = ByteArrayOutputStream()
            val outputStream = ObjectOutputStream(bos)
            outputStream.writeObject(list)

            //反序列化
            val bis = ByteArrayInputStream(bos.toByteArray())
            val inputStream = ObjectInputStream(bis)
            copy = inputStream.readObject() as MutableList<*>
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
        }
        return copy
    }
}
