/*
 * Shows a confirmation list of TRON witnesses with their entered vote counts and, after a password
 * is entered, signs and broadcasts one vote transaction. The list arrives through the intent built
 * by start and is shown unchanged. Its entries with a positive vote are both summed for the
 * on-screen total and turned into VoteWitnessContract votes. Tapping the vote button opens
 * InputPwdDialog, and a verified password drives broadcastVote. That method fetches a block, signs
 * the votes against it, hex-encodes the result, posts it, and then reports the response code.
 * Several handlers live in the companion object and receive the activity as a parameter.
 */
package com.dallavan.wallet.main.find.staking.delegate.trx

import balanceevents.BalanceUpdateEvent
import android.app.Activity
import android.content.Intent
import android.os.Message
import android.view.View
import android.widget.TextView
import com.google.gson.JsonObject
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.BaseActionbarActivity
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewBuilder
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewWrapper
import com.walletconnect.ServiceLocator
import com.walletconnect.ApiException
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.base.widget.textview.TextViewWithCustomFont
import com.dallavan.wallet.mode.response.transaction.SendTxResponse
import com.dallavan.wallet.mode.response.trx.TrxBlock
import com.dallavan.wallet.mode.response.trx.TrxWitness
import com.dallavan.wallet.widget.InputPwdDialog
import toast.ToastUtils
import holders.TrxWitnessHolder
import com.dallavan.wallet.base.component.wrapper.refresh.PullRefreshViewWrapper
import com.dallavan.wallet.base.component.wrapper.empty.EmptyViewWrapper
import io.reactivex.Observable
import java.io.Serializable
import org.greenrobot.eventbus.EventBus
import amount.AmountUtils
import api.ApiService
import wallet.core.jni.proto.Tron
import logging.Logger
import walletevents.WalletUpdateEvent
import crypto.HexUtils
import crypto.TrxTransactionBuilder
import listeners.RecyclerViewListener

class TrxVoteConfirmListActivity : BaseActionbarActivity() {
    companion object {
        /**
         * Stores the list under the list_data key that handleIntent reads back; the cast throws
         * ClassCastException if the given List implementation is not Serializable.
         */
        fun start(context: Activity, toList: List<TrxWitness>) {
            val intent = Intent(context, TrxVoteConfirmListActivity::class.java)
            intent.putExtra("list_data", toList as Serializable)
            context.startActivity(intent)
        }

        private fun onWitnessMessage(position: Int, msgId: Int, view: View?, msg: Message) {
            when(msgId) {
                0 -> {
                    msg.obj as TrxWitness
                }
                else -> {
                }
            }
        }

        /**
         * The view argument is ignored, so any tap only opens the password dialog.
         */
        private fun onVoteClick(activity: TrxVoteConfirmListActivity, view: View?) {
            activity.showPasswordDialog()
        }

        fun submitVote(activity: TrxVoteConfirmListActivity, pwd: String) {
            activity.broadcastVote(pwd)
        }

        /**
         * Turns the getTrxBlock response into a signed vote; a nonzero code or a null block
         * becomes an error Observable, which ends the chain in broadcastVote before anything is
         * posted.
         */
        private fun buildSignedTx(
            activity: TrxVoteConfirmListActivity,
            pwd: String,
            httpResult: HttpResult<*>
        ): Observable<Tron.SigningOutput> {
            if (httpResult.code == 0) {
                val block = httpResult.data as TrxBlock?
                if (block == null) {
                    return Observable.error(Throwable("TrxBlock is null"))
                }
                val contractList: MutableList<Tron.VoteWitnessContract.Vote> = ArrayList()
                // Only entries with a positive input_vote become votes, matching the total shown
                // on screen.
                for (data in activity.dataSet) {
                    if (AmountUtils.signum(data.input_vote) <= 0) continue
                    // For input_vote values 10, 0 and 5, this adds two votes with counts 10 and 5;
                    // if no entry is positive, an empty list still reaches signVote.
                    contractList.add(
                        Tron.VoteWitnessContract.Vote.newBuilder()
                            .setVoteCount(data.input_vote.toLong())
                            .setVoteAddress(data.address)
                            .build()
                    )
                }
                return TrxTransactionBuilder.signVote(
                    pwd,
                    block,
                    contractList
                )
            } else {
                // The server's message becomes the error text carried down the chain instead of a
                // signed output.
                return Observable.error(Throwable(httpResult.message))
            }
        }

        /**
         * Encodes the signed transaction bytes as hex and sends only the raw form as tx_raw; txId
         * is computed for the log alone.
         */
        private fun postSignedTx(it: Tron.SigningOutput): Observable<HttpResult<SendTxResponse>> {
            val txRaw: String = HexUtils.bytesToHex(it.getEncoded().toByteArray(), false)
            val txId: String = HexUtils.bytesToHex(it.getId().toByteArray(), false)
            Logger.d("TrxVoteComfirmListActivity", "txRaw = $txRaw")
            Logger.d("TrxVoteComfirmListActivity", "txId = $txId")
            val params = JsonObject()
            params.addProperty("tx_raw", txRaw)
            return ServiceLocator.createService(ApiService::class.java)
                .sendTx("TRX".lowercase(), params)
        }
    }

