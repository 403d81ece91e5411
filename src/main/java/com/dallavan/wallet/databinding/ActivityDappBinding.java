/*
 * Inflates the activity_dapp layout and gathers nine of its views, found by id, into public final
 * fields beside the LinearLayout at its root. The inflate overloads lead into bind. bind checks
 * the ids one after another and builds the object only when every one is found; otherwise it
 * throws a NullPointerException that names the first missing id. getRoot exposes the root as the
 * ViewBinding interface requires.
 */
package com.dallavan.wallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;
import com.dallavan.wallet.R;
import com.dallavan.wallet.base.component.viewpager.NoScrollViewPager;
import com.dallavan.wallet.base.widget.recyclerview.LoadMoreRecyclerView;

public final class ActivityDappBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final ConstraintLayout constraintContainer;
    @NonNull
    public final ImageView imageFirst;
    @NonNull
    public final ImageView imageSecond;
    @NonNull
    public final LoadMoreRecyclerView recyclerList;
    @NonNull
    public final TabLayout tabLayout;
    @NonNull
    public final TextView textFirst;
    @NonNull
    public final TextView textSecond;
    @NonNull
    public final TextView textThird;
    @NonNull
    public final NoScrollViewPager pager;

    @NonNull
    public static ActivityDappBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, (ViewGroup) null, false);
    }

    /**
     * parent must be non-null when attachToParent is true, since attaching calls parent.addView.
     * Inflation itself passes false, so the returned view is the layout's own root, which bind
     * then casts to LinearLayout.
     */
    @NonNull
    public static ActivityDappBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_dapp, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityDappBinding bind(@NonNull View rootView2) {
        // i tracks the id of the lookup in progress so the final throw can name it. For example,
        // if constraint_container and dapp_image_first are found but dapp_image_second is not, the
        // message names dapp_image_second.
        int i = R.id.constraint_container;
        ConstraintLayout constraintContainer2 = (ConstraintLayout) ViewBindings.findChildViewById(rootView2, R.id.constraint_container);
        if (constraintContainer2 != null) {
            // The layout ids carry a dapp_ prefix that the field names drop. imageFirst comes from
            // dapp_image_first, and the text fields likewise come from dapp_text_first to
            // dapp_text_third.
            i = R.id.dapp_image_first;
            ImageView imageFirst2 = (ImageView) ViewBindings.findChildViewById(rootView2, R.id.dapp_image_first);
            if (imageFirst2 != null) {
                i = R.id.dapp_image_second;
                ImageView imageSecond2 = (ImageView) ViewBindings.findChildViewById(rootView2, R.id.dapp_image_second);
                if (imageSecond2 != null) {
                    i = R.id.recycler_list;
                    LoadMoreRecyclerView recyclerList2 = (LoadMoreRecyclerView) ViewBindings.findChildViewById(rootView2, R.id.recycler_list);
                    if (recyclerList2 != null) {
                        // This id is tabLayout in camel case, unlike the snake_case ids around it.
                        // The R.id reference here and on the next line must follow any rename in
                        // the layout, or this class will not compile.
                        i = R.id.tabLayout;
                        TabLayout tabLayout2 = (TabLayout) ViewBindings.findChildViewById(rootView2, R.id.tabLayout);
                        if (tabLayout2 != null) {
                            i = R.id.dapp_text_first;
                            TextView textFirst2 = (TextView) ViewBindings.findChildViewById(rootView2, R.id.dapp_text_first);
                            if (textFirst2 != null) {
                                i = R.id.dapp_text_second;
                                TextView textSecond2 = (TextView) ViewBindings.findChildViewById(rootView2, R.id.dapp_text_second);
                                if (textSecond2 != null) {
                                    i = R.id.dapp_text_third;
                                    TextView textThird2 = (TextView) ViewBindings.findChildViewById(rootView2, R.id.dapp_text_third);
                                    if (textThird2 != null) {
                                        i = R.id.pager;
                                        // pager is the last lookup and is cast to
                                        // NoScrollViewPager. A view of another class under this id
                                        // throws ClassCastException instead of reaching the null
                                        // check.
                                        NoScrollViewPager pager2 = (NoScrollViewPager) ViewBindings.findChildViewById(rootView2, R.id.pager);
                                        if (pager2 != null) {
                                            // The binding is built only after all nine lookups
                                            // succeed. The root cast to LinearLayout happens here,
                                            // so it can fail only once every id has been found.
                                            return new ActivityDappBinding((LinearLayout) rootView2, constraintContainer2, imageFirst2, imageSecond2, recyclerList2, tabLayout2, textFirst2, textSecond2, textThird2, pager2);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Any null lookup falls through the nesting to here, with i still holding the id that
        // failed.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView2.getResources().getResourceName(i)));
    }

    /**
     * Assigns fields in the same positional order that bind uses. textFirst, textSecond and
     * textThird share a type, so swapping them in either place would still compile and store the
     * wrong views.
     */
    public ActivityDappBinding(@NonNull LinearLayout rootView2, @NonNull ConstraintLayout constraintContainer2, @NonNull ImageView imageFirst2, @NonNull ImageView imageSecond2, @NonNull LoadMoreRecyclerView recyclerList2, @NonNull TabLayout tabLayout2, @NonNull TextView textFirst2, @NonNull TextView textSecond2, @NonNull TextView textThird2, @NonNull NoScrollViewPager pager2) {
        this.rootView = rootView2;
        this.constraintContainer = constraintContainer2;
        this.imageFirst = imageFirst2;
        this.imageSecond = imageSecond2;
        this.recyclerList = recyclerList2;
        this.tabLayout = tabLayout2;
        this.textFirst = textFirst2;
        this.textSecond = textSecond2;
        this.textThird = textThird2;
        this.pager = pager2;
    }

    /**
     * Returns the LinearLayout root, a narrower type than ViewBinding's View.
     */
    @NonNull
    @Override // androidx.viewbinding.ViewBinding
    public LinearLayout getRoot() {
        return this.rootView;
    }
}
