/*
 * Second step of wallet import: it lists the coins that can be imported by private key and sends
 * the user on to ImportWallet3Activity. start packs the password, wallet name and flow type into
 * extras, handleIntent reads them back, initializeView builds the list, and requestData fills it.
 * The chosen coin type is stored both here and in the binder, which keeps the highlighted row in
 * step with the selection. The screen registers with EventBus and closes itself when a
 * WalletHomeEvent arrives.
 */
package com.dallavan.wallet.module.wallet.walletmanage

import android.content.Context
import android.content.Intent
import android.os.Message
import com.dallavan.wallet.base.component.BaseBindingActivity
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter.IRecyclerItem
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewBuilder
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewWrapper
import com.dallavan.wallet.databinding.ActivityImport2Binding
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.util.AppModule
import com.dallavan.wallet.util.TextUtil
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import com.dallavan.wallet.util.wallet.coin.CoinConfig
import com.walletconnect.ImportPrivateKeyCoinItemBinder
import com.walletconnect.WalletHomeEvent
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.ThreadMode

class ImportWallet2Activity : BaseBindingActivity<ActivityImport2Binding>() {
    private val items = ArrayList<IRecyclerItem>()
    private lateinit var adapter: MultiHolderAdapter<IRecyclerItem>
    lateinit var recyclerViewWrapper: RecyclerViewWrapper<IRecyclerItem>

    private var originPwd: String = ""
    private lateinit var coinBinder: ImportPrivateKeyCoinItemBinder
    private var selectedType = ""
    private var type = "create"
    private var walletName = ""

    companion object {
        /**
         * handleIntent reads these extras back under the same keys, and a null originPwd becomes
         * an empty string there.
         */
        fun start(context: Context, originPwd: String?, walletName: String, type: String) {
            val intent = Intent(context, ImportWallet2Activity::class.java)
            intent.putExtra("originPwd", originPwd)
            intent.putExtra("walletName", walletName)
            intent.putExtra("type", type)
            context.startActivity(intent)
        }
    }

    override fun getTitleId(): Int = 0

    override fun handleIntent(intent: Intent?): Boolean {
        originPwd = intent?.getStringExtra("originPwd") ?: ""
        // If no name was passed, a default multi-wallet name is generated; if no type was passed,
        // it falls back to create.
        walletName = intent?.getStringExtra("walletName") ?: StoredKeyUtil.createDefaultMultiWalletName()
        type = intent?.getStringExtra("type") ?: "create"
        // Returns false when the password extra is missing or empty.
        return !TextUtil.isEmpty(originPwd)
    }

    override fun initializeView() {
        super.initializeView()
        // The binder gets the selection when it is built, and each tap updates it through
        // setSelectedCoinType.
        coinBinder = ImportPrivateKeyCoinItemBinder(selectedType)
        adapter = MultiHolderAdapter<IRecyclerItem>(this)
        adapter.registerBinder(0, coinBinder)
            .setEventListener { position, event, _, message ->
                onTokenSelected(position, event, message)
            }
        recyclerViewWrapper = RecyclerViewBuilder<IRecyclerItem>(binding.recyclerView)
            .setAdapter(adapter)
            .build()
        recyclerViewWrapper.setRefreshing(false)
        val multiStoredKeyExist = StoredKeyUtil.isMultiStoredKeyExist()
        // Passes 3 and 2 when a multi stored key already exists, otherwise 4 and 3.
        binding.stepView.setStep(if (multiStoredKeyExist) 3 else 4, if (multiStoredKeyExist) 2 else 3)
    }

    override fun registerListener() {
        super.registerListener()
        EventBus.getDefault().register(this)
    }

    override fun requestData() {
        super.requestData()
        for (coinType in CoinConfig.SUPPORT_PRIVATE_KEY_COIN_IMPORT) {
            val coinConfigInfo = AppModule.provideCoinConfigInfo(coinType)
            // Coin types without config info are skipped, so the list can be shorter than
            // SUPPORT_PRIVATE_KEY_COIN_IMPORT.
            if (coinConfigInfo == null) {
                continue
            }
            var token = TokenItem(
                coinConfigInfo.symbol,
                coinConfigInfo.symbol,
                "",
                coinConfigInfo.name
            )
            items.add(token)
        }
        recyclerViewWrapper.setData(items)
    }

    private fun onTokenSelected(position: Int, event: Int, message: Message) {
        if (event == 0) {
            val token = message.obj as TokenItem
            // Finds the row of the previous selection so it can be redrawn as unselected; the cast
            // holds because requestData adds only TokenItem entries. If no row matches, only the
            // tapped row is refreshed.
            var lastSelectedIndex = -1
            for ((index, item) in items.withIndex()) {
                val coinItem = item as TokenItem
                if (coinItem.type == selectedType) {
                    lastSelectedIndex = index
                    break
                }
            }
            // The selection is updated before the rows are notified, so both rows rebind against
            // the new type.
            selectedType = token.type
            coinBinder.setSelectedCoinType(selectedType)
            if (lastSelectedIndex != -1) {
                adapter.notifyItemChanged(lastSelectedIndex)
            }
            adapter.notifyItemChanged(position)
            ImportWallet3Activity.start(
                this,
                originPwd,
                false,
                selectedType,
                walletName,
                type
            )
        } else if (event == 100) {
            // Unlike event 0, this passes true and an empty coin type rather than a chosen one.
            ImportWallet3Activity.start(this, originPwd, true, "", walletName, type)
        }
    }

    /**
     * Delivered on the main thread, and only after registerListener has registered this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCreateOrImportSuccessEvent(event: WalletHomeEvent) {
        finish()
    }
}
