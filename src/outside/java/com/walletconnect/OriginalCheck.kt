/*
 * The extension returns true only when the receiver is ItemType.ORIGINAL.
 */
package com.walletconnect

fun ItemType.isOriginal() = this == ItemType.ORIGINAL
