/*
 * Lets the user reorder home assets and toggle which ones are shown, then saves the result for the
 * current wallet. requestData starts loadHomeAssets, which fetches the balance list. For the
 * current wallet, the success handler marks every coin checked, and rebuildItems lays out
 * balances, then a CBean divider and cached custom coins, in the shared items list. Dragging swaps
 * entries of items within one section, and taps toggle or open items. Back compares items with
 * stored state and may show the Compose exit dialog. Save, or the dialog's confirm, runs
 * saveSelections, which persists items in their current order and posts CoinListChangedEvent.
 */
package com.dallavan.wallet.module.wallet.assetmanage

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.BaseBindingActivity
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter.IRecyclerItem
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewBuilder
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewWrapper
import com.dallavan.wallet.base.component.recyclerView.demo.model.CBean
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.compose.ComposeMainActivity
import com.dallavan.wallet.databinding.ActivityAssetSortBinding
import com.dallavan.wallet.model.response.wallet.CoinBalanceItem
import com.dallavan.wallet.model.response.wallet.HomeAssetList
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItemCustom
import com.dallavan.wallet.module.wallet.assetdetail.base.CoinAssetActivity
import com.dallavan.wallet.util.AddHomeTimeUtil
import com.dallavan.wallet.util.LogUtil
import com.dallavan.wallet.util.MMKVUtil
import com.dallavan.wallet.util.UnitUtil
import com.dallavan.wallet.util.cache.CustomCoinCacheUtil
import com.dallavan.wallet.util.wallet.coin.PersonalDisplayUtil
import com.walletconnect.AppLogger
import com.dallavan.wallet.base.component.wrapper.empty.EmptyViewWrapper
import com.walletconnect.CoinListChangedEvent
import com.walletconnect.AppTheme
import com.dallavan.wallet.base.component.wrapper.refresh.PullRefreshViewWrapper
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewListenerAdapter
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewListener
import com.walletconnect.ApiException
import com.walletconnect.WalletApi2
import com.walletconnect.ViaDialog
import com.walletconnect.TokenUrlBuilder
import com.walletconnect.CoinBalanceAdapter
import com.walletconnect.CustomMarkBinder
import com.walletconnect.ServiceLocator
import com.walletconnect.CustomTokenAdapter
import org.greenrobot.eventbus.EventBus
import java.util.Collections

class AssetSortActivity : BaseBindingActivity<ActivityAssetSortBinding>() {
  /**
   * Flat list behind the recycler: balance items, then, only if custom coins exist, a CBean
   * divider and the custom coins. Drags reorder it in place, and both saving and the
   * unsaved-change check read it.
   */
  private val items: MutableList<IRecyclerItem> = mutableListOf()
  /**
   * Set only from a response for the current wallet; its size is the divider's index in items,
   * which canDropOver relies on.
   */
  private lateinit var listData: List<CoinBalanceItem>
  private lateinit var adapter: MultiHolderAdapter<IRecyclerItem>
  private lateinit var recyclerViewWrapper: RecyclerViewWrapper<IRecyclerItem>
  private var dataLoaded = false
  private var sortMoved = false
  /**
   * Compose state, so setting it from onBackClick recomposes composeView and shows the dialog.
   */
  private var exitDialogVisible by mutableStateOf(false)

  companion object {
    fun start(context: Context) {
      val intent = Intent(context, AssetSortActivity::class.java)
      context.startActivity(intent)
    }

  }

  /**
   * The toast is picked from the state before the flip: a checked item shows the success string,
   * an unchecked one control_tip.
   */
  private fun toggleChecked(tokenItem: TokenItem) {
    AppLogger.showToast(this, getString(if (tokenItem.checked) R.string.success else R.string.control_tip))
    tokenItem.checked = !tokenItem.checked
  }

