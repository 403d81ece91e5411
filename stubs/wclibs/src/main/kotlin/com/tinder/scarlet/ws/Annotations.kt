// Stand-in for Scarlet's service method annotations (see ../Scarlet.kt).
package com.tinder.scarlet.ws

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION)
annotation class Send

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION)
annotation class Receive
