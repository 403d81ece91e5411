/*
 * Shows a dialog that slides in from bottom to top and lists lock-time choices built from a pair
 * of resource arrays, one of labels and one of integers. When the view is created, initData fills
 * the item list first. An adapter with binder 0 and an event listener that does nothing is then
 * attached to the recycler view, and only after that is the data set. The dialog has 10 dp of
 * padding on the left and on the right.
 */
package com.dallavan.wallet.module.applock


import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter.ItemEventListener
import android.os.Bundle
import android.os.Message
import android.view.View
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewBuilder
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewWrapper
import com.dallavan.wallet.base.widget.dialog.base.BaseDialog
import com.dallavan.wallet.model.applock.AppLockTimeItem
import com.dallavan.wallet.util.ScreenUtil
import com.dallavan.wallet.base.widget.dialog.base.DialogPaddingParams

class AppLockTimeDialog : BaseDialog() {
    /**
     * Cleared before each fill so that creating the view again does not duplicate entries.
     */
    private val items = mutableListOf<AppLockTimeItem>()
    /**
     * Assigned only in onViewCreated, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mRecyclerWrapper: RecyclerViewWrapper<AppLockTimeItem>

    override fun createDialogPaddingParams(): DialogPaddingParams {
        val params = DialogPaddingParams()
        params.left = ScreenUtil.dp2px(10F)
        params.right = ScreenUtil.dp2px(10F)
        return params
    }

    private fun createItemListener(): ItemEventListener {
        return ItemEventListener { holderId: Int, viewId: Int, view: View?, message: Message ->
            if (viewId == 0) {
                // no action is taken for this operation
            }
        }
    }

    override fun getContentLayoutId(): Int {
        return R.layout.dialog_app_lock_time
    }

    override fun getDialogStyle(): Int {
        return R.style.BottomToTopDialog
    }

    private fun initData() {
        items.clear()
        val lockTimeShowArray = resources.getStringArray(R.array.lock_time_show)
        val times = resources.getIntArray(R.array.lock_time)
        // Labels and times are paired by position, and the label array drives the loop. If times
        // is shorter than the labels, an ArrayIndexOutOfBoundsException is thrown, and any extra
        // times are ignored. For example, two labels and three times give two items.
        lockTimeShowArray.forEachIndexed { index, s ->
            items.add(AppLockTimeItem(s, times[index]))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()

        val adapter = MultiHolderAdapter<AppLockTimeItem>(context).apply {
            registerBinder(0, AppLockTimeItemBinder())
            eventListener = createItemListener()
        }

        mRecyclerWrapper = RecyclerViewBuilder<AppLockTimeItem>(view.findViewById(R.id.recycler_view)).apply {
            setAdapter(adapter)
        }.build()
        mRecyclerWrapper.setData(items)
    }

}