  override fun initializeView() {
    super.initializeView()
    adapter = MultiHolderAdapter(this)
    adapter
        .registerBinder(0, CoinBalanceAdapter())
        .registerBinder(111, CustomMarkBinder())
        .registerBinder(1000, CustomTokenAdapter())
        .setEventListener(createEventListener())

    // refreshListener and itemTouchHelper are declared below, but property initializers run at
    // construction, so both exist by the time this runs.
    recyclerViewWrapper = RecyclerViewBuilder<IRecyclerItem>(binding.listContainer.recyclerView).setRefreshView(
      PullRefreshViewWrapper(binding.listContainer.refreshLayout)
    ).setEmptyView(EmptyViewWrapper(binding.listContainer.emptyView)).setFooterView(refreshListener)
      .setItemTouchHelper(
        itemTouchHelper
      )
      .setAdapter(adapter).build()
    recyclerViewWrapper.setRefreshing(false)
    // The dialog exists only while exitDialogVisible is true. Cancel replaces the custom coin list
    // with an empty one and leaves without saving, confirm saves then leaves, and dismiss only
    // hides it.
    binding.composeView.setContent {
      if (exitDialogVisible) {
        AppTheme {
          ViaDialog(
            R.string.common_exit_dialog_title,
            confirmRes = R.string.direct_reply,
            cancelRes = R.string.back,
            onDismiss = { exitDialogVisible = false },
            onCancel = {
              CustomCoinCacheUtil.setCustomCoinList(ArrayList())
              finish()
            },
            onConfirm = {
              saveSelections()
              finish()
            },
          )
        }
      }
    }
  }

  private val refreshListener: RecyclerViewListener = object : RecyclerViewListenerAdapter() {
    override fun onLoadMore() {}
    // Refresh makes no request; it hands the same items list back to the wrapper.
    override fun onRefresh() {
      recyclerViewWrapper.setData(items)
    }
  }

  private val itemTouchHelper: ItemTouchHelper =
    ItemTouchHelper(object : ItemTouchHelper.Callback() {
      override fun isLongPressDragEnabled(): Boolean {
        return true
      }

      override fun onSwiped(viewHolder: ViewHolder, direction: Int) {}
      override fun onMove(
        recyclerView: RecyclerView,
        source: ViewHolder,
        target: ViewHolder,
      ): Boolean {
        // Both positions are read before the swap, so items ends up matching the order the adapter
        // was told about.
        recyclerView.adapter?.notifyItemMoved(source.adapterPosition, target.adapterPosition)
        Collections.swap(items, source.adapterPosition, target.adapterPosition)
        LogUtil.d("AssetSortActivity", "onMove: $items")
        // A manual reorder is recorded here; saving then resets the stored home sort type to 0 for
        // this wallet. The next home request will then use the saved custom order.
        sortMoved = true
        return true
      }

      override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: ViewHolder): Int {
        // Positions at or past items.size cannot be dragged, and swipe flags are 0, so swiping is
        // off.
        val dragFlags =
          if (viewHolder.adapterPosition >= items.size) 0 else ItemTouchHelper.UP or ItemTouchHelper.DOWN
        return makeMovementFlags(dragFlags, 0)
      }

      // Items may only be dropped within their own section: coin balances or custom coins.
      override fun canDropOver(
        recyclerView: RecyclerView,
        current: ViewHolder,
        target: ViewHolder,
      ): Boolean {
        // Worked example with listData.size 3: items 0 to 2 are balances, 3 is the divider, and
        // custom coins start at 4. Dropping from 1 to 4, from 5 to 2, or onto or from 3 is
        // refused, while 4 to 5 is allowed.
        if (current.adapterPosition >= items.size || target.adapterPosition >= items.size) {
          return false
        }

        return !(
            target.adapterPosition == listData.size || current.adapterPosition == listData.size || (current.adapterPosition < listData.size && target.adapterPosition > listData.size) || (current.adapterPosition > listData.size && target.adapterPosition < listData.size)
            )
      }

      override fun onSelectedChanged(viewHolder: ViewHolder?, actionState: Int) {
        // Dragged rows are tinted while active; clearView restores the normal row color after the
        // drop.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
          viewHolder?.itemView?.setBackgroundColor(getColor(R.color.color_BFEADDFF))
        }
        super.onSelectedChanged(viewHolder, actionState)
      }

