/*
 * Opens a DAppFragment for a given coin. forward2DApp passes the coin as the "coin" intent extra.
 * On first creation, onCreate copies that extra into the fragment's arguments under the same key.
 */
package com.dallavan.wallet.module.walletconnect.browser

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.os.bundleOf
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.BaseActivity

class DAppEntranceActivity : BaseActivity() {

    override fun getContentLayoutId(): Int {
        return R.layout.activity_dapp_entrance
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The fragment is added only when there is no saved state, because after recreation the
        // fragment manager restores the existing fragment and adding again would stack a second
        // copy.
        if (savedInstanceState == null) {
            val coin = intent.getStringExtra("coin")
            val bundle = bundleOf(
                "coin" to coin
            )
            supportFragmentManager.beginTransaction()
                .setReorderingAllowed(true)
                .add(R.id.fragmentContainerView, DAppFragment::class.java, bundle)
                .commit()
        }
    }

    companion object {

        private const val TAG = "DAppEntranceActivity"
        fun forward2DApp(
            context: Context?,
            coin: String
        ) {
            // A null context makes the call a silent no-op.
            if (context == null) {
                return
            }
            val intent = Intent(context, DAppEntranceActivity::class.java)
            intent.putExtra("coin", coin)
            context.startActivity(intent)
        }
    }
}
