/*
 * Shows the user's assets in a pull-to-refresh list: a total balance header, then a section of
 * newly found assets and a section of assets that hold a balance, all fetched from the wallet
 * service in the current legal currency unit. Tapping a token row first makes sure the token is
 * enabled on the server, then adds it to or removes it from the saved personal display tokens.
 * Each change posts an update event that this fragment also subscribes to, so the list reloads.
 * ignoreAssetBodies is filled by loadAssets and read when the new-asset title is tapped.
 * initializeView must run before loadData because both use recyclerViewWrapper.
 */
package com.dallavan.wallet.module.wallet.assetmanage

import android.widget.TextView
import com.walletconnect.WalletApi2
import com.dallavan.wallet.util.AddHomeTimeUtil
import com.dallavan.wallet.util.wallet.coin.PersonalDisplayUtil
import com.walletconnect.AppLogger
import com.walletconnect.AssetTitleBinder
import com.walletconnect.CoinBalanceAdapter
import com.walletconnect.NewAssetTitleBinder
import com.dallavan.wallet.base.component.wrapper.empty.EmptyViewWrapper
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.BasePagerFragment
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewBuilder
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewWrapper
import com.dallavan.wallet.base.component.recyclerView.demo.model.EmptyModel1
import com.dallavan.wallet.base.component.recyclerView.demo.model.EmptyModel2
import com.walletconnect.ServiceLocator
import com.walletconnect.ApiException
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.base.widget.textview.TextViewWithCustomFont
import com.dallavan.wallet.model.body.wallet.IgnoreAssetBody
import com.dallavan.wallet.model.response.wallet.AllAssetList
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.walletconnect.UpdateDisplayCoinsEvent
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewListener
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewListenerAdapter
import com.dallavan.wallet.base.component.wrapper.refresh.PullRefreshViewWrapper
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.dallavan.wallet.util.CheckDataUtil
import com.dallavan.wallet.util.UnitUtil

class AllAssetFragment : BasePagerFragment() {
    /**
     * The view type ids registered on this adapter (0, 101, 102) are the same ids the click
     * listener switches on.
     */
    private lateinit var adapter: MultiHolderAdapter<MultiHolderAdapter.IRecyclerItem>
    private lateinit var recyclerViewWrapper: RecyclerViewWrapper<MultiHolderAdapter.IRecyclerItem>

    /**
     * Holds one entry per newly found asset from the last load that returned any, so the
     * ignore-all action knows what to submit.
     */
    private var ignoreAssetBodies = mutableListOf<IgnoreAssetBody>()


    override fun getContentLayoutId(): Int {
        return R.layout.fragment_all_asset
    }

    /**
     * Shows the empty-view loading state before the first fetch.
     */
    override fun loadData() {
        recyclerViewWrapper.startEmptyLoading()
        loadAssets()
    }

    override fun initializeView() {
        super.initializeView()
        // Type 0 rows are tokens and type 101 is the new-asset title; a new binder id also needs a
        // matching branch in createItemClickListener to respond to taps.
        adapter = MultiHolderAdapter<MultiHolderAdapter.IRecyclerItem>(context).apply {
            registerBinder(0, CoinBalanceAdapter())
            registerBinder(101, NewAssetTitleBinder())
            registerBinder(102, AssetTitleBinder())
            setEventListener(createItemClickListener())
        }

        recyclerViewWrapper =
            RecyclerViewBuilder<MultiHolderAdapter.IRecyclerItem>(requireView().findViewById(R.id.base_recyclerview))
                .setRefreshView(PullRefreshViewWrapper(requireView().findViewById(R.id.base_pull_refresh_layout)))
                .setEmptyView(EmptyViewWrapper(requireView().findViewById(R.id.base_emptyview)))
                .setFooterView(refreshListener)
                .setAdapter(adapter)
                .build()
    }

