/*
 * Shows one governance proposal fetched by the "pid" intent extra, and lets the user deposit to it
 * or vote on it with CET. fetchData loads the proposal and hands it to bindProposal, which
 * reshapes the screen for the proposal's status and, in the deposit and voting periods, schedules
 * another fetch. Voting runs as a chain of calls: checkDelegationAndVote, estimateFee, the voting
 * dialog, submitVote, the password dialog, and finally broadcastTransaction. One JsonObject built
 * by estimateFee travels down that chain, and submitVote may rewrite its fee before signing. The
 * resumed flag, set by onResume and onPause, gates the voting-period refresh.
 */
package com.dallavan.wallet.main.wallet.proposal.detail

import android.annotation.SuppressLint
import android.content.Intent
import android.text.TextUtils
import android.graphics.drawable.AnimationDrawable
import android.text.Html
import android.util.Base64
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.dallavan.wallet.R
import com.dallavan.wallet.api.ApiService
import com.dallavan.wallet.api.ApiService2
import com.dallavan.wallet.api.ApiUtil
import com.dallavan.wallet.base.component.BaseActionbarActivity
import com.walletconnect.ApiException
import com.walletconnect.ServiceLocator
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.base.hybrid.BaseHybridActivity
import com.dallavan.wallet.base.widget.textview.TextViewWithCustomFont
import com.dallavan.wallet.event.model.ProposalVotedEvent
import com.dallavan.wallet.event.model.UpdateProposalEvent
import com.dallavan.wallet.util.AppContext
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.CheckDataUtil
import com.dallavan.wallet.util.ClickUtil
import com.dallavan.wallet.util.LogUtil
import com.dallavan.wallet.util.TimeUtil
import com.dallavan.wallet.util.ToastUtil
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import com.dallavan.wallet.common.chain.CoinSigner
import com.dallavan.wallet.module.find.staking.StakingCoinActivity
import com.dallavan.wallet.main.wallet.proposal.ProposalDepositActivity
import com.dallavan.wallet.main.wallet.proposal.ProposalFormatter
import com.dallavan.wallet.main.wallet.proposal.ProposalVotingDialog
import com.dallavan.wallet.model.body.transaction.SignedTxBody
import com.dallavan.wallet.model.response.proposal.ProposalVoting
import com.dallavan.wallet.model.response.staking.MyDelegateItem
import com.dallavan.wallet.model.response.transaction.SendTxResponse
import com.dallavan.wallet.mode.response.transfer.MemoBalance
import com.dallavan.wallet.model.response.transfer.atom.GasInfo
import com.dallavan.wallet.widget.CommonBottomDialog
import com.dallavan.wallet.widget.DialogTagHandler
import com.dallavan.wallet.widget.InputPwdDialog
import com.dallavan.wallet.widget.MessageDialog
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import wallet.core.jni.proto.Coinex
import java.math.BigDecimal
import java.util.concurrent.TimeUnit

class ProposalDetailActivity : BaseActionbarActivity() {
    private val coinName = "CET"
    /**
     * Every API call in this class passes this lowercase form as its coin argument. The signer
     * gets the original coinName.
     */
    private val coinNameLower = coinName.lowercase()
    /**
     * Decimal places used to convert between smallest units and whole coins. It is taken from the
     * coin config and falls back to 8 when no config exists.
     */
    private val decimals = AppContext.getCoinConfig(coinName)?.decimals ?: 8

    /**
     * Set true in onResume and false in onPause. Only the voting-period delayed refresh in
     * bindProposal reads it, and it skips the fetch while the screen is paused.
     */
    private var resumed = false

    override fun getContentLayoutId(): Int {
        return R.layout.activity_proposal_detail
    }

    override fun getTitleId(): Int {
        return R.string.proposal_detail_title
    }