    /**
     * Holds the witnesses taken from the intent; because it is lateinit, handleIntent must assign
     * it before initializeView, requestData or a vote submission reads it, or
     * UninitializedPropertyAccessException is thrown.
     */
    private lateinit var dataSet: List<TrxWitness>

    /**
     * Its refresh and load-more callbacks do nothing, so pulling to refresh leaves the list as it
     * is.
     */
    private val recyclerViewListener: RecyclerViewListener = RecyclerListener()

    private lateinit var adapter: MultiHolderAdapter<TrxWitness>

    private lateinit var recyclerViewWrapper: RecyclerViewWrapper<TrxWitness>

    // create adapter message listener, all click event deal here
    private val messageListener: MultiHolderAdapter.ItemEventListener
        /**
         * A new listener is created on each read, and it forwards every item event to
         * onWitnessMessage.
         */
        private get() = MultiHolderAdapter.ItemEventListener { position: Int, msgId: Int, view: View?, msg: Message ->
            onWitnessMessage(
                position,
                msgId,
                view,
                msg
            )
        }

    override fun getContentLayoutId(): Int {
        return 2131492964
    }

    override fun getTitleId(): Int {
        return 2131756083
    }

    /**
     * Expects the list stored by start; if the extra is missing, the non-null cast throws.
     */
    override fun handleIntent(intent: Intent?) {
        val serializableExtra = intent?.getSerializableExtra("list_data")
        @Suppress("UNCHECKED_CAST")
        dataSet = (serializableExtra as List<TrxWitness>)
    }

    override fun initializeView() {
        super.initializeView()
        adapter = MultiHolderAdapter(this)
        // Registers TrxWitnessHolder under view type 0 and routes its item events through
        // messageListener.
        adapter.addHolder(0, TrxWitnessHolder()).setItemEventListener(messageListener)
        val builder = RecyclerViewBuilder<TrxWitness>(findViewById(R.id.base_recyclerview))
            .setPullRefreshView(PullRefreshViewWrapper(findViewById(R.id.base_pull_refresh_layout)))
            .setEmptyView(EmptyViewWrapper(findViewById(R.id.base_emptyview)))
            .setRecyclerViewListener(recyclerViewListener)
        recyclerViewWrapper = builder.setAdapter(adapter).build()
        // The whole list is already held in memory, so paging is turned off.
        recyclerViewWrapper.setLoadMoreEnabled(false)

        // Uses the same positive-only rule as buildSignedTx, so the shown sum equals the votes
        // later signed; for example, 10, 0 and 5 display 15.
        val list = dataSet.filter {
            AmountUtils.signum(it.input_vote) > 0
        }
        findViewById<TextViewWithCustomFont>(R.id.tx_vote_amount).text = ToastUtils.sumBigDecimal(list, VoteAmountMapper).toPlainString()
    }

    override fun registerListener() {
        super.registerListener()
        findViewById<TextView>(R.id.tx_vote).setOnClickListener{ onVoteClick(this, it) }
    }

    override fun requestData() {
        super.requestData()
        // All entries are shown, including ones without a positive vote, even though those are
        // left out of the total and the transaction.
        recyclerViewWrapper.setData(dataSet)
    }

    private fun showPasswordDialog() {
        val dialog = InputPwdDialog()
        dialog.setOnVerifyListener(object : InputPwdDialog.OnVerifyListener {
            override fun onVerify(success: Boolean, pwd: String) {
                // Nothing is submitted unless verification succeeded.
                if (success) {
                    submitVote(this@TrxVoteConfirmListActivity, pwd)
                }
            }
        })
        dialog.show(supportFragmentManager)
    }

    /**
     * Order matters here: the block must be fetched before signing, and the signed output must
     * exist before posting. A failure at any step skips the later ones.
     */
    private fun broadcastVote(pwd: String) {
        // The progress dialog is dismissed in both onError and onSuccess.
        showProgressDialog(false)
        // build vote contract with dataSet and sign tx
        ServiceLocator.createService(ApiService::class.java)
            .getTrxBlock()
            .flatMap { buildSignedTx(this, pwd, it) }
            .flatMap { postSignedTx(it) }
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<SendTxResponse>>(this) {

                override fun onError(responseThrowable: ApiException) {
                    dismissProgressDialog()
                    ToastUtils.showToast(this@TrxVoteConfirmListActivity, responseThrowable.message)
                }

                override fun onSuccess(httpResult: HttpResult<SendTxResponse>) {
                    dismissProgressDialog()
                    // Only code 0 posts balance and wallet update events and closes the screen; on
                    // 220 or any other code, the user stays here and can retry.
                    when (httpResult.code) {
                        0 -> {
                            EventBus.getDefault().post(BalanceUpdateEvent())
                            EventBus.getDefault().post(WalletUpdateEvent())
                            ToastUtils.showToast(this@TrxVoteConfirmListActivity, getString(2131755795))
                            finish()
                        }
                        220 -> {
                            ToastUtils.showToast(this@TrxVoteConfirmListActivity, getString(2131755926))
                        }
                        else -> {
                            ToastUtils.showToast(this@TrxVoteConfirmListActivity, httpResult.message)
                        }
                    }
                }
            })
    }
}
