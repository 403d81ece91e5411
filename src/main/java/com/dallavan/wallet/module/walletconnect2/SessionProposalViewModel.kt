/*
 * Reads the pending proposal that WCDelegate.onSessionProposal stores, shapes it for the proposal
 * screen, and answers it through Web3Wallet. confirm builds a single namespace: solana when either
 * the required or the optional namespaces have a "solana" key, and eip155 with the caller's chains
 * otherwise. confirm and reject both suspend until the library calls back, and they resume without
 * an error on failure, so the caller cannot tell success from failure except by whether onRedirect
 * ran.
 */
package com.dallavan.wallet.module.walletconnect2

import androidx.lifecycle.ViewModel
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import com.walletconnect.web3.wallet.client.Wallet
import com.walletconnect.web3.wallet.client.Web3Wallet
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/** The DApp's name, url and icon as the proposal screen shows them. */
data class ProposalMetadata(val name: String, val uri: String, val logo: String)

/** The session proposal waiting for the user's answer. */
data class ProposalUI(
    val metadata: ProposalMetadata,
    val requiredNamespaces: Map<String, Wallet.Model.Namespace.Proposal>,
    val optionalNamespaces: Map<String, Wallet.Model.Namespace.Proposal>
)

/** Answers the pending WalletConnect v2 session proposal with the wallet's accounts. */
class SessionProposalViewModel : ViewModel() {

    fun currentProposal(): ProposalUI? {
        // The logo is the first icon as text, or "" when the proposal has none.
        val proposal = WCDelegate.sessionProposal?.first ?: return null
        return ProposalUI(
            ProposalMetadata(proposal.name, proposal.url, proposal.icons.firstOrNull()?.toString() ?: ""),
            proposal.requiredNamespaces,
            proposal.optionalNamespaces
        )
    }

    /**
     * Approves with the chosen eip155 chains (or the proposal's solana chains) and the wallet's
     * ETH (or SOL) address; the redirect link is "" when the DApp gave none.
     */
    suspend fun confirm(selectedChains: List<String>, onRedirect: (String) -> Unit) {
        val proposal = WCDelegate.sessionProposal?.first ?: return
        // When both maps hold the same key, the optional entry overrides the required one; the
        // merged map is used only for the containsKey test.
        val all = proposal.requiredNamespaces + proposal.optionalNamespaces
        val namespaces = if (all.containsKey("solana")) {
            val address = StoredKeyUtil.getReceiptAddressByCoin("SOL")
            // The solana chains are the union of the required and optional chains with duplicates
            // removed; selectedChains is ignored on this path.
            val chains = listOfNotNull(proposal.requiredNamespaces["solana"], proposal.optionalNamespaces["solana"])
                .flatMap { it.chains ?: emptyList() }.distinct()
            mapOf("solana" to session(chains, address, proposal, "solana"))
        } else {
            val address = StoredKeyUtil.getReceiptAddressByCoin("ETH")
            // The selected chains are passed on as given, without being checked against the
            // proposal.
            mapOf("eip155" to session(selectedChains, address, proposal, "eip155"))
        }
        // The continuation resumes exactly once on each path: onSuccess, onError, or an
        // IllegalStateException thrown synchronously by approveSession. Unlike reject, success
        // here leaves WCDelegate.sessionProposal set.
        suspendCoroutine { continuation ->
            try {
                Web3Wallet.approveSession(
                    Wallet.Params.SessionApprove(proposal.proposerPublicKey, namespaces),
                    onSuccess = {
                        onRedirect(proposal.redirect)
                        continuation.resume(Unit)
                    },
                    onError = { continuation.resume(Unit) }
                )
            } catch (e: IllegalStateException) {
                // Resuming here without calling onRedirect ends confirm quietly.
                continuation.resume(Unit)
            }
        }
    }

    suspend fun reject(onRedirect: (String) -> Unit) {
        val proposal = WCDelegate.sessionProposal?.first ?: return
        // There is no catch here, so an exception thrown by rejectSession propagates out of
        // reject. Only onSuccess clears the stored proposal, and it does so before redirecting.
        suspendCoroutine { continuation ->
            Web3Wallet.rejectSession(
                Wallet.Params.SessionReject(proposal.proposerPublicKey, "User rejected"),
                onSuccess = {
                    WCDelegate.sessionProposal = null
                    onRedirect(proposal.redirect)
                    continuation.resume(Unit)
                },
                onError = { continuation.resume(Unit) }
            )
        }
    }

    private fun session(
        chains: List<String>,
        address: String,
        proposal: Wallet.Model.SessionProposal,
        key: String
    ): Wallet.Model.Namespace.Session {
        // Methods and events are the union of the required and optional entries for the key, with
        // duplicates removed. Accounts pair each chain with the address, so chain "eip155:1" and
        // address 0xabc give "eip155:1:0xabc".
        val offered = listOfNotNull(proposal.requiredNamespaces[key], proposal.optionalNamespaces[key])
        return Wallet.Model.Namespace.Session(
            chains = chains,
            accounts = chains.map { "$it:$address" },
            methods = offered.flatMap { it.methods }.distinct(),
            events = offered.flatMap { it.events }.distinct()
        )
    }
}
