/*
 * Lists the coins whose private key can be exported and, when the user taps one, marks it as
 * selected and opens the next export screen with the password and store key id taken from the
 * intent. handleIntent reads both extras, initializeView builds an adapter around one binder that
 * holds the selected type, and requestData fills coinItems from the coin config. A WalletHomeEvent
 * posted on the event bus closes this screen.
 */
package com.dallavan.wallet.module.create.privatekey

import android.content.Context
import android.content.Intent
import com.dallavan.wallet.base.component.BaseBindingActivity
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewBuilder
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewWrapper
import com.dallavan.wallet.databinding.ActivityExportPrivatekey2Binding
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.util.AppModule
import com.dallavan.wallet.util.TextUtil
import com.dallavan.wallet.util.wallet.coin.CoinConfig
import com.walletconnect.ImportPrivateKeyCoinItemBinder
import com.walletconnect.WalletHomeEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ExportPrivateKey2Activity : BaseBindingActivity<ActivityExportPrivatekey2Binding>() {

    private lateinit var mPwd: String
    private lateinit var storeKeyId: String

    private lateinit var recyclerViewWrapper: RecyclerViewWrapper<MultiHolderAdapter.IRecyclerItem>
    private lateinit var adapter: MultiHolderAdapter<MultiHolderAdapter.IRecyclerItem>
    private lateinit var importPrivateKeyCoinItemBinder: ImportPrivateKeyCoinItemBinder

    private var selectedCoinType = ""
    val coinItems = ArrayList<MultiHolderAdapter.IRecyclerItem>()

    override fun getTitleId(): Int = 0

    /**
     * Returns false when either extra is missing or empty. Both values default to an empty string,
     * so a null intent also gives false.
     */
    override fun handleIntent(intent: Intent?): Boolean {
        mPwd = intent?.getStringExtra("pwd") ?: ""
        storeKeyId = intent?.getStringExtra("storeKeyId") ?: ""
        if (TextUtil.isEmpty(mPwd) || TextUtil.isEmpty(storeKeyId)) {
            return false
        }
        return true
    }

    override fun initializeView() {
        super.initializeView()
        // The binder gets the current selectedCoinType here. The listener later updates it through
        // setSelectedCoinType.
        importPrivateKeyCoinItemBinder = ImportPrivateKeyCoinItemBinder(selectedCoinType)
        adapter = MultiHolderAdapter(this)
        adapter.registerBinder(0, importPrivateKeyCoinItemBinder)
            .setEventListener(createItemListener())

        val builder = RecyclerViewBuilder<MultiHolderAdapter.IRecyclerItem>(binding.recyclerView)
        recyclerViewWrapper = builder.setAdapter(adapter)
            .build()
    }

    private fun createItemListener(): MultiHolderAdapter.ItemEventListener =
        MultiHolderAdapter.ItemEventListener { position, msgType, itemView, msg ->
            when (msgType) {
                // Message type 0 is the only type handled. Any other type does nothing.
                0 -> {
                    val item = msg.obj as TokenItem
                    // The index is found before selectedCoinType changes, so it points at the
                    // previously selected row. It is -1 when no row matches the old type.
                    var index = coinItems.indexOfFirst { (it as TokenItem).type == selectedCoinType }
                    selectedCoinType = item.type
                    importPrivateKeyCoinItemBinder.setSelectedCoinType(selectedCoinType)
                    if (index != -1) {
                        // Both the old row and the tapped row are redrawn, so the binder can move
                        // the selection mark from one to the other.
                        adapter.notifyItemChanged(index)
                    }
                    adapter.notifyItemChanged(position)
                    // UTXO coins go to the address list first
                    if(CoinConfig.SUPPORT_UTXO_COINS.contains(item.type)){
                        ExportPrivateKeyAddressListActivity.start(this,mPwd,item.type,storeKeyId)
                    }else{
                        ExportPrivateKey22Activity.start(
                            this,
                            mPwd,
                            storeKeyId,
                            item.type,
                            null
                        )
                    }
                }


            }
        }

    override fun registerListener() {
        super.registerListener()
        // This registration lets onCreateOrImportSuccessEvent receive events.
        EventBus.getDefault().register(this)
    }

    /**
     * The event is delivered on the main thread. The screen finishes whatever the event contains.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCreateOrImportSuccessEvent(event: WalletHomeEvent) {
        finish()
    }

    override fun requestData() {
        super.requestData()
        // The list is cleared first, so repeated calls do not duplicate rows.
        coinItems.clear()
        for (type in CoinConfig.SUPPORT_PRIVATE_KEY_COIN_EXPORT) {
            // Types with no config info are skipped. The list can therefore be shorter than
            // SUPPORT_PRIVATE_KEY_COIN_EXPORT.
            AppModule.provideCoinConfigInfo(type)?.let {
                val tokenItem = TokenItem(it.symbol, it.symbol, "", it.name)
                coinItems.add(tokenItem)
            }
        }

        recyclerViewWrapper.setData(coinItems)
    }


    companion object {
        /**
         * Puts in the pwd and storeKeyId extras that handleIntent checks.
         */
        fun launcher(context: Context, pwd: String, storeKeyId: String) {
            Intent(context, ExportPrivateKey2Activity::class.java).apply {
                putExtra("pwd", pwd)
                putExtra("storeKeyId", storeKeyId)
                putExtra("export", true)
            }.also(context::startActivity)

        }
    }

}
