/*
 * Feeds a ViewPager two blank views made from the given context, so the pager has pages to swipe
 * but no content. Each view is added to the container when its page is instantiated and is itself
 * the page key, which isViewFromObject matches by equality.
 */
package com.dallavan.wallet.main.wallet.assetdetail.trx;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class EmptyPagerAdapter extends PagerAdapter {
    private List<View> views = new ArrayList<>();

    public EmptyPagerAdapter(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        views.add(new View(context));
        views.add(new View(context));
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Intrinsics.checkNotNullParameter(container, "container");
        // Only positions 0 and 1 exist; any other index makes the list lookup throw.
        View view = views.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(object, "object");
        return Intrinsics.areEqual(view, object);
    }
}
