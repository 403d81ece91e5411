/*
 * Declares a final class with no members that implements Marker.
 */
package com.walletconnect;

public final class ConfigMarker implements Marker {
}
