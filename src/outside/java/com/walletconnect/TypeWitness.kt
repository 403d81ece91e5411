/*
 * Declares an empty generic class whose only content is its type parameter T.
 */
package com.walletconnect

@if1
class TypeWitness<T>
