/*
 * Supplies a ViewPager with two blank placeholder pages that are built once in the constructor.
 * instantiateItem attaches the prebuilt view for the position and returns it as the page key,
 * which isViewFromObject matches by equality.
 */
package com.dallavan.wallet.module.wallet.assetdetail.trx

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter

class EmptyPagerAdapter(context: Context) : PagerAdapter() {
    private val views: MutableList<View> = ArrayList()

    init {
        views.add(View(context))
        views.add(View(context))
    }

    override fun getCount(): Int {
        return 2
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = views[position]
        container.addView(view)
        return view
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }
}
