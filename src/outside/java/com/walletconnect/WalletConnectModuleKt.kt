/*
 * Declares the Koin module that wires the WalletConnect services as singletons, so every caller
 * receives one shared instance of each service. Each definition pulls its dependencies from the
 * container by type. Every dependency must therefore be registered by the time that service is
 * first requested, or the lookup fails. The logger is the only dependency fetched with a named
 * qualifier.
 */
package com.walletconnect

import com.walletconnect.android.internal.common.crypto.kmr.KeyManagementRepository
import com.walletconnect.android.internal.common.di.AndroidCommonDITags
import com.walletconnect.android.internal.common.model.AppMetaData
import com.walletconnect.android.internal.common.model.type.JsonRpcInteractorInterface
import com.walletconnect.android.internal.common.storage.MetadataStorageRepositoryInterface
import com.walletconnect.android.pairing.handler.PairingControllerInterface
import com.walletconnect.android.verify.domain.ResolveAttestationIdUseCase
import com.walletconnect.foundation.util.Logger
import org.koin.core.qualifier.named
import org.koin.dsl.module

internal fun createWalletConnectModule() = module {
    single {
        val pairingController: PairingControllerInterface = get()
        val jsonRpcInteractor: JsonRpcInteractorInterface = get()
        val proposalStorage: ProposalStorage = get()
        val resolveAttestationIdUseCase: ResolveAttestationIdUseCase = get()
        // The locals are typed so that each get() resolves the intended interface. The constructor
        // then takes them in its own order, which differs from the lookup order.
        PairingService(jsonRpcInteractor, proposalStorage, resolveAttestationIdUseCase, pairingController)
    }
    single {
        val proposalStorage: ProposalStorage = get()
        val jsonRpcInteractor: JsonRpcInteractorInterface = get()
        val pairingController: PairingControllerInterface = get()
        val metadataStorageRepository: MetadataStorageRepositoryInterface = get()
        val sessionStorage: SessionStorage = get()
        val keyManagementRepository: KeyManagementRepository = get()
        val appMetaData: AppMetaData = get()
        SessionService(
            keyManagementRepository,
            jsonRpcInteractor,
            proposalStorage,
            sessionStorage,
            pairingController,
            appMetaData,
            metadataStorageRepository
        )
    }
    single {
        val metadataStorageRepository: MetadataStorageRepositoryInterface = get()
        val sessionStorage: SessionStorage = get()
        val jsonRpcInteractor: JsonRpcInteractorInterface = get()
        val resolveAttestationIdUseCase: ResolveAttestationIdUseCase = get()
        AuthService(jsonRpcInteractor, sessionStorage, metadataStorageRepository, resolveAttestationIdUseCase)
    }
    single {
        val jsonRpcInteractor: JsonRpcInteractorInterface = get()
        val keyManagementRepository: KeyManagementRepository = get()
        val sessionStorage: SessionStorage = get()
        // This is a qualified lookup, so an unnamed Logger binding would not satisfy it.
        val logger: Logger = get(named(AndroidCommonDITags.LOGGER))
        LogService(jsonRpcInteractor, sessionStorage, keyManagementRepository, logger)
    }
    // These untyped get() calls infer their types from the constructor parameters.
    single { RelayService(get(), get()) }
    single { ProtocolService(get(), get()) }
    single { ChannelService(get(), get()) }
    single { OnPingUseCase(get()) }
}
