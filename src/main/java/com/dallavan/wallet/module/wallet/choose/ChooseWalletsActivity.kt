/*
 * Shows the stored wallets in a list and loads their balances from the server in pages of twenty.
 * requestData creates the adapter. buildWalletRequests then turns each stored key that has a wid
 * into a WidBalanceBody, and fetchBalances posts one page of those bodies through BalanceRequest,
 * merging the reply into walletBalances for the adapter. Scrolling to the end of the loaded
 * balances advances pageIndex and requests the next page. Item clicks switch the current wallet,
 * asking first and ending the session when WCClient is connected, and EventBus events for backups,
 * deletions and renames refresh the list.
 */
package com.dallavan.wallet.module.wallet.choose

import com.dallavan.wallet.R
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.NotificationManagerCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.reflect.TypeToken
import com.dallavan.wallet.base.component.BaseBindingActivity
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.base.widget.recyclerview.LinearItemDecoration
import com.dallavan.wallet.compose.ComposeMainActivity
import com.dallavan.wallet.databinding.ActivityChooseWalletsBinding
import com.dallavan.wallet.model.body.WidBalanceBody
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.model.response.wallet.manage.WalletBalance
import com.dallavan.wallet.module.home.MainActivity
import com.dallavan.wallet.module.wallet.walletmanage.WalletManageActivity
import com.dallavan.wallet.module.walletconnect.WCClient
import com.dallavan.wallet.util.AppModule
import com.dallavan.wallet.util.CheckDataUtil
import com.dallavan.wallet.util.CheckLifecycleUtil
import com.dallavan.wallet.util.ClickUtil
import com.dallavan.wallet.util.LogUtil
import com.dallavan.wallet.util.PackageUtil
import com.dallavan.wallet.util.PasswordUtil
import com.dallavan.wallet.util.ScreenUtil
import com.dallavan.wallet.util.TextUtil
import com.dallavan.wallet.util.ToastUtil
import com.dallavan.wallet.util.UnitUtil
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import com.dallavan.wallet.util.wallet.coin.PersonalDisplayUtil
import com.dallavan.wallet.widget.MessageDialog
import com.walletconnect.ApiException
import com.walletconnect.ServiceLocator
import com.walletconnect.AppLogger
import com.walletconnect.BackUpSuccessEvent
import com.walletconnect.DeleteWalletEvent
import org.greenrobot.eventbus.EventBus
import com.walletconnect.NetworkBoundResource
import io.reactivex.Observable
import com.walletconnect.RefreshWalletEvent
import org.greenrobot.eventbus.Subscribe
import com.walletconnect.SwitchWalletEvent
import com.walletconnect.TokenUrlBuilder
import com.walletconnect.WalletApi2
import com.walletconnect.WalletNameChangedEvent
import org.greenrobot.eventbus.ThreadMode
import java.lang.reflect.Type
import kotlin.math.min
import wallet.core.jni.StoredKey

class ChooseWalletsActivity : BaseBindingActivity<ActivityChooseWalletsBinding>() {
    private lateinit var adapter: ChooseWalletsAdapter
    /**
     * Index of the newest page requested; the scroll listener only ever increases it, and
     * pageCount caps it by how many full pages have actually arrived.
     */
    var pageIndex = 0
    val pageSize = 20
    val pageCount: Int
        get() {
            // Integer division counts only full pages: with 25 balances and pageIndex 2 this gives
            // min(1, 2) = 1, so a page is not skipped before the previous one has filled.
            return min(walletBalances.size / pageSize, pageIndex)
        }
    /**
     * Built once by buildWalletRequests in stored-key order, skipping keys without an identifier
     * or wid; fetchBalances slices pages out of it.
     */
    private val widBalanceBodies = arrayListOf<WidBalanceBody>()
    /**
     * Replaced by the first page's reply and appended to by later pages.
     */
    var walletBalances: MutableList<WalletBalance> = arrayListOf()

    override fun getTitleId(): Int {
        return 0
    }

    companion object Launcher {
        fun start(context: Context) {
            context.startActivity(Intent(context, ChooseWalletsActivity::class.java))
        }
    }

