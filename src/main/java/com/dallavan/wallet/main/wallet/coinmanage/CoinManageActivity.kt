/*
 * Lets the user pick which coins and tokens the wallet shows, reorder the shown ones by dragging,
 * and find more through a paged keyword search. Two lists drive the main view: checkedTokens
 * (shown) and unCheckedTokens (offered but hidden). loadDisplayTokens fills them from two zipped
 * requests, and selectToken and removeToken then move tokens between them and persist the shown
 * set. Hiding a token first goes through addToken, which sends a toggle request and reads balance
 * fields from the reply; the isRemoving flag ignores further hide attempts until that round trip
 * ends. searchMode switches between the main list (0) and the search list (1), with an animated
 * title collapse and search box resize. requestData must run before any list callback, because it
 * creates both lists and both adapters.
 */
package com.dallavan.wallet.main.wallet.coinmanage

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.Editable
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import io.reactivex.Observable

import com.google.gson.JsonObject
import com.dallavan.wallet.R
import com.dallavan.wallet.ViaWalletApplication
import com.dallavan.wallet.api.CoinListApi
import com.dallavan.wallet.api.RequestParams
import com.dallavan.wallet.api.SearchApi
import com.dallavan.wallet.api.WalletApi
import com.dallavan.wallet.base.component.BaseActionbarActivity
import com.walletconnect.ApiException
import com.dallavan.wallet.base.http.HttpResult
import com.walletconnect.ServiceLocator
import com.dallavan.wallet.base.widget.dialog.base.OnDismissListener
import com.dallavan.wallet.base.widget.recyclerview.LoadMoreRecyclerView
import com.dallavan.wallet.base.widget.textview.SimpleTextWatcher
import com.walletconnect.CoinListChangedEvent
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.ClickUtil
import com.dallavan.wallet.util.AppModule
import com.dallavan.wallet.util.CheckDataUtil
import com.dallavan.wallet.util.ScreenUtil
import com.dallavan.wallet.util.KeyBoardUtils
import com.dallavan.wallet.util.ToastUtil
import com.dallavan.wallet.util.LogUtil
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import com.dallavan.wallet.model.response.wallet.coinmanage.DisplayTokens
import com.dallavan.wallet.model.response.wallet.coinmanage.SearchTokens
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.util.wallet.coin.CoinConfig
import com.dallavan.wallet.util.wallet.coin.CoinUtil
import com.dallavan.wallet.util.wallet.coin.PersonalDisplayUtil
import android.widget.EditText
import android.widget.TextView

import org.greenrobot.eventbus.EventBus

import java.util.Collections

class CoinManageActivity : BaseActionbarActivity() {

    private lateinit var coinManageAdapter: CoinManageAdapter
    /**
     * Shown tokens in display order; the drag callbacks reorder it and onPause persists it. It is
     * nullable but is assigned in requestData before any callback reads it with !!.
     */
    private var checkedTokens: MutableList<TokenItem>? = null
    /**
     * Tokens that are offered but not shown; updateUncheckedTokens rebuilds it from the server
     * list.
     */
    private lateinit var unCheckedTokens: MutableList<TokenItem>
    private lateinit var tokenSearchAdapter: TokenSearchAdapter
    /**
     * Search results gathered across pages: page 1 replaces the contents and later pages append to
     * them.
     */
    private lateinit var searchTokenItems: MutableList<TokenItem>

    /**
     * 0 while the main list is shown and 1 while searching; the text watcher and load-more do
     * nothing in 0.
     */
    private var searchMode = 0
    /**
     * Full search box width in pixels: the screen width minus a 14dp margin on each side.
     */
    private var screenWidth = 0
    /**
     * Search box width while the cancel button is visible, which is screenWidth minus cancelWidth.
     */
    private var searchWidthDelta = 0
    /**
     * Vertical shift applied to the root view in search mode, stored so the exit animation can run
     * it back to 0.
     */
    private var searchTranslationY = 0F
    /**
     * Set when a hide request starts and cleared on every way it ends, so a repeated uncheck is
     * dropped meanwhile.
     */
    private var isRemoving = false
    /**
     * 1-based page of search results; onLoadMore increments it first and decrementPage rolls it
     * back on failure.
     */
    private var page = 1
    private val pageSize = 50

