/*
 * Lets the user pick a staking node for a coin. The launcher passes the coin, a current validator
 * and an optional newly chosen validator as intent extras. initData reads them, builds the adapter
 * and starts loadNodes, which fetches the coin's nodes, drops the current validator and hands the
 * rest to the adapter. Typing in the search box narrows the list after a 500 ms delay. Tapping a
 * row posts a ValidatorSelectedEvent on the default EventBus and closes the screen, so the result
 * reaches only subscribers registered for that event.
 */
package com.dallavan.wallet.main.staking.node

import android.content.Context
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.view.View
import android.widget.EditText
import com.dallavan.wallet.R
import com.dallavan.wallet.api.ApiService2
import com.dallavan.wallet.base.component.BaseActionbarActivity
import com.walletconnect.ApiException
import com.walletconnect.ServiceLocator
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.base.widget.textview.SimpleTextWatcher
import com.dallavan.wallet.main.staking.event.ValidatorSelectedEvent
import com.dallavan.wallet.mode.response.staking.AuthNodeItem
import com.dallavan.wallet.mode.response.staking.Validator
import com.dallavan.wallet.util.ClickUtils
import com.dallavan.wallet.util.CollectionUtil
import com.dallavan.wallet.util.SimpleObserver
import com.dallavan.wallet.util.ToastUtil
import io.reactivex.Observable
import org.greenrobot.eventbus.EventBus
import java.util.concurrent.TimeUnit

class NodeChooseActivity : BaseActionbarActivity() {
    private var coin: String = ""
    private var nodes: ArrayList<AuthNodeItem>? = null
    private var adapter: NodeChooseAdapter? = null
    private var currentValidator: Validator? = null
    private var newValidator:Validator?=null

    companion object Launcher {
        /**
         * Both Validator extras are read back with getSerializableExtra, so they must travel as
         * Serializable values, and either may be null.
         */
        fun start(context: Context?, coin: String?,validator: Validator?,newValidator: Validator?) {
            val intent = Intent(context, NodeChooseActivity::class.java)
            intent.putExtra("coin", coin)
            intent.putExtra("validator",validator)
            intent.putExtra("newValidator",newValidator)
            context?.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_node_choose
    }

    override fun initData() {
        super.initData()
        coin = intent.getStringExtra("coin")
        currentValidator = intent.getSerializableExtra("validator") as Validator?
        newValidator = intent.getSerializableExtra("newValidator") as Validator?
        nodes = ArrayList()
        // newValidator is handed to the adapter as the row to mark as checked. currentValidator is
        // used only to drop its own row from the fetched list.
        adapter = NodeChooseAdapter(this, coin, nodes,newValidator)
        adapter?.setOnItemClickListener(object : NodeChooseAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int, item: AuthNodeItem?) {
                if (ClickUtils.isFastClick()) {
                    return
                }
                // item?.validator may be null, and then the event carries a null validator.
                EventBus.getDefault().post(ValidatorSelectedEvent(item?.validator))
                finish()
            }
        })
        val rvNodes = findViewById<RecyclerView>(R.id.rvNodes)
        rvNodes.adapter = adapter
        showProgress()
        loadNodes()
    }

    /**
     * Removes at most one item, the first whose validator address equals the current one, and
     * returns right after removing it, so iteration never continues over the changed list. The
     * comparison is Kotlin's null-safe equals, so when currentValidator is null the first item
     * with a null address is the one removed.
     */
    private fun removeCurrentValidator(list: ArrayList<AuthNodeItem>) {
        list.forEach {
            if (it.validator?.validator_address.equals(currentValidator?.validator_address)) {
                list.remove(it)
                return
            }
        }
    }

    private fun loadNodes() {
        val service = ServiceLocator.createService(ApiService2::class.java)
        service.getAuthNodes(coin.toLowerCase())
                .compose(ServiceLocator.forProvider(this))
                .subscribe(object : ServiceLocator.HttpObserver<HttpResult<List<AuthNodeItem>>>(this) {
                    override fun onSuccess(result: HttpResult<List<AuthNodeItem>>?) {
                        if (result == null) {
                            return
                        }
                        hideProgress()
                        if (result.code == 0) {
                            showContent()
                            var data = result.data
                            if (!CollectionUtil.isNotEmpty(data)) {
                                showEmpty()
                                return
                            }
                            // The list is cast to ArrayList so the current validator can be taken
                            // out before the rows are copied into nodes.
                            removeCurrentValidator(data as ArrayList<AuthNodeItem>)
                            nodes?.clear()
                            nodes?.addAll(data)
                            adapter?.refresh()
                        } else {
                            showNetError()
                            ToastUtil.show(result.message)
                        }
                    }

                    override fun onError(e: ApiException?) {
                        hideProgress()
                        showNetError()
                        hideProgress()
                        ToastUtil.show(e?.message)
                    }
                })
    }

    override fun initViews() {
        super.initViews()
        val layoutManager = LinearLayoutManager(this).apply {
            orientation = LinearLayoutManager.VERTICAL
        }
        findViewById<RecyclerView>(R.id.rvNodes).layoutManager = layoutManager
    }

    override fun initListeners() {
        super.initListeners()
        findViewById<EditText>(R.id.et_input).addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                // Each text change starts its own one-shot 500 ms timer, bound to this activity's
                // lifecycle through forProvider. When the timer fires, the box's text goes to the
                // adapter, which rebinds every row.
                Observable.timer(500L, TimeUnit.MILLISECONDS)
                        .compose(ServiceLocator.forProvider(this@NodeChooseActivity))
                        .subscribe(object : SimpleObserver<Long>() {
                            override fun onNext(aLong: Long) {
                                var filterString = s.toString()
                                adapter?.setFilter(filterString)
                            }
                        })
            }
        })
    }

    override fun getTitleResId(): Int {
        return R.string.choose_auth_node
    }

    /**
     * refreshData reloads without showing the progress view, while onRefresh shows it first.
     */
    override fun refreshData() {
        loadNodes()
    }

    override fun onRefresh() {
        showProgress()
        loadNodes()
    }
}
