/*
 * Returns every VerifyContext held in VerifyContextStorageRepository. The read runs inside
 * supervisorScope, so a failing child coroutine there does not cancel its siblings.
 */
package com.walletconnect

import com.walletconnect.android.internal.common.storage.VerifyContextStorageRepository
import com.walletconnect.android.verify.data.model.VerifyContext
import com.walletconnect.auth.use_case.calls.GetListOfVerifyContextsUseCaseInterface
import kotlinx.coroutines.supervisorScope

internal class GetListOfVerifyContextsUseCase(private val verifyContextStorageRepository: VerifyContextStorageRepository) : GetListOfVerifyContextsUseCaseInterface {
    override suspend fun getListOfVerifyContext(): List<VerifyContext> = supervisorScope { verifyContextStorageRepository.getAll() }
}
