/*
 * A base dialog fragment that inflates a ViewBinding of the subclass's type and sets up the dialog
 * window. onCreate applies the style from getDialogStyle. onCreateView inflates the binding, reads
 * the arguments when a dialog exists, then calls initializeViews, registerListener and
 * requestDatas in that order. onStart sizes the window, lets resetWH adjust it, and then applies
 * gravity, padding, animation and the cancel rules. The show overloads remove the fragment first
 * and only print exceptions. dismiss only acts while the dialog is showing. onDestroyView drops
 * the binding, so reading binding after that throws.
 */
package com.dallavan.wallet.base.widget.dialog.base

import android.content.DialogInterface
import android.os.Bundle
import android.text.TextWatcher
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.viewbinding.ViewBinding
import com.trello.rxlifecycle3.components.support.RxDialogFragment
import com.dallavan.wallet.R
import com.dallavan.wallet.util.LogUtil
import com.walletconnect.AppLogger
import com.dallavan.wallet.base.widget.dialog.base.OnDialogCancelListener
import com.dallavan.wallet.base.widget.dialog.base.DialogPaddingParams
import com.dallavan.wallet.base.widget.dialog.base.OnDismissListener
import com.walletconnect.inflateFragmentBinding
import org.greenrobot.eventbus.EventBus

@StabilityInferred(parameters = 0)
abstract class BaseBindingDialogFragment<VB : ViewBinding> : RxDialogFragment() {
    private var _binding: VB? = null
    var mBundle: Bundle? = null
    private var mCancelDialogView: View? = null
    var mOnCancelListener: OnDialogCancelListener? = null
    private var mOnDismissListener: OnDismissListener? = null
    var textWatcherMap: HashMap<String, TextWatcher>? = null
    var mCanceledTouchOutside = true
    private var mCancelable = true
    var mCanceledOnPressKeyBack = true
    /**
     * -1 and -2 are the values of MATCH_PARENT and WRAP_CONTENT, giving a full-width dialog whose
     * height wraps its content.
     */
    private val DEFAULT_WIDTH = -1
    private val DEFAULT_HEIGHT = -2
    private var DEFAULT_GRAVITY = Gravity.BOTTOM


    /**
     * Subclasses can override this to change the padding. The values are applied to the window's
     * decor view in onStart, and top and bottom keep the defaults of DialogPaddingParams.
     */
    open fun createDialogPaddingParams(paddingParams: DialogPaddingParams) {
        paddingParams.left = AppLogger.dpToPx(28f)
        paddingParams.right = AppLogger.dpToPx(28f)
    }

    fun setOnCancelListener(onCancelListener: OnDialogCancelListener) {
        mOnCancelListener = onCancelListener
    }

    fun setOnDismissListener(listener: OnDismissListener) {
        mOnDismissListener = listener
    }

