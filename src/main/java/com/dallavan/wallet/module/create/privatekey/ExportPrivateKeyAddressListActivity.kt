/*
 * Lists a wallet's addresses for one coin so the user can pick one whose private key to export.
 * The starter checks its inputs and resolves a wallet id before launching. handleIntent reads the
 * four extras back into fields that the adapter listener, the search click listener and fetchData
 * all use. fetchData asks a remote API for the wallet's used addresses and shows them. On a
 * network error, coins in CoinConfig.SUPPORT_UTXO_COINS fall back to 40 locally derived receive
 * addresses. Tapping a row opens the export screen, tapping the search bar opens a search screen
 * with the same extras, and a CreateOrImportSuccessEvent closes the list.
 */
package com.dallavan.wallet.module.create.privatekey

import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.os.Message
import android.view.View
import com.google.gson.reflect.TypeToken
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.BaseBindingActivity
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewBuilder
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewWrapper
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.databinding.ActivityExportPrivateKeyAddressListBinding
import com.dallavan.wallet.model.response.subaddress.SubAddress
import com.dallavan.wallet.model.response.subaddress.UsedAddress
import com.dallavan.wallet.util.TextUtil
import com.dallavan.wallet.util.wallet.DerivationPath
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import com.dallavan.wallet.util.wallet.coin.CoinConfig
import com.dallavan.wallet.util.wallet.coin.CoinUtil
import com.dallavan.wallet.util.ClickUtil
import com.walletconnect.AppLogger
import com.dallavan.wallet.base.component.wrapper.empty.EmptyViewWrapper
import com.walletconnect.CreateOrImportSuccessEvent
import org.greenrobot.eventbus.Subscribe
import com.walletconnect.CardanoApi
import com.walletconnect.AddressHeaderBinder
import io.reactivex.Observable
import org.greenrobot.eventbus.EventBus
import com.walletconnect.ApiException
import com.walletconnect.NetworkBoundResource
import com.walletconnect.ServiceLocator
import org.greenrobot.eventbus.ThreadMode
import java.lang.reflect.Type
import java.util.Locale

