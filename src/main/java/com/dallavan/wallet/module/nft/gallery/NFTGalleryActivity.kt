/*
 * Lists the NFTs the wallet holds in one collection, loading them page by page from getNftAssets
 * using the collection's lowercased type and its address. handleIntent reads the TokenItemNFT that
 * start or jump puts in the intent. requestData and pull-to-refresh load page 1, and the scroll
 * listener loads the next page when the list reaches its bottom. The items, page and hasNext
 * fields are shared between loadPage's callbacks, the scroll listener and the adapter. hasNext
 * also works as a lock, so only one next-page request runs at a time.
 */
package com.dallavan.wallet.module.nft.gallery

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dallavan.wallet.base.component.BaseBindingActivity
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.databinding.ActivityNftGridBinding
import com.dallavan.wallet.databinding.RecyclerViewNftGalleryItemBinding
import com.dallavan.wallet.model.response.nft.NFTInfo
import com.dallavan.wallet.model.response.nft.TokenItemNFT
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.module.nft.detail.NFTDetailActivity
import com.dallavan.wallet.util.ToastUtil
import com.walletconnect.ApiException
import com.walletconnect.ImageLoader
import com.dallavan.wallet.base.http.Page
import com.walletconnect.ServiceLocator
import com.walletconnect.WalletApi2

/**
 * The NFTs the wallet holds of one collection, page by page; a tap opens the NFT's detail.
 */
class NFTGalleryActivity : BaseBindingActivity<ActivityNftGridBinding>() {

    /**
     * Set only by handleIntent; the title, every load and every item click read it. If the extra
     * is missing, it stays unset and handleIntent returns false.
     */
    private lateinit var tokenItem: TokenItemNFT
    /**
     * The adapter's only data source; a page-1 result replaces its contents and any later page is
     * appended.
     */
    private val items = mutableListOf<NFTInfo>()
    /**
     * Number of the last page that loaded successfully, so the next scroll load asks for page + 1.
     */
    private var page = 1
    /**
     * True only when the server reported another page and no request for that page is in flight.
     */
    private var hasNext = false

    override fun handleIntent(intent: Intent?): Boolean {
        // A null extra makes the cast yield null, so the method returns false. An extra of another
        // type would throw ClassCastException.
        tokenItem = intent?.getSerializableExtra("tokenItem") as TokenItemNFT? ?: return false
        return true
    }

    /**
     * Falls back to the symbol when the collection has no name.
     */
    override fun getTitleCharSequence(): CharSequence = tokenItem.name.ifEmpty { tokenItem.symbol }

    override fun initializeView() {
        super.initializeView()
        val list = binding.baseRecyclerViewBinding.recyclerView
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = GalleryAdapter()
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // canScrollVertically(1) is false once the list is at its bottom. onScrolled fires
                // many times in a row, so hasNext is cleared before loading, which lets only one
                // request go out.
                if (hasNext && !recyclerView.canScrollVertically(1)) {
                    hasNext = false
                    loadPage(page + 1)
                }
            }
        })
        // Reloading page 1 clears the list on success, so a refresh also drops any pages appended
        // before.
        binding.baseRecyclerViewBinding.refreshLayout.setOnRefreshListener { loadPage(1) }
    }

    override fun requestData() {
        super.requestData()
        loadPage(1)
    }

    private fun loadPage(target: Int) {
        ServiceLocator.createService(WalletApi2::class.java)
            .getNftAssets(target, PAGE_SIZE, tokenItem.type.lowercase(), tokenItem.address)
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<Page<NFTInfo>>>(this) {
                override fun onSuccess(result: HttpResult<Page<NFTInfo>>?) {
                    binding.baseRecyclerViewBinding.refreshLayout.isRefreshing = false
                    // A null result counts as a failure too, because null?.code compares unequal
                    // to 0.
                    if (result?.code != 0) {
                        ToastUtil.show(result?.message)
                        // A failed next page re-arms hasNext so that scrolling to the bottom again
                        // retries it. A failed page 1 leaves hasNext as it was.
                        if (target > 1) hasNext = true
                        return
                    }
                    val data = result.data
                    // Example: with 40 items shown, page 3 adds its 20, giving 60. A refresh that
                    // returns 20 leaves exactly 20.
                    if (target == 1) items.clear()
                    items.addAll(data.data)
                    page = target
                    hasNext = data.has_next
                    binding.baseRecyclerViewBinding.recyclerView.adapter?.notifyDataSetChanged()
                    // Evaluated after the items change, so the empty view follows the whole list,
                    // not just the last page.
                    binding.baseRecyclerViewBinding.emptyView.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
                }

                override fun onError(responseThrowable: ApiException?) {
                    binding.baseRecyclerViewBinding.refreshLayout.isRefreshing = false
                    ToastUtil.show(responseThrowable?.message)
                    // Same retry rule as a failed result code: only a page after the first re-arms
                    // paging.
                    if (target > 1) hasNext = true
                }
            })
    }

    /**
     * Reads the activity's items list directly, so it must be notified after every change to that
     * list.
     */
    private inner class GalleryAdapter : RecyclerView.Adapter<GalleryAdapter.Holder>() {
        inner class Holder(val item: RecyclerViewNftGalleryItemBinding) : RecyclerView.ViewHolder(item.root)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(RecyclerViewNftGalleryItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun getItemCount() = items.size

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val nft = items[position]
            holder.item.txtAmount.text = nft.name
            holder.item.txtValue.text = nft.count
            // The image URL loads into the row's avatar view with the activity as context.
            ImageLoader.load(this@NFTGalleryActivity, nft.image, holder.item.imgAvatarToOne, null)
            holder.item.root.setOnClickListener {
                // Passes the collection along with the NFT, so the detail screen gets both without
                // another request.
                NFTDetailActivity.start(this@NFTGalleryActivity, tokenItem, nft)
            }
        }
    }

    companion object {
        /**
         * Sent as the page size with every getNftAssets request.
         */
        private const val PAGE_SIZE = 20

        fun start(context: Context, tokenItem: TokenItemNFT) {
            val intent = Intent(context, NFTGalleryActivity::class.java)
            // The key must match the one handleIntent reads, or the gallery closes its setup with
            // false.
            intent.putExtra("tokenItem", tokenItem)
            context.startActivity(intent)
        }

        /** Opens the gallery of a collection shown as a coin row on the wallet tab. */
        fun jump(context: Context, coin: TokenItem) {
            // Builds a TokenItemNFT from a wallet coin row, turning a null logo into an empty
            // string and carrying over the checked flag.
            val nft = TokenItemNFT(coin.type, coin.symbol, coin.address, coin.name, coin.logo ?: "", checked = coin.checked)
            start(context, nft)
        }
    }
}
