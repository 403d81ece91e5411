/*
 * Shows a searchable list of TRX witnesses where the user enters vote amounts, checks the summed
 * votes against the available voting power, and passes the entries with positive votes to a
 * confirmation screen. requestData starts two independent requests: one for the balance and one
 * for the witness list. The witness request fills the shared `witnesses` list, which the search
 * filter, count badge, vote button, folder dialog and total calculation all read. Totals are
 * recomputed when a VoteCountRequestEvent arrives or the app returns to the foreground, and the
 * screen closes on a WalletUpdateEvent. EventBus registration in registerListener is paired with
 * unregistration in onDestroy.
 */
package com.dallavan.wallet.main.find.staking.delegate.trx

import android.app.Activity
import android.content.Intent
import android.os.Message
import android.text.Editable
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.BaseActionbarActivity
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewBuilder
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewWrapper
import com.walletconnect.ServiceLocator
import com.walletconnect.ApiException
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.mode.response.trx.TrxBalance
import com.dallavan.wallet.mode.response.trx.TrxWitness
import com.dallavan.wallet.mode.response.trx.TrxWitnessData
import com.dallavan.wallet.widget.MessageDialog
import com.dallavan.wallet.base.component.wrapper.empty.EmptyViewWrapper
import com.dallavan.wallet.base.component.wrapper.refresh.PullRefreshViewWrapper
import common.ToastUtils
import holder.TrxVoteHolder
import utils.ActivityUtils
import utils.AmountUtils
import utils.AppStateMonitor
import utils.KeyboardUtils
import textwatcher.SimpleTextWatcher
import api.ApiService
import events.VoteCountRequestEvent
import events.VoteCountUpdatedEvent
import events.WalletUpdateEvent
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewListener
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewListenerAdapter
import java.math.BigDecimal
import kotlinx.android.synthetic.main.activity_trx_vote_list.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class TrxVoteListActivity : BaseActionbarActivity() {
    private lateinit var adapter: MultiHolderAdapter<TrxWitness>
    private lateinit var recyclerViewWrapper: RecyclerViewWrapper<TrxWitness>
    /**
     * Master copy of the last loaded witnesses. Search results are built from it with filter, so
     * they hold the same objects, and a change to an entry's input_vote is visible through this
     * list as well.
     */
    private val witnesses = ArrayList<TrxWitness>()
    /**
     * Null until loadBalance succeeds. While null, the vote check treats voting power as zero and
     * the folder dialog cannot open.
     */
    private var balance: TrxBalance? = null

    companion object {
        fun start(context: Activity) {
            context.startActivity(Intent(context, TrxVoteListActivity::class.java))
        }
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_trx_vote_list
    }

    override fun getTitleCharSequence(): CharSequence {
        return "TRX"
    }

    override fun initializeView() {
        super.initializeView()

        // View type 0 is the only holder registered, so every row is a TrxVoteHolder.
        adapter = MultiHolderAdapter<TrxWitness>(this)
        adapter
            .register(
                0,
                TrxVoteHolder()
            )
            .setOnItemEventListener(createItemMessageCallback())

        recyclerViewWrapper = RecyclerViewBuilder<TrxWitness>(base_recyclerview)
            .setPullRefreshView(PullRefreshViewWrapper(base_pull_refresh_layout))
            .setEmptyView(EmptyViewWrapper(base_emptyview))
            .setRecyclerViewListener(listener)
            .setAdapter(adapter)
            .build()

        // The whole witness list comes from a single request, so only pull-to-refresh is enabled
        // and onLoadMore stays empty.
        recyclerViewWrapper.setLoadMoreEnabled(false)

        // FOCUS_AFTER_DESCENDANTS lets views inside the rows take focus first; the refresh layout
        // only gets focus if none of them want it.
        base_pull_refresh_layout.descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS

        recyclerViewWrapper.addOnScrollListener(
            object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    // Any state other than idle (dragging or settling) hides the soft keyboard.
                    if (newState != RecyclerView.SCROLL_STATE_IDLE)
                        KeyboardUtils.hide(this@TrxVoteListActivity)
                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                }
            }
        )
    }

    private val listener: RecyclerViewListener = object : RecyclerViewListenerAdapter() {
        override fun onRefresh() {
            loadWitnesses()
        }

        override fun onLoadMore() {
        }
    }

    override fun registerListener() {
        super.registerListener()

        et_input.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // count is the number of characters this change inserted, so the clear icon
                // appears after an insertion and hides after a change that only removes text.
                iv_close.visibility = if (count == 0) View.GONE else View.VISIBLE
            }

            override fun afterTextChanged(s: Editable?) {
                val text = et_input.text.toString()
                if (TextUtils.isEmpty(text)) {
                    recyclerViewWrapper.setData(witnesses)
                } else {
                    // This is a case-insensitive substring match on address_name, so "ab" matches
                    // "XAbY". Only the displayed data changes; witnesses itself is left untouched.
                    val list = witnesses.filter { it.address_name.contains(text, true) }
                    recyclerViewWrapper.setData(list)
                }
            }
        })

        iv_close.setOnClickListener { view -> clearInput(view) }
        tx_vote.setOnClickListener { view -> onVoteButtonClick(view) }
        rl_folder.setOnClickListener { view -> onFolderClick(view) }

        AppStateMonitor.observe(this)
            .setListener(object : AppStateMonitor.AppStateListener {
                override fun onBackground() {}

                override fun onForeground() {
                    // Returning to the foreground reruns the total calculation by calling the
                    // handler directly with a fresh event rather than posting one.
                    onUpdateTrxVoteCountEvent(VoteCountRequestEvent())
                }
            })

        EventBus.getDefault().register(this)
    }

    override fun requestData() {
        super.requestData()
        loadBalance()
        loadWitnesses()
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTrxVoteSuccessEvent(event: WalletUpdateEvent) {
        // Events can arrive while the activity is finishing, so views are only touched while it is
        // alive.
        if (!ActivityUtils.isAlive(this)) return
        finish()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateTrxVoteDeleteEvent(event: VoteCountUpdatedEvent) {
        if (!ActivityUtils.isAlive(this)) return
        // Rebinds every row from the current objects without reloading anything from the server.
        adapter.notifyDataSetChanged()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateTrxVoteCountEvent(event: VoteCountRequestEvent) {
        if (!ActivityUtils.isAlive(this)) return
        // An entry counts only when its input_vote converts to an amount greater than zero. The
        // badge and the summed total use the same rule.
        val folderCount = witnesses.filter { AmountUtils.toAmount(it.input_vote) > 0 }.size
        tv_count_dot.text = folderCount.toString()
        //记录当前投票数额
        val amount = ToastUtils.sumAmounts(witnesses.filter { AmountUtils.toAmount(it.input_vote) > 0 }) {
            BigDecimal(it.input_vote)
        }
        tx_already_voted.text = amount.toPlainString()

        //通过判断 对余额进行校验，如果超出余额显示红色
        val votePower = balance?.available_power?.toBigDecimal() ?: BigDecimal.ZERO
        // For example, 150 entered against 100 available power gives compare = 1, so the button is
        // disabled and the total turns red. BigDecimal.compareTo ignores scale, so 100.0 against
        // 100 counts as enough.
        val compare = amount.compareTo(votePower)
        val hasEnough = compare <= 0

        tx_vote.isEnabled = hasEnough
        tx_already_voted.setTextColor(
            getColor(
                if (hasEnough) R.color.color_00a886 else R.color.color_FF4D70
            )
        )


    }

    private fun clearInput(view: View) {
        et_input.setText("")
    }

    //投票
    private fun onVoteButtonClick(view: View) {
        // Only entries with a positive vote are passed on. With none, a tip dialog is shown
        // instead of opening the confirmation screen.
        witnesses.filter { AmountUtils.toAmount(it.input_vote) > 0 }.let {
            if (it.isEmpty()) {
              MessageDialog(
                    getString(R.string.app_tips),
                    getString(R.string.vote_hint5_),
                    getString(R.string.confirm)
                ).show(supportFragmentManager)
            } else {
                TrxVoteConfirmListActivity.start(this, it)
            }
        }

    }

    //展开已填写数票弹窗参数
    private fun onFolderClick(view: View) {
        // An empty list means the witnesses are not loaded yet or the last load failed.
        if (witnesses.isNotEmpty()) {
            val witnessList = witnesses.filter { AmountUtils.toAmount(it.input_vote) > 0 }
            // Does nothing until the balance request has succeeded; the dialog gets a
            // copy of the entries with positive votes, not the live list.
            val currentBalance = balance ?: return
            TrxVoteBottomDialog.newInstance(currentBalance,ArrayList(witnessList)).show(supportFragmentManager)
        }
    }

    private fun createItemMessageCallback(): MultiHolderAdapter.ItemEventListener {
        return MultiHolderAdapter.ItemEventListener { holder, type, view, `object` ->
            onItemMessage(
                holder,
                type,
                view,
                `object`
            )
        }
    }

    private fun onItemMessage(holder: Int, type: Int, view: View?, `object`: Message) {
        when (type) {
            0 -> `object`.obj as TrxWitness

        }
    }

    //更新余额与票数显示
    private fun updateBalanceViews(balance: TrxBalance?) {
        if (balance == null) return
        // Shows the server's vote_count at first. onUpdateTrxVoteCountEvent later overwrites this
        // text with the sum of the entered votes.
        tx_already_voted.text = balance.vote_count
        tx_text2.text = balance.available_power
        tx_vote_available.text = balance.available_power
    }

    //获取代币余额信息
    private fun loadBalance() {
        val service = ServiceLocator.createService(ApiService::class.java)
        service.getTrxBalance("TRX".lowercase())
            .compose(ServiceLocator.forProvider(this))
            .subscribe(
                object : ServiceLocator.HttpObserver<HttpResult<TrxBalance>>(this) {
                    override fun onError(e: ApiException?) {
                        ToastUtils.show(this, e?.message)
                    }

                    override fun onSuccess(result: HttpResult<TrxBalance>?) {
                        // Only code 0 counts as success. Any other result shows the server message
                        // and keeps the previous balance.
                        if (result != null && result.code == 0) {
                            balance = result.data
                            updateBalanceViews(balance)
                        } else {
                            ToastUtils.show(this, result?.message)
                        }
                    }
                }
            )

    }

    private fun loadWitnesses() {
        ServiceLocator.createService(ApiService::class.java)
            .getTrxWitnesses(false)
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<TrxWitnessData>>(this) {
                // A failed request leaves witnesses unchanged and switches the list to its error
                // state.
                override fun onError(e: ApiException?) {
                    recyclerViewWrapper.showError()
                    ToastUtils.show(this, e?.message)
                }

                override fun onSuccess(result: HttpResult<TrxWitnessData>) {
                    if (result.code == 0) {
                        // Seeds input_vote from user_vote so existing votes appear prefilled and
                        // count toward the badge and totals. apply changes the response objects in
                        // place.
                        val data = result.data.witness.map {
                            it.apply {
                                input_vote = it.user_vote.toString()
                            }
                        }
                        // Replaces the contents in place, so the list object stays the same one.
                        // The current search text is not reapplied to the new data.
                        witnesses.clear()
                        witnesses.addAll(data)
                        recyclerViewWrapper.setData(data)
                        //数字角标
                        val folderCount = data.filter { AmountUtils.toAmount(it.input_vote) > 0 }.size
                        tv_count_dot.text = folderCount.toString()

                    } else {
                        // A non-zero code shows the error state and the server message, and the
                        // previous witnesses are kept.
                        recyclerViewWrapper.showError()
                        ToastUtils.show(this, result.message)
                    }
                }
            })
    }

}