    private val rv_coins by lazy { findViewById<RecyclerView>(R.id.rv_coins) }
    private val rv_search_coins by lazy { findViewById<LoadMoreRecyclerView>(R.id.rv_search_coins) }
    private val ll_search_input_container by lazy { findViewById<LinearLayout>(R.id.ll_search_input_container) }
    private val tx_cancel by lazy { findViewById<TextView>(R.id.tx_cancel) }
    private val tx_remind by lazy { findViewById<TextView>(R.id.tx_remind) }
    private val et_input by lazy { findViewById<EditText>(R.id.et_input) }
    private val tx_search by lazy { findViewById<TextView>(R.id.tx_search) }
    private val ll_root_view by lazy { findViewById<View>(R.id.ll_root_view) }
    private val cl_title_container by lazy { findViewById<View>(R.id.cl_title_container) }

    override fun getTitleId(): Int {
        return R.string.coin_manage
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_coin_manage
    }

    override fun initializeView() {
        super.initializeView()
        var linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        rv_coins.layoutManager = linearLayoutManager
        linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        rv_search_coins.layoutManager = linearLayoutManager
        val layoutParams = ll_search_input_container.layoutParams as LinearLayout.LayoutParams
        // Example: a 1080px screen at density 3 gives 14dp = 42px, so screenWidth = 1080 − 84 =
        // 996.
        screenWidth = ScreenUtil.getScreenWidth() - ScreenUtil.dp2px(14F) * 2
        layoutParams.width = screenWidth
        // 测量取消按钮的宽度
        tx_cancel.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        LogUtil.d("CoinManageActivity", "tx_cancel.measuredWidth= ${tx_cancel.measuredWidth}")
        // The UNSPECIFIED measure gives the cancel text its natural width before layout; 16dp is
        // added as its gap. Example: 90px text + 48px = 138, so searchWidthDelta = 996 − 138 =
        // 858.
        cancelWidth = ScreenUtil.dp2px(16F) + tx_cancel.measuredWidth
        searchWidthDelta = screenWidth - cancelWidth
        layoutParams.height = ScreenUtil.dp2px(36F)
        ll_search_input_container.layoutParams = layoutParams
        // The string resource holds markup, so it is rendered with fromHtml rather than set as
        // plain text.
        tx_remind.text = Html.fromHtml(getString(R.string.coin_manage_remind))
    }

    override fun onSwipeRefresh() {
        // Pull-to-refresh reloads whichever list is visible at that moment.
        when (searchMode) {
            0 -> // 展示可见的币种
                loadDisplayTokens()
            1 -> { // 展示搜索的币种
                // A refreshed search starts again from the first page.
                page = 1
                val keyword = et_input.text.toString()
                // With an empty keyword there is nothing to request, so the results are cleared
                // and the spinner is stopped directly.
                if (TextUtils.isEmpty(keyword)) {
                    dismissLoading()
                    searchTokenItems.clear()
                    tokenSearchAdapter.refresh()
                } else {
                    searchTokens(keyword)
                }
            }
            else -> {
            }
        }
    }

