/*
 * Shows the user's collected DApps in a horizontal list, with a how-to guide and an empty-state
 * message as the alternatives. requestDatas loads the list from DAppUtil.getCollected, builds a
 * fresh CollectedAdapter and routes its item taps to BrowserActivity. Later reloads go through the
 * adapter's refresh followed by displayCollectContainer, triggered by updateCollect,
 * UpdateCollectsEvent or SwitchWalletEvent. The fragment is on the default EventBus between
 * registerListener and onDestroyView. mCollectedAdapter and mCollectedDApps are lateinit, so every
 * path that touches them needs requestDatas to have run first.
 */
package com.dallavan.wallet.module.walletconnect.browser

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.tab.BaseTabFragment
import com.dallavan.wallet.base.hybrid.BaseHybridActivity
import com.dallavan.wallet.base.widget.recyclerview.LinearItemDecoration
import com.dallavan.wallet.model.response.dapp.DAppItem
import com.dallavan.wallet.module.walletconnect.browser.browser.BrowserActivity
import com.dallavan.wallet.module.walletconnect.browser.event.UpdateCollectsEvent
import com.dallavan.wallet.util.ClickUtil
import com.dallavan.wallet.util.LogUtil
import com.dallavan.wallet.util.MMKVUtil
import com.dallavan.wallet.util.ScreenUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import com.walletconnect.SwitchWalletEvent
import org.greenrobot.eventbus.ThreadMode

class CollectFragment : BaseTabFragment(), View.OnClickListener {

    companion object {
        private const val TAG = "CollectFragment"
    }

    private var rvCollects: RecyclerView? = null
    private var txHowToCollect: TextView? = null
    private var groupHowToCollect: Group? = null
    private var txEmpty: TextView? = null
    private lateinit var mCollectedAdapter: CollectedAdapter
    /**
     * Snapshot taken in requestDatas. displayCollectContainer decides visibility from this list,
     * and the adapter's refresh does not replace it.
     */
    private lateinit var mCollectedDApps: List<DAppItem>

    /**
     * Runs on the main thread because it touches views. A wallet switch rebuilds both the list and
     * the adapter from scratch instead of refreshing the existing adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSwitchWallet(switchWalletEvent: SwitchWalletEvent) {
        requestDatas()
        mCollectedAdapter.notifyDataSetChanged()
    }

    /**
     * With at least one item, only the list shows. With none, the list hides, and the empty text
     * shows only when the how-to group is hidden. A VISIBLE group gives GONE empty text, and a
     * GONE group gives VISIBLE empty text. The group's own visibility is never changed here.
     */
    private fun displayCollectContainer() {
        if (mCollectedDApps.size > 0) {
            groupHowToCollect?.visibility = View.GONE
            txEmpty?.visibility = View.GONE
            rvCollects?.visibility = View.VISIBLE
        } else {
            rvCollects?.visibility = View.GONE
            val groupVisible = (groupHowToCollect?.visibility == View.VISIBLE)
            txEmpty?.visibility = if (groupVisible) View.GONE else View.VISIBLE
        }
    }

    private fun updateData() {
    }

    override fun getContentLayoutId(): Int {
        return R.layout.fragment_collect
    }

    override fun initializeView() {
        super.initializeView()
        rvCollects = mRootView.findViewById(R.id.rv_collects)
        txHowToCollect = mRootView.findViewById(R.id.tx_howtocollect)
        groupHowToCollect = mRootView.findViewById(R.id.group_howtocollect)
        txEmpty = mRootView.findViewById(R.id.tx_empty)
        val layoutManager = LinearLayoutManager(context,
            LinearLayoutManager.HORIZONTAL,
            false)
        rvCollects?.layoutManager = layoutManager
        // Items are separated by an 8dp gap drawn in background_gray_2.
        rvCollects?.addItemDecoration(
            LinearItemDecoration(requireContext().getColor(R.color.background_gray_2),
                ScreenUtil.dp2px(8f),
                false,
                false))
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Closing the guide switches straight to the empty-text state and hides the list.
            R.id.iv_close -> {
                groupHowToCollect?.visibility = View.GONE
                txEmpty?.visibility = View.VISIBLE
                rvCollects?.visibility = View.GONE
            }

            R.id.tx_howtocollect -> {
                // Taps that ClickUtil.isFastClick flags are dropped, so a quick double tap opens
                // one page.
                if (ClickUtil.isFastClick(v)) {
                    return
                }
                BaseHybridActivity.startH5Page(context,
                    MMKVUtil.getString("https://support.wallet.coinex.com/hc/articles/7206838371855",
                        "https://support.wallet.example/hc/articles/7206838371855"))
            }
        }
    }

    /**
     * Reloads the adapter's list in place when collections change, then re-evaluates visibility.
     * It needs requestDatas to have run first, because mCollectedAdapter is lateinit.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateCollects(updateCollectsEvent: UpdateCollectsEvent) {
        mCollectedAdapter.refresh()
        displayCollectContainer()
    }

    override fun registerListener() {
        super.registerListener()
        // Pairs with the unregister in onDestroyView, which stops the bus from delivering events
        // to a fragment whose view is gone.
        EventBus.getDefault().register(this)
        mRootView.findViewById<ImageView>(R.id.iv_close).setOnClickListener(this)
        txHowToCollect?.setOnClickListener(this)
    }

    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    /**
     * Each call replaces both the list and the adapter, so any listener on an earlier adapter is
     * dropped. The click listener is set again below on the new one.
     */
    override fun requestDatas() {
        mCollectedDApps = DAppUtil.getCollected()
        mCollectedAdapter = CollectedAdapter(requireContext(), mCollectedDApps)
        rvCollects?.adapter = mCollectedAdapter
        displayCollectContainer()
        mCollectedAdapter.setOnOperateClickListener(object : CollectedAdapter.OnOperateClickListener {
            override fun onItemClick(position: Int, dAppItem: DAppItem) {
                BrowserActivity.forward2Browser(context!!, dAppItem, dAppItem.coin)
            }
        })
    }

    override fun requestNetDatas() {
    }

    /**
     * Entry point for outside callers. It does nothing while mIsPrepared is false, and otherwise
     * reloads the adapter and updates visibility.
     */
    fun updateCollect() {
        if (!mIsPrepared) {
            return
        }
        LogUtil.d(TAG, "prepared")
        mCollectedAdapter.refresh()
        displayCollectContainer()
    }
}
