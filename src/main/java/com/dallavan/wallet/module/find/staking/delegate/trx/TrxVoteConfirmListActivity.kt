/*
 * Shows a fixed list of TRON witnesses with the vote amounts entered for them, totals the positive
 * amounts, and then signs and broadcasts one vote transaction once a password is confirmed.
 * start() puts the list in the intent, and handleIntent() reads it back into dataSet.
 * initializeView() builds the list and the total, and requestData() fills the list. The confirm
 * button opens a password dialog and then calls signAndBroadcastVote(). That method zips the
 * latest block with the server time, builds the votes from dataSet, signs them, posts the raw
 * transaction and handles the result code.
 */
package com.dallavan.wallet.module.find.staking.delegate.trx

import android.app.Activity
import android.content.Intent
import androidx.compose.runtime.internal.StabilityInferred
import com.google.gson.JsonObject
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.BaseBindingActivity
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewWrapper
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewBuilder
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.databinding.ActivityTrxConfirmVoteListBinding
import com.dallavan.wallet.model.response.ServerTime
import com.dallavan.wallet.model.response.transaction.SendTxResponse
import com.dallavan.wallet.model.response.trx.TrxBlock
import com.dallavan.wallet.model.response.trx.TrxWitness
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.LogUtil
import com.dallavan.wallet.util.PasswordUtil
import com.dallavan.wallet.util.wallet.Numeric
import com.dallavan.wallet.util.wallet.SignUtil
import io.reactivex.functions.BiFunction
import com.walletconnect.CardanoApi
import com.walletconnect.AppLogger
import com.dallavan.wallet.base.component.wrapper.empty.EmptyViewWrapper
import com.walletconnect.TrxVoteConfirmBinder
import com.walletconnect.BalanceUpdateEvent
import io.reactivex.ObservableSource
import com.dallavan.wallet.base.component.wrapper.refresh.PullRefreshViewWrapper
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewListenerAdapter
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewListener
import io.reactivex.Observable
import com.walletconnect.TrxVoteSuccessEvent
import kotlin.Pair
import org.greenrobot.eventbus.EventBus
import com.walletconnect.ApiException
import com.walletconnect.WalletApi2
import com.walletconnect.ServiceLocator
import java.io.Serializable
import java.math.BigDecimal
import java.util.Locale
import wallet.core.jni.proto.Tron

@StabilityInferred(parameters = 0)
class TrxVoteConfirmListActivity : BaseBindingActivity<ActivityTrxConfirmVoteListBinding>() {
    /**
     * Set only in handleIntent(), and then read by initializeView(), requestData() and the signing
     * chain, so handleIntent() must run and return true before any of them.
     */
    private lateinit var dataSet: List<TrxWitness>
    private lateinit var adapter: MultiHolderAdapter<TrxWitness>
    /**
     * Its refresh and load-more callbacks do nothing, so a pull never reloads the list. The list
     * only ever holds the witnesses passed in.
     */
    private val recyclerListener: RecyclerViewListener = EmptyListCallback()
    private lateinit var recyclerViewWrapper: RecyclerViewWrapper<TrxWitness>

    override fun getTitleId(): Int {
        return R.string.confirm_voting
    }

    override fun handleIntent(intent: Intent?): Boolean {
        // A missing extra yields null, which returns false. The cast is unchecked, so the element
        // type is never verified here, and a non-List extra throws ClassCastException.
        dataSet = intent?.getSerializableExtra(
            EXTRA_DATA_LIST
        ) as List<TrxWitness>? ?: return false
        return true
    }

    override fun initializeView() {
        super.initializeView()
        adapter = MultiHolderAdapter(this)
        // Every row uses view type 0 with TrxVoteConfirmBinder, and item events from it go to
        // createMessageHandler().
        adapter.registerBinder(0, TrxVoteConfirmBinder()).setEventListener(createMessageHandler())

        recyclerViewWrapper = RecyclerViewBuilder<TrxWitness>(binding.baseRecyclerViewBinding.recyclerView)
            .setRefreshView(PullRefreshViewWrapper(binding.baseRecyclerViewBinding.refreshLayout))
            .setEmptyView(EmptyViewWrapper(binding.baseRecyclerViewBinding.emptyView))
            .setFooterView(recyclerListener)
            .setAdapter(adapter)
            .build()
        // Nothing is loading on open, so the refresh indicator is turned off.
        recyclerViewWrapper.setRefreshing(false)
        // Example: input_vote values "10", "0" and "5.5" keep 10 and 5.5, so the total shows 15.5.
        // Zero and negative entries are left out, as they are in the signed votes.
        val totalInput = AppLogger.sumBigDecimal(dataSet.filter {
            // 只计算已投的
            BigDecimalUtil.compareWithZero(it.input_vote) > 0
        }, InputVoteToDecimal)
        binding.tvTotal.text = totalInput.toPlainString()
    }

    override fun registerListener() {
        super.registerListener()
        binding.textView.setOnClickListener {
            showPasswordDialog()
        }
    }

    override fun requestData() {
        super.requestData()

        // The list shows the intent data as given, with no network request.
        recyclerViewWrapper.setData(dataSet)
    }

    private fun createMessageHandler(): MultiHolderAdapter.ItemEventListener {
        return MultiHolderAdapter.ItemEventListener { _, eventType, _, message ->
            when (eventType) {
                0 -> {
                    val witness = message.obj as TrxWitness
                }
            }
        }
    }

    private class EmptyListCallback : RecyclerViewListenerAdapter() {
        override fun onLoadMore() {
        }

        override fun onRefresh() {
        }
    }