    /**
     * Runs only when iv_state currently holds an AnimationDrawable, and the isRunning check makes
     * repeated calls harmless. bindProposal calls it after each new state icon is set, and
     * onResume calls it to restart what onPause stopped.
     */
    private fun startStateAnimation() {
        val imageView = findViewById<ImageView>(R.id.iv_state)
        val drawable = imageView.drawable
        if (drawable is AnimationDrawable) {
            if (!drawable.isRunning) {
                drawable.start()
                LogUtil.d("anim.start")
            }
        }
    }

    /**
     * Mirror of startStateAnimation, called from onPause. It only stops an AnimationDrawable that
     * is actually running.
     */
    private fun stopStateAnimation() {
        val imageView = findViewById<ImageView>(R.id.iv_state)
        val drawable = imageView.drawable
        if (drawable is AnimationDrawable) {
            if (drawable.isRunning) {
                drawable.stop()
                LogUtil.d("anim.stop")
            }
        }
    }

    /**
     * First step after the stake check. It fetches the balance and the gas info in parallel, works
     * out a recommended fee, and opens the voting dialog with the result. If either request fails,
     * the user gets a toast and no dialog.
     */
    private fun estimateFee(voting: ProposalVoting) {
        showProgressDialog(false)
        val apiService = ServiceLocator.createService(ApiService2::class.java)
        val accountMono = apiService.getMemoBalance(coinNameLower)
        val gasMono = apiService.getGasInfo(coinNameLower)
        // zip waits for both responses and calls the combiner once. Both codes must be 0;
        // otherwise the throw below ends the stream with an error, so onError runs instead of
        // onSuccess.
        val mono = Observable.zip(
                accountMono, gasMono,
                BiFunction<HttpResult<MemoBalance>, HttpResult<GasInfo>, JsonObject> { accountResult, gasResult ->
            if (accountResult.code == 0 && gasResult.code == 0) {
                val available = accountResult.data.available
                val gasInfo = gasResult.data as GasInfo
                // The gas prices come in the coin's smallest unit; the fee here is in CET.
                val gasPriceMax = BigDecimal(BigDecimalUtil.parseCoin2Decimal(gasInfo.gas_max!!, decimals))
                val gasPriceMin = BigDecimal(BigDecimalUtil.parseCoin2Decimal(gasInfo.gas_min!!, decimals))
                val gasLimitEstimate = BigDecimal(gasInfo.gas_limit!!)
                // recommended gas price is the midpoint between min and max
                var gasPriceRecommend = gasPriceMax.add(gasPriceMin).multiply(BigDecimal(0.5))
                // Clamps the midpoint to zero so the fee can never come out negative.
                if (gasPriceRecommend < BigDecimal.ZERO) {
                    gasPriceRecommend = BigDecimal.ZERO
                }
                // Example: gas_min 0.0001 and gas_max 0.0003 after conversion give a midpoint of
                // 0.0002. With gas_limit 100000, the fee is 0.0002 × 100000 = 20.
                val fee = gasPriceRecommend.multiply(gasLimitEstimate).toPlainString()
                // The fee is rounded to the coin's decimals and then passed through subZeroAndDot
                // before it is stored as a string.
                BigDecimalUtil.setScale(fee, decimals).let {
                    val feeString = BigDecimalUtil.subZeroAndDot(it)
                    // This object is the shared state for the rest of the vote flow. The dialog
                    // shows available and fee; submitVote reads all five keys and may replace fee
                    // and gas_limit; broadcastTransaction reads fee and gas_limit. gas_max and
                    // gas_min are stored as already-converted decimal prices, so later code does
                    // not convert them again.
                    val result = JsonObject()
                    result.addProperty("available", available)
                    result.addProperty("fee", feeString)
                    result.addProperty("gas_max", gasPriceMax)
                    result.addProperty("gas_min", gasPriceMin)
                    result.addProperty("gas_limit", gasLimitEstimate)
                    result
                }
            } else {
                // The message joins both server messages with " & ", so the toast in onError shows
                // why each side failed.
                throw IllegalArgumentException(accountResult.message + " & " + gasResult.message)
            }
        })
        mono.compose(ServiceLocator.forProvider(this))
                .subscribe(object : ServiceLocator.HttpObserver<JsonObject>(this) {
                    override fun onError(e: ApiException?) {
                        dismissProgressDialog()
                        ToastUtil.show(e?.message)
                    }

                    override fun onSuccess(json: JsonObject) {
                        dismissProgressDialog()
                        showVotingDialog(voting, json)
                    }
                })
    }

