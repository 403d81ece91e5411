/*
 * Shows a pull-to-refresh, paged list of proposals fetched 20 at a time from ApiService2. When an
 * item reports event type 0, it opens ProposalDetailActivity with that proposal's id.
 * initializeView builds the adapter and a RecyclerViewWrapper whose refresh and footer callbacks
 * go to pagingListener. pagingListener and the loadPage callbacks share currentPage: refresh
 * resets it to 1, load-more advances it, and a failed request steps it back. loadData starts the
 * first request after putting the wrapper into its empty loading state.
 */
package com.dallavan.wallet.main.wallet.proposal.list

import android.os.Message
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.dallavan.wallet.R
import com.dallavan.wallet.api.ApiService2
import com.dallavan.wallet.base.component.BasePagerFragment
import com.dallavan.wallet.base.component.wrapper.empty.EmptyViewWrapper
import com.dallavan.wallet.base.component.wrapper.refresh.PullRefreshViewWrapper
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewListener
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewListenerAdapter
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewWrapper
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewBuilder
import com.walletconnect.ApiException
import com.walletconnect.ServiceLocator
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.base.http.Page
import com.dallavan.wallet.base.widget.WalletEmptyView
import android.content.Intent
import com.dallavan.wallet.main.wallet.proposal.detail.ProposalDetailActivity
import com.dallavan.wallet.model.response.proposal.Proposal
import com.dallavan.wallet.util.ToastUtil

class ProposalListFragment : BasePagerFragment() {

    private var recyclerPager: RecyclerViewWrapper<Proposal>? = null
    private var adapter: MultiHolderAdapter<Proposal>? = null
    private var currentPage = 1


    override fun getContentLayoutId(): Int {
        return R.layout.fragment_proposal_list
    }

    override fun initializeView() {
        super.initializeView()
        // Created before the builder because setAdapter takes it with !!; one binder, registered
        // under 0, draws every row.
        this.adapter = MultiHolderAdapter<Proposal>(context).apply {
            registerBinder(0, ProposalItemHolder())
            setEventListener(createItemClickListener())
        }
        val builder = RecyclerViewBuilder<Proposal>(requireView().findViewById<RecyclerView>(R.id.base_recyclerview))
        builder.setRefreshView(PullRefreshViewWrapper(requireView().findViewById<SwipeRefreshLayout>(R.id.base_pull_refresh_layout)))
        builder.setEmptyView(EmptyViewWrapper(requireView().findViewById<WalletEmptyView>(R.id.base_emptyview)))
        builder.setFooterView(pagingListener)
        builder.setAdapter(this.adapter!!)
        this.recyclerPager = builder.build()
    }

    private fun createItemClickListener(): MultiHolderAdapter.ItemEventListener {
        return object : MultiHolderAdapter.ItemEventListener {
            override fun onEvent(type: Int, position: Int, view: View?, msg: Message) {
                when (type) {
                    0 -> {
                        // The message object is cast to Proposal, and only its id is passed on,
                        // under the key pid.
                        val proposal = msg.obj as Proposal
                        startActivity(Intent(requireActivity(), ProposalDetailActivity::class.java).putExtra("pid", proposal.id))
                    }
                    else -> {
                    }
                }
            }
        }
    }

    /**
     * As a property initializer, it already exists by the time initializeView passes it to
     * setFooterView.
     */
    private val pagingListener: RecyclerViewListener = object : RecyclerViewListenerAdapter() {
        override fun onRefresh() {
            currentPage = 1
            loadPage(currentPage)
        }

        override fun onLoadMore() {
            // The page number moves forward before the request and is rolled back when the
            // load fails. A later load-more then asks for the failed page again.
            currentPage++
            loadPage(currentPage)
        }
    }

    private fun loadPage(page: Int) {
        ServiceLocator.createService(ApiService2::class.java)
                .getProposalList(page, 20)
                .compose(ServiceLocator.forProvider(this))
                .subscribe(object : ServiceLocator.HttpObserver<HttpResult<Page<Proposal>>>(this@ProposalListFragment) {
                    override fun onError(e: ApiException?) {
                        // Rolls back only when this is still the latest requested page and not the
                        // first. Example: a failure with currentPage 3 sets it to 2; if a refresh
                        // set it to 1 while page 3 was in flight, 3 != 1 and nothing changes.
                        if (page > 1 && page == currentPage) currentPage = page - 1
                        recyclerPager?.showError()
                        ToastUtil.show(e?.message)
                    }

                    override fun onSuccess(result: HttpResult<Page<Proposal>>) {
                        // A nonzero code counts as failure and gets the same rollback and error
                        // display as a transport error.
                        if (result.code != 0) {
                            if (page > 1 && page == currentPage) currentPage = page - 1
                            recyclerPager?.showError()
                            ToastUtil.show(result.message)
                            return
                        }
                        val pageData = result.data
                        val data = pageData.data
                        // The first argument is true only for page 1, which separates a fresh list
                        // from a later page; has_next is passed through so the wrapper knows
                        // whether more pages follow.
                        recyclerPager?.loadData(page == 1, data, pageData.has_next)
                    }
                })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun loadData() {
        this.recyclerPager?.startEmptyLoading()
        // currentPage starts at 1, so the first call loads the first page while the empty loading
        // state is shown.
        loadPage(currentPage)
    }

}
