/*
 * Hosts a MyAssetFragment under a chain picker header. Tapping the picker opens SelectChainDialog
 * with the current chain and the fragment's chain list. The chosen chain then updates the header's
 * name and logo and is passed to the fragment through selectChain. Both paths cast the container's
 * fragment to MyAssetFragment, so it must hold one whenever the picker is used.
 */
package com.dallavan.wallet.module.wallet.assetmanage

import android.content.Context
import android.content.Intent
import androidx.compose.runtime.internal.StabilityInferred
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.BaseBindingActivity
import com.dallavan.wallet.databinding.ActivityMyAssetBinding
import com.dallavan.wallet.model.response.wallet.ChainItem
import com.dallavan.wallet.module.home.SelectChainDialog
import com.dallavan.wallet.util.CoinDisplayUtil
import com.dallavan.wallet.util.ClickUtil
import com.walletconnect.AppLogger
@StabilityInferred(parameters = 0)
class MyAssetActivity : BaseBindingActivity<ActivityMyAssetBinding>() {

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, MyAssetActivity::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * 选中的主链
     */
    private var selectedChain = ChainItem()

    override fun registerListener() {
        super.registerListener()

        binding.selectChainBinding.llSelectChain.setOnClickListener { view ->
            // Ignore a repeated click on the same view within 500 ms
            val currentTimeMillis = System.currentTimeMillis()
            // A click is blocked only when an earlier click was recorded on the same view id less
            // than 500 ms ago. For example, a last click at 1000 and a new one at 1300 gives 300 <
            // 500, so it is ignored. The time is stored even for ignored clicks, so rapid tapping
            // keeps extending the block.
            val isClickAllowed = !(ClickUtil.lastClickTime != 0L && currentTimeMillis - ClickUtil.lastClickTime < 500L && ClickUtil.lastClickViewId == view.id)
            ClickUtil.lastClickTime = currentTimeMillis
            ClickUtil.lastClickViewId = view.id
            if (isClickAllowed) {
                val dialog = SelectChainDialog.newInstance(
                    2,
                    selectedChain,
                    (binding.fragmentContainer.getFragment() as MyAssetFragment).getChainItems()
                )
                // The chosen chain replaces selectedChain before the views are refreshed.
                dialog.setOnChainSelectedListener { chain: ChainItem ->
                    selectedChain = chain
                    updateChainViews()
                }
                dialog.show(supportFragmentManager)
            }
        }
    }

    private fun updateChainViews() {
        binding.selectChainBinding.name.text =
            if (AppLogger.isEmpty(selectedChain.coinSymbol)) {
                getString(R.string.show_not_add_chain_assets_str)
            } else {
                selectedChain.chainFullName
            }

        // The header logo and name are updated first, then the fragment receives the same chain.
        CoinDisplayUtil.showChainLogo(
            this@MyAssetActivity,
            selectedChain,
            binding.selectChainBinding.icon
        )

        (binding.fragmentContainer.getFragment() as MyAssetFragment).selectChain(selectedChain)
    }

}