    /**
     * The dialog gets the user's current vote, voting.voting.vote, along with the fee data.
     * Confirming passes the chosen option and the dialog itself to submitVote, which decides
     * whether to dismiss the dialog or show its error tip.
     */
    private fun showVotingDialog(voting: ProposalVoting, json: JsonObject) {
        val dialog = ProposalVotingDialog.newInstance(voting.voting.vote, json)
        dialog.setConfirmListener(object : ProposalVotingDialog.VoteConfirmListener {
            override fun onVoteConfirmed(option: String) {
                submitVote(option, voting, json, dialog)
            }
        })
        dialog.show(supportFragmentManager)
    }

    /**
     * broadcastTransaction runs only when the dialog reports the password as verified. The
     * verified password is then used by CoinSigner to sign.
     */
    private fun showPasswordDialog(option: String, voting: ProposalVoting, json: JsonObject) {
        InputPwdDialog().apply {
            setOnVerifyListener(object : InputPwdDialog.PasswordVerifyCallback {
                override fun onVerify(verified: Boolean, pwd: String) {
                    if (verified) {
                        broadcastTransaction(pwd, option, voting, json)
                    }
                }
            })
        }.show(supportFragmentManager)
    }

    /**
     * Asks the server to estimate gas for the exact vote message. If that limit is higher than the
     * one in json, the fee is recomputed with it. The vote goes ahead only if the available
     * balance covers the fee.
     */
    private fun submitVote(
        option: String,
        voting: ProposalVoting,
        json: JsonObject,
        dialog: ProposalVotingDialog
    ) {
        showProgressDialog()
        val voterAddress = StoredKeyUtil.getReceiptAddressByCoin(coinName)
        // The voter is the stored receipt address for the coin, and the proposal id comes from the
        // loaded proposal.
        val msg = JsonObject().apply {
            addProperty("option", option)
            addProperty("proposal_id", voting.proposal.id)
            addProperty("voter", voterAddress)
        }
        val signRequest = JsonObject().apply {
            addProperty("type", "cosmos-sdk/MsgVote")
            add("value", msg)
        }
        // The message is wrapped in an array of typed messages before it is sent to estimateGas.
        val array = JsonArray().apply {
            add(signRequest)
        }
        val apiService = ServiceLocator.createService(ApiService2::class.java)
        apiService.estimateGas(coinNameLower, array)
                .compose(ServiceLocator.forProvider(this))
                .subscribe(object : ServiceLocator.HttpObserver<HttpResult<JsonObject>>(this) {
                    override fun onSuccess(httpResult: HttpResult<JsonObject>) {
                        dismissProgressDialog()
                        // The limit is read as a string and compared through BigDecimal. A missing
                        // gas_limit key would throw here, inside onSuccess.
                        val serverGasLimit = httpResult.data.get("gas_limit").asString

                        var newFee = json.get("fee").asString
                        val available = json.get("available").asString
                        val clientGasLimit = json.get("gas_limit").asString
                        // recompute the fee when the server needs a higher gas limit
                        if (BigDecimal(clientGasLimit) < BigDecimal(serverGasLimit)) {
                            // Uses the same midpoint price as estimateFee, only with the server's
                            // limit. Example: a client limit of 100000 against a server limit of
                            // 150000 at price 0.0002 gives a fee of 30 instead of 20. When the
                            // server limit is equal or lower, the original fee is kept.
                            val gasPriceMax = BigDecimal(json.get("gas_max").asString)
                            val gasPriceMin = BigDecimal(json.get("gas_min").asString)
                            var gasPriceRecommend =
                                gasPriceMax.add(gasPriceMin).multiply(BigDecimal(0.5))
                            if (gasPriceRecommend < BigDecimal.ZERO) {
                                gasPriceRecommend = BigDecimal.ZERO
                            }
                            val fee = gasPriceRecommend.multiply(BigDecimal(serverGasLimit))
                            newFee = BigDecimalUtil.setScale(
                                fee.toPlainString(),
                                decimals
                            ).let { BigDecimalUtil.subZeroAndDot(it) }
                            // The shared json is rewritten in place, so the password step and
                            // broadcastTransaction sign with the higher fee and gas limit rather
                            // than the estimate.
                            json.remove("fee")
                            json.remove("gas_limit")
                            json.addProperty("fee", newFee)
                            json.addProperty("gas_limit", serverGasLimit)
                        }
                        // Example: available "15" with fee "20" shows the dialog's error tip and
                        // keeps it open. Available "20" or more dismisses the dialog and moves on
                        // to the password dialog.
                        if (BigDecimal(available) < BigDecimal(newFee)) {
                            dialog.showErrorTip()
                        } else {
                            dialog.dismiss()
                            showPasswordDialog(option, voting, json)
                        }
                    }

                    override fun onError(e: ApiException?) {
                        dismissProgressDialog()
                        ToastUtil.show(e?.message)
                    }
                })
    }

