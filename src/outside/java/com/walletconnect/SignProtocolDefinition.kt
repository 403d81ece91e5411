/*
 * Builds the pe6 instance by looking up each of its 37 dependencies by class through storage.e and
 * passing every one, exactly once, to the pe6 constructor. All lookups finish before the
 * constructor runs, so a lookup or cast that throws leaves no pe6 built. walletConnectModuleImpl
 * registers this object for pe6::class, next to JsonRpcHistoryDefinition for fe2::class, which is
 * one of the types looked up here. Adding a dependency means adding both a lookup and an argument
 * at the matching constructor position.
 */
package com.walletconnect

import com.walletconnect.android.internal.common.crypto.kmr.KeyManagementRepository
import com.walletconnect.android.internal.common.model.type.JsonRpcInteractorInterface
import com.walletconnect.android.internal.common.storage.MetadataStorageRepositoryInterface
import com.walletconnect.android.internal.common.storage.VerifyContextStorageRepository
import com.walletconnect.android.pairing.handler.PairingControllerInterface
import com.walletconnect.sign.engine.use_case.calls.ApproveSessionUseCaseInterface
import com.walletconnect.sign.engine.use_case.calls.DisconnectSessionUseCaseInterface
import com.walletconnect.sign.engine.use_case.calls.EmitEventUseCaseInterface
import com.walletconnect.sign.engine.use_case.calls.ExtendSessionUsesCaseInterface
import com.walletconnect.sign.engine.use_case.calls.GetListOfVerifyContextsUseCaseInterface
import com.walletconnect.sign.engine.use_case.calls.GetPairingsUseCaseInterface
import com.walletconnect.sign.engine.use_case.calls.GetSessionProposalsUseCaseInterface
import com.walletconnect.sign.engine.use_case.calls.GetSessionsUseCaseInterface
import com.walletconnect.sign.engine.use_case.calls.GetVerifyContextByIdUseCaseInterface
import com.walletconnect.sign.engine.use_case.calls.PairUseCaseInterface
import com.walletconnect.sign.engine.use_case.calls.PingUseCaseInterface
import com.walletconnect.sign.engine.use_case.calls.ProposeSessionUseCaseInterface
import com.walletconnect.sign.engine.use_case.calls.RejectSessionUseCaseInterface
import com.walletconnect.sign.engine.use_case.calls.RespondSessionRequestUseCaseInterface
import com.walletconnect.sign.engine.use_case.calls.SessionRequestUseCaseInterface
import com.walletconnect.sign.engine.use_case.calls.SessionUpdateUseCaseInterface
import com.walletconnect.sign.json_rpc.domain.GetPendingRequestsUseCaseByTopicInterface
import com.walletconnect.sign.json_rpc.domain.GetPendingSessionRequestByTopicUseCaseInterface

/**
 * A stateless singleton object, so the one instance registered as a factory can be called any
 * number of times; each call resolves everything again and constructs a new pe6.
 */
