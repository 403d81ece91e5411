/*
 * Holds off loading a page's data until its view exists and it is marked visible to the user.
 * tryLoadData calls loadData only when both flags hold and data is missing or a reload is forced,
 * so whichever of onActivityCreated and setUserVisibleHint comes last triggers the load.
 * Destroying the view clears the loaded flag, so a recreated view loads again.
 */
package com.dallavan.wallet.base.component

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

abstract class BasePagerFragment : BaseFragment() {
    private var viewCreated = false
    private var userVisible = false
    private var dataLoaded = false

    open fun readArguments(arguments: Bundle) {}
    abstract fun loadData()
    /**
     * Final and always false, so setUserVisibleHint never forces a reload.
     */
    fun shouldForceUpdate(): Boolean {
        return false
    }

    // Loads data once the view exists and the page is visible, unless already loaded and not forced
    fun tryLoadData(forceUpdate: Boolean): Boolean {
        if (userVisible && viewCreated) {
            if (!dataLoaded || forceUpdate) {
                loadData()
                dataLoaded = true
                return true
            }
        }
        return false
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initializeView()
        registerListener()
        viewCreated = true
        tryLoadData(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
        if (args != null) {
            readArguments(args)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mRootView = inflater.inflate(getContentLayoutId(), container, false)
        return mRootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewCreated = false
        dataLoaded = false
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Setting this to false does not undo a load, since dataLoaded stays true for as long as
        // the view lives.
        userVisible = isVisibleToUser
        tryLoadData(shouldForceUpdate())
    }
}