    /**
     * Loads the account number, chain id and sequence, signs the vote locally, base64-encodes the
     * signed JSON and broadcasts it. Every step runs in one chain, so a failure at any step
     * reaches onError.
     */
    private fun broadcastTransaction(
        password: String,
        option: String,
        voting: ProposalVoting,
        json: JsonObject
    ) {
        showProgressDialog(false)
        val apiService = ServiceLocator.createService(ApiService2::class.java)
        // The account data is fetched right before signing, so the sequence number is as current
        // as the server reports.
        apiService.getAccountData(coinNameLower)
                .flatMap {
                    if (it.code == 0) {
                        val accountData = it.data
                        // The signer takes an integer fee, so the decimal fee string is converted
                        // back with the coin's decimals and then truncated to a Long.
                        val fee = json.get("fee").asString.let { fee -> BigDecimalUtil.parseDecimal2Coin(fee, decimals).toLong() }
                        // Scale 0 removes any fractional part of the gas limit before the Long
                        // conversion.
                        val gasLimit =
                            json.get("gas_limit").asString.let { gasLimit -> BigDecimalUtil.setScale(gasLimit, 0) }.toLong()
                        // The password from the dialog is passed in here together with the account
                        // data. The call's result becomes the next step in the chain, and it
                        // yields a Coinex.SigningOutput.
                        CoinSigner.signVote(
                            coinName, password, option, voting.proposal.id, fee, gasLimit,
                            accountData.account_number, accountData.chain_id, accountData.sequence
                        )
                    } else {
                        throw IllegalArgumentException("${it.message}")
                    }
                }
                .flatMap { output: Coinex.SigningOutput ->
                    val json = output.json
                    LogUtil.d("json=$json")
                    // The signed JSON is encoded from its UTF-8 bytes. Base64.DEFAULT inserts line
                    // breaks into long output, and that string is what the server receives.
                    val encoded = Base64.encodeToString(json.toByteArray(), Base64.DEFAULT)
                    LogUtil.d("encoded=$encoded")
                    // The broadcast response is what onSuccess receives; its code decides success.
                    ServiceLocator.createService(ApiService2::class.java).sendTx(coinNameLower, SignedTxBody(encoded))
                }
                .compose(ServiceLocator.forProvider(this))
                .subscribe(object : ServiceLocator.HttpObserver<HttpResult<SendTxResponse>>(this) {
                    override fun onSuccess(httpResult: HttpResult<SendTxResponse>) {
                        dismissProgressDialog()
                        // On success, the screen reloads the proposal, tells other subscribers
                        // about the vote through ProposalVotedEvent, and opens the vote detail
                        // screen with the transaction id. Any nonzero code only shows the server
                        // message.
                        if (httpResult.code == 0) {
                            fetchData()
                            val txId = httpResult.data.tx_id
                            EventBus.getDefault().post(ProposalVotedEvent())
                            startActivity(Intent(this@ProposalDetailActivity,
                                ProposalVoteDetailActivity::class.java).putExtra("txId", txId)
                            )
                        } else {
                            ToastUtil.show(httpResult.message)
                        }
                    }

                    override fun onError(e: ApiException?) {
                        dismissProgressDialog()
                        ToastUtil.show(e?.message)
                    }
                })
    }

