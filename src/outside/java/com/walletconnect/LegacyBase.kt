/*
 * Open subclass of ServiceBase that adds no members and can serve as a base.
 */
package com.walletconnect

open class LegacyBase : ServiceBase()