class ExportPrivateKeyAddressListActivity :
    BaseBindingActivity<ActivityExportPrivateKeyAddressListBinding>() {

    private lateinit var adapter: MultiHolderAdapter<SubAddress>
    private lateinit var recyclerViewWrapper: RecyclerViewWrapper<SubAddress>
    /**
     * These four fields are filled from the intent extras in handleIntent, where an empty string
     * stands for a missing extra.
     */
    private var pwd: String = ""
    private var storeKeyId: String = ""
    private var coin: String = ""
    private var wid: String = ""

    companion object Starter {
        fun start(
            context: Context?,
            pwd: String,
            coin: String?,
            storeKeyId: String?,
        ) {
            // Returns silently, with no feedback to the caller, when there is no context or coin
            // or storeKeyId is empty.
            if (context == null || TextUtil.isEmpty(coin) || TextUtil.isEmpty(storeKeyId)) {
                return
            }
            // The wallet id is looked up here so the screen receives it ready-made; if the lookup
            // gives an empty value, nothing is launched.
            val wid = StoredKeyUtil.getWidByStoredKeyId(storeKeyId)
            if (TextUtil.isEmpty(wid)) {
                return
            }
            val intent = Intent(context, ExportPrivateKeyAddressListActivity::class.java)
            intent.putExtra("coin", coin)
            intent.putExtra("pwd", pwd)
            intent.putExtra("storeKeyId", storeKeyId)
            intent.putExtra("wid", wid)
            context.startActivity(intent)
        }
    }

    /**
     * Closes this list once an CreateOrImportSuccessEvent event arrives on the main thread; it is received only after
     * registerListener registers this activity with EventBus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCreateOrImportSuccessEvent(event: CreateOrImportSuccessEvent) {
        finish()
    }

    /**
     * Only event type 0 is acted on, and viewType and view are ignored. message.obj must hold a
     * SubAddress, or the cast throws ClassCastException.
     */
    private fun onAdapterEvent(viewType: Int, type: Int, view: View?, message: Message) {
        when (type) {
            0 -> {
                val subAddress : SubAddress = message.obj as SubAddress
                ExportPrivateKey22Activity.start(this, pwd, storeKeyId, coin, subAddress, true)
            }
            else -> {}
        }
    }

    private fun createAdapterListener(): MultiHolderAdapter.ItemEventListener {
        // Adapts the anonymous function to the adapter's listener type and forwards every event to
        // onAdapterEvent.
        return MultiHolderAdapter.ItemEventListener(fun(viewType: Int, type: Int, view: View?, message: Message) {
            onAdapterEvent(viewType, type, view, message)
        })
    }

    override fun getTitleId(): Int {
        return R.string.export_private_key
    }

    override fun handleIntent(intent: Intent?): Boolean {
        pwd = intent?.getStringExtra("pwd") ?: ""
        storeKeyId = intent?.getStringExtra("storeKeyId") ?: ""
        coin = intent?.getStringExtra("coin") ?: ""
        wid = intent?.getStringExtra("wid") ?: ""

        // All four extras are required; a single empty one makes handleIntent report false.
        if (TextUtil.isEmpty(pwd) || TextUtil.isEmpty(storeKeyId) || TextUtil.isEmpty(
                coin
            )
            || TextUtil.isEmpty(
                wid
            )
        ) {
            return false
        }
        return true
    }

    override fun initializeView() {
        super.initializeView()
        binding.indicatorView.run {
            root.setBackgroundColor(getColor(R.color.grey_light))
        }
        // Only view type 0 is registered, with a binder built from coin, so coin must already have
        // been set by handleIntent when this runs. Binder events reach onAdapterEvent through the
        // listener.
        adapter = MultiHolderAdapter<SubAddress>(this)
        adapter.registerBinder(
                0,
                AddressHeaderBinder(coin)
            )
            .setEventListener(createAdapterListener())
        val builder = RecyclerViewBuilder<SubAddress>(binding.recyclerView)
            .setEmptyView(EmptyViewWrapper(binding.emptyView))
        // fetchData later feeds data and load-complete signals through this wrapper, which was
        // given binding.emptyView as its empty view.
        recyclerViewWrapper = builder.setAdapter(adapter).build()
    }

    // Opens the search screen, ignoring repeated clicks on the same view within the interval
    private class SearchClickListener(private val interval: Long, private val activity: ExportPrivateKeyAddressListActivity) : View.OnClickListener {
        override fun onClick(v: View) {
            val currentTime = System.currentTimeMillis()
            var enable = false
            // ClickUtil's last time and view id are shared, and they are updated even for ignored
            // clicks. So with a 500 ms interval, taps on the same view at 0, 300 and 600 ms open
            // the screen only once: 300−0 and 600−300 are both below 500. A tap on a different
            // view always passes.
            if (ClickUtil.lastClickTime == 0L || currentTime - ClickUtil.lastClickTime >= this.interval || ClickUtil.lastClickViewId != v.id) {
                enable = true
            }

            ClickUtil.lastClickTime = currentTime
            ClickUtil.lastClickViewId = v.id
            if (enable) {
                // Runs a shared-element transition on the search container under the name
                // "search", which the target screen must use for the same view.
                val options = ActivityOptions.makeSceneTransitionAnimation(
                    this.activity, activity.binding.llSearchInputContainer, "search"
                )
                val intent = Intent(
                    this.activity,
                    ExportPrivateKeySearchAddressActivity::class.java
                )
                // Passes the same four extras that start supplies, so the search screen can work
                // with the same wallet, coin and password.
                intent.putExtra("coin", this.activity.coin)
                intent.putExtra("pwd", this.activity.pwd)
                intent.putExtra("storeKeyId", this.activity.storeKeyId)
                intent.putExtra("wid", this.activity.wid)
                this.activity.startActivity(
                    intent,
                    options.toBundle()
                )
            }
        }
    }

    override fun registerListener() {
        super.registerListener()
        // This registration is what lets onCreateOrImportSuccessEvent receive events.
        EventBus.getDefault().register(this)
        val llSearchInputContainer = binding.llSearchInputContainer
        llSearchInputContainer.setOnClickListener(SearchClickListener(500, this))
    }

    /**
     * The TypeToken subclass keeps the full generic type HttpResult<UsedAddress?>? at runtime for
     * getType, which plain erased generics would lose.
     */
    private class UsedAddressResultType : TypeToken<HttpResult<UsedAddress?>?>() {}

    // Derives the first 40 receive addresses locally
    private fun deriveAddresses(): List<SubAddress> {
        val list = mutableListOf<SubAddress>()
        // Locale.ROOT keeps the upper-casing independent of the device language.
        val fCoin = coin.uppercase(Locale.ROOT)
        val type = CoinUtil.getCoinTypeByName(fCoin)
        // The range 0..39 is inclusive and gives 40 addresses. Each one is built from the receive
        // path at index i, and its SubAddress gets i and 0 as its last two arguments.
        for (i in 0..39) {
            val addrs = StoredKeyUtil.derivationAddress(fCoin, DerivationPath.derivationReceivePath(type, i))
            var subaddr = SubAddress(addrs, i, 0)
            list.add(subaddr)
        }

        return list
    }

    private fun fetchData() {
        // createCall builds the request from wid and the lower-cased coin, and getType supplies
        // the token type for the response.
        object : NetworkBoundResource<HttpResult<UsedAddress>>() {
            override fun createCall(): Observable<HttpResult<UsedAddress>> {
                return ServiceLocator.createService(CardanoApi::class.java)
                    .getAllUsedAddresses(wid, coin.lowercase(Locale.ROOT))
            }

            override fun getType(): Type {
                return UsedAddressResultType().type
            }

        }.asObservable().compose<HttpResult<UsedAddress>>(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<UsedAddress>>(this) {
                override fun onSuccess(result: HttpResult<UsedAddress>) {
                    when (result.code) {
                        // Result code 0 counts as success, and result.data.addrlist is handed to
                        // the wrapper as is.
                        0 -> recyclerViewWrapper.setData(result.data.addrlist)
                        else -> {
                            // For any other code, loading is ended and the server message is
                            // toasted; the list keeps its current contents.
                            recyclerViewWrapper.onLoadComplete()
                            AppLogger.showToast(this, result.message)
                        }
                    }
                }

                override fun onError(responseThrowable: ApiException) {
                    // Coins not in SUPPORT_UTXO_COINS get an error toast. Listed coins instead
                    // show the 40 derived addresses, so they still get a list without the API.
                    if (coin !in CoinConfig.SUPPORT_UTXO_COINS) {
                        recyclerViewWrapper.onLoadComplete()
                        AppLogger.showToast(this, responseThrowable.message)
                    } else {
                        recyclerViewWrapper.setData(deriveAddresses())
                    }
                }
            })
    }

    override fun requestData() {
        super.requestData()
        // Each call to requestData starts a new request.
        fetchData()
    }
}
