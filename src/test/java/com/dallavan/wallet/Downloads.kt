package com.dallavan.wallet

import android.content.ContentUris
import android.os.Environment
import android.provider.MediaStore
import org.robolectric.RuntimeEnvironment

/**
 * The pictures in the phone's Downloads, as the media store (Robolectric's FakeMediaProvider) lists them:
 * each one's MIME type and, from its first bytes, "JPEG" or "?".
 */
fun AppLauncher.downloads(): List<String> {
    val resolver = RuntimeEnvironment.getApplication().contentResolver
    val all = MediaStore.Downloads.EXTERNAL_CONTENT_URI
    val columns = arrayOf(MediaStore.Downloads._ID, MediaStore.Downloads.MIME_TYPE, MediaStore.Downloads.RELATIVE_PATH)
    return resolver.query(all, columns, null, null, null)!!.use { c ->
        generateSequence { if (c.moveToNext()) c else null }.filter { it.getString(2).startsWith(Environment.DIRECTORY_DOWNLOADS) }.map {
            val head = resolver.openInputStream(ContentUris.withAppendedId(all, it.getLong(0)))!!.use { s -> s.readNBytes(2) }
            it.getString(1) + if (head.contentEquals(byteArrayOf(-1, -40))) " JPEG" else " ?"
        }.toList()
    }
}