    override fun requestData() {
        super.requestData()
        val customTokenItems = ArrayList<TokenItem>()
        // Starts from the locally persisted shown tokens, so the list has content before the
        // network reply arrives.
        checkedTokens = PersonalDisplayUtil.getPersonalDisplayTokens().toMutableList()
        if (checkedTokens == null) {
            checkedTokens = ArrayList()
        }
        unCheckedTokens = ArrayList()
        // Both adapters receive this same checkedTokens list object; selectToken, removeToken and
        // updateCheckedTokens change it in place.
        coinManageAdapter = CoinManageAdapter(this, checkedTokens!!, unCheckedTokens)
        coinManageAdapter.setOnCheckedChangedCallback(object : CoinManageAdapter.CoinManageItemListener {
            // Checking a row shows the token at once. Unchecking goes through addToken's balance
            // check instead, and an uncheck that arrives while isRemoving is set is dropped.
            override fun onItemChecked(item: TokenItem?, on: Boolean) {
                val tokenItem = item ?: return
                LogUtil.d("CoinManageActivity", "isRemoving = $isRemoving")
                if (on) {
                    selectToken(tokenItem)
                } else {
                    if (isRemoving) {
                        return
                    }
                    isRemoving = true
                    addToken(tokenItem)
                }
            }
        })
        rv_coins.adapter = coinManageAdapter
        itemTouchHelper.attachToRecyclerView(rv_coins)

        // search
        searchTokenItems = ArrayList()
        tokenSearchAdapter = TokenSearchAdapter(this, searchTokenItems, checkedTokens!!)
        tokenSearchAdapter.setOnCheckedChangedCallback(object : TokenSearchAdapter.TokenSearchItemListener {
            override fun onItemChecked(item: TokenItem?, isChecked: Boolean) {
                val tokenItem = item ?: return
                if (isChecked) {
                    selectToken(tokenItem)
                    // The search adapter is refreshed so the row reflects its new shown state.
                    tokenSearchAdapter.refresh()
                } else {
                    if (isRemoving) {
                        return
                    }
                    isRemoving = true
                    addToken(tokenItem)
                }
            }
        })
        rv_search_coins.adapter = tokenSearchAdapter
        rv_search_coins.setRecyclerViewListener(object : LoadMoreRecyclerView.RecyclerViewListener {
            override fun onLoadMore() {
                // Load-more acts only in search mode. The page is bumped before the request, and
                // searchTokens undoes the bump on failure.
                if (searchMode == 1) {
                    // search more
                    page += 1
                    val keyword = et_input.text.toString()
                    searchTokens(keyword)
                }
            }
        })
        // The progress dialog shown here is closed by dismissLoading in either outcome of
        // loadDisplayTokens.
        showProgressDialog()
        loadDisplayTokens()
    }

