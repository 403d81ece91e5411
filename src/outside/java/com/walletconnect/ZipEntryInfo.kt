/*
 * One zip entry's metadata, with numeric fields defaulting to -1 when not supplied. children
 * starts empty and is mutable.
 */
package com.walletconnect

internal class ZipEntryInfo(
  val canonicalPath: Path,
  val isDirectory: Boolean = false,
  val comment: String = "",
  val crc: Long = -1L,
  val compressedSize: Long = -1L,
  val size: Long = -1L,
  val compressionMethod: Int = -1,
  val lastModifiedAtMillis: Long? = null,
  val offset: Long = -1L,
) {
  val children = mutableListOf<Path>()
}
