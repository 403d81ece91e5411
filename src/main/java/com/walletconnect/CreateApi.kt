package com.walletconnect

/** The Retrofit service of the given interface, as ServiceLocator caches it. */
fun <T> createApi(serviceClass: Class<T>): T = ServiceLocator.createService(serviceClass)
