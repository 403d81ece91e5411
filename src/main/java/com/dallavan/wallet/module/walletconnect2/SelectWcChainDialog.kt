/*
 * Shows the chain identifiers in chainList as a vertical list and lets the user toggle each one in
 * and out of selectChainList. onViewCreated sets the title, builds the list with its adapter and
 * wires the cancel button. A row tap changes the caller's own mutable list in place, pushes the
 * same lists back into the adapter to redraw the marks, and then reports the list through the
 * optional callback. The adapter never forwards taps on the first row, so that chain keeps
 * whatever state it started with.
 */
package com.dallavan.wallet.module.walletconnect2

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dallavan.wallet.R
import com.dallavan.wallet.base.widget.dialog.base.BaseDialog
import com.dallavan.wallet.base.widget.recyclerview.LinearItemDecoration
import com.dallavan.wallet.util.ScreenUtil
import com.dallavan.wallet.util.ClickUtil
import com.dallavan.wallet.base.widget.dialog.base.DialogPaddingParams

class SelectWcChainDialog(private val activity: Activity, val chainList: List<String>,
                          val selectChainList: MutableList<String>): BaseDialog() {

    /**
     * Stays null until setOnChainSelectCallback is called; taps before then still change
     * selectChainList but report nothing.
     */
    private var chainSelectCallback: ((selectList: MutableList<String>) -> Unit)? = null

    var adapter: SelectWcChainDialogAdapter? = null

    override fun getContentLayoutId(): Int {
        return R.layout.dialog_wc_select_chain
    }

    override fun getDialogStyle(): Int {
        return R.style.InputPasswordBottomSheetDialogTheme
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.tv_title).text = getString(R.string.select_chain)
        initRecyclerView(view)
        initCancelButton(view)
    }

    private fun initCancelButton(view: View) {
        view.findViewById<TextView>(R.id.tx_cancel).setOnClickListener(DebouncedClickListener(500L, this))
    }
    /**
     * Debounce state lives in ClickUtil, not in this listener, so it is shared with every
     * other user of that object.
     */
    class DebouncedClickListener(private val interval: Long, private val dialog: SelectWcChainDialog) : View.OnClickListener {
        override fun onClick(v: View) {
            val currentTime = System.currentTimeMillis()
            // A tap passes if nothing was recorded yet, if at least interval ms have gone by, or
            // if the view differs. For example, with 500 ms, a second tap on the same view 300 ms
            // later is dropped. The time is recorded even on dropped taps, so steady fast tapping
            // keeps extending the block.
            val flag: Boolean = (ClickUtil.lastClickTime == 0L) || ((currentTime - ClickUtil.lastClickTime) >= interval) || (ClickUtil.lastClickViewId != v.id)
            ClickUtil.lastClickTime = currentTime
            ClickUtil.lastClickViewId = v.id
            if (flag) {
                dialog.dismiss()
            }
        }
    }

    private fun initRecyclerView(view: View) {
        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        recyclerView.layoutManager = layoutManager
        recyclerView.addItemDecoration(
            LinearItemDecoration(
                resources.getColor(R.color.gray_ebebeb), ScreenUtil.dp2px(0.5f), false, true
            )
        )
        adapter = SelectWcChainDialogAdapter(activity)
        adapter!!.setOnItemClickListener(object : SelectWcChainDialogAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
                // Toggles by string value, and remove drops only the first match, so if a chain
                // appears twice in chainList, both rows follow the same state.
                if (selectChainList.contains(chainList[position])) {
                    selectChainList.remove(chainList[position])
                } else {
                    selectChainList.add(chainList[position])
                }
                // The adapter holds this same list but cannot see in-place changes, so updateData
                // is called again to run notifyDataSetChanged and rebind every row.
                adapter!!.updateData(chainList, selectChainList)
                // The callback gets the live list instance, so later taps keep changing what the
                // receiver holds.
                chainSelectCallback?.invoke(selectChainList)
            }
        })
        // Initial bind, so preselected chains show as checked before any tap.
        adapter?.updateData(chainList, selectChainList)
        recyclerView.adapter = adapter
    }

    fun setOnChainSelectCallback(callback: (selectList: MutableList<String>) -> Unit) {
        chainSelectCallback = callback
    }

    /**
     * Adds 10 dp on the left and right only; the other sides keep the defaults of
     * DialogPaddingParams.
     */
    override fun createDialogPaddingParams(): DialogPaddingParams? {
        val dialogPaddingParams = DialogPaddingParams()
        dialogPaddingParams.apply {
            left = ScreenUtil.dp2px(10f)
            right = ScreenUtil.dp2px(10f)
        }
        return dialogPaddingParams
    }
}
