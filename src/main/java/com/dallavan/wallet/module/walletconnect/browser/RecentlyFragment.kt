/*
 * Shows the recently used DApps from DAppUtil.getRecently() as a horizontal row, or an empty-state
 * text when that list is empty. requestDatas builds a RecentlyAdapter and attaches it to the list.
 * updateRecently and the UpdateRecentlyEvent handler pass a new list to that adapter and then
 * recheck visibility. A wallet switch runs requestDatas again, which replaces the adapter. The
 * fragment listens on the default EventBus from registerListener until onDestroyView. Tapping an
 * item opens BrowserActivity with that DApp and its coin.
 */
package com.dallavan.wallet.module.walletconnect.browser

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.tab.BaseTabFragment
import com.dallavan.wallet.base.widget.recyclerview.LinearItemDecoration
import com.dallavan.wallet.model.response.dapp.DAppItem
import com.dallavan.wallet.module.walletconnect.browser.browser.BrowserActivity
import com.dallavan.wallet.module.walletconnect.browser.event.UpdateRecentlyEvent
import com.dallavan.wallet.util.LogUtil
import com.dallavan.wallet.util.ResourceUtil
import com.dallavan.wallet.util.ScreenUtil
import com.dallavan.wallet.util.TextUtil
import com.dallavan.wallet.util.ClickUtil
import com.walletconnect.ImageLoader
import com.walletconnect.SwitchWalletEvent
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.EventBus
import java.util.Locale
import org.greenrobot.eventbus.ThreadMode

@StabilityInferred(parameters = 0)
class RecentlyFragment : BaseTabFragment() {
    private var rvRecently: RecyclerView? = null
    private var txEmpty: TextView? = null
    /**
     * Holds only the list fetched in requestDatas; later refreshes hand new lists to the adapter
     * and leave this field as it is.
     */
    private lateinit var mRecentlyDApps: List<DAppItem>
    /**
     * Lateinit, so every path that uses it must run after requestDatas has assigned it.
     */
    private lateinit var mRecentlyAdapter: RecentlyAdapter

    /**
     * requestDatas builds a new adapter from the current recent list and attaches it, so this
     * notify call reaches the new adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSwitchWallet(switchWalletEvent: SwitchWalletEvent?) {
        requestDatas()
        mRecentlyAdapter.notifyDataSetChanged()
    }

    /**
     * Does nothing until mIsPrepared is true, so a call made before the view is prepared is not
     * applied later.
     */
    fun updateRecently() {
        if (!mIsPrepared) {
            return
        }
        LogUtil.d(TAG, "prepared")
        mRecentlyAdapter.refresh(DAppUtil.getRecently())
        displayRecentlyContainer()
    }

    /**
     * Unlike updateRecently(), this handler has no mIsPrepared check and needs requestDatas to
     * have created mRecentlyAdapter first.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateRecently(updateRecentlyEvent: UpdateRecentlyEvent) {
        mRecentlyAdapter.refresh(DAppUtil.getRecently())
        displayRecentlyContainer()
    }

    /**
     * Reads the adapter's count after each refresh; with zero items the list is hidden and the
     * empty text shown.
     */
    private fun displayRecentlyContainer() {
        if (mRecentlyAdapter.itemCount <= 0) {
            rvRecently?.visibility = View.GONE
            txEmpty?.visibility = View.VISIBLE
        } else {
            rvRecently?.visibility = View.VISIBLE
            txEmpty?.visibility = View.GONE
        }
    }

    override fun getContentLayoutId(): Int {
        return R.layout.fragment_recently
    }

    override fun initializeView() {
        super.initializeView()
        rvRecently = mRootView.findViewById(R.id.rv_recently)
        txEmpty = mRootView.findViewById(R.id.tx_empty)
        // The list scrolls horizontally and is not reversed.
        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        rvRecently?.layoutManager = layoutManager
        // Adds a transparent 8dp gap between items.
        val decoration = LinearItemDecoration(requireContext().getColor(R.color.transparent), ScreenUtil.dp2px(8f), false, false)
        rvRecently?.addItemDecoration(decoration)
    }