object SignProtocolDefinition : (bx5, gy4) -> pe6 {
  /**
   * Every lookup passes the class plus two nulls to e; params is never read, so nothing supplied
   * at resolution time changes the result.
   */
  override operator fun invoke(
    storage : bx5,
    params : gy4
  ) : pe6 {
    // Dependencies are resolved in this order, then passed in the constructor's order
    val verifyContextStorage = storage.e(VerifyContextStorageRepository::class, null, null) as VerifyContextStorageRepository
    val jsonRpcInteractor = storage.e(JsonRpcInteractorInterface::class, null, null) as JsonRpcInteractorInterface
    val keyManagementRepository = storage.e(KeyManagementRepository::class, null, null) as KeyManagementRepository
    // Each cast names the same class that was passed to e, so a registration under an unrelated
    // type fails here with a ClassCastException rather than later inside pe6.
    val ba6Dependency = storage.e(ba6::class, null, null) as ba6
    val metadataStorage = storage.e(MetadataStorageRepositoryInterface::class, null, null) as MetadataStorageRepositoryInterface
    val approveSession = storage.e(ApproveSessionUseCaseInterface::class, null, null) as ApproveSessionUseCaseInterface
    val disconnectSession = storage.e(DisconnectSessionUseCaseInterface::class, null, null) as DisconnectSessionUseCaseInterface
    val emitEvent = storage.e(EmitEventUseCaseInterface::class, null, null) as EmitEventUseCaseInterface
    val extendSession = storage.e(ExtendSessionUsesCaseInterface::class, null, null) as ExtendSessionUsesCaseInterface
    val getListOfVerifyContexts = storage.e(GetListOfVerifyContextsUseCaseInterface::class, null, null) as GetListOfVerifyContextsUseCaseInterface
    val getPairings = storage.e(GetPairingsUseCaseInterface::class, null, null) as GetPairingsUseCaseInterface
    val getPendingRequestsByTopic = storage.e(GetPendingRequestsUseCaseByTopicInterface::class, null, null) as GetPendingRequestsUseCaseByTopicInterface
    // walletConnectModuleImpl registers JsonRpcHistoryDefinition under fe2::class with kind
    // od3.Singleton, and that is the registration this lookup targets.
    val fe2Dependency = storage.e(fe2::class, null, null) as fe2
    val getSessionProposals = storage.e(GetSessionProposalsUseCaseInterface::class, null, null) as GetSessionProposalsUseCaseInterface
    val getSessions = storage.e(GetSessionsUseCaseInterface::class, null, null) as GetSessionsUseCaseInterface
    val eu4Dependency = storage.e(eu4::class, null, null) as eu4
    val getVerifyContextById = storage.e(GetVerifyContextByIdUseCaseInterface::class, null, null) as GetVerifyContextByIdUseCaseInterface
    val iu4Dependency = storage.e(iu4::class, null, null) as iu4
    val ju4Dependency = storage.e(ju4::class, null, null) as ju4
    val ku4Dependency = storage.e(ku4::class, null, null) as ku4
    val getPendingSessionRequestByTopic = storage.e(GetPendingSessionRequestByTopicUseCaseInterface::class, null, null) as GetPendingSessionRequestByTopicUseCaseInterface
    val lu4Dependency = storage.e(lu4::class, null, null) as lu4
    val mu4Dependency = storage.e(mu4::class, null, null) as mu4
    val nu4Dependency = storage.e(nu4::class, null, null) as nu4
    val ou4Dependency = storage.e(ou4::class, null, null) as ou4
    val pu4Dependency = storage.e(pu4::class, null, null) as pu4
    val qu4Dependency = storage.e(qu4::class, null, null) as qu4
    val ru4Dependency = storage.e(ru4::class, null, null) as ru4
    val su4Dependency = storage.e(su4::class, null, null) as su4
    val pairingController = storage.e(PairingControllerInterface::class, null, null) as PairingControllerInterface
    // pair comes from PairUseCaseInterface, while pairingController one line above is a separate
    // PairingControllerInterface; pe6 takes them at different positions, eighth and eleventh.
    val pair = storage.e(PairUseCaseInterface::class, null, null) as PairUseCaseInterface
    val ping = storage.e(PingUseCaseInterface::class, null, null) as PingUseCaseInterface
    val proposeSession = storage.e(ProposeSessionUseCaseInterface::class, null, null) as ProposeSessionUseCaseInterface
    val rejectSession = storage.e(RejectSessionUseCaseInterface::class, null, null) as RejectSessionUseCaseInterface
    val respondSessionRequest = storage.e(RespondSessionRequestUseCaseInterface::class, null, null) as RespondSessionRequestUseCaseInterface
    val sessionRequest = storage.e(SessionRequestUseCaseInterface::class, null, null) as SessionRequestUseCaseInterface
    val sessionUpdate = storage.e(SessionUpdateUseCaseInterface::class, null, null) as SessionUpdateUseCaseInterface
    // The constructor order differs from the lookup order: after the interactor come the two
    // pending-request lookups, then fe2, key management, ba6, metadata, pairing controller, verify
    // storage and the use cases, and last mu4, qu4, ou4, iu4, ju4, su4, ku4, eu4, lu4, pu4, ru4,
    // nu4 in that order. When pe6 changes, match this list to its parameters, not to the lookups
    // above.
    return pe6(
      jsonRpcInteractor,
      getPendingRequestsByTopic,
      getPendingSessionRequestByTopic,
      fe2Dependency,
      keyManagementRepository,
      ba6Dependency,
      metadataStorage,
      pairingController,
      verifyContextStorage,
      proposeSession,
      pair,
      rejectSession,
      approveSession,
      sessionUpdate,
      sessionRequest,
      respondSessionRequest,
      ping,
      emitEvent,
      extendSession,
      disconnectSession,
      getSessions,
      getPairings,
      getSessionProposals,
      getVerifyContextById,
      getListOfVerifyContexts,
      mu4Dependency,
      qu4Dependency,
      ou4Dependency,
      iu4Dependency,
      ju4Dependency,
      su4Dependency,
      ku4Dependency,
      eu4Dependency,
      lu4Dependency,
      pu4Dependency,
      ru4Dependency,
      nu4Dependency
    )
  }
}