    override fun initializeView() {
        super.initializeView()
        val manager = LinearLayoutManager(this, OrientationHelper.VERTICAL, false)
        binding.walletList.layoutManager = manager
        findViewById<ConstraintLayout>(R.id.container).setBackgroundColor(
            AppLogger.getColor(
                this,
                R.color.mannual_bg
            )
        )
        val color = getColor(R.color.mannual_bg)
        // Spaces rows 10dp apart using the same colour as the container background.
        binding.walletList.addItemDecoration(LinearItemDecoration(color, ScreenUtil.dp2px(10f)))
    }

    override fun isClickTitleBack(): Boolean {
        return false
    }

    override fun onResume() {
        super.onResume()
        // adapter is lateinit and assigned in requestData, so this relies on requestData having
        // run before the first onResume.
        adapter.refresh()
    }

    /**
     * Shares its timing state with ClickUtil, so the last click on any view guarded there counts
     * against this one.
     */
    private class DebouncedClickListener(private val intervalMillis: Long, private val activity: ChooseWalletsActivity) : View.OnClickListener {

        override fun onClick(view: View) {
            val currentTimeMillis = System.currentTimeMillis()
            // a repeated click on the same view within the interval is ignored
            val shouldAct = !(ClickUtil.lastClickTime != 0L &&
                    currentTimeMillis - ClickUtil.lastClickTime < intervalMillis &&
                    ClickUtil.lastClickViewId == view.id)
            // The time is updated even for ignored clicks, so with a 500 ms interval, clicks at 0,
            // 400 and 800 ms act only once: 800 is measured against 400, not against 0.
            ClickUtil.lastClickTime = currentTimeMillis
            ClickUtil.lastClickViewId = view.id
            if (shouldAct) {
                // While WCClient reports a connection, adding a wallet waits for the dialog, whose
                // listener kills the session before calling addWallet.
                if (WCClient.isConnected()) {
                    val message = activity.getString(R.string.wc_tip1)
                    activity.showMessageDialog(message) { activity.addWallet() }
                } else activity.addWallet()
            }
        }
    }

    override fun registerListener() {
        super.registerListener()
        EventBus.getDefault().register(this)
        binding.emptyText.setOnClickListener(DebouncedClickListener(500, this))
    }

