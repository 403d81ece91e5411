/*
 * Shows a bottom-sheet list of chains, filters it by a search box and hands the tapped ChainItem
 * to a callback before closing. newInstance packs location, the selected item and an optional
 * preset list into the arguments, and getBundleData reads them back. onViewCreated then builds the
 * adapter, wires the listeners and calls loadChains, which fills the shared chainList in place.
 * location decides the source: 0 uses the wallet's shown coins plus enabled custom networks; other
 * values use every configured chain (or a non-empty preset list when it is 2) plus all custom
 * networks. Search filtering and the empty-state views read chainList, searchKeyword and location.
 */
package com.dallavan.wallet.module.home

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.dallavan.wallet.R
import com.dallavan.wallet.base.widget.dialog.base.BaseBindingDialogFragment
import com.dallavan.wallet.compose.ComposeMainActivity
import com.dallavan.wallet.databinding.DialogSelectChainBinding
import com.dallavan.wallet.model.response.wallet.ChainItem
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.module.walletconnect.browser.DAppBrowserConfig
import com.dallavan.wallet.util.AppModule
import com.dallavan.wallet.util.cache.CustomCoinCacheUtil
import com.dallavan.wallet.util.cache.CustomNetCacheUtil
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import com.dallavan.wallet.util.wallet.coin.CoinConfig
import com.dallavan.wallet.util.wallet.coin.PersonalDisplayUtil
import com.dallavan.wallet.util.ClickUtil
import com.dallavan.wallet.base.widget.dialog.base.DialogPaddingParams
import org.greenrobot.eventbus.EventBus
import com.walletconnect.NoDataTipClickEvent
import com.walletconnect.TokenUrlBuilder
import com.walletconnect.AppLogger

class SelectChainDialog : BaseBindingDialogFragment<DialogSelectChainBinding>() {

    /**
     * Set through setOnChainSelectedListener and not kept in the arguments; while null, an item
     * tap only dismisses the dialog.
     */
    private var onChainSelected: ((ChainItem) -> Unit)? = null

    override fun getDialogStyle(): Int = R.style.BottomSlideDialogStyle

    override fun createDialogPaddingParams(paddingParams: DialogPaddingParams) {
        paddingParams.setHorizontalPadding(AppLogger.dp(10f))
        paddingParams.setVerticalPadding(AppLogger.dp(10f))
    }

    /**
     * Chooses the list source and which empty-state views change: 0, 2, or any other value.
     */
    private var location: Int = 0
    /**
     * Assigned in getBundleData, which must run before setupRecyclerView and loadChains pass it to
     * the adapter.
     */
    private lateinit var selected: ChainItem

    //传入的列表数据
   private var presetChainList: List<ChainItem> = emptyList()

    /**
     * Missing arguments fall back to location 0, an empty ChainItem and an empty preset list.
     */
    override fun getBundleData() {
        super.getBundleData()
        mBundle?.run {
            location = getInt("location_key", 0)
            selected = getSerializable("selected_key") as? ChainItem ?: ChainItem()
            presetChainList =
                getSerializable("chain_list_key") as? List<ChainItem> ?: emptyList()
        }

    }

    /**
     * Must be set before the user taps an item, or the choice is dropped.
     */
    fun setOnChainSelectedListener(callback: (ChainItem) -> Unit) {
        onChainSelected = callback
    }

