/*
 * Lists four origins that a loaded value can come from.
 */
package com.walletconnect

enum class DataSource {
  MEMORY_CACHE,
  MEMORY,
  DISK,
  NETWORK,
}
