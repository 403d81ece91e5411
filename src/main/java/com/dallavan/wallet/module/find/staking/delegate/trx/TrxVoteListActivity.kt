/*
 * Shows a searchable list of TRX witnesses to vote for, with the account's vote count and
 * available power at the top, and passes every witness given a positive vote amount to a bottom
 * dialog or a confirmation screen. requestData fires the balance request and the witness request
 * without waiting on either, so their results can arrive in any order. The full list stays in
 * witnesses while the search box hands filtered lists to the RecyclerViewWrapper, so counts, the
 * dialog and confirmation all read witnesses and not the rows shown. Keyboard hides and
 * UpdateTrxVoteCountEvent recount the selection and gate the confirm button against
 * available_power. EventBus registration in registerListener is paired with unregistration in
 * onDestroy.
 */
package com.dallavan.wallet.module.find.staking.delegate.trx

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.BaseBindingActivity
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewBuilder
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewWrapper
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.databinding.ActivityTrxVoteListBinding
import com.dallavan.wallet.model.response.trx.TrxBalance
import com.dallavan.wallet.model.response.trx.TrxWitness
import com.dallavan.wallet.model.response.trx.TrxWitnessData
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.CheckDataUtil
import com.dallavan.wallet.util.CheckLifecycleUtil
import com.dallavan.wallet.util.KeyBoardUtils
import com.dallavan.wallet.util.KeyboardStateObserver
import com.dallavan.wallet.widget.MessageDialog
import com.walletconnect.AppLogger
import com.dallavan.wallet.base.component.wrapper.refresh.PullRefreshViewWrapper
import com.walletconnect.ApiException
import com.dallavan.wallet.base.component.wrapper.empty.EmptyViewWrapper
import com.walletconnect.NodeApi
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewListener
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewListenerAdapter
import com.walletconnect.ServiceLocator
import com.dallavan.wallet.base.widget.textview.SimpleTextWatcher
import com.walletconnect.TrxVoteListItemBinder
import com.walletconnect.TrxVoteSuccessEvent
import com.walletconnect.UpdateTrxVoteCountEvent
import com.walletconnect.UpdateTrxVoteDeleteEvent
import com.walletconnect.CardanoApi
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.math.BigDecimal

class TrxVoteListActivity : BaseBindingActivity<ActivityTrxVoteListBinding>() {
    /**
     * Both are built in initializeView and must exist before any text change or load result
     * reaches them, since the search watcher and both loaders use recyclerViewWrapper.
     */
    private lateinit var adapter: MultiHolderAdapter<TrxWitness>
    private lateinit var recyclerViewWrapper: RecyclerViewWrapper<TrxWitness>
    /**
     * Stays null until loadTrxBalance succeeds; while null the vote dialog will not open and the
     * vote limit is taken as zero.
     */
    private var balance: TrxBalance? = null
    /**
     * Unfiltered witness list, replaced as a whole on each successful load; the single source for
     * counts, the dialog and confirmation.
     */
    private val witnesses = ArrayList<TrxWitness>()