    /**
     * Entry point of the vote button. It sums the shares of all delegations for the account. Any
     * positive sum continues to estimateFee; a zero sum shows a dialog that leads to the staking
     * page.
     */
    private fun checkDelegationAndVote(voting: ProposalVoting) {
        showProgressDialog()
        // The value from ApiUtil.getXWID() is passed unchanged as the account argument of
        // getDelegations.
        val address = ApiUtil.getXWID()
        ServiceLocator.createService(ApiService::class.java)
                .getDelegations(coinNameLower, address)
                .compose(ServiceLocator.forProvider(this))
                .subscribe(object : ServiceLocator.HttpObserver<HttpResult<List<MyDelegateItem>>>(this) {
                    override fun onSuccess(result: HttpResult<List<MyDelegateItem>>?) {
                        dismissProgressDialog()
                        // A null result ends the flow silently once the progress dialog is gone.
                        if (result == null) {
                            return
                        }
                        if (result.code == 0) {
                            val list = result.data
                            var stakeSum: BigDecimal = BigDecimal(0)
                            // Example: shares "10", "" and "5.5" add up to 15.5. The empty share
                            // is skipped, and a positive sum is enough to vote.
                            if (CheckDataUtil.hasData(list)) {
                                for (item in list) {
                                    if (!TextUtils.isEmpty(item.staking?.share)) {
                                        item.staking?.share.let {
                                            val share = if (it != null) {
                                                BigDecimal(it)
                                            } else BigDecimal.ZERO
                                            stakeSum = stakeSum.add(share)
                                        }
                                    }
                                }
                            }
                            // only accounts with staked coins may vote
                            if (stakeSum > BigDecimal.ZERO) {
                                estimateFee(voting)
                            } else {
                                // Shown when there are no delegations or every share adds up to
                                // zero. Its button opens the staking page for CET, and the vote
                                // flow stops here.
                                val dialog = MessageDialog(
                                    false,
                                    getString(R.string.proposal_no_stake_title),
                                    getString(R.string.proposal_no_stake_message),
                                    getString(R.string.proposal_go_staking)
                                )
                                dialog.setClickListener {
                                    StakingCoinActivity.start(this@ProposalDetailActivity, "CET")
                                }
                                dialog.show(supportFragmentManager)
                            }
                        } else {
                            ToastUtil.show(result.message)
                        }
                    }

                    override fun onError(e: ApiException?) {
                        dismissProgressDialog()
                        ToastUtil.show(e?.message)
                    }
                })
    }

