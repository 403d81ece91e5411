/*
 * A dialog that lists the coins from WalletManager.supportCoins(), optionally preceded by an All
 * entry. Typing filters the list, and the tapped coin is passed to an OnCoinSelectedListener.
 * onViewCreated builds the full list once and wires the adapter. It then installs a text watcher
 * that swaps the shown data between the full list, a filtered subset and a single CoinEmpty
 * placeholder. If no listener has been set, taps are dropped.
 */
package com.dallavan.wallet.main.wallet.addressbook

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter.IRecyclerItem
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewBuilder
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewWrapper
import com.dallavan.wallet.base.widget.dialog.base.BaseDialog
import com.dallavan.wallet.base.widget.dialog.base.DialogPaddingParams
import com.dallavan.wallet.mode.address.Coin
import com.dallavan.wallet.mode.address.CoinEmpty
import addressholders.CoinEmptyHolder
import addressholders.CoinItemHolder
import utils.DensityUtils
import walletutils.WalletManager
import java.util.Locale

class CoinSelectDialog : BaseDialog() {
    /**
     * Full, unfiltered list; filtering never changes it, so clearing the search restores every
     * coin.
     */
    private val coins: MutableList<IRecyclerItem> = ArrayList()
    private var listener: OnCoinSelectedListener? = null
    private var recyclerViewWrapper: RecyclerViewWrapper<IRecyclerItem>? = null

    private fun createItemClickListener(): MultiHolderAdapter.ItemEventListener {
        // Only taps reported with key 0, the key CoinItemHolder is registered under, select a
        // coin. The placeholder row under key 1 does nothing when tapped.
        return MultiHolderAdapter.ItemEventListener { _, type, _, holder ->
            when (type) {
                0 -> {
                    val coin: Coin = holder!!.obj as Coin
                    listener?.onCoinSelected(coin)
                }
            }
        }
    }

    private fun loadCoins(selectAll: Boolean) {
        coins.clear()
        if (selectAll) {
            // The All entry is a plain Coin whose code is the localized label, so it goes through
            // the same click and filter path as the real coins.
            val c: String = getString(R.string.all)
            coins.add(Coin(c))
        }
        val supportedCoins: Array<String> = WalletManager.supportCoins()
        for (coin: String in supportedCoins) {
            coins.add(Coin(coin))
        }
    }

    override fun createDialogPaddingParams(): DialogPaddingParams {
        val params: DialogPaddingParams = DialogPaddingParams()
        params.horizontalPadding = DensityUtils.dp2px(10f)
        params.verticalPadding = DensityUtils.dp2px(10f)
        return params
    }

    fun setOnCoinSelectedListener(listener: OnCoinSelectedListener?) {
        this.listener = listener
    }

    override fun getContentLayoutId(): Int {
        return R.layout.dialog_coin_select
    }

    override fun getDialogStyle(): Int {
        return R.style.DialogWarning
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The "all" argument decides whether the All entry is prepended; with no arguments, it is
        // left out.
        loadCoins(getArguments()?.getBoolean("all", false) ?: false)
        val adapter: MultiHolderAdapter<IRecyclerItem> = MultiHolderAdapter<IRecyclerItem>(context)
        adapter.addHolder(0, CoinItemHolder())
                .addHolder(1, CoinEmptyHolder())
                .setItemEventListener(createItemClickListener())
        val recyclerView: RecyclerView = view.findViewById<RecyclerView>(R.id.base_recyclerview)
        recyclerViewWrapper = RecyclerViewBuilder<IRecyclerItem>(recyclerView)
            .setAdapter(adapter)
            .build()
        recyclerViewWrapper?.setData(coins)
        requireView().findViewById<EditText>(R.id.et_input).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Input is uppercased with Locale.ROOT and trimmed, so " eth " becomes "ETH" and
                // matches every coin code containing "ETH". The match is a case-sensitive
                // substring test on the stored codes.
                val input: String = s.toString().uppercase(Locale.ROOT)
                val trim: String = input.trim()
                if (trim.isEmpty()) {
                    recyclerViewWrapper?.setData(coins)
                } else {
                    var filter: List<IRecyclerItem> = coins!!.filter {
                        return@filter (it as Coin).coin.contains(trim)
                    }.toList()
                    // When nothing matches, a single CoinEmpty item is shown instead of an empty
                    // list.
                    if (filter.isEmpty()) {
                        filter = mutableListOf(CoinEmpty())
                    }
                    recyclerViewWrapper?.setData(filter)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The field uses 14sp while empty and 17sp once it holds any text.
                var textSize: Float = 17f
                s?.apply {
                    if (length == 0) {
                        textSize = 14f
                    }
                }
                requireView().findViewById<EditText>(R.id.et_input).setTextSize(textSize)
            }

        })
    }

    interface OnCoinSelectedListener {
        fun onCoinSelected(coin: Coin)
    }
}