    private fun bindListeners() {
        // Each debounced listener gets a 500 ms window.
        binding.ivClose.setOnClickListener(ClearSearchClickListener(500L, this))
        binding.txCancel.setOnClickListener(CancelClickListener(500L, this))
        setNoDataTip()
        binding.txNoDataTip.setOnClickListener(EmptyTipClickListener(500L, this))
        binding.llAddCustomNet.setOnClickListener(AddCustomNetClickListener(500L, this))

        binding.searchInput.addTextChangedListener(object : TextWatcher {
            // Holds the text from before each edit, so afterTextChanged can skip edits that leave
            // the text the same, such as clearing an already empty field.
            private var previousText = ""

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                previousText = s?.toString() ?: ""
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The clear icon follows the current text, shown while any text remains.
                binding.ivClose.visibility = if (s.isNullOrEmpty()) View.GONE else View.VISIBLE
            }

            override fun afterTextChanged(s: Editable?) {
                val currentText = s?.toString() ?: ""
                if (previousText == currentText) return
                searchKeyword = binding.searchInput.text.toString()
                // An empty keyword matches every item, because contains("") is true; "eth" matches
                // a chainFullName of "Ethereum" since case is ignored.
                val filtered = chainList.filter { item ->
                    item.chainFullName.contains(searchKeyword, ignoreCase = true)
                }
                filteredChainList = filtered
                filteredChainList?.let {
                    // The second argument tells the adapter whether a search is active.
                    adapter?.updateChains(it, searchKeyword.isNotEmpty())
                    if (it.isEmpty()) {
                        updateEmptyState(true)
                    } else {
                        updateEmptyState(false)
                    }
                } ?: updateEmptyState(true)
            }
        })
    }

    fun setNoDataTip() {
        binding.txNoDataTip.text = getString(R.string.search_no_results_found)
    }

    /**
     * setupRecyclerView must run first: bindListeners and loadChains reach the adapter only
     * through the nullable field it sets.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.confirmText.text = getString(R.string.exchange_confirm)
        setupRecyclerView()
        bindListeners()
        loadChains()

    }

    /**
     * With no attached activity the adapter stays null, and every later adapter?. call does
     * nothing.
     */
    private fun setupRecyclerView() {
        val layoutManager = LinearLayoutManager(context).apply {
            orientation = LinearLayoutManager.VERTICAL
        }
        binding.chainList.layoutManager = layoutManager

        adapter = activity?.let {
            // The adapter gets chainList while it is still empty; loadChains fills it afterwards
            // and refreshes the adapter.
            ChainSelectDialogAdapter(it, chainList, location)
        }

        adapter?.setOnItemClickListener(object : ChainSelectDialogAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int, chainItem: ChainItem) {
                onChainSelected?.invoke(chainItem)
                dismiss()
            }

            override fun onAddCustomClick() {
                // Throws if the fragment is no longer attached to an activity.
                ComposeMainActivity.start(activity!!, "custom/recommend")
                dismiss()
            }
        })

        adapter?.updateChains(chainList, searchKeyword.isNotEmpty(),selected)
        binding.chainList.adapter = adapter
    }

    /**
     * Rewritten by the text watcher on every real text change; its emptiness tells the adapter
     * whether a search is active.
     */
    var searchKeyword = ""
    private var pendingQuery: String = ""
    var filteredChainList: List<ChainItem>? = null
    /**
     * loadChains appends to this list without clearing it, so each call adds another full set of
     * entries.
     */
    val chainList: MutableList<ChainItem> = mutableListOf()
    var adapter: ChainSelectDialogAdapter? = null
    /**
     * Builds the list in a fixed order: the "all" entry first, then the base chains, then the
     * custom networks, and finally pushes it to the adapter.
     */
    fun loadChains() {
        // 添加全部
        chainList.add(ChainItem("", "", ""))

        if (location == 0) {
            // 使用已添加的币种
            val distinctCoinTypeList = getCoins()

            // 没有可显示的币种，显示空状态
            if (distinctCoinTypeList.isEmpty()) {
                // Returning here leaves only the "all" entry, skips the custom networks and skips
                // the final adapter refresh.
                updateEmptyState(true)
                return
            }

            for (type in distinctCoinTypeList) {
                // Each coin type is mapped to its display name, RPC URL and chain id by static
                // lookups.
                val name = AppModule.getChainFullName(type)
                val rpcUrl = DAppBrowserConfig.rpcUrl(type)
                val chainId = DAppBrowserConfig.chainId(type).toString()
                chainList.add(
                    ChainItem(
                        coinSymbol = type,
                        chainFullName = name,
                        rpc = rpcUrl,
                        chainId = chainId
                    )
                )
            }
        } else {
            // Location 1 uses every configured chain, and so does location 2 with an empty preset
            // list; location 2 with a non-empty preset uses the preset.
            if (location != 2 ||
                presetChainList.isEmpty()
            ) {
                // 使用全部支持的币种
                val coinsConfigInfoMap = AppModule.provideCoinsConfigInfo()
                // Entries appear in the map's iteration order.
                for ((chainShortName, coinConfig) in coinsConfigInfoMap) {
                    val chainFullName = coinConfig.chainFullName
                    val rpcUrl = DAppBrowserConfig.rpcUrl(chainShortName)
                    val chainId = DAppBrowserConfig.chainId(chainShortName).toString()
                    chainList.add(
                        ChainItem(
                            coinSymbol = chainShortName,
                            chainFullName = chainFullName,
                            rpc = rpcUrl,
                            chainId = chainId
                        )
                    )
                }
            } else {
                chainList.addAll(presetChainList)
            }
        }

        //  最后添加自定义网络（location == 0 只显示已打开的）
        val customNetList = CustomNetCacheUtil.getCustomNetList()
        // Location 0 keeps a custom network only if a checked custom coin has the same
        // chainFullName.
        if (location == 0) {
            val customCoinList = CustomCoinCacheUtil.getCustomCoinList()
            val list: MutableList<ChainItem> = mutableListOf()
            for (net in customNetList) {
                for (coin in customCoinList) {
                    if (net.chainFullName == coin.chainFullName && coin.checked) {
                        // 检查 list 中是否已存在相同的 net 对象
                        if (!list.contains(net)) {
                            list.add(net)
                        }
                    }
                }
            }
            chainList.addAll(list)
        } else {
            // Other locations list every cached custom network whether or not any coin is enabled.
            chainList.addAll(customNetList)
        }

        // Passes selected again so the adapter can mark the current choice in the full list.
        adapter?.updateChains(chainList, searchKeyword.isNotEmpty(),selected)
    }

    /**
     * At location 0 only topLayout changes. At other locations filterLayout follows show, while
     * the add-custom row is hidden for 2 and shown otherwise, whatever the value of show.
     */
    fun updateEmptyState(show: Boolean) {
        if (location == 0) {
            binding.topLayout?.visibility = if (show) View.VISIBLE else View.GONE
        } else {
            binding.filterLayout?.visibility = if (show) View.VISIBLE else View.GONE
            if (location == 2) {
                binding.llAddCustomNet?.visibility = View.GONE
            } else {
                binding.llAddCustomNet?.visibility = View.VISIBLE
            }
        }
    }

    companion object {
        fun newInstance(location: Int = 0, selected: ChainItem, chainItemList: List<ChainItem>? = null): SelectChainDialog {
            return SelectChainDialog().apply {
                arguments = Bundle().apply {
                    putInt("location_key", location)
                    putSerializable("selected_key", selected)
                    // The list is copied into an ArrayList so it can be stored as Serializable;
                    // null becomes an empty list, which getBundleData treats as no preset.
                    val arrayListType = ArrayList(chainItemList ?: emptyList())
                    putSerializable("chain_list_key", arrayListType)
                }
            }
        }
    }

    /**
     * Opens the custom-network screen and closes the dialog, unless the tap is a repeat.
     */
    class AddCustomNetClickListener(
        private val limit: Long,
        private val dialog: SelectChainDialog
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            val currentTimeMillis = System.currentTimeMillis()
            // A click counts as a repeat only when the last recorded click was on the same view id
            // and less than limit ms ago. With limit 500, clicks at 1000 and 1400 on the same view
            // run only the first. The time and id are recorded even for ignored clicks, so taps
            // every 400 ms keep being ignored. The ClickUtil state is shared by all four
            // listeners.
            val value = ClickUtil.lastClickTime != 0L &&
                currentTimeMillis - ClickUtil.lastClickTime < limit &&
                ClickUtil.lastClickViewId == v.id
            ClickUtil.lastClickTime = currentTimeMillis
            ClickUtil.lastClickViewId = v.id
            if (!value) {
                ComposeMainActivity.start(dialog.requireActivity(), "custom/recommend")
                dialog.dismiss()
            }
        }
    }

    /**
     * Closes the dialog and then posts NoDataTipClickEvent on the default EventBus for any
     * subscriber elsewhere.
     */
    class EmptyTipClickListener(
        private val limit: Long,
        private val dialog: SelectChainDialog
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            val currentTimeMillis = System.currentTimeMillis()
            val value = ClickUtil.lastClickTime != 0L &&
                currentTimeMillis - ClickUtil.lastClickTime < limit &&
                ClickUtil.lastClickViewId == v.id
            ClickUtil.lastClickTime = currentTimeMillis
            ClickUtil.lastClickViewId = v.id
            if (!value) {
                dialog.dismiss()
                EventBus.getDefault().post(NoDataTipClickEvent())
            }
        }
    }

    /**
     * Closes the dialog unless the tap is a repeat within the limit.
     */
    class CancelClickListener(
        private val limit: Long,
        private val dialog: SelectChainDialog
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            val currentTimeMillis = System.currentTimeMillis()
            val value = ClickUtil.lastClickTime != 0L &&
                currentTimeMillis - ClickUtil.lastClickTime < limit &&
                ClickUtil.lastClickViewId == v.id
            ClickUtil.lastClickTime = currentTimeMillis
            ClickUtil.lastClickViewId = v.id
            if (!value) {
                dialog.dismiss()
            }
        }
    }

    /**
     * Clearing the field fires the text watcher, which filters with an empty keyword, restores the
     * full list and hides this icon.
     */
    class ClearSearchClickListener(
        private val limit: Long,
        private val dialog: SelectChainDialog
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            // 同一控件在 limit 毫秒内的重复点击不处理
            val currentTimeMillis = System.currentTimeMillis()
            val value = ClickUtil.lastClickTime != 0L &&
                currentTimeMillis - ClickUtil.lastClickTime < limit &&
                ClickUtil.lastClickViewId == v.id
            ClickUtil.lastClickTime = currentTimeMillis
            ClickUtil.lastClickViewId = v.id
            if (!value) {
                dialog.binding.searchInput.setText("")
            }
        }
    }

    /**
     * Returns coin type strings for location 0. Saved display tokens win once they are
     * initialized; otherwise a mnemonic wallet gets the default display coins, and a single-coin
     * wallet gets its coin, paired for some coins with one fixed token type in "COIN.address"
     * form.
     */
    private fun getCoins(): Array<String>{
        if (PersonalDisplayUtil.isAlreadyInitializedPersonalDisplayTokens()) {
            //用户已手动添加过页面小盘默认展示数据 直接取本地存储数据
            val personalDisplayTokens: List<TokenItem> = PersonalDisplayUtil.getPersonalDisplayTokens()
            // Reduces the tokens to their distinct type strings, so a chain with several tokens is
            // listed once.
            return TokenUrlBuilder.getDistinctTypes(personalDisplayTokens)
        } else if (StoredKeyUtil.isMnemonic()) {
            return CoinConfig.DEFAULT_DISPLAY_COINS
        } else {
            val coin = StoredKeyUtil.getSingleWalletCoin()
            when (coin) {
                "OP" -> {
                    return arrayOf(
                        coin,
                        "OP.0x4200000000000000000000000000000000000042"
                    )
                }
                "ARB" -> {
                    return arrayOf(coin, "ARB.0x912ce59144191c1204e64559fe8253a0e49e6548")
                }
                "ONT" -> {
                    return arrayOf(coin, "ONT.0200000000000000000000000000000000000000")
                }
                "VET" -> {
                    return arrayOf(coin, "VET.0x0000000000000000000000000000456e65726779")
                }
                "BASE" -> {
                    // BASE has no fixed token type here, so only the coin is listed.
                    return arrayOf(coin)
                }
                "MERL" ->{
                    return arrayOf(coin, "MERL.0x5c46bff4b38dc1eae09c5bac65872a1d8bc87378")
                }
                else -> {
                    // Any other single-wallet coin is listed alone.
                    return arrayOf(coin)
                }
            }
        }
    }

}
