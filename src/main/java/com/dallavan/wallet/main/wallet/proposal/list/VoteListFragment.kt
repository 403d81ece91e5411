package com.dallavan.wallet.main.wallet.proposal.list

import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.BasePagerFragment
import com.dallavan.wallet.base.widget.WalletEmptyView

/**
 * Second tab of ProposalListActivity: the wallet's votes. The API the app names has no list of a
 * wallet's votes (only res/proposals/votes/{id} for one vote), so this page shows its empty view.
 */
class VoteListFragment : BasePagerFragment() {

    override fun getContentLayoutId(): Int {
        return R.layout.fragment_proposal_list
    }

    override fun loadData() {
        requireView().findViewById<WalletEmptyView>(R.id.base_emptyview).showError()
    }
}
