/*
 * Declares optional request lifecycle hooks; every method has an empty default body.
 */
package com.dallavan.wallet.util

interface HttpCallback {
    fun start() {

    }

    fun finish() {

    }


    fun error() {

    }

    fun finish1() {

    }


    fun error1() {

    }

    fun finish2() {

    }


    fun error2() {

    }
}
