/*
 * Lets the user pick a coin from the coins of created accounts, with an optional leading "all"
 * entry, and reports the pick to a listener. onViewCreated fills coinItems once, using the "all"
 * argument. It then builds the list with one binder for coins and one for the empty placeholder,
 * and wires a search box that filters that master list on every edit. Taps reach onItemClicked
 * through the adapter's event listener and go out as Coin objects; the dialog does not close
 * itself.
 */
package com.dallavan.wallet.module.wallet.addressbook

import android.os.Bundle
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter.IRecyclerItem
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewBuilder
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewWrapper
import com.dallavan.wallet.base.widget.dialog.base.BaseBindingDialogFragment
import com.dallavan.wallet.databinding.DialogAddressCoinSelectBinding
import com.dallavan.wallet.model.address.Coin
import com.dallavan.wallet.model.address.CoinEmpty
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import com.walletconnect.CoinEmptyBinder
import com.walletconnect.CoinItemBinder
import com.walletconnect.AppLogger
import com.dallavan.wallet.base.widget.dialog.base.DialogPaddingParams

class CoinSelectDialog : BaseBindingDialogFragment<DialogAddressCoinSelectBinding>() {

    private var listener: OnCoinSelectedListener? = null
    /**
     * Master list, built once per view creation; each search produces a new filtered list, so
     * clearing the search restores every entry from here.
     */
    private val coinItems = mutableListOf<IRecyclerItem>()
    private var recyclerWrapper: RecyclerViewWrapper<IRecyclerItem>? = null

    override fun getDialogStyle(): Int = R.style.BaseDialogStyleGray

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Falls back to false when there are no arguments or no "all" key.
        loadCoins(arguments?.getBoolean("all", false) ?: false)
        val multiHolderAdapter = MultiHolderAdapter<IRecyclerItem>(context).apply {
            // Binder 0 draws Coin rows and binder 1 draws the CoinEmpty placeholder used when a
            // search matches nothing.
            registerBinder(0, CoinItemBinder())
            registerBinder(1, CoinEmptyBinder())
            setEventListener { position, eventId, v, msg ->
                onItemClicked(position, eventId, v, msg)
            }
        }

        recyclerWrapper = RecyclerViewBuilder<IRecyclerItem>(view.findViewById<RecyclerView>(R.id.recycler_view))
                .setAdapter(multiHolderAdapter)
                .build()
        recyclerWrapper?.setData(coinItems)
        binding.searchEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Smaller text while the box is empty, larger once the user types.
                binding.searchEt.textSize = if (s?.isEmpty() == true) 14f else 17f
            }

            override fun afterTextChanged(s: Editable?) {
                // The search text is uppercased and trimmed, then tested as a substring: typing "
                // et " keeps every code that contains "ET" anywhere.
                val key = s.toString().uppercase().trim()
                if (key.isEmpty()) {
                    recyclerWrapper?.setData(coinItems)
                } else {
                    val result = coinItems.filter { (it as Coin).coin.contains(key) }.toMutableList()
                    // When nothing matches, a single CoinEmpty item takes the place of the list,
                    // so the user sees a placeholder rather than a blank view.
                    recyclerWrapper?.setData(result.ifEmpty {
                        arrayListOf(CoinEmpty())
                    })
                }
            }

        })
    }

    private fun loadCoins(all: Boolean) {
        coinItems.clear()
        if (all) {
            // The localized "all" text is stored as a coin code, so search matching tests it too.
            coinItems.add(Coin(getString(R.string.all)))
        }
        for (coin in StoredKeyUtil.getCreatedAccounts()) {
            coinItems.add(Coin(coin))
        }
    }

    private fun onItemClicked(position: Int, eventId: Int, v: View?, msg: Message) {
        // Only event 0 is handled, and its message object must be a Coin; with no listener set the
        // tap is dropped.
        if (eventId == 0) {
            val coin = msg.obj as Coin
            listener?.onCoinSelected(coin)
        }
    }

    override fun createDialogPaddingParams(paddingParams: DialogPaddingParams) {
        paddingParams.setVerticalPadding(AppLogger.dp(10.0f))
        paddingParams.setHorizontalPadding(AppLogger.dp(10.0f))
    }

    fun setListener(listener: OnCoinSelectedListener?) {
        this.listener = listener
    }

    interface OnCoinSelectedListener {
        fun onCoinSelected(coin: Coin)
    }
}
