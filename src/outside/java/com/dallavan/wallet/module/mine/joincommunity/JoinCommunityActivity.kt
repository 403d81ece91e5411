package com.dallavan.wallet.module.mine.joincommunity

import android.view.View
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.BaseActionbarActivity
import com.dallavan.wallet.base.hybrid.BaseHybridActivity
import com.walletconnect.po2

class JoinCommunityActivity : BaseActionbarActivity() {
    override fun getContentLayoutId(): Int {
        return R.layout.activity_join_community
    }

    override fun getTitleId(): Int {
        return R.string.join_community_title
    }

    override fun initializeView() {
        super.initializeView()
    }

    /**
     * Each handler opens the community page in the in-app hybrid screen, passing the same link
     * twice to po2.n.
     */
    fun onTwitterClick(view: View){
        BaseHybridActivity.m(this,
            po2.n("https://twitter.com/sampleteam","https://twitter.com/sampleteam"));
    }

    fun onFacebookClick(view: View){
        BaseHybridActivity.m(this,
            po2.n("https://www.facebook.com/SampleTeamPage","https://www.facebook.com/SampleTeamPage"));
    }

    fun onTelegramClick(view: View){
        BaseHybridActivity.m(this,
            po2.n("https://t.me/SampleTeam","https://t.me/SampleTeam"));
    }

    fun onMediumClick(view: View){
        BaseHybridActivity.m(this,
            po2.n("https://medium.com/@SampleTeam","https://medium.com/@SampleTeam"));
    }

    companion object
}