    companion object Launcher {
        // Passes no extras, so the screen fetches its balance and witnesses itself.
        fun start(context: Activity) {
            val intent = Intent(context, TrxVoteListActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun getTitleCharSequence(): CharSequence {
        return "TRX"
    }

    override fun initializeView() {
        super.initializeView()
        // 创建适配器
        adapter = MultiHolderAdapter(this)
        //创建binder
        adapter.registerBinder(0, TrxVoteListItemBinder())
            .setEventListener(createItemListener())

        //创建wrapper
        recyclerViewWrapper = RecyclerViewBuilder<TrxWitness>(binding.baseRecyclerView.recyclerView)
            .setRefreshView(PullRefreshViewWrapper(binding.baseRecyclerView.refreshLayout))
            .setEmptyView(EmptyViewWrapper(binding.baseRecyclerView.emptyView))
            .setFooterView(refreshListener)
            .setAdapter(adapter)
            .build()
        // Starts with the pull-to-refresh indicator off; the first load comes from requestData,
        // not from a pull.
        recyclerViewWrapper.setRefreshing(false)

        //仅当子视图不需要焦点时才由自身获取焦点
        binding.baseRecyclerView.refreshLayout.descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS

        //隐藏键盘
        recyclerViewWrapper.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {}
            // Dragging and settling both count as not idle, so the keyboard closes as soon as the
            // list starts to move.
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    KeyBoardUtils.hideSoftKeyboard(this@TrxVoteListActivity)
                }
            }
        })
    }

    override fun registerListener() {
        super.registerListener()
        binding.run {
            searchEditText.addTextChangedListener(object : SimpleTextWatcher() {
                override fun afterTextChanged(s: Editable?) {

                    //获取搜索词
                    val text = searchEditText.text.toString()

                    // 当搜索词为空时，显示所有数据
                    if (TextUtils.isEmpty(text)) {
                        // An empty search hands over the backing list itself, while the filter
                        // below builds a new list each time.
                        recyclerViewWrapper.setData(witnesses)
                        return
                    }

                    // 执行搜索筛选
                    val filteredWitnesses = witnesses.filter {
                        // Case is ignored, so the term "abc" matches an address_name of
                        // "MyABCnode".
                        it.address_name.contains(text, ignoreCase = true)
                    }

                    // 更新适配器数据
                    recyclerViewWrapper.setData(filteredWitnesses)
                }

                // Toggles the clear icon as the text changes, so it is visible only while there is
                // something to clear.
                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                    //显示清除按钮
                    primaryIconView.visibility = if (s.isNullOrEmpty()) View.GONE else View.VISIBLE
                }
            })

            //清除按钮
            binding.primaryIconView.setOnClickListener { onClearSearchClick(it) }

            //确认投票
            binding.valueTextView.setOnClickListener { onConfirmClick(it) }

            //打开投票弹窗
            binding.headerLayout.setOnClickListener { onVoteBottomClick(it) }
        }

        // 键盘监听，更新数量
        KeyboardStateObserver.getKeyboardStateObserver(this)
            .setKeyboardVisibilityListener(object : KeyboardStateObserver.OnKeyboardVisibilityListener{
                override fun onKeyboardHide() {
                    // A hidden keyboard is treated as the end of editing; the handler is called
                    // directly with a new event, not posted through EventBus, and runs the same
                    // recount.
                    onUpdateTrxVoteCountEvent(UpdateTrxVoteCountEvent())
                }

                override fun onKeyboardShow() {}
            })

        //订阅event
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        // Unregistering before super stops events from arriving during teardown; each handler also
        // checks isAlive.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun requestData() {
        super.requestData()
        //获取初始数据
        loadTrxBalance()
        // The top count is set by the witness load, while the balance load fills the three
        // figures; neither waits for the other.
        loadWitnesses()
    }

    fun loadWitnesses() {
        ServiceLocator.createService(NodeApi::class.java)
            .witnesses(false)
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object :
                ServiceLocator.HttpObserver<HttpResult<TrxWitnessData>>(this) {
                override fun onError(responseThrowable: ApiException?) {
                    // Ends the refresh state so the spinner stops; the list already shown is kept.
                    recyclerViewWrapper.onLoadComplete()
                    AppLogger.log(this, responseThrowable?.message)
                }

                override fun onSuccess(result: HttpResult<TrxWitnessData>) {
                    // Only code 0 counts as success; any other code is logged and the refresh
                    // state ended.
                    if (result.code == 0) {
                        val list = result.data.witness

                        // 遍历并赋值
                        for (witness in list) {
                            // Seeds the editable vote with the vote already cast, so existing
                            // votes count as selected: a user_vote of 150 becomes "150", compares
                            // above zero and is counted.
                            witness.input_vote = witness.user_vote.toString()
                        }

                        // 存储数据
                        witnesses.clear()
                        // Clearing first means a refresh replaces the list rather than appending
                        // duplicates.
                        witnesses.addAll(list)

                        // 设置数据到 RecyclerViewWrapper
                        recyclerViewWrapper.setData(list)

                        //设置顶部数字
                        val count: List<TrxWitness> =
                            list.filter { BigDecimalUtil.compareWithZero(it.input_vote) > 0 }
                        // After a load this is the number of witnesses that already hold the
                        // user's votes.
                        binding.titleTextView.setText(count.size.toString())
                    } else {
                        recyclerViewWrapper.onLoadComplete()
                        AppLogger.log(this, result.message)
                    }
                }
            })
    }

    fun loadTrxBalance() {
        ServiceLocator.createService(CardanoApi::class.java)
            .getTrxBalance("TRX".lowercase())
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object :
                ServiceLocator.HttpObserver<HttpResult<TrxBalance>>(this) {
                override fun onError(responseThrowable: ApiException?) {
                    AppLogger.log(this, responseThrowable?.message)
                }

                override fun onSuccess(t: HttpResult<TrxBalance>?) {
                    // A null result or non-zero code leaves any earlier balance and its figures in
                    // place.
                    if (t != null && t.code == 0) {
                        balance = t.data
                        updateBalanceViews(balance)
                    } else {
                        AppLogger.log(this, t?.message)
                    }
                }
            })
    }

    private fun updateBalanceViews(data: TrxBalance?) {
        binding.run {
            // Nothing is written when data is null, so earlier figures stay.
            data?.run {
                firstCustomFontText.text = vote_count
                secondCustomFontText.text = available_power
                thirdCustomFontText.text = available_power
            }
        }
    }

    private fun createItemListener() =
        MultiHolderAdapter.ItemEventListener { _, id, v, message ->
            if (id == 0) {
                val witness = message.obj as TrxWitness
            }
        }

    /**
     * Built during construction as a property, so it already exists when initializeView passes it
     * to the builder; a pull reloads only the witnesses, not the balance.
     */
    private val refreshListener: RecyclerViewListener = object : RecyclerViewListenerAdapter() {
        override fun onRefresh() {
            loadWitnesses()
        }


        override fun onLoadMore() {
            // do nothing
        }
    }

    private fun onClearSearchClick(v:View ){
        // Setting empty text fires the watcher, which restores the full list and hides this icon.
        binding.searchEditText.setText("")
    }

    private fun onVoteBottomClick(v:View ){
        // The vote dialog opens only after the witness list and the balance have loaded; it
        // receives only witnesses with a positive input.
        val currentBalance = balance
        if ( CheckDataUtil.hasData(witnesses) && currentBalance != null ){

            // The ArrayList copy gives the dialog its own list, though it holds the same witness
            // objects.
            val witnessesFiltered = witnesses.filter { BigDecimalUtil.compareWithZero(it.input_vote) > 0 }
            val bottomDialog = TrxVoteBottomDialog.newInstance(
                currentBalance,
                ArrayList(witnessesFiltered)
            )
            bottomDialog.show(supportFragmentManager)

        }

    }
    private fun onConfirmClick(v:View  ) {

        // Reads the full list rather than the rows being shown, so the votes on witnesses a
        // search hides go to confirmation too.
        val selectedItems = witnesses.filter { BigDecimalUtil.compareWithZero(it.input_vote) > 0 }

        // With nothing selected the user gets a prompt instead of the confirmation screen.
        if (selectedItems.isEmpty()) {
            MessageDialog(
                resources.getString(R.string.prompt_title),
                resources.getString(R.string.vote_count_zero),
                getString(R.string.dlg_ok)
            ).show(supportFragmentManager)
            return
        }

        // Only witnesses with a positive input_vote are passed on.
        TrxVoteConfirmListActivity.start(this, selectedItems)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTrxVoteSuccessEvent(event: TrxVoteSuccessEvent) {
        // Events can arrive while the screen is finishing; the check keeps the handler from acting
        // on it then.
        if (!CheckLifecycleUtil.isAlive(this)) {
            return
        }
        // A completed vote closes this screen so the user does not return to stale counts.
        finish()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateTrxVoteCountEvent(event: UpdateTrxVoteCountEvent) {
        if (!CheckLifecycleUtil.isAlive(this)) {
            return
        }

        //获取数量
        val count: List<TrxWitness> =
            witnesses.filter { BigDecimalUtil.compareWithZero(it.input_vote) > 0 }

        // Recounts from witnesses, so a search cannot hide a selected vote; inputs "100", "0" and
        // "50" give a count of 2 and a total of 150.
        binding.run {
            //设置顶部数字
            titleTextView.setText(count.size.toString())

            //设置总票数
            val totalVoteCount = AppLogger.sumBigDecimal(count) { witness ->
                witness.input_vote.toBigDecimal()
            }
            // Replaces the vote_count shown from the balance with the sum of the entered votes.
            firstCustomFontText.setText(totalVoteCount.toPlainString())

            //设置确认按钮enable
            val limitVoteCount =
                BigDecimal(balance?.available_power ?: BigDecimal("0").toString())
            // BigDecimal compareTo ignores scale, so a total of "100" against a limit of "100.00"
            // compares equal and stays allowed.
            val greater = totalVoteCount.compareTo(limitVoteCount)

            // With a total of 150 and available_power of 120 the result is 1, so the button is
            // disabled; with no balance yet the limit is 0, so any positive total disables it.
            val confirmEnable = greater <= 0
            valueTextView.setEnabled(confirmEnable);

            val colorId =
                if (confirmEnable) R.color.colorLabel2 else R.color.colorLabel1
            firstCustomFontText.setTextColor(getColor(colorId))
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateTrxVoteDeleteEvent(event: UpdateTrxVoteDeleteEvent) {
        if (!CheckLifecycleUtil.isAlive(this)) {
            return
        }
        //更新界面
        adapter.notifyDataSetChanged()
    }
}
