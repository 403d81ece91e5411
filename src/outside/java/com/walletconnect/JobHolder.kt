/*
 * Wraps a Deferred as a JobHandle, casting its covariant result type to Deferred<JobResult>.
 */
package com.walletconnect

import kotlinx.coroutines.Deferred

class JobHolder(job: Deferred<out JobResult>) : JobHandle {
    val job: Deferred<JobResult> = job as Deferred<JobResult>
}