    override fun registerListener() {
        super.registerListener()
        EventBus.getDefault().register(this)
    }

    override fun onDestroyView() {
        // Unregisters before the base teardown so no bus event reaches this fragment once its view
        // is gone.
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    /**
     * Reads the recent list, wraps it in a new adapter with a click handler that opens the
     * browser, attaches it and sets the empty or list state.
     */
    override fun requestDatas() {
        mRecentlyDApps = DAppUtil.getRecently()
        mRecentlyAdapter = RecentlyAdapter(requireContext(), mRecentlyDApps)
        mRecentlyAdapter.setOnItemClickListener(object : RecentlyAdapter.OnItemClickListener {
            override fun onItemClick(dAppItem: DAppItem) {
                BrowserActivity.forward2Browser(context!!, dAppItem, dAppItem.coin)
            }
        })
        rvRecently?.adapter = mRecentlyAdapter
        displayRecentlyContainer()
    }

    override fun requestNetDatas() {

    }

    /**
     * Binds each recent DApp's rounded logo, shortened name and chain icon, and reports taps
     * through OnItemClickListener.
     */
    @StabilityInferred(parameters = 0)
    class RecentlyAdapter(private val mContext: Context, private var mDApps: List<DAppItem>) : RecyclerView.Adapter<RecentlyAdapter.ViewHolder?>() {
        private val mLayoutInflater: LayoutInflater
        private var mOnItemClickListener: OnItemClickListener? = null

        init {
            mLayoutInflater = LayoutInflater.from(mContext)
        }

        override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
            val itemView = mLayoutInflater.inflate(R.layout.item_recently_layout, viewGroup, false)
            return ViewHolder(itemView)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val item = mDApps[position]
            ImageLoader.loadRoundedImage(mContext, item.logo, holder.itemView.findViewById<ImageView>(R.id.iv_icon), ScreenUtil.dp2px(6f), ContextCompat.getDrawable(mContext, R.drawable.default_ic))
            holder.itemView.findViewById<TextView?>(R.id.tx_name)!!.text = TextUtil.ellipsisEnd(item.name)
            // The chain icon is looked up by the lowercased coin; Locale.ROOT keeps the result the
            // same whatever the device language.
            val imgRes = ResourceUtil.getResourceId(item.coin.lowercase(Locale.ROOT))
            holder.itemView.findViewById<ImageView?>(R.id.img_chain)!!.setImageResource(imgRes)

            holder.itemView.setOnClickListener { v ->
                // ignore a repeated click on the same view within 500 ms
                val currentTimeMillis = System.currentTimeMillis()
                // ClickUtil holds one time and view id for all views, so a click is dropped only
                // if the last click was on this same id less than 500 ms ago. Example: clicks at
                // 1000 and 1300 ms give 300 < 500, so the second is ignored. The time still moves
                // to 1300, so a third click at 1700 is also ignored.
                val isFastClick = ClickUtil.lastClickTime != 0L && currentTimeMillis - ClickUtil.lastClickTime < 500L && ClickUtil.lastClickViewId == v.id
                ClickUtil.lastClickTime = currentTimeMillis
                ClickUtil.lastClickViewId = v.id
                if (!isFastClick) {
                    // 点击item
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener!!.onItemClick(item)
                    }
                }
            }
        }

        override fun getItemCount(): Int {
            return mDApps.size
        }

        /**
         * Replaces the list reference and redraws every row, since notifyDataSetChanged carries no
         * per-item changes.
         */
        fun refresh(dApps: List<DAppItem>) {
            mDApps = dApps
            notifyDataSetChanged()
        }

        fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
            mOnItemClickListener = onItemClickListener
        }

        class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

        interface OnItemClickListener {
            fun onItemClick(dAppItem: DAppItem)
        }
    }

    companion object {
        private const val TAG = "RecentlyFragment"
    }
}