    /**
     * The property initializer runs when the fragment is constructed, so this listener already
     * exists when initializeView passes it to the builder.
     */
    private val refreshListener: RecyclerViewListener = object : RecyclerViewListenerAdapter() {
        override fun onLoadMore() {}
        // Pull-to-refresh refetches the whole list; onLoadMore does nothing because all assets
        // arrive in one response.
        override fun onRefresh() {
            loadAssets()
        }
    }

    private fun loadAssets() {
        // The same unit is sent with the request and shown in the total-assets title, so the label
        // matches the returned figures.
        val unit = UnitUtil.legalUnit()
        ServiceLocator.createService(WalletApi2::class.java)
            .postAllAssets(unit)
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<AllAssetList>>(this) {
                override fun onSuccess(result: HttpResult<AllAssetList>) {
                    if (result.code == 0) {
                        val totalBalance = result.data!!.total_balance
                        val newBalance = result.data!!.new_balance
                        val hasBalance= result.data!!.has_balance

                        requireView().findViewById<TextView>(R.id.total_asset_tile).text =
                            getString(R.string.total_assets_value, unit)
                        requireView().findViewById<TextViewWithCustomFont>(R.id.total_asset_value).text =
                            totalBalance

                        val data = ArrayList<MultiHolderAdapter.IRecyclerItem>()

                        var originSelectedCoins = PersonalDisplayUtil.getPersonalDisplayTokens()
                        // The host activity must be an AssetManageActivity, or this cast throws.
                        val activity: AssetManageActivity = activity as AssetManageActivity
                        // The badge shows how many new assets came back, including zero.
                        activity.showBalanceBadge(newBalance.size)
                        if(CheckDataUtil.hasData(newBalance)) {
                            // Cleared before refilling so that repeated loads do not pile up
                            // duplicate entries.
                            ignoreAssetBodies.clear()
                            newBalance.forEach {
                                // Each new asset must carry a coin, and each one is queued with
                                // flag 2 for the ignore request.
                                ignoreAssetBodies.add(IgnoreAssetBody(it.coin!!.type, it.coin!!.address, 2))
                            }
                            // A marker item goes before each section's rows, EmptyModel1 for new
                            // assets and EmptyModel2 for assets with a balance.
                            data.add(EmptyModel1())
                            data.addAll(newBalance)
                        }

                        if (CheckDataUtil.hasData(hasBalance)) {
                            if (CheckDataUtil.hasData(originSelectedCoins)) {
                                // A coin is marked checked only if it equals one of the saved
                                // tokens. With saved tokens A and B and balances in A and C, A is
                                // checked and C is not. When nothing is saved, the checked flags
                                // are left as the server sent them.
                                hasBalance.forEach{balance ->
                                    balance.coin?.checked = originSelectedCoins.find { selectedCoin ->
                                        selectedCoin == balance.coin
                                    } != null
                                }
                            }
                            data.add(EmptyModel2())
                            data.addAll(hasBalance)
                        }

                        // The list is rebuilt from scratch on every successful load.
                        recyclerViewWrapper.setData(data)

                    } else {
                        // On a non-zero code the current list stays in place and only the loading
                        // state ends.
                        recyclerViewWrapper.onLoadComplete()
                        AppLogger.showToast(this, result.message)
                    }
                }

                override fun onError(exception: ApiException?) {
                    recyclerViewWrapper.onLoadComplete()
                    AppLogger.showToast(this, exception?.message )
                }
            })
    }

    private fun createItemClickListener(): MultiHolderAdapter.ItemEventListener {
        return MultiHolderAdapter.ItemEventListener { position, type, view, message ->
            when (type) {
                // token row
                0 ->  {
                    // Every later path either reaches toggleCoinChecked or fails inside
                    // enableTokenThen, and both of those stop this loading state.
                    recyclerViewWrapper.startEmptyLoading()
                    // Token rows must put their TokenItem in message.obj.
                    var selectedToken:TokenItem = message.obj as TokenItem
                    enableTokenThen(selectedToken){
                        toggleCoinChecked(it)
                    }
                }
                // ignore all newly found assets
                101 -> {
                    // Sends the assets collected by the most recent load, not the current rows.
                    submitIgnoreAssets(ignoreAssetBodies)
                }

            }
        }
    }
    private fun submitIgnoreAssets(assets :List<IgnoreAssetBody>) {
        // Does nothing for an empty list, so no request is sent when there are no new assets.
        if (!CheckDataUtil.hasData(assets)) return
        ServiceLocator.createService(WalletApi2::class.java)
            .postNewBalance(assets)
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<Any>>(this) {
                override fun onSuccess(result: HttpResult<Any>) {
                    if (result.code == 0) {
                        // Reloads on success so the submitted assets leave the new-asset section.
                        loadAssets()
                    }
                    else {
                        AppLogger.showToast(this, result.message)
                    }
                }

                override fun onError(exception: ApiException?) {
                    AppLogger.showToast(this, exception?.message)
                }
            })
    }

    /**
     * Checks that the coin is enabled, if not, requests a server to enable it then calls onEnabled
     *
     * @param token The token that you want to check.
     * @param onEnabled A function that will be called when the token is enabled.
     */
    private fun enableTokenThen(token: TokenItem, onEnabled: ((TokenItem) -> Unit)) {
        // An unchecked token is first posted with flag 1, and onEnabled runs only when the
        // response code is 0.
        if (!token.checked) {
            var ignoreAssetBody: MutableList<IgnoreAssetBody> = mutableListOf()
            ignoreAssetBody.add(IgnoreAssetBody(token.type, token.address, 1))

            ServiceLocator.createService(WalletApi2::class.java)
                .postNewBalance(ignoreAssetBody)
                .compose(ServiceLocator.forProvider(this))
                .subscribe(object : ServiceLocator.HttpObserver<HttpResult<Any>>(this) {
                    override fun onSuccess(result: HttpResult<Any>) {
                        if (result.code == 0) {
                            onEnabled(token)
                        }
                        else {
                            AppLogger.showToast(this, result.message)
                            recyclerViewWrapper.stopEmptyLoading()
                        }
                    }

                    override fun onError(exception: ApiException?) {
                        AppLogger.showToast(this, exception?.message )
                        recyclerViewWrapper.stopEmptyLoading()
                    }
                })
        } else{
            // A checked token skips the server call and is passed straight on, and
            // toggleCoinChecked then removes it.
            onEnabled(token)
        }

    }

    private fun toggleCoinChecked(item: TokenItem) {
        val messageId: Int

        // An unchecked item is added to the saved tokens only if no equal token is already there,
        // which avoids duplicates. AddHomeTimeUtil records it either way.
        if (item.checked != true) {
            var selectedCoins = PersonalDisplayUtil.getPersonalDisplayTokens().toMutableList()
            var findItem = selectedCoins.find {coin -> coin == item }
            if(findItem == null) {
                selectedCoins.add(item)
                PersonalDisplayUtil.savePersonalTokenItems(selectedCoins)
            }
            AddHomeTimeUtil.add(item)
            messageId = R.string.add_success
        } else {
            // A checked item is removed from both the saved tokens and AddHomeTimeUtil.
            PersonalDisplayUtil.removePersonalTokenItem(item)
            AddHomeTimeUtil.remove(item)
            messageId = R.string.delete_success
        }
        AppLogger.showToast(this, getString(messageId))
        // Subscribers, this fragment included, reload in response, so the row's checked state is
        // refreshed from the saved list.
        EventBus.getDefault().post(UpdateDisplayCoinsEvent())
        recyclerViewWrapper.stopEmptyLoading()
    }



    /**
     * Runs on the main thread because loadAssets ends up updating views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateDisplayCoins(updateDisplayCoinsEvent: UpdateDisplayCoinsEvent) {
        loadAssets()
    }

    override fun registerListener() {
        super.registerListener()
        // Registration is needed for onUpdateDisplayCoins to receive events.
        EventBus.getDefault().register(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }



}
