/*
 * Shows a Compose swap screen inside a view-binding layout. onCreateView inflates the binding and
 * sets Compose content that passes the activity and two callbacks to mw6.w. The callbacks open
 * ComposeMainActivity at the "swap/question" or "swap/record" route. The binding lives only
 * between onCreateView and onDestroyView.
 */
package com.dallavan.wallet.compose.modules.swap

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.dallavan.wallet.compose.ComposeMainActivity
import com.dallavan.wallet.databinding.FragmentSwapBinding
import com.walletconnect.h17
import com.walletconnect.mw6

class SwapFragment : Fragment() {

    private var binding: FragmentSwapBinding? = null
    /**
     * This throws if used before onCreateView or after onDestroyView, when binding is null.
     */
    private val viewBind get() = binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentSwapBinding.inflate(inflater, container, false)

        viewBind.contentView.setContent {
            h17.a {
                val activity = requireActivity()
                mw6.w(activity, {
                    // activity?.let is used here, not requireActivity, so a callback that fires
                    // after the fragment detaches does nothing instead of throwing.
                    this@SwapFragment.activity?.let { it1 ->
                        ComposeMainActivity.start(it1, "swap/question")
                    }
                }, {
                    this@SwapFragment.activity?.let { it1 ->
                        ComposeMainActivity.start(it1, "swap/record")
                    }
                })
            }
        }
        return viewBind.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment can outlive its view, so clearing the binding stops it from holding the
        // destroyed view tree.
        binding = null
    }
}