      override fun clearView(recyclerView: RecyclerView, viewHolder: ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        viewHolder.itemView.setBackgroundColor(getColor(R.color.color_25292E))
      }
    })

  /**
   * Event 0 opens coin details and 1 toggles a coin. Event 10 opens the custom detail route with
   * the token serialized under "TokenItemCustom", and 11 toggles a custom coin. Other ids are
   * ignored.
   */
  private fun createEventListener() = MultiHolderAdapter.ItemEventListener { _, eventId, _, msg ->
    when (eventId) {
      0 -> {
        val tokenItem = msg.obj as TokenItem
        CoinAssetActivity.start(this, tokenItem)
      }

      1 -> {
        val tokenItem = msg.obj as TokenItem
        withToken(tokenItem) { toggleChecked(tokenItem) }
      }

      10 -> {
        val tokenItem = msg.obj as TokenItem
        val bundle =
          Bundle().apply { putSerializable("TokenItemCustom", tokenItem) }
        ComposeMainActivity.start(this, "custom/detail", bundle)
      }

      11 -> {
        val customToken = msg.obj as TokenItemCustom
        toggleChecked(customToken)
      }
    }
  }

  private fun saveSelections() {
    // Without a loaded response nothing is written, so stored selections are not overwritten with
    // an empty list.
    if (!dataLoaded) return
    val coinItems: MutableList<TokenItem> = ArrayList()
    val customItems = ArrayList<TokenItemCustom>()
    // Coins are collected in current items order, so the dragged order is what gets saved;
    // unchecked coins go to AddHomeTimeUtil.remove instead.
    items.filterIsInstance(CoinBalanceItem::class.java).forEach { coinBalanceItem ->
      coinBalanceItem.coin?.let {
        if (it.checked) {
          coinItems.add(it)
        } else {
          AddHomeTimeUtil.remove(it)
        }
      }
    }
    // Every custom coin is kept whether checked or not; its checked flag is saved with it.
    items.filterIsInstance(TokenItemCustom::class.java).forEach { coinBalanceItem ->
      customItems.add(coinBalanceItem)
    }
    if (sortMoved) {
      MMKVUtil.saveInt(TokenUrlBuilder.getXwid() + "_home_sort_type", 0)
    }
    PersonalDisplayUtil.savePersonalTokenItems(coinItems)
    // The same list goes to both setCustomCoinList and saveCustomCoinList; hasUnsavedChanges later
    // compares against getCustomCoinListFromCache.
    CustomCoinCacheUtil.setCustomCoinList(customItems)
    CustomCoinCacheUtil.saveCustomCoinList(customItems)
    // Posted last, after all stores above are written.
    EventBus.getDefault().post(CoinListChangedEvent())
  }

  private fun rebuildItems() {
    // Rebuilt from scratch each time, so calling it twice does not duplicate rows.
    items.clear()
    if (listData.isNotEmpty()) {
      // Only the final balance item is flagged is_last; the safe call tolerates a null element.
      val total = listData[listData.size - 1]
      total?.is_last = true
      items.addAll(listData)
    }
    val customCoinList: List<TokenItemCustom> = CustomCoinCacheUtil.getCustomCoinList()
    if (customCoinList.isNotEmpty()) {
      items.add(CBean())
      items.addAll(customCoinList)
    }
    recyclerViewWrapper.setData(items)

  }

  fun withToken(tokenItem: TokenItem, block: (TokenItem) -> Unit) {
    block(tokenItem)
  }

  /**
   * Checked coins, in displayed order, are matched against the stored display token keys. Example:
   * 2 checked coins against 3 stored keys returns true. With equal counts, each stored key must
   * begin with the matching coin's type.
   */
  fun hasUnsavedChanges(): Boolean {
    val coinItems = ArrayList<TokenItem>()
    val coinBalanceItems: MutableList<CoinBalanceItem> = ArrayList()
    val customItems = ArrayList<TokenItemCustom>()
    items.filterIsInstance(CoinBalanceItem::class.java).forEach { item ->
      coinBalanceItems.add(item)
    }
    items.filterIsInstance(TokenItemCustom::class.java).forEach { item ->
      customItems.add(item)
    }
    coinBalanceItems.forEach {
      it.coin?.let { token ->
        if (token.checked) coinItems.add(token)
      }
    }

    val currentTokens: Array<String> = TokenUrlBuilder.getTokenKeys(
      PersonalDisplayUtil.getPersonalDisplayTokens()
    )

    // With no balance items, coinItems is empty and the loop below does nothing, so only custom
    // coins decide the result.
    if (coinBalanceItems.isNotEmpty() && coinItems.size != currentTokens.size) {
      return true
    }

    coinItems.forEachIndexed { index, token ->
      if (!currentTokens[index].startsWith(token.type)) {
        return true
      }
    }

    val defaultCustoms = CustomCoinCacheUtil.getCustomCoinListFromCache()
    // A length mismatch counts as a change. Otherwise the loop indexes customItems by the cached
    // list's indices and compares them in order.
    if (customItems.size != defaultCustoms.size) {
      return true
    }
    defaultCustoms.forEachIndexed { index, token ->
      if (customItems[index].checked != token.checked || token != customItems[index]) {
        return true
      }
    }

    return false
  }

  override fun onBackClick(v: View) {
    // Leaving is held back only when something differs; otherwise back proceeds as usual.
    if (hasUnsavedChanges()) {
      exitDialogVisible = true
      return
    }
    super.onBackClick(v)
  }

  override fun onRightTitleClick(v: View) {
    // Before any data loads, saveSelections returns at once and this only closes the screen.
    saveSelections()
    finish()
  }

  override fun getTitleId(): Int {
    return R.string.asset_sort
  }

  override fun getRightTitleId(): Int {
    return R.string.save_text
  }

  override fun requestData() {
    super.requestData()
    // The empty view shows loading until the response handler completes or replaces the list.
    recyclerViewWrapper.startEmptyLoading()
    loadHomeAssets()
  }

  fun loadHomeAssets() {
    val lastAssets = PersonalDisplayUtil.getPersonalDisplayTokens()
    val tokens = TokenUrlBuilder.getTokenKeys(lastAssets)
    // Same per-wallet key that saveSelections resets to 0 after a manual reorder; 0 is also the
    // default when nothing is stored.
    val sortType = MMKVUtil.getInt2(TokenUrlBuilder.getXwid() + "_home_sort_type", 0)
    ServiceLocator.createService(WalletApi2::class.java).postHomeAssets(
      tokens,
      UnitUtil.legalUnit(),
      sortType
    ).compose(ServiceLocator.forProvider(this)).subscribe(object :
      ServiceLocator.HttpObserver<HttpResult<HomeAssetList>>(this) {
      public override fun onSuccess(result: HttpResult<HomeAssetList>) {
        if (result.code == 0) {
          // Responses for a wallet other than the current one are dropped before listData is set.
          // In that case dataLoaded stays false and the list is not rebuilt.
          if (result.data.wid != TokenUrlBuilder.getXwid()) {
            recyclerViewWrapper.onLoadComplete()
            return
          }
          listData = result.data.balance_list
          // Every returned coin starts checked, so the screen opens with all balances selected.
          for (CoinBalanceItem in listData) {
            CoinBalanceItem?.coin?.checked = true
          }
          rebuildItems()
          // Set after rebuildItems, so saving becomes possible only once items holds this wallet's
          // data.
          dataLoaded = true
        } else {
          // Non-zero codes end loading and show the server message; listData stays unset.
          recyclerViewWrapper.onLoadComplete()
          AppLogger.showToast(this, result.message)
        }
      }

      public override fun onError(responseThrowable: ApiException?) {
        recyclerViewWrapper.onLoadComplete()
        AppLogger.showToast(this, responseThrowable?.message)
      }
    })
  }
}
