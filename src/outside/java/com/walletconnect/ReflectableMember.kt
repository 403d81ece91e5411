/*
 * Marker interfaces for reflectable members and their holders.
 */
package com.walletconnect

internal interface ReflectableMember : ReflectableElement {

    interface ReflectableMemberHolder : ReflectableElement
}
