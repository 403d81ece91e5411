/*
 * Declares an open, empty subclass of BaseStore that adds no members.
 */
package com.walletconnect

open class ExtensionBase: BaseStore() {

}
