/*
 * Inflates the activity_dapp_browser layout and binds six of its views, including a Web3View and a
 * ProgressBar, into public final fields next to its LinearLayout root. The inflate overloads feed
 * into bind, which looks the ids up in turn and returns a new binding once all six are found. A
 * missing view stops the chain with a NullPointerException naming its id, and getRoot returns the
 * root.
 */
package com.dallavan.wallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dallavan.wallet.R;
import com.dallavan.wallet.base.widget.TextWithDrawableView;
import com.dallavan.wallet.module.walletconnect.browser.browser.web3view.Web3View;

public final class ActivityDappBrowserBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final ConstraintLayout constraintContainer;
    @NonNull
    public final ImageView imageFirst;
    @NonNull
    public final ImageView imageSecond;
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final TextWithDrawableView titleView;
    /**
     * webView is found under web_view and typed as Web3View. The cast in bind fails with
     * ClassCastException if the layout puts another class there.
     */
    @NonNull
    public final Web3View webView;

    @NonNull
    public static ActivityDappBrowserBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, (ViewGroup) null, false);
    }

    @NonNull
    public static ActivityDappBrowserBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout is inflated with attachToRoot false so that the returned view is the layout's
        // root rather than parent. Attaching, when requested, is done by hand and needs a non-null
        // parent.
        View root = inflater.inflate(R.layout.activity_dapp_browser, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityDappBrowserBinding bind(@NonNull View rootView2) {
        // Lookups run in this order: constraint_container, browser_image_first,
        // browser_image_second, progress_bar, title_view, web_view. i is updated before each one
        // so the throw names the first that returned null, for example progress_bar when both
        // browser images exist but no progress bar does.
        int i = R.id.constraint_container;
        ConstraintLayout constraintContainer2 = (ConstraintLayout) ViewBindings.findChildViewById(rootView2, R.id.constraint_container);
        if (constraintContainer2 != null) {
            i = R.id.browser_image_first;
            ImageView imageFirst2 = (ImageView) ViewBindings.findChildViewById(rootView2, R.id.browser_image_first);
            if (imageFirst2 != null) {
                i = R.id.browser_image_second;
                ImageView imageSecond2 = (ImageView) ViewBindings.findChildViewById(rootView2, R.id.browser_image_second);
                if (imageSecond2 != null) {
                    i = R.id.progress_bar;
                    ProgressBar progressBar2 = (ProgressBar) ViewBindings.findChildViewById(rootView2, R.id.progress_bar);
                    if (progressBar2 != null) {
                        i = R.id.title_view;
                        TextWithDrawableView titleView2 = (TextWithDrawableView) ViewBindings.findChildViewById(rootView2, R.id.title_view);
                        if (titleView2 != null) {
                            i = R.id.web_view;
                            Web3View webView2 = (Web3View) ViewBindings.findChildViewById(rootView2, R.id.web_view);
                            if (webView2 != null) {
                                // This line is reached only when all six lookups returned views.
                                // The root is cast to LinearLayout here, after the checks.
                                return new ActivityDappBrowserBinding((LinearLayout) rootView2, constraintContainer2, imageFirst2, imageSecond2, progressBar2, titleView2, webView2);
                            }
                        }
                    }
                }
            }
        }
        // Builds the message from the resource name of i, the id whose lookup failed.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView2.getResources().getResourceName(i)));
    }

    public ActivityDappBrowserBinding(@NonNull LinearLayout rootView2, @NonNull ConstraintLayout constraintContainer2, @NonNull ImageView imageFirst2, @NonNull ImageView imageSecond2, @NonNull ProgressBar progressBar2, @NonNull TextWithDrawableView titleView2, @NonNull Web3View webView2) {
        this.rootView = rootView2;
        this.constraintContainer = constraintContainer2;
        this.imageFirst = imageFirst2;
        this.imageSecond = imageSecond2;
        this.progressBar = progressBar2;
        this.titleView = titleView2;
        this.webView = webView2;
    }

    /**
     * A covariant override that returns the root as a LinearLayout.
     */
    @NonNull
    @Override // androidx.viewbinding.ViewBinding
    public LinearLayout getRoot() {
        return this.rootView;
    }
}
