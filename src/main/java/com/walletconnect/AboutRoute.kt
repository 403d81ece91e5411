/*
 * Singleton navigation route for the about screen under mine/about.
 */
package com.walletconnect

object AboutRoute : NavRoute("mine/about")
