/*
 * Declares VersionAware as a VersionSource with no members of its own.
 */
package com.walletconnect

interface VersionAware : com.walletconnect.VersionSource
