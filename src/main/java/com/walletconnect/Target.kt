/*
 * Declares a marker interface with one type parameter and no members.
 */
package com.walletconnect

interface Target<R : Any?>