    private fun showPasswordDialog() {
        // Only a confirmed dialog goes on to sign. Cancelling leaves the screen unchanged.
        PasswordUtil.showDialog(this) { confirmed, password ->
            if (confirmed) {
                signAndBroadcastVote(password)
            }
        }
    }

    private fun signAndBroadcastVote(password: String) {
        // The progress dialog is dismissed in both onSuccess and onError.
        showProgressDialog(false)

        val timeApi = ServiceLocator.createService(WalletApi2::class.java)
        // zip waits for both responses and emits one pair. If either request fails, or
        // BlockAndTimeZipper throws, the chain ends in onError.
        Observable.zip(
            ServiceLocator.createService(CardanoApi::class.java).getTrxBlock(),
            timeApi.getServerTime(),
            BlockAndTimeZipper()
        )
            .flatMap { pair ->
                val block = pair.first
                // The server's time, not the device clock, is passed to the signer together with
                // the block.
                val currentTime = pair.second.now_time

                // Only witnesses with a positive input_vote become a Vote, as in the displayed
                // total. input_vote.toLong() throws
                // NumberFormatException for a fractional or non-numeric string, which aborts the
                // chain into onError.
                val votes = dataSet.filter {
                    BigDecimalUtil.compareWithZero(it.input_vote) > 0
                }.mapTo(ArrayList<Tron.VoteWitnessContract.Vote>()) {
                    // witness address to vote
                    Tron.VoteWitnessContract.Vote.newBuilder()
                        .setVoteCount(it.input_vote.toLong())
                        .setVoteAddress(it.address)
                        .build()
                }
                // The password, block, votes and server time go to sign4TRXVote(), whose
                // Tron.SigningOutput feeds BroadcastTxMapper.
                SignUtil.sign4TRXVote(password, block, votes, currentTime)
            }
            .flatMap(BroadcastTxMapper)
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<SendTxResponse>>(this@TrxVoteConfirmListActivity) {
                override fun onSuccess(result: HttpResult<SendTxResponse>) {
                    this@TrxVoteConfirmListActivity.dismissProgressDialog()
                    // Code 0 posts the balance and vote-success events, shows the success text and
                    // closes the screen. Code 220 shows the not-frozen message, and any other code
                    // shows the server's own message. On a non-zero code the screen stays open, so
                    // the user can try again.
                    val message = when (result.code) {
                        0 -> {
                            EventBus.getDefault().post(BalanceUpdateEvent())
                            EventBus.getDefault().post(TrxVoteSuccessEvent())
                            getString(R.string.vote_success)
                        }
                        220 -> {
                            getString(R.string.error_vote_not_frozen)
                        }
                        else -> {
                            result.message
                        }
                    }
                    AppLogger.showToast(this, message)
                    if (result.code == 0) finish()
                }

                // Reached when the block or time request, the vote building, the signing or the
                // broadcast fails. The toast shows the error message.
                override fun onError(responseThrowable: ApiException) {
                    this@TrxVoteConfirmListActivity.dismissProgressDialog()
                    AppLogger.showToast(this, responseThrowable.message)
                }
            })
    }

    private class BlockAndTimeZipper : BiFunction<HttpResult<TrxBlock>, HttpResult<ServerTime>, Pair<TrxBlock, ServerTime>> {
        override fun apply(blockResult: HttpResult<TrxBlock>, serverTimeResult: HttpResult<ServerTime>): Pair<TrxBlock, ServerTime> {
            // The block result is checked first, so when both calls fail, the block's message is
            // the one thrown.
            if (blockResult.code == 0 && serverTimeResult.code == 0) {
                // we have all data to sign the transaction request
                return Pair(blockResult.data, serverTimeResult.data)
            } else {
                // throw exception to stop the chain
                if (blockResult.code != 0) {
                    throw IllegalArgumentException(blockResult.message)
                } else {
                    throw IllegalArgumentException(serverTimeResult.message)
                }
            }
        }
    }

    private object BroadcastTxMapper : (Tron.SigningOutput) -> ObservableSource<out HttpResult<SendTxResponse>> {
        override fun invoke(voteOutput: Tron.SigningOutput): ObservableSource<out HttpResult<SendTxResponse>> {
            // Both the encoded transaction and its id are hex-encoded. Only txRaw is sent, while
            // txId is only logged.
            val txRaw = Numeric.toHexString(voteOutput.encoded.toByteArray(), false)
            val txId = Numeric.toHexString(voteOutput.id.toByteArray(), false)
            LogUtil.d("TrxVoteComfirmListActivity", "txRaw = $txRaw")
            LogUtil.d("TrxVoteComfirmListActivity", "txId = $txId")
            val jsonObject = JsonObject().apply {
                addProperty("tx_raw", txRaw)
            }
            // The body is {"tx_raw": <hex>} and the chain argument is "trx", lowercased with
            // Locale.ROOT so the device locale cannot change it.
            return ServiceLocator.createService(CardanoApi::class.java)
                .sendTransaction("TRX".lowercase(Locale.ROOT), jsonObject)
        }
    }

    companion object {
        private const val EXTRA_DATA_LIST = "list_data"

        fun start(
            context: Activity,
            toList: List<TrxWitness>,
        ) {
            val intent = Intent(context, TrxVoteConfirmListActivity::class.java).apply {
                // The list must be Serializable at runtime, or this cast throws ClassCastException
                // before the screen starts.
                putExtra(EXTRA_DATA_LIST, toList as Serializable)
            }
            context.startActivity(intent)
        }
    }

    private object InputVoteToDecimal : (TrxWitness) -> BigDecimal {
        override fun invoke(witness: TrxWitness): BigDecimal {
            // Used only on entries already filtered as positive. The BigDecimal(String)
            // constructor throws NumberFormatException on text that is not a number.
            return BigDecimal(witness.input_vote)
        }
    }
}
