/*
 * Shows a community screen whose layout and title come from getContentLayoutId and getTitleId. The
 * four public handlers take a View, the signature that onClick attributes in a layout require.
 * Each handler opens its page in the in-app web screen through BaseHybridActivity.startH5Page,
 * using the string that MMKVUtil.getString2 returns for its link.
 */
package com.dallavan.wallet.module.mine.joincommunity

import android.view.View
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.BaseActionbarActivity
import com.dallavan.wallet.base.hybrid.BaseHybridActivity
import com.dallavan.wallet.util.MMKVUtil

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
     * twice to MMKVUtil.getString2.
     */
    fun onTwitterClick(view: View){
        BaseHybridActivity.startH5Page(this,
            MMKVUtil.getString2("https://twitter.com/sampleteam","https://twitter.com/sampleteam"));
    }

    fun onFacebookClick(view: View){
        BaseHybridActivity.startH5Page(this,
            MMKVUtil.getString2("https://www.facebook.com/SampleTeamPage","https://www.facebook.com/SampleTeamPage"));
    }

    fun onTelegramClick(view: View){
        BaseHybridActivity.startH5Page(this,
            MMKVUtil.getString2("https://t.me/SampleTeam","https://t.me/SampleTeam"));
    }

    fun onMediumClick(view: View){
        BaseHybridActivity.startH5Page(this,
            MMKVUtil.getString2("https://medium.com/@SampleTeam","https://medium.com/@SampleTeam"));
    }

    companion object
}