    /**
     * Fills the whole screen from one proposal. It can run many times, because every fetch calls
     * it again. Each branch sets the visibility of every section it touches, and
     * setOnClickListener replaces any earlier listener, so listeners do not pile up. A status
     * outside the four branches leaves those sections as they were.
     */
    private fun bindProposal(voting: ProposalVoting) {
        val proposal = voting.proposal
        val status = proposal.status
        // The state icon is replaced before startStateAnimation runs, so the animation check sees
        // the new drawable.
        findViewById<ImageView>(R.id.iv_state).setImageResource(ProposalFormatter.getStateIcon(status))
        startStateAnimation()
        findViewById<TextView>(R.id.tv_state).text = ProposalFormatter.getStateText(this, status)
        findViewById<TextView>(R.id.tx_title).text = proposal.title
        // Opens the proposal's page on the block explorer in the in-app web page, with its id
        // filled into the link. Fast repeat taps are ignored.
        findViewById<TextView>(R.id.tx_view_on_browser).setOnClickListener {
            if (ClickUtil.isFastClick(it)) {
                return@setOnClickListener
            }
            BaseHybridActivity.startH5Page(this,
                String.format("https://explorer.coinex.net/proposals/%s", proposal.id)
            )
        }
        findViewById<TextView>(R.id.tx_id).text = "# ${proposal.id}"
        findViewById<TextView>(R.id.tx_type).text = ProposalFormatter.getTypeText(this, proposal.type)
        findViewById<TextView>(R.id.tx_submitter).text = proposal.proposer
        findViewById<TextView>(R.id.tx_desc).text = proposal.description

        when (status) {
            "DepositPeriod" -> {
                // Deposit period: the help text explains paying a deposit, the action button opens
                // the deposit screen, the times shown are submit and deposit end, and the total
                // and current deposits are visible.
                findViewById<TextView>(R.id.tx_question).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tx_question).text =
                    resources.getString(R.string.proposal_how_to_pay)
                findViewById<TextView>(R.id.tx_question).setOnClickListener {
                    if (ClickUtil.isFastClick(it)) {
                        return@setOnClickListener
                    }
                    val title = getString(R.string.proposal_how_to_pay)
                    val description = Html.fromHtml(
                        getString(R.string.proposal_how_to_pay_rule),
                        null,
                        DialogTagHandler()
                    )
                    val dialog = CommonBottomDialog(title, description, "")
                    dialog.show(supportFragmentManager)
                }
                findViewById<RelativeLayout>(R.id.rl_time).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.rl_vote).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tx_vote_amount_title).text =
                    getString(R.string.proposal_deposit_remaining)
                // In this state the amount row shows the value of getDiff() rather than the voting
                // power.
                findViewById<TextView>(R.id.tx_vote_amount).text = proposal.getDiff()
                findViewById<TextView>(R.id.tx_vote).text = getString(R.string.proposal_deposit)
                // The whole proposal object is passed to the deposit screen under the "proposal"
                // extra.
                findViewById<TextView>(R.id.tx_vote).setOnClickListener {
                    if (ClickUtil.isFastClick(it)) {
                        return@setOnClickListener
                    }
                    startActivity(Intent(
                        this,
                        ProposalDepositActivity::class.java).putExtra("proposal", proposal)
                    )
                }
                findViewById<TextView>(R.id.tx_left_time_title).text =
                    getString(R.string.proposal_submit_time)
                findViewById<TextView>(R.id.tx_right_time_title).text =
                    getString(R.string.proposal_deposit_end_time)
                findViewById<TextView>(R.id.tx_left_time).text =
                    TimeUtil.formatLong2Time(proposal.submit_time)
                findViewById<TextView>(R.id.tx_right_time).text =
                    TimeUtil.formatLong2Time(proposal.deposit_end_time)
                findViewById<TextView>(R.id.tx_total_deposit_title).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tx_total_deposit).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tx_deposit_title).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tx_deposit).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tx_total_deposit).text =
                    "${proposal.total_deposit} CET"
                findViewById<TextView>(R.id.tx_deposit).text = "${proposal.current_deposit} CET"
                findViewById<TextView>(R.id.tx_voted_amount_title).visibility = View.GONE
                findViewById<TextView>(R.id.tx_voted_amount).visibility = View.GONE
                // Refetches after 5 seconds. That fetch calls bindProposal again, so while the
                // proposal stays in the deposit period, the screen keeps refreshing every 5
                // seconds. The timer goes through ServiceLocator.forProvider, like the network
                // calls.
                Observable.just(1)
                        .delay(5, TimeUnit.SECONDS)
                        .compose(ServiceLocator.forProvider(this))
                        .subscribe {
                            fetchData()
                        }
            }
            "VotingPeriod" -> {
                // Voting period: the help text explains voting, the button starts
                // checkDelegationAndVote, the amount row shows voting power rounded to 2 places,
                // and the voting start and end times are shown.
                findViewById<TextView>(R.id.tx_question).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tx_question).text =
                    resources.getString(R.string.proposal_how_to_vote)
                findViewById<TextView>(R.id.tx_question).setOnClickListener {
                    if (ClickUtil.isFastClick(it)) {
                        return@setOnClickListener
                    }
                    val title = getString(R.string.proposal_how_to_vote)
                    val description = Html.fromHtml(
                        getString(R.string.proposal_how_to_vote_rule),
                        null,
                        DialogTagHandler()
                    )
                    val dialog = CommonBottomDialog(title, description, "")
                    dialog.show(supportFragmentManager)
                }
                findViewById<RelativeLayout>(R.id.rl_time).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.rl_vote).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tx_vote_amount_title).text =
                    getString(R.string.proposal_voting_power)
                findViewById<TextViewWithCustomFont>(R.id.tx_vote_amount).text =
                    BigDecimalUtil.setScale(proposal.voting_power, 2)
                findViewById<TextView>(R.id.tx_vote).text = getString(R.string.proposal_vote_now)
                findViewById<TextView>(R.id.tx_vote).setOnClickListener {
                    if (ClickUtil.isFastClick(it)) {
                        return@setOnClickListener
                    }
                    // The stake check runs first, so the fee lookup and the voting dialog only
                    // happen for accounts with a positive stake.
                    checkDelegationAndVote(voting)
                }
                findViewById<TextView>(R.id.tx_left_time_title).text =
                    getString(R.string.proposal_voting_start_time)
                findViewById<TextView>(R.id.tx_right_time_title).text =
                    getString(R.string.proposal_voting_end_time)
                findViewById<TextView>(R.id.tx_left_time).text =
                    TimeUtil.formatLong2Time(proposal.voting_start_time)
                findViewById<TextView>(R.id.tx_right_time).text =
                    TimeUtil.formatLong2Time(proposal.voting_end_time)
                findViewById<TextView>(R.id.tx_total_deposit_title).visibility = View.GONE
                findViewById<TextView>(R.id.tx_total_deposit).visibility = View.GONE
                findViewById<TextView>(R.id.tx_deposit_title).visibility = View.GONE
                findViewById<TextView>(R.id.tx_deposit).visibility = View.GONE
                findViewById<TextView>(R.id.tx_voted_amount_title).visibility = View.GONE
                findViewById<TextView>(R.id.tx_voted_amount).visibility = View.GONE
                // refresh again after a delay while the screen is in the foreground
                Observable.just(1)
                        .delay(5, TimeUnit.SECONDS)
                        .subscribe {
                            // This timer is not composed with forProvider, so the resumed flag
                            // decides whether it fetches. Each fetch binds again and arms a new
                            // timer, so the 5-second polling goes on while the screen is resumed.
                            // It stops at the first timer that fires while the screen is paused,
                            // and nothing restarts it until another fetch runs.
                            if (resumed) {
                                fetchData()
                            }
                        }
            }
            "Passed", "Rejected" -> {
                // Final states hide the help text and action row, keep the voting times, and show
                // the voting power with a CET suffix in place of the deposits.
                findViewById<TextView>(R.id.tx_question).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.rl_time).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.rl_vote).visibility = View.GONE
                findViewById<TextView>(R.id.tx_left_time_title).text =
                    getString(R.string.proposal_voting_start_time)
                findViewById<TextView>(R.id.tx_right_time_title).text =
                    getString(R.string.proposal_voting_end_time)
                findViewById<TextView>(R.id.tx_left_time).text =
                    TimeUtil.formatLong2Time(proposal.voting_start_time)
                findViewById<TextView>(R.id.tx_right_time).text =
                    TimeUtil.formatLong2Time(proposal.voting_end_time)
                findViewById<TextView>(R.id.tx_total_deposit_title).visibility = View.GONE
                findViewById<TextView>(R.id.tx_total_deposit).visibility = View.GONE
                findViewById<TextView>(R.id.tx_deposit_title).visibility = View.GONE
                findViewById<TextView>(R.id.tx_deposit).visibility = View.GONE
                findViewById<TextView>(R.id.tx_voted_amount_title).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tx_voted_amount).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tx_voted_amount).text =
                    proposal.voting_power + " " + "CET"
            }
            "Removed" -> {
                // A removed proposal hides every optional section, leaving only the header fields
                // set above.
                findViewById<TextView>(R.id.tx_question).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.rl_time).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.rl_vote).visibility = View.GONE
                findViewById<TextView>(R.id.tx_total_deposit_title).visibility = View.GONE
                findViewById<TextView>(R.id.tx_total_deposit).visibility = View.GONE
                findViewById<TextView>(R.id.tx_deposit_title).visibility = View.GONE
                findViewById<TextView>(R.id.tx_deposit).visibility = View.GONE
                findViewById<TextView>(R.id.tx_voted_amount_title).visibility = View.GONE
                findViewById<TextView>(R.id.tx_voted_amount).visibility = View.GONE
            }
        }
    }

    @SuppressLint("CheckResult")
    private fun fetchData() {
        // Reads the proposal id from the "pid" extra on each call. With no id it returns before
        // any request is made.
        val pid = intent.getStringExtra("pid")
        if (TextUtils.isEmpty(pid)) {
            return
        }
        val apiService = ServiceLocator.createService(ApiService2::class.java)

        apiService.getProposalDetail(pid)
                .compose(ServiceLocator.forProvider(this))
                .subscribe(object :
                    ServiceLocator.HttpObserver<HttpResult<ProposalVoting>>(this@ProposalDetailActivity) {
                    override fun onSuccess(result: HttpResult<ProposalVoting>) {
                        // Code 0 binds the proposal and switches to the content view. Any other
                        // code shows the server message and the network-error view.
                        if (result.code == 0) {
                            val voting = result.data
                            bindProposal(voting)
                            showContent()
                        } else {
                            ToastUtil.show(result.message)
                            showNetError()
                        }
                        // Runs on both result paths and in onError as well, so a swipe refresh
                        // always ends once a response or error arrives.
                        onSwipeRefreshComplete()
                    }

                    override fun onError(e: ApiException?) {
                        ToastUtil.show(e?.message)
                        showNetError()
                        onSwipeRefreshComplete()
                    }
                })
    }

    /**
     * Clears resumed so that a pending voting-period timer does not fetch, and stops the state
     * animation.
     */
    override fun onPause() {
        super.onPause()
        resumed = false
        stopStateAnimation()
    }

    /**
     * Sets resumed and restarts the state animation. It does not refetch; the next fetch comes
     * from a timer, a swipe, a retry or an event.
     */
    override fun onResume() {
        super.onResume()
        resumed = true
        startStateAnimation()
    }

    /**
     * Called from the error view. It shows the loading state again before fetching.
     */
    override fun onRetryLoadData() {
        showProgress()
        fetchData()
    }

    override fun onSwipeRefresh() {
        fetchData()
    }

    /**
     * Registers this activity with EventBus so that updateProposalEvent receives
     * UpdateProposalEvent posts.
     */
    override fun registerListener() {
        super.registerListener()
        EventBus.getDefault().register(this)
    }

    /**
     * Initial load: it shows the loading state and makes the first fetch, which also starts any
     * status-driven refresh timer.
     */
    override fun requestData() {
        super.requestData()
        showProgress()
        fetchData()
    }

    /**
     * Delivered on the main thread, because the refetch ends in bindProposal updating views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateProposalEvent(event: UpdateProposalEvent) {
        fetchData()
    }
}