    override fun show(fragmentTransaction: FragmentTransaction, tag: String?): Int {
        try {
            // The remove is added to the same transaction that shows the dialog; if showing fails,
            // -1 is returned instead of a back stack id.
            fragmentTransaction.remove(this)
            return super.show(fragmentTransaction, tag)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return -1
    }

    fun show(fragmentManager: FragmentManager) {
        // The tag is the class name, so two instances of the same dialog class get the same tag.
        show(fragmentManager, this.javaClass.name)
    }

    override fun show(fragmentManager: FragmentManager, tag: String?) {
        try {
            // The remove is committed on its own, with state loss allowed, before super.show
            // starts its own transaction. Any exception is printed and the dialog is not shown.
            fragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
            super.show(fragmentManager, tag)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun show(fragmentTransaction: FragmentTransaction) {
        show(fragmentTransaction, this.javaClass.name)
    }

    override fun dismiss() {
        // Every dismiss goes through the state-loss-allowing path, so it does not fail when called
        // after the state has been saved.
        dismissAllowingStateLoss()
    }

    override fun dismissAllowingStateLoss() {
        try {
            // When there is no dialog or it is already hidden, nothing happens, so repeated calls
            // do nothing.
            if (isShowing()) {
                LogUtil.d(TAG, "dismissAllowingStateLoss")
                super.dismissAllowingStateLoss()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            e.message?.let { LogUtil.e(TAG, it) }
        }
    }

    val binding: VB
        get() {
            // Only valid between onCreateView and onDestroyView; outside that window this throws.
            return _binding
                ?: throw IllegalArgumentException("The property of binding has been destroyed.")
        }

    /**
     * Called in onStart after width and height are set, so an override can replace the window
     * size.
     */
    open fun resetWH() {

    }

    /**
     * Show gravity bottom
     */
    open fun getDialogLocation(): Int {
        return DEFAULT_GRAVITY
    }

    open fun getDialogStyle(): Int {
        return R.style.DialogFull
    }

    /**
     * Dialog window animation
     */
    open fun getWindowAnimation(): Int {
        return R.style.bottom_window_anim
    }

    /**
     * Init the view
     *
     */
    open fun initializeViews(contentView: View) {
        mCancelDialogView = contentView.findViewById(R.id.cancel)
        mCancelDialogView?.setOnClickListener { dismiss() }
    }

    /**
     * Request the data
     */
    open fun requestDatas() {

    }

    /**
     * Register the listeners
     */
    open fun registerListener() {

    }

    fun isShowing(): Boolean {
        // Returns false while no dialog has been created.
        return dialog != null && dialog!!.isShowing
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, getDialogStyle())
    }

    @Suppress("UNCHECKED_CAST")
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // If the fragment has no activity, _binding stays null and the binding access below
        // throws.
        _binding = activity?.layoutInflater?.let { it1 ->
            inflateFragmentBinding<VB>(it1, container, false)
        }
        // The arguments are read only when a dialog exists, so the cancel flags keep their
        // defaults otherwise.
        dialog?.let {
            getBundleData()
        }
        // The order matters: views are initialized before listeners are registered and before data
        // is requested.
        initializeViews(binding.root)
        registerListener()
        requestDatas()
        return binding.root
    }

    /**
     * Clears the text watchers and the binding so the destroyed view is not held, and unregisters
     * this fragment from EventBus if it is registered.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        textWatcherMap?.clear()
        _binding = null
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }

    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        try {
            mOnDismissListener?.onDismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onStart() {
        super.onStart()
        dialog?.let { dia ->
            dia.window?.attributes?.let { lp ->
                lp.width = DEFAULT_WIDTH
                lp.height = DEFAULT_HEIGHT
                dia.window!!.attributes = lp
            }
            resetWH()
            dia.window?.setGravity(getDialogLocation())
            val lx = DialogPaddingParams()
            createDialogPaddingParams(lx)

            val decorView = dia.window?.decorView
            decorView?.setPadding(
                lx.left,
                lx.top,
                lx.right,
                lx.bottom
            )
            val animation = getWindowAnimation()
            // If this returns 0, the window keeps the animations it already has.
            if (animation > 0) {
                dia.window?.setWindowAnimations(animation)
            }
            dia.setCancelable(mCancelable)
            dia.setCanceledOnTouchOutside(mCanceledTouchOutside)
            // The listener consumes only the back key, and only when mCanceledOnPressKeyBack is
            // false. For example, passing canceledPressKeyBack=false in the arguments makes back
            // presses do nothing, while other keys pass through.
            dialog?.setOnKeyListener { _: DialogInterface?, keyCode: Int, _: KeyEvent? ->
                keyCode == KeyEvent.KEYCODE_BACK && !mCanceledOnPressKeyBack
            }
        }
    }

    open fun setWindowLayoutParams(lp: WindowManager.LayoutParams) {
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
    }

    open fun getBundleData() {
        mBundle = arguments
        mBundle?.let {
            // A missing key defaults to true, so both kinds of cancelling are on unless turned off
            // explicitly.
            mCanceledTouchOutside = it.getBoolean(KEY_CANCELED_TOUCH_OUTSIDE, true)
            mCanceledOnPressKeyBack = it.getBoolean(KEY_CANCELED_PRESS_KEY_BACK, true)
        }
    }


    companion object {
        private const val TAG: String = "BaseBindingDialog"
        @JvmStatic
        val KEY_CANCELED_TOUCH_OUTSIDE: String = "canceledTouchOutside"
        @JvmStatic
        val KEY_CANCELED_PRESS_KEY_BACK: String = "canceledPressKeyBack"
    }

    /**
     * The watcher is stored under its name, so reusing a name replaces the earlier entry. The map
     * is created on first use and cleared in onDestroyView.
     */
    fun TextWatcher.add(watcherName: String) {
        if (textWatcherMap==null) textWatcherMap= HashMap()
        textWatcherMap?.put(watcherName,this)
        LogUtil.d("BaseBindingActivity","textWatcherMap size = ${textWatcherMap?.size}")
    }
}