    private fun addToken(tokenItem: TokenItem) {
        // Without a receipt address for the coin type, there is no balance to check, so the token
        // is hidden at once.
        val address = StoredKeyUtil.getReceiptAddressByCoin(tokenItem.type)
        if (address == null) {
            removeToken(tokenItem)
            isRemoving = false
            return
        }
        // isRemoving is cleared on every path: failure, non-zero code, removal, or closing the
        // dialog. The early returns on a null result or null data clear it as well.
        showProgressDialog(false)
        // The reply to the toggle request carries the balance fields that formatBalance reads.
        ServiceLocator.createService(WalletApi::class.java)
            .toggleToken(RequestParams.buildToggleParams(tokenItem))
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<JsonObject>>(this) {
                override fun onError(responseThrowable: ApiException?) {
                    dismissProgressDialog()
                    ToastUtil.show(responseThrowable?.message)
                    isRemoving = false
                }

                override fun onSuccess(result: HttpResult<JsonObject>?) {
                    dismissProgressDialog()
                    isRemoving = false
                    if (result == null) return
                    // 获取停用的币种资产, 判断资产是否为0
                    if (result.code == 0) {
                        val data = result.data ?: return
                        // The balance is rebuilt from the reply fields according to the coin's
                        // chain; see formatBalance.
                        val balance = formatBalance(tokenItem, data)
                        // A balance above zero needs confirmation in a dialog; otherwise the token
                        // is hidden without asking.
                        if (BigDecimalUtil.compareWithZero(balance) > 0) {
                            showRemoveDialog(tokenItem)
                        } else {
                            removeToken(tokenItem)
                        }
                    } else {
                        // A non-zero reply code also hides the token, without any balance check.
                        removeToken(tokenItem)
                    }
                    isRemoving = false
                }
            })
    }

    /**
     * Picks which reply fields make up the balance according to the token's chain, substituting
     * "0" for any missing field. The parts are then passed to BigDecimalUtil.add with the coin's
     * configured decimals.
     */
    private fun formatBalance(tokenItem: TokenItem, data: JsonObject): String {
        val configInfo = AppModule.provideCoinConfigInfo(tokenItem.type)
        val decimals = configInfo.decimals

        val hasSplitBalance = CoinUtil.isBlockchainOfCET(tokenItem)
        // Tokens on the CET chain other than CET itself add seven fields, including locked,
        // not_recovered and share.
        return if (hasSplitBalance && !CoinUtil.isCET(tokenItem)) {
            val available = data["available"]?.asString ?: "0"
            val bancorPending = data["bancor_pending"]?.asString ?: "0"
            val locked = data["locked"]?.asString ?: "0"
            val lockedWarehouse = data["locked_warehouse"]?.asString ?: "0"
            val notRecovered = data["not_recovered"]?.asString ?: "0"
            val pendingOrder = data["pending_order"]?.asString ?: "0"
            val share = data["share"]?.asString ?: "0"
            BigDecimalUtil.add(decimals, *arrayOf(available, bancorPending, locked, lockedWarehouse, notRecovered, pendingOrder, share))
        } else if (CoinUtil.isCET(tokenItem)) {
            val available = data["available"]?.asString ?: "0"
            val bancorPending = data["bancor_pending"]?.asString ?: "0"
            val lockedWarehouse = data["locked_warehouse"]?.asString ?: "0"
            val pendingOrder = data["pending_order"]?.asString ?: "0"
            BigDecimalUtil.add(decimals, *arrayOf(available, bancorPending, lockedWarehouse, pendingOrder))
        } else if (CoinUtil.isBlockchainOfCosmos(tokenItem)) {
            val available = data["available"]?.asString ?: "0"
            val locked = data["locked"]?.asString ?: "0"
            val notRecovered = data["not_recovered"]?.asString ?: "0"
            val share = data["share"]?.asString ?: "0"
            BigDecimalUtil.add(decimals, *arrayOf(available, locked, notRecovered, share))
        } else {
            // Any other chain uses one field: balance_show for TRX and balance for the rest,
            // falling back to "0" when it is absent.
            val useBalanceShow = CoinUtil.isBlockchainOfTRX(tokenItem)
            val newValue = if (useBalanceShow) data["balance_show"]?.asString else data["balance"]?.asString

            newValue ?: "0"
        }
    }

    private fun selectToken(tokenItem: TokenItem) {
        synchronized(this) {
            // The token is moved out of the hidden list only if it is there, and appended to the
            // end of the shown list only if it is not already present. This means a repeated call
            // adds no duplicate.
            if (unCheckedTokens.indexOf(tokenItem) != -1) {
                unCheckedTokens.remove(tokenItem)
                coinManageAdapter.refresh()
            }
            if (checkedTokens!!.indexOf(tokenItem) == -1) {
                checkedTokens!!.add(tokenItem)
                coinManageAdapter.refresh()
            }
            ToastUtil.show(getString(R.string.show_token_success))
            // Stores the single token as shown; onPause later saves the whole list, including its
            // order.
            PersonalDisplayUtil.addPersonalTokenItem(tokenItem)
        }
    }

    private fun removeToken(tokenItem: TokenItem) {
        synchronized(this) {
            // This is the mirror of selectToken: the token is added to the hidden list if absent
            // and taken out of the shown list if present.
            if (unCheckedTokens.indexOf(tokenItem) == -1) {
                unCheckedTokens.add(tokenItem)
                coinManageAdapter.refresh()
            }
            if (checkedTokens!!.indexOf(tokenItem) != -1) {
                checkedTokens!!.remove(tokenItem)
                coinManageAdapter.refresh()
            }
            ToastUtil.show(getString(R.string.token_remove_success))
            // The search list is refreshed only when it is on screen.
            if (searchMode == 1) {
                tokenSearchAdapter.refresh()
            }
            PersonalDisplayUtil.removePersonalTokenItem(tokenItem)
            // Clearing the flag here covers every path that ends in removal, including the
            // dialog's confirm button.
            isRemoving = false
        }
    }

    private fun showRemoveDialog(tokenItem: TokenItem) {
        // The uppercased symbol fills both placeholders in the reminder text.
        val symbol = tokenItem.symbol.uppercase()
        val tips = String.format(getString(R.string.remove_coin_remind_tips), symbol, symbol)
        val dialog = RemoveCoinConfirmDialog(tips)
        dialog.setListener(object : RemoveCoinConfirmDialog.OnConfirmClickListener {
            override fun onConfirmClick() {
                isRemoving = false
                removeToken(tokenItem)
            }
        })
        // Closing the dialog without confirming leaves the token shown and only clears the flag.
        dialog.setOnDismissListener(object : OnDismissListener {
            override fun onDismiss() {
                isRemoving = false
            }
        })
        dialog.show(supportFragmentManager)
    }

    /**
     * Handles drag reordering of the shown rows. Swipe flags are always 0, so rows cannot be
     * swiped away.
     */
    private val itemTouchHelper = ItemTouchHelper(object : ItemTouchHelper.Callback() {

        override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
            val adapterPosition = viewHolder.adapterPosition
            // Rows at positions checkedTokens.size and above get no drag flags, so only rows below
            // that index can be picked up.
            val dragFlags = if (adapterPosition >= checkedTokens!!.size) 0 else ItemTouchHelper.UP or ItemTouchHelper.DOWN
            LogUtil.d("getMovementFlags", "ViewHolder.position=" + viewHolder.adapterPosition)
            return makeMovementFlags(dragFlags, 0)
        }

        override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder,
                            target: RecyclerView.ViewHolder): Boolean {
            val currentPosition = viewHolder.adapterPosition
            val targetPosition = target.adapterPosition
            LogUtil.d("onMove", "currentPosition= $currentPosition targetPosition=$targetPosition")

            // The view move and the list swap happen in the same step, so adapter positions keep
            // matching checkedTokens indices; the new order is saved in onPause.
            recyclerView.adapter?.notifyItemMoved(viewHolder.adapterPosition, target.adapterPosition)
            Collections.swap(checkedTokens, viewHolder.adapterPosition, target.adapterPosition)
            return true
        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, i: Int) {
        }

        override fun isLongPressDragEnabled(): Boolean {
            val canScroll = rv_coins.canScrollVertically(-1)
            LogUtil.d("CoinManageActivity", "canScroll= $canScroll")
            // Long-press drag is always on; canScroll is only logged.
            return true
        }

        override fun canDropOver(recyclerView: RecyclerView, current: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
            val currentPosition = current.adapterPosition
            val targetPosition = target.adapterPosition
            LogUtil.d("canDropOver", "currentPosition= $currentPosition targetPosition=$targetPosition")
            // A drop is allowed only when both rows are below checkedTokens.size, so a shown token
            // cannot land among the hidden ones.
            return currentPosition < checkedTokens!!.size && targetPosition < checkedTokens!!.size
        }

        override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
            super.clearView(recyclerView, viewHolder)
            LogUtil.d("ItemTouchHelper.Callback", "clearView")
            // When a drag ends, pull-to-refresh is turned back on and the row's highlight is
            // cleared.
            mSwipeRefreshLayout.isEnabled = true
            viewHolder.itemView.setBackgroundColor(Color.WHITE)
        }

        override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
            if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                // Pull-to-refresh is off while a row is held, so a vertical drag is not taken as a
                // refresh gesture.
                mSwipeRefreshLayout.isEnabled = false
                viewHolder?.itemView?.setBackgroundColor(Color.LTGRAY)
                LogUtil.d("ItemTouchHelper.Callback", "onSelectedChanged")
            }
            super.onSelectedChanged(viewHolder, actionState)
        }
    })

    override fun registerListener() {
        super.registerListener()

        et_input.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(editable: Editable?) {
                // Text changes are ignored outside search mode. For this reason, the
                // et_input.setText(null) in the exit animation starts no search: searchMode is
                // already 0 by then.
                if (searchMode == 0) return
                val keyword = editable.toString()
                // Clearing the keyword empties the results and resets paging without sending a
                // request.
                if (TextUtils.isEmpty(keyword)) {
                    // clear search tokens
                    searchTokenItems.clear()
                    page = 1
                    tokenSearchAdapter.setKeyword(keyword)
                    tokenSearchAdapter.refresh()
                } else {
                    // Each keyword change hands the keyword to the adapter, then restarts the
                    // search at page 1.
                    tokenSearchAdapter.setKeyword(keyword)
                    tokenSearchAdapter.refresh()
                    // search tokens
                    page = 1
                    searchTokens(keyword)
                }
            }
        })

        // 点击搜索
        ll_search_input_container.setOnClickListener {
            // Repeated fast taps are ignored.
            if (ClickUtil.isFastClick(it)) return@setOnClickListener
            // When already searching, a tap only reopens the keyboard.
            if (searchMode == 1) {
                // 输入框的点击事件
                KeyBoardUtils.showSoftKeyboard(this@CoinManageActivity, et_input)
            } else {
                // 进入搜索界面的动画
                et_input.visibility = View.VISIBLE
                et_input.isFocusable = true
                et_input.isFocusableInTouchMode = true
                et_input.requestFocus()
                tx_search.visibility = View.GONE
                tx_remind.visibility = View.GONE
                // Search mode is set before the animations start, so the text watcher is live as
                // soon as the field is usable.
                searchMode = 1
                // The root view moves up by 37dp while the title collapses; both animations last
                // 300ms.
                searchTranslationY = ScreenUtil.dp2px(-37F).toFloat()
                val translationAnim = ObjectAnimator.ofFloat(ll_root_view, "translationY", 0F, searchTranslationY)
                translationAnim.duration = 300L
                translationAnim.start()

                val scaleYAnim = ObjectAnimator.ofFloat(cl_title_container, "scaleY", 1F, 0F)
                scaleYAnim.duration = 300L
                scaleYAnim.start()

                scaleYAnim.addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        // The lists are swapped and input is enabled only after the title has
                        // fully collapsed.
                        rv_search_coins.visibility = View.VISIBLE
                        rv_coins.visibility = View.GONE
                        et_input.isEnabled = true
                        KeyBoardUtils.showSoftKeyboard(this@CoinManageActivity, et_input)
                    }
                })

                val searchLayoutParams = ll_search_input_container.layoutParams as LinearLayout.LayoutParams
                // The box width follows the scaleY value as it falls from 1 to 0, with the
                // endpoints set exactly. Example: value 0.5 gives 996 − 138 × 0.5 = 927.
                scaleYAnim.addUpdateListener { valueAnimator ->
                    val value = valueAnimator?.animatedValue as Float? ?: 0f
                    val valueOfi = 1f - value
                    LogUtil.d("CoinManageActivity", "value= $value")
                    searchLayoutParams.width = when (value) {
                        1F -> screenWidth * 1F
                        0F -> searchWidthDelta * 1f
                        else -> screenWidth - cancelWidth * (valueOfi)
                    }.toInt()
                    LogUtil.d("CoinManageActivity", "width= ${searchLayoutParams.width}")
                    ll_search_input_container.layoutParams = searchLayoutParams
                }
            }
        }

        tx_cancel.setOnClickListener {
            // 取消搜索
            animateExitSearch()
        }
    }

    /**
     * 退出搜索的动画
     */
    private fun animateExitSearch() {
        // Fast taps are ignored, and so is a call when not in search mode. This makes a second
        // call during the exit animation do nothing.
        if (ClickUtil.isFastClick(tx_cancel)) return
        if (searchMode == 0) {
            return
        }

        et_input.visibility = View.GONE
        tx_search.visibility = View.VISIBLE
        // searchMode is reset before animating, so the text watcher and load-more stop acting at
        // once.
        searchMode = 0
        ObjectAnimator.ofFloat(cl_title_container, "scaleX", 0F, 1F)
        val scaleYAnim = ObjectAnimator.ofFloat(cl_title_container, "scaleY", 0F, 1F)
        val translationAnim = ObjectAnimator.ofFloat(ll_root_view, "translationY", searchTranslationY, 0F)
        translationAnim.duration = 300L
        scaleYAnim.duration = 300L
        // The title scales back from 0 to 1 while the root view returns from searchTranslationY to
        // 0.
        scaleYAnim.start()
        translationAnim.start()

        scaleYAnim.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // Once the title has expanded, the search state is cleared and the main list comes
                // back.
                rv_search_coins.visibility = View.GONE
                page = 1
                tokenSearchAdapter.setKeyword(null)
                searchTokenItems.clear()
                tokenSearchAdapter.refresh()

                rv_coins.visibility = View.VISIBLE
                tx_remind.visibility = View.VISIBLE
                et_input.setText(null)

                // 隐藏键盘
                KeyBoardUtils.hideSoftKeyboard(this@CoinManageActivity, et_input)
            }
        })

        val searchLayoutParams = ll_search_input_container.layoutParams as LinearLayout.LayoutParams
        // The width grows from searchWidthDelta to screenWidth as the value rises. Example: value
        // 0.5 gives 858 + 138 × 0.5 = 927.
        scaleYAnim.addUpdateListener { valueAnimator ->
            val value = valueAnimator?.animatedValue as Float? ?: 0f
            LogUtil.d("CoinManageActivity", "value= $value")
            searchLayoutParams.width = when (value) {
                1F -> screenWidth * 1F
                0F -> searchWidthDelta * 1f
                else -> searchWidthDelta + cancelWidth * (value)
            }.toInt()
            LogUtil.d("CoinManageActivity", "width= ${searchLayoutParams.width}")
            ll_search_input_container.layoutParams = searchLayoutParams
        }
    }

    /**
     * 展示显示的币种
     */
    private fun loadDisplayTokens() {
        val coinListApi = ServiceLocator.createService(CoinListApi::class.java)
        // zip waits for both replies. DisplayTokensZipper throws when either reply code is
        // non-zero, which sends the stream to onError.
        Observable.zip(coinListApi.mainChainCoins, coinListApi.tokenItems, DisplayTokensZipper)
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<DisplayTokens>(this) {
                override fun onError(responseThrowable: ApiException) {
                    ToastUtil.show(responseThrowable.message)
                    showError()
                    dismissLoading()
                }

                override fun onSuccess(displayTokens: DisplayTokens) {
                    // The lists are rebuilt before both adapters are refreshed, so the adapters
                    // draw the new contents.
                    updateCheckedTokens(displayTokens)
                    showContent()
                    dismissLoading()
                    coinManageAdapter.refresh()
                    tokenSearchAdapter.refresh()
                }
            })
    }

    private fun updateCheckedTokens(displayTokens: DisplayTokens) {
        val mainChainCoins = displayTokens.mainChainCoins
        val tokenItems = displayTokens.tokenItems
        // A mnemonic wallet keeps the user's own shown list and only prunes it; any other wallet
        // rebuilds the shown list from the server's token list.
        if (StoredKeyUtil.isMnemonic()) {
            // 多链的逻辑
            if (CheckDataUtil.hasData(checkedTokens)) {
                val tokenIterator = checkedTokens!!.iterator()
                while (tokenIterator.hasNext()) {
                    val token = tokenIterator.next()
                    val indexOfToken = mainChainCoins.indexOf(token.type)
                    if (indexOfToken == -1) {
                        tokenIterator.remove()
                    }
                }
                val iterator2 = checkedTokens!!.iterator()
                while (iterator2.hasNext()) {
                    val token = iterator2.next()
                    val indexOfToken = CoinConfig.SUPPORT_COINS.indexOf(token.type)
                    if (indexOfToken == -1) {
                        iterator2.remove()
                    }
                }
            } else {
                // An empty shown list is refilled from stored personal tokens, if there are any,
                // without the chain filters.
                val tokensLocal = PersonalDisplayUtil.getPersonalDisplayTokens()
                if (CheckDataUtil.hasData(tokensLocal)) {
                    checkedTokens!!.clear()
                    checkedTokens!!.addAll(tokensLocal)
                }
            }
            LogUtil.d("CoinManageActivity", "mCheckedTokens.SIZE= ${checkedTokens!!.size}")
        } else {
            val currentTokenItems = ArrayList<TokenItem>()
            if (CheckDataUtil.hasData(tokenItems)) {
                for (tokenItem in tokenItems) {
                    // A token is skipped here only when the config map exists and lacks its type.
                    // A null map lets the token through, because the null result is not equal to
                    // false.
                    if ((AppModule.provideApplication() as ViaWalletApplication).getCoinConfigMap()?.containsKey(tokenItem.type) == false) {
                        continue
                    }
                    val coinType = tokenItem.type
                    val index = mainChainCoins.indexOf(coinType)
                    if (index == -1) {
                        continue
                    }
                    if (CoinConfig.SUPPORT_COINS.indexOf(coinType) == -1) {
                        continue
                    }
                    currentTokenItems.add(tokenItem)
                }
            }
            // clear and addAll keep the list object handed to the adapters in requestData instead
            // of replacing it.
            checkedTokens!!.clear()
            checkedTokens!!.addAll(currentTokenItems)
        }

        // The hidden list is built after the shown list, because it leaves out whatever is shown.
        updateUncheckedTokens(mainChainCoins, tokenItems as ArrayList<TokenItem>)

        LogUtil.d("CoinManageActivity", "mCheckedTokens.SIZE= before save = ${checkedTokens!!.size}")
        PersonalDisplayUtil.savePersonalTokenItems(checkedTokens)
    }

    /**
     * Keeps, in server order, the server tokens that are not shown and whose type is in both
     * mainChainCoins and SUPPORT_COINS. Example: server [A, B, C], shown [B], C unsupported gives
     * [A].
     */
    private fun updateUncheckedTokens(mainChainCoins: List<String>, tokenItems: ArrayList<TokenItem>?) {
        unCheckedTokens.clear()
        for (tokenItem in tokenItems!!) {
            if (checkedTokens!!.indexOf(tokenItem) != -1) continue
            val type = tokenItem.type
            if (mainChainCoins.indexOf(type) == -1) continue
            if (CoinConfig.SUPPORT_COINS.indexOf(type) == -1) continue
            unCheckedTokens.add(tokenItem)
        }
    }

    private fun searchTokens(keyword: String) {
        // Each call fetches the current page with pageSize results for the keyword.
        ServiceLocator.createService(SearchApi::class.java)
            .searchTokens(keyword, page, pageSize).compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<SearchTokens>>(this) {
                override fun onError(e: ApiException?) {
                    dismissLoading()
                    rv_search_coins.loadMoreComplete()
                    ToastUtil.show(e?.message)
                    // A failed page is rolled back. Example: a failure on page 3 leaves page at 2,
                    // so the next load-more asks for page 3 again.
                    decrementPage()
                }

                override fun onSuccess(searchTokensResult: HttpResult<SearchTokens>?) {
                    dismissLoading()
                    rv_search_coins.loadMoreComplete()
                    if (searchTokensResult == null) {
                        decrementPage()
                        return
                    }
                    if (searchTokensResult.code == 0) {
                        val searchTokens = searchTokensResult.data
                        val tokenItems = searchTokens.data?.data ?: ArrayList()
                        // has_next decides whether the list may ask for another page.
                        rv_search_coins.setHasMoreData(searchTokens.has_next)
                        // The first page replaces old results; later pages append to them.
                        if (page == 1) {
                            searchTokenItems.clear()
                        }
                        searchTokenItems.addAll(tokenItems)
                        tokenSearchAdapter.refresh()
                    } else {
                        decrementPage()
                        ToastUtil.show(searchTokensResult.message)
                    }
                }
            })
    }

    /**
     * cancelWidth starts at 40dp and is replaced by the measured value in initializeView.
     */
    private var cancelWidth = ScreenUtil.dp2px(40F)

    override fun onBackClick(v: View) {
        LogUtil.d("CoinManageActivity", "onBackClick")
        // The change event is posted on every back press, including one that only leaves search.
        EventBus.getDefault().post(CoinListChangedEvent())
        // rv_coins becomes visible again only when the exit animation ends. A back press during
        // that animation calls animateExitSearch, which returns at once because searchMode is
        // already 0.
        if (rv_coins.visibility == View.VISIBLE) {
            super.onBackClick(v)
        } else {
            animateExitSearch()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // 隐藏键盘
        KeyBoardUtils.hideSoftKeyboard(this@CoinManageActivity, et_input)
    }

    override fun onPause() {
        super.onPause()
        // Persists the shown list, including the order set by dragging.
        PersonalDisplayUtil.savePersonalTokenItems(checkedTokens)
    }

    /**
     * Stops both the progress dialog and the pull-to-refresh spinner.
     */
    private fun dismissLoading() {
        dismissProgressDialog()
        onSwipeRefreshComplete()
    }

    /**
     * The page never drops below 1.
     */
    private fun decrementPage() {
        if (page > 1) {
            page--
        }
    }

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, CoinManageActivity::class.java)
            context.startActivity(intent)
        }
    }
}
