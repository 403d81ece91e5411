/*
 * Lets the user pick a new staking node for a coin. The authorised nodes are fetched, the node
 * currently delegated to is taken out, and the rest are shown with the already chosen new node
 * marked. Typing in the search box filters rows by name after a delay. Tapping a row posts the
 * chosen validator as a ValidatorEvent on the default EventBus and closes the screen, so the
 * caller must be subscribed to receive it.
 */
package com.dallavan.wallet.main.find.staking.node

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.BaseActionbarActivity
import com.walletconnect.ServiceLocator
import com.walletconnect.ApiException
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.mode.response.staking.AuthNodeItem
import com.dallavan.wallet.mode.response.staking.Validator
import event.ValidatorEvent
import io.reactivex.Observable
import org.greenrobot.eventbus.EventBus
import utils.ClickUtils
import utils.ListUtils
import watcher.SimpleTextWatcher
import utils.ToastUtils
import api.ApiService
import java.util.Locale
import java.util.concurrent.TimeUnit

class NodeChooseActivity : BaseActionbarActivity() {
    private var coin: String = ""
    /**
     * Validator being staked with now; its node is removed from each loaded list.
     */
    private var currentValidator: Validator? = null
    /**
     * Validator already picked as the replacement; the adapter marks its row and ignores taps on
     * it.
     */
    private var newValidator: Validator? = null
    private var nodes: ArrayList<AuthNodeItem>? = null
    /**
     * Created in requestData and null until then, so a filter or refresh that arrives earlier does
     * nothing.
     */
    internal var adapter: NodeChooseAdapter? = null

    override fun onRetryLoadData() {
        showProgress()
        loadNodes()
    }

    override fun onSwipeRefresh() {
        loadNodes()
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_node_choose
    }

    override fun getTitleId(): Int {
        return R.string.choose_node
    }

    override fun initializeView() {
        super.initializeView()
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        findViewById<RecyclerView>(R.id.rvNodes).layoutManager = layoutManager
    }

    override fun registerListener() {
        super.registerListener()
        findViewById<EditText>(R.id.et_input).addTextChangedListener(object : SimpleTextWatcher() {
            // Each text change starts its own 500 ms timer rather than cancelling earlier ones;
            // when a timer fires, the subscriber reads the box's text at that moment, so late
            // timers apply the latest text.
            override fun afterTextChanged(s: Editable) {
                //输入后延迟500毫秒再过滤
                Observable.timer(500, TimeUnit.MILLISECONDS)
                        .compose(ServiceLocator.forProvider(this@NodeChooseActivity))
                        .subscribe(SearchFilterSubscriber(s, this@NodeChooseActivity))
            }
        })
    }

    override fun requestData() {
        super.requestData()
        val intent = intent
        this.coin = intent?.getStringExtra("coin") ?: ""
        // Both validators are optional and stay null when their extra is missing; a null current
        // validator then removes the first node whose address is null.
        this.currentValidator = intent.getSerializableExtra("validator") as Validator?
        this.newValidator = intent.getSerializableExtra("newValidator") as Validator?
        nodes = arrayListOf()
        adapter = NodeChooseAdapter(this, coin, nodes, newValidator)
        adapter?.setOnItemClickListener(object : NodeChooseAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int, item: AuthNodeItem?) {
                if (ClickUtils.isFastClick()) {
                    return
                }
                // A null item posts an event that carries a null validator.
                EventBus.getDefault().post(ValidatorEvent(item?.validator))
                finish()
            }
        })
        findViewById<RecyclerView>(R.id.rvNodes).adapter = adapter
        showProgress()
        loadNodes()
    }

    private fun loadNodes() {
        val apiService = ServiceLocator.createService(ApiService::class.java)
        apiService.getAuthNodes(this.coin.lowercase(Locale.getDefault())).compose(ServiceLocator.forProvider(this)).subscribe(object : ServiceLocator.HttpObserver<HttpResult<List<AuthNodeItem>>>(this@NodeChooseActivity) {
            override fun onError(throwable: ApiException?) {
                onSwipeRefreshComplete()
                showNetError()
                onSwipeRefreshComplete()
                ToastUtils.show(throwable?.message)
            }

            override fun onSuccess(result: HttpResult<List<AuthNodeItem>>?) {
                result ?: return
                onSwipeRefreshComplete()
                if (result.code == 0) {
                    showContent()
                    val list = result.data
                    if (ListUtils.isNotEmpty(list)) {
                        // The nodes are trimmed first and then copied into the adapter's list,
                        // which is cleared and refilled in place so the adapter keeps the same
                        // reference.
                        var nodeList = list as ArrayList<AuthNodeItem>
                        removeCurrentNode(nodeList)
                        nodes?.clear()
                        nodes?.addAll(nodeList)
                        adapter?.refresh()
                    } else {
                        showEmpty()
                    }
                } else {
                    showNetError()
                    ToastUtils.show(result.message)
                }
            }
        })
    }

    /**
     * Removes at most one node, the first whose address equals the current validator's, and two
     * null addresses count as equal. It returns straight after the removal, so the loop never
     * steps on over the changed list.
     */
    private fun removeCurrentNode(nodes: ArrayList<AuthNodeItem>) {
        nodes.forEach {
            if (it.validator?.validator_address.equals(currentValidator?.validator_address)) {
                nodes.remove(it)
                return
            }
        }
    }

    companion object {

        /**
         * These extra keys must match the ones read in requestData; a null context starts nothing.
         */
        fun start(context: Context?, coin: String?, validator: Validator?, newValidator: Validator?) {
            val intent = Intent(context, NodeChooseActivity::class.java)
            intent.putExtra("coin", coin)
            intent.putExtra("validator", validator)
            intent.putExtra("newValidator", newValidator)
            context?.startActivity(intent)
        }
    }
}