    override fun requestData() {
        super.requestData()
        adapter = ChooseWalletsAdapter(this)
        adapter.setOnItemClickListener(object : ChooseWalletsAdapter.OnItemClickListener {
            override fun onItemClick(position: Int, storedKey: StoredKey, itemView: View) {
                // Fast repeated taps on an item are dropped before any dialog or switch happens.
                if (ClickUtil.isFastClick(itemView)) {
                    return
                }
                if (WCClient.isConnected()) {
                    val message = this@ChooseWalletsActivity.getString(R.string.wc_tip3)
                    this@ChooseWalletsActivity.showMessageDialog(message) { this@ChooseWalletsActivity.switchWallet(storedKey) }
                } else this@ChooseWalletsActivity.switchWallet(storedKey)
            }

            override fun onMoreClick(position: Int, storedKey: StoredKey, itemView: View) {
                WalletManageActivity.start(this@ChooseWalletsActivity, storedKey.identifier())
            }
        })
        binding.walletList.adapter = adapter
        binding.walletList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val manager = recyclerView.layoutManager
                if (manager !is LinearLayoutManager) {
                    return
                }
                val visibleLast = manager.findLastVisibleItemPosition()
                // Loads the next page only when the last loaded balance is visible and the adapter
                // holds more items than the pages loaded so far. Example: 20 balances, 35 items,
                // last visible 19 gives pageIndex 1 and a request for bodies 20 to 34.
                if (visibleLast >= walletBalances.size - 1) {
                    if (adapter.itemCount > (pageIndex + 1) * pageSize) {
                        // Requiring exactly (pageIndex + 1) * pageSize balances stops a second
                        // request while a page is still pending, because pageIndex has already
                        // moved ahead of the loaded count.
                        if (walletBalances.size == (pageIndex + 1) * pageSize) {
                            synchronized(this@ChooseWalletsActivity) {
                                // Re-checked inside the lock so that pageIndex is incremented and
                                // the request started only once for the same state.
                                if (walletBalances.size == (pageIndex + 1) * pageSize) {
                                    pageIndex++
                                    fetchBalances(false)
                                }
                            }
                        }
                    }
                }
            }
        })
        showProgress()
        // Must come after the adapter is created, because it reads the adapter's stored keys.
        buildWalletRequests()
        LogUtil.e("ChooseWalletsActivity", "isExist= ${PackageUtil.isActivityExist(this, MainActivity::class.java)}")
    }

    private fun showPasswordDialog() {
        // The add-wallet guide is opened, with the entered password, only when the callback's
        // first flag is true.
        PasswordUtil.showDialog(this) { cancel, pwd ->
            if (cancel) {
                openAddWalletGuide(pwd)
            }
        }
    }

    private fun showMessageDialog(content: String, block: () -> Unit) {
        MessageDialog(getString(R.string.MSG_Tittle), content)
            .setClickListener {
                // Every confirmed dialog ends the WalletConnect session before its action runs.
                WCClient.killSession()
                block.invoke()
            }.show(supportFragmentManager)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBackupSuccess(backUpSuccessEvent: BackUpSuccessEvent) {
        // Events can arrive after the activity is no longer alive; the adapter is then left
        // untouched.
        if (!CheckLifecycleUtil.isAlive(this)) {
            return
        }
        adapter.refresh()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeleteWallet(deleteWalletEvent: DeleteWalletEvent) {
        if (!CheckLifecycleUtil.isAlive(this)) {
            return
        }
        // Deletion and renaming change the key list itself, so the keys are reloaded rather than
        // just redrawn.
        adapter.reloadStoredKeys()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateWalletName(walletNameChangedEvent: WalletNameChangedEvent) {
        if (!CheckLifecycleUtil.isAlive(this)) {
            return
        }
        adapter.reloadStoredKeys()
    }

    private fun openAddWalletGuide(pwd: String) {
        val bundle = Bundle()
        bundle.putString("pwd", pwd)
        ComposeMainActivity.start(this, "wallet/add_wallet_guide", bundle)
    }

    private fun addWallet() {
        // When StoredKeyUtil.isMultiStoredKeyExist() is true, the password dialog comes first;
        // otherwise the flow goes straight to naming a new wallet with type "create".
        if (StoredKeyUtil.isMultiStoredKeyExist()) {
            showPasswordDialog()
        } else {
            val bundle = Bundle()
            bundle.putString("type", "create")
            ComposeMainActivity.start(this, "wallet/set_wallet_name", bundle)
        }
    }

    fun fetchBalances(useCache: Boolean) {
        var bodies: MutableList<WidBalanceBody> = mutableListOf()
        val pageCount = pageCount
        // A first page with at most pageSize bodies sends the whole list as is; otherwise the
        // slice starts at pageCount * pageSize. Example: 45 bodies and pageCount 2 send indices 40
        // to 44, five bodies.
        if (pageCount == 0 && widBalanceBodies.size <= pageSize) {
            bodies = widBalanceBodies
        } else {
            for (i in 0 until pageSize) {
                if (widBalanceBodies.size > pageCount * pageSize + i) {
                    bodies.add(widBalanceBodies[pageCount * pageSize + i])
                }
            }
        }
        // Only the first call, from buildWalletRequests, asks for cached data; scroll-triggered
        // pages pass false.
        BalanceRequest(bodies, useCache).asObservable()
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<MutableList<WalletBalance>>>(this) {
                override fun onError(responseThrowable: ApiException) {
                    showContent()
                }

                override fun onSuccess(t: HttpResult<MutableList<WalletBalance>>) {
                    if (t.code == 0) {
                        // pageCount is read again when the reply arrives, so it reflects
                        // walletBalances and pageIndex at that moment, not at request time.
                        if (this@ChooseWalletsActivity.pageCount == 0) {
                            walletBalances = t.data
                        } else {
                            // A page whose first balance is already present is dropped, which
                            // keeps a repeated reply from adding duplicates.
                            if (t.data.size > 0 && !walletBalances.contains(t.data[0])) {
                                walletBalances.addAll(t.data)
                            }
                        }
                        adapter.setWalletBalances(walletBalances)
                        adapter.refresh()
                    }
                    // Called for every reply, including non-zero codes, so the progress shown in
                    // requestData ends even when no data is applied.
                    showContent()
                }
            })
    }

    private fun switchWallet(storedKey: StoredKey) {
        val selectedWalletId = storedKey.identifier()
        val currentWalletId = StoredKeyUtil.getCurrentStoredKeyId()
        // An empty id on either side stops the switch and the navigation.
        if (TextUtils.isEmpty(selectedWalletId) || TextUtils.isEmpty(currentWalletId)) {
            AppLogger.showMessage(this, "Error, Please delete and reimport this wallet.")
            return
        }
        // Choosing the wallet that is already current skips all switching work and only navigates.
        if (selectedWalletId != currentWalletId) {
            // Notifications from the previous wallet are cleared before the current id changes.
            NotificationManagerCompat.from(this)
                .cancelAll()
            StoredKeyUtil.setCurrentStoredKeyId(selectedWalletId)
            val xwid = StoredKeyUtil.getWidByStoredKeyId(selectedWalletId)
            // A missing wid is reported, but the switch still goes ahead, so the previous
            // wallet's wid is not kept for the new current wallet.
            if (TextUtil.isEmpty(xwid)) {
                AppLogger.showMessage(this, "Error, Please delete and reimport this wallet.")
            }
            AppModule.setXWID(xwid)
            EventBus.getDefault().post(SwitchWalletEvent())
            // Posted sticky so that subscribers registering later still receive the refresh.
            EventBus.getDefault().postSticky(RefreshWalletEvent())
            ToastUtil.show(getString(R.string.switch_wallet_success))
        }
        // Both a real switch and a reselection of the current wallet end on the main screen's
        // wallet tab.
        MainActivity.start(this, "wallet")
    }

    private fun buildWalletRequests() {
        val storedKeys = adapter.storedKeys
        // With no stored keys nothing is requested, and the progress state is ended here.
        if (!CheckDataUtil.hasData(storedKeys)) {
            showContent()
            return
        }
        for (storedKey in storedKeys) {
            val keyId = storedKey?.identifier()
            if (TextUtil.isEmpty(keyId)) {
                continue
            }
            val xwid = StoredKeyUtil.getWidByStoredKeyId(keyId)
            if (TextUtil.isEmpty(xwid)) {
                continue
            }
            val accountDisplay = PersonalDisplayUtil.getAccountDisplay(keyId)
            if (accountDisplay == null || accountDisplay.displayTokens == null) {
                // A key without display settings still gets a request, with no token keys, so its
                // balance can be listed.
                widBalanceBodies.add(WidBalanceBody(emptyArray(), xwid))
            } else {
                val tokens: MutableList<TokenItem> = accountDisplay.displayTokens
                val tokenKeys = TokenUrlBuilder.getTokenKeys(tokens)
                widBalanceBodies.add(WidBalanceBody(tokenKeys, xwid))
            }
        }
        // Fetches the first page; pageIndex is still 0 here, so pageCount is 0.
        fetchBalances(true)
    }

    /**
     * Posts one page of wid bodies together with the current legal-currency unit and returns the
     * balances in the shared HttpResult wrapper.
     */
    private class BalanceRequest constructor(
        private val bodies: MutableList<WidBalanceBody>,
        private val useCache: Boolean
    ) : NetworkBoundResource<HttpResult<MutableList<WalletBalance>>>() {
        override fun shouldUseCache(): Boolean {
            return useCache
        }

        override fun getType(): Type {
            // The anonymous TypeToken subclass keeps the full generic type, which erasure would
            // otherwise drop, so the reply can be parsed into a list of WalletBalance.
            return object : TypeToken<HttpResult<MutableList<WalletBalance>>>() {
            }.type
        }

        override fun createCall(): Observable<HttpResult<MutableList<WalletBalance>>> {
            // The service result is cast to the generic type this resource declares; the unchecked
            // warning is suppressed for that cast only.
            @Suppress("UNCHECKED_CAST")
            return ServiceLocator.createService(WalletApi2::class.java).postWidBalances(bodies, UnitUtil.legalUnit())
                as Observable<HttpResult<MutableList<WalletBalance>>>
        }

        override fun isWidRelated(): Boolean {
            return false
        }
    }
}
