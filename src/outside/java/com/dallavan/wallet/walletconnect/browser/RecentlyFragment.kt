/*
 * Shows the DApps recently used for one coin in a horizontal list, or an empty-state text when
 * there are none. requestDatas reads the "coin" argument, loads items from DAppUtil.getRecently,
 * and builds the nested RecentlyAdapter with a click listener that opens BrowserActivity. It then
 * sets visibility. Refreshes arrive through updateRecently() or an UpdateRecentlyEvent on
 * EventBus, subscribed from registerListener to onDestroyView. Both paths call
 * notifyDataSetChanged and then recompute visibility from the adapter's item count.
 */
package com.dallavan.wallet.walletconnect.browser

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.tab.BaseTabFragment
import com.dallavan.wallet.base.widget.recyclerview.LinearItemDecoration
import com.dallavan.wallet.mode.response.dapp.DAppItem
import com.dallavan.wallet.walletconnect.browser.browser.BrowserActivity
import com.dallavan.wallet.walletconnect.browser.event.UpdateRecentlyEvent
import image.ImageLoader
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import util.ClickUtils
import util.DensityUtils
import language.LanguageUtil
import log.Logger

class RecentlyFragment : BaseTabFragment() {
    private lateinit var mCoin: String
    private lateinit var mRecentlyAdapter: RecentlyAdapter
    /**
     * Assigned only in requestDatas, and the same reference is handed to RecentlyAdapter, which
     * stores it without copying.
     */
    private lateinit var mRecentlyDApps: List<DAppItem>

    override fun getContentLayoutId(): Int {
        return R.layout.fragment_recently
    }

    override fun initializeView() {
        super.initializeView()
        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        mRootView.findViewById<RecyclerView>(R.id.rv_recently).layoutManager = layoutManager
        mRootView.findViewById<RecyclerView>(R.id.rv_recently)
            .addItemDecoration(
                LinearItemDecoration(
                    context!!.getColor(R.color.color_splitter), DensityUtils.dp2px(8f), false,
                    false
                )
            )
    }

    override fun registerListener() {
        super.registerListener()
        EventBus.getDefault().register(this)
    }

    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    override fun requestDatas() {
        // A missing arguments bundle or "coin" key gives an empty string rather than null.
        mCoin = arguments?.getString("coin", "") ?: ""
        Logger.log(TAG, "coin = $mCoin")
        mRecentlyDApps = DAppUtil.getRecently(mCoin)
        mRecentlyAdapter = RecentlyAdapter(context!!, mRecentlyDApps)
        mRecentlyAdapter.setOnItemClickListener(object : RecentlyAdapter.OnItemClickListener {
            override fun onItemClick(dAppItem: DAppItem) {
                // mCoin is read at tap time, so the browser opens for the coin this fragment was
                // loaded with.
                BrowserActivity.forward2Browser(context!!, dAppItem, mCoin)
            }

        })
        mRootView.findViewById<RecyclerView>(R.id.rv_recently).adapter = mRecentlyAdapter
        displayRecentlyContainer()
    }

    override fun requestNetDatas() {
    }

    /**
     * Uses the adapter's count, which is the size of the same list the fragment loaded. For
     * example, 0 items hides the list and shows tx_empty; 3 items does the reverse.
     */
    private fun displayRecentlyContainer() {
        if (mRecentlyAdapter.itemCount <= 0) {
            mRootView.findViewById<RecyclerView>(R.id.rv_recently).visibility = GONE
            mRootView.findViewById<TextView>(R.id.tx_empty).visibility = VISIBLE
        } else {
            mRootView.findViewById<RecyclerView>(R.id.rv_recently).visibility = VISIBLE
            mRootView.findViewById<TextView>(R.id.tx_empty).visibility = GONE
        }
    }

    fun updateRecently() {
        // Does nothing until the base class marks the fragment prepared.
        if (!mIsPrepared) return
        Logger.log(TAG, "prepared")
        mRecentlyAdapter.refresh()
        displayRecentlyContainer()
    }

    /**
     * ThreadMode.MAIN delivers the event on the Android main thread, which this handler needs
     * because it changes view visibility.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateRecently(updateRecentlyEvent: UpdateRecentlyEvent) {
        mRecentlyAdapter.refresh()
        displayRecentlyContainer()
    }

    /**
     * Binds each DAppItem to a row with a rounded logo and a localized name. Because it holds the
     * caller's list reference, refresh() redraws whatever that list contains at the time.
     */
    class RecentlyAdapter(context: Context, dapps: List<DAppItem>) :
        RecyclerView.Adapter<RecentlyAdapter.ViewHolder>() {
        private val mContext: Context = context
        private val mDApps: List<DAppItem> = dapps
        private var mLayoutInflater: LayoutInflater = LayoutInflater.from(context)
        private var mOnItemClickListener: OnItemClickListener? = null
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = mLayoutInflater.inflate(R.layout.adapter_recently, parent, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val item = mDApps[position]
            // Loads the logo with 6dp rounded corners, passing ic_dapp_placeholder as the
            // placeholder drawable.
            ImageLoader.loadRoundImage(
                mContext, item.logo,
                holder.itemView.findViewById<ImageView>(R.id.image_logo),
                DensityUtils.dp2px(6f),
                ContextCompat.getDrawable(mContext, R.drawable.ic_dapp_placeholder)
            )
            // The simplified-Chinese check runs first, then traditional Chinese (name_zh_hk);
            // every other locale falls back to name_en.
            val name = when {
                LanguageUtil.isSimplifiedChinese() -> item.name_zh_cn
                LanguageUtil.isTraditionalChinese() -> item.name_zh_hk
                else -> item.name_en
            }
            holder.itemView.findViewById<TextView>(R.id.tx_name).text = name
            // The click listener is reattached on every bind, so a recycled holder fires for the
            // item it now shows. mOnItemClickListener is read at click time, so a listener set
            // after binding still works, and a null listener means the click is ignored.
            holder.itemView.setOnClickListener {
                if (ClickUtils.isFastClick(it)) return@setOnClickListener
                mOnItemClickListener?.onItemClick(item)
            }
        }

        override fun getItemCount(): Int {
            return mDApps.size
        }

        class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

        interface OnItemClickListener {
            fun onItemClick(dAppItem: DAppItem)
        }

        fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
            mOnItemClickListener = onItemClickListener
        }

        fun refresh() {
            // Rebinds every row without diffing; it does not reload data from DAppUtil.
            notifyDataSetChanged()
        }
    }

    companion object {
        private const val TAG = "RecentlyFragment"
    }

}
