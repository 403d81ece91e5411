/*
 * Shows the DApps collected for one coin in a horizontal list, and switches between that list, an
 * empty-state text and a "how to collect" hint group depending on whether anything is collected.
 * requestDatas reads the "coin" argument, loads items from DAppUtil.getCollected, attaches a
 * CollectedAdapter and sets visibility; tapping an item opens BrowserActivity for that coin. Later
 * refreshes come from updateCollect or from an UpdateCollectsEvent on EventBus, which is
 * subscribed from registerListener until onDestroyView. Both refresh paths notify the adapter and
 * then recompute visibility.
 */
package com.dallavan.wallet.walletconnect.browser

import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.tab.BaseTabFragment
import com.dallavan.wallet.base.hybrid.BaseHybridActivity
import com.dallavan.wallet.base.widget.recyclerview.LinearItemDecoration
import com.dallavan.wallet.mode.response.dapp.DAppItem
import com.dallavan.wallet.walletconnect.browser.browser.BrowserActivity
import com.dallavan.wallet.walletconnect.browser.event.UpdateCollectsEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import util.ClickUtils
import util.DensityUtils
import log.Logger

class CollectFragment : BaseTabFragment(), View.OnClickListener {
    private lateinit var mCoin: String
    private lateinit var mCollectedAdapter: CollectedAdapter
    /**
     * Assigned only in requestDatas; displayCollectContainer reads its size, so calling that
     * before requestDatas throws UninitializedPropertyAccessException.
     */
    private lateinit var mCollectedDApps: List<DAppItem>

    override fun getContentLayoutId(): Int {
        return R.layout.fragment_collect
    }

    override fun initializeView() {
        super.initializeView()
        // Items run horizontally, with an 8dp splitter-coloured decoration between them.
        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        mRootView.findViewById<RecyclerView>(R.id.rv_collects).layoutManager = layoutManager
        mRootView.findViewById<RecyclerView>(R.id.rv_collects)
            .addItemDecoration(
                LinearItemDecoration(context!!.getColor(R.color.color_splitter), DensityUtils.dp2px(8f),
                    false,
                    false
                )
            )
    }

    override fun registerListener() {
        super.registerListener()
        // Paired with the unregister in onDestroyView; without it the bus would keep delivering
        // UpdateCollectsEvent to a fragment whose views are gone.
        EventBus.getDefault().register(this)
        mRootView.findViewById<ImageView>(R.id.image_close).setOnClickListener(this)
        mRootView.findViewById<TextView>(R.id.tx_how_to_collect).setOnClickListener(this)
    }

    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            // Closing the hint shows the empty text and hides the list even if items exist. The
            // hint group stays GONE afterwards, so displayCollectContainer's empty branch shows
            // the empty text from then on.
            R.id.image_close -> {
                mRootView.findViewById<Group>(R.id.group_how_to_collect).visibility = GONE
                mRootView.findViewById<TextView>(R.id.tx_empty).visibility = VISIBLE
                mRootView.findViewById<RecyclerView>(R.id.rv_collects).visibility = GONE
            }
            R.id.tx_how_to_collect -> {
                if (ClickUtils.isFastClick(view)) return
                BaseHybridActivity.start(context, "https://support.app.example/hc/articles/900003247506")
            }
        }
    }

    override fun requestDatas() {
        // A missing arguments bundle and a missing "coin" key both yield an empty string, so mCoin
        // is never null.
        mCoin = arguments?.getString("coin", "") ?: ""
        Logger.log(TAG, "coin = $mCoin")
        mCollectedDApps = DAppUtil.getCollected(mCoin)
        mCollectedAdapter = CollectedAdapter(context!!, mCollectedDApps)
        mRootView.findViewById<RecyclerView>(R.id.rv_collects).adapter = mCollectedAdapter
        displayCollectContainer()
        mCollectedAdapter.setOnOperateClickListener(object : CollectedAdapter.OnOperateClickListener {
            override fun onItemClick(position: Int, dAppItem: DAppItem) {
                // mCoin is read when the tap happens, not when the listener is created.
                BrowserActivity.forward2Browser(context!!, dAppItem, mCoin)
            }
        })
    }

    override fun requestNetDatas() {
    }

    /**
     * With at least one item, only the list is visible. With none, the list is hidden and the
     * empty text shows only when the hint group is hidden, so the two never appear together. For
     * example, 0 items with the hint VISIBLE gives empty text GONE; after the user closes the
     * hint, the empty text becomes VISIBLE.
     */
    private fun displayCollectContainer() {
        if (mCollectedDApps.size > 0) {
            mRootView.findViewById<Group>(R.id.group_how_to_collect).visibility = GONE
            mRootView.findViewById<TextView>(R.id.tx_empty).visibility = GONE
            mRootView.findViewById<RecyclerView>(R.id.rv_collects).visibility = VISIBLE
        } else {
            mRootView.findViewById<RecyclerView>(R.id.rv_collects).visibility = GONE
            val showVisibility =
                mRootView.findViewById<Group>(R.id.group_how_to_collect).visibility == VISIBLE
            mRootView.findViewById<TextView>(R.id.tx_empty).visibility =
                if (showVisibility) GONE else VISIBLE
        }
    }

    fun updateCollect() {
        // Returns silently until the base class sets mIsPrepared, so an early external call does
        // nothing.
        if (!mIsPrepared) return
        Logger.log(TAG, "prepared")
        mCollectedAdapter.refresh()
        displayCollectContainer()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateCollects(updateCollectsEvent: UpdateCollectsEvent) {
        // An event can arrive after registerListener but before requestDatas creates the adapter;
        // this guard keeps the lateinit access from throwing in that window.
        if (!::mCollectedAdapter.isInitialized) return
        mCollectedAdapter.refresh()
        displayCollectContainer()
    }

    companion object {
        private const val TAG = "CollectFragment"
    }

}
