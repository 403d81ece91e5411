/*
 * Loads a coin's validators, removes the one whose address matches the current validator, and
 * shows the rest in NodeChooseAdapter, which also gets the newValidator extra. requestData reads
 * the extras and builds the list and adapter before the first load; retry and swipe refresh reload
 * through loadNodes. Each change in the search box starts a 500 ms timer whose TimerObserver
 * passes the text to the adapter's filter. start packs the same extras that requestData reads
 * back.
 */
package com.dallavan.wallet.module.find.staking.node

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.BaseBindingActivity
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.databinding.ActivityNodeChooseBinding
import com.dallavan.wallet.model.response.staking.AuthNodeItem
import com.dallavan.wallet.model.response.staking.Validator
import com.dallavan.wallet.util.CheckDataUtil
import com.dallavan.wallet.util.ClickUtil
import com.dallavan.wallet.util.ToastUtil
import com.dallavan.wallet.base.widget.textview.SimpleTextWatcher
import com.walletconnect.NodeChangeEvent
import io.reactivex.Observable
import org.greenrobot.eventbus.EventBus
import com.walletconnect.ApiException
import com.walletconnect.NodeApi
import com.walletconnect.ServiceLocator
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Lets the user pick a validator other than the current "validator". The pick is passed back only
 * through the NodeChangeEvent object posted on EventBus, and then the screen closes.
 */
class NodeChooseActivity : BaseBindingActivity<ActivityNodeChooseBinding>() {

    companion object {

        /**
         * Both Validator extras are read back with getSerializableExtra; with a null context
         * nothing is started.
         */
        fun start(
            context: Context?,
            coin: String?,
            validator: Validator?,
            newValidator: Validator?
        ) {
            val intent = Intent(context, NodeChooseActivity::class.java)
            intent.putExtra("coin", coin)
            intent.putExtra("validator", validator)
            intent.putExtra("newValidator", newValidator)
            context?.startActivity(intent)
        }
    }

    private var coin: String = ""
    private var nodes: ArrayList<AuthNodeItem>? = null
    /**
     * Internal so TimerObserver can reach setFilter on the adapter.
     */
    internal var adapter: NodeChooseAdapter? = null
    private var sourceValidator: Validator? = null
    private var newValidator: Validator? = null

    override fun getTitleId(): Int {
        return R.string.choose_node
    }

    override fun initializeView() {
        super.initializeView()

        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        binding.nodeList.layoutManager = linearLayoutManager
    }

    override fun onRetryLoadData() {
        showProgress()
        loadNodes()
    }

    override fun onSwipeRefresh() {
        loadNodes()
    }

    override fun registerListener() {
        super.registerListener()
        binding.searchInput.addTextChangedListener(object : SimpleTextWatcher() {
            // Every text change starts its own timer and none is cancelled; each TimerObserver
            // holds the live Editable, so each filters by the text present when its timer fires.
            override fun afterTextChanged(editable: Editable) {
                // Filter once the input has been idle for 500 ms
                Observable.timer(500, TimeUnit.MILLISECONDS)
                    .compose(ServiceLocator.forProvider(this@NodeChooseActivity))
                    .subscribe(TimerObserver(this@NodeChooseActivity, editable))
            }
        })
    }
    override fun requestData() {
        super.requestData()
        coin = intent?.getStringExtra("coin") ?: ""
        // Missing extras become null; a null source validator makes removeSourceValidator match an
        // item whose address is also null.
        sourceValidator = intent.getSerializableExtra("validator") as Validator?
        newValidator = intent.getSerializableExtra("newValidator") as Validator?
        nodes = ArrayList()
        // The empty list is shared with the adapter and filled later by loadNodes.
        adapter = NodeChooseAdapter(this, coin, nodes, newValidator)

        adapter?.setOnItemClickListener(object : NodeChooseAdapter.OnItemClickListener {
            override fun onItemClick(
                view: View?,
                position: Int,
                authNodeItem: AuthNodeItem?
            ) {
                if (ClickUtil.isFastClick) return
                // Only EventBus subscribers for NodeChangeEvent receive the choice, and the screen
                // closes right after posting.
                EventBus.getDefault().post(
                    NodeChangeEvent(authNodeItem?.validator)
                )
                finish()
            }
        })

        binding.nodeList.adapter = adapter

        showProgress()
        loadNodes()
    }

    private fun loadNodes() {
        ServiceLocator.createService(NodeApi::class.java).validators(coin.lowercase(Locale.ROOT))
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<List<AuthNodeItem>>?>(this) {

                override fun onSuccess(t: HttpResult<List<AuthNodeItem>>?) {
                    // A null result returns before the refresh indicator is stopped, unlike the
                    // error path below.
                    if (t == null) return
                    onSwipeRefreshComplete()
                    val code = t.code
                    if (code == 0) {
                        showContent()
                        val response = t.data
                        if (CheckDataUtil.hasData(response)) {
                            // The matching item is removed from the response list itself before
                            // its items are copied into nodes.
                            removeSourceValidator(response as ArrayList<AuthNodeItem>)
                            nodes?.clear()
                            nodes?.addAll(response)
                            adapter?.refresh()
                        } else {
                            showEmpty()
                        }
                    } else {
                        showError(t.message)
                        ToastUtil.show(t.message)
                    }
                }

                override fun onError(responseThrowable: ApiException?) {
                    onSwipeRefreshComplete()
                    showError(responseThrowable?.message)
                    ToastUtil.show(responseThrowable?.message)
                }
            })
    }

    /**
     * Removes at most the first item whose address equals the source address; e.g. addresses A, B,
     * C with source B leave A, C. The break right after remove is needed because continuing the
     * for-each loop over a changed ArrayList throws ConcurrentModificationException.
     */
    private fun removeSourceValidator(datas: ArrayList<AuthNodeItem>) {
        for (authNodeItem in datas) {
            val validatorAddress = authNodeItem.validator?.validator_address
            val sourceAddress = sourceValidator?.validator_address
            if (validatorAddress.equals(sourceAddress)) {
                datas.remove(authNodeItem)
                break
            }
        }
    }
}
