/*
 * Stateless singleton implementation of Marker that adds no members of its own.
 */
package com.walletconnect

object DefaultMarker : Marker
