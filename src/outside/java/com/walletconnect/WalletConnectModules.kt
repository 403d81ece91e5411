/*
 * Returns the m54 that s54.b builds from walletConnectModuleImpl, with false, 1 and null.
 */
package com.walletconnect

fun walletConnectModules() : m54 = s54.b(false, walletConnectModuleImpl, 1, null)
