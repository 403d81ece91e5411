/*
 * Declares a callback that exposes its context and resumes with a success value or a throwable.
 */
package com.walletconnect

interface Continuation<in T> {
    /**
     * 当前续体的上下文
     */
    val context: ContinuationContext

    /**
     * 以成功值或异常恢复执行
     */
    fun resumeWith(result: Result<T>)
}
