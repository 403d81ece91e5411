package com.walletconnect

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/** Adds an activity's fragments to one container and shows one of them at a time. */
object FragmentUtils {

    /** Adds the fragments to the container; the one at [showIndex] is shown, the others hidden. */
    @JvmStatic
    fun add(activity: FragmentActivity, containerId: Int, showIndex: Int, fragments: List<Fragment>) {
        val transaction = activity.supportFragmentManager.beginTransaction()
        fragments.forEachIndexed { index, fragment ->
            if (!fragment.isAdded) transaction.add(containerId, fragment, fragment.javaClass.name)
            if (index == showIndex) transaction.show(fragment) else transaction.hide(fragment)
        }
        transaction.commitNowAllowingStateLoss()
    }

    /** Shows the fragment and hides the activity's other fragments (dialogs stay as they are). */
    @JvmStatic
    fun show(activity: FragmentActivity, fragment: Fragment) {
        val transaction = activity.supportFragmentManager.beginTransaction()
        activity.supportFragmentManager.fragments.forEach { if (it !== fragment && it !is DialogFragment) transaction.hide(it) }
        transaction.show(fragment)
        transaction.commitNowAllowingStateLoss()
    }

    /** Whether the fragment is attached to a live activity. */
    @JvmStatic
    fun isActive(fragment: Fragment): Boolean {
        val activity = fragment.activity
        return fragment.isAdded && activity != null && !activity.isFinishing && !activity.isDestroyed
    }
}
