/*
 * Binds an emptyiew_layout tree to nine fields: the FrameLayout root, stored as both rootFrame and
 * contentFrame, plus seven children found by ID. Among the children are a LinearLayout under
 * empty_layout and a RelativeLayout under loading_layout. inflate hands the new tree to bind,
 * which either returns a complete binding or throws naming the first missing ID.
 */
package com.dallavan.wallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dallavan.wallet.R;

public final class EmptyiewLayoutBinding implements ViewBinding {

    @NonNull
    public final FrameLayout rootFrame;

    @NonNull
    public final TextView actionText;

    @NonNull
    public final ImageView emptyIcon;

    /**
     * Holds the same object as rootFrame; no separate lookup is made for it, so adding or removing
     * its children changes the root directly.
     */
    @NonNull
    public final FrameLayout contentFrame;

    /**
     * Filled from message_text_2.
     */
    @NonNull
    public final TextView messageText;

    @NonNull
    public final LinearLayout emptyLayout;

    /**
     * Filled from loading_progress; a view of another class under that ID fails the cast in bind.
     */
    @NonNull
    public final ProgressBar loadingProgress;

    @NonNull
    public final RelativeLayout loadingLayout;

    @NonNull
    public final TextView loadingText;

    /**
     * Arguments are matched by position, and bind passes the root twice, once for the first and
     * once for the fourth parameter.
     */
    public EmptyiewLayoutBinding(
            @NonNull FrameLayout rootFrame,
            @NonNull TextView actionText,
            @NonNull ImageView emptyIcon,
            @NonNull FrameLayout contentFrame,
            @NonNull TextView messageText,
            @NonNull LinearLayout emptyLayout,
            @NonNull ProgressBar loadingProgress,
            @NonNull RelativeLayout loadingLayout,
            @NonNull TextView loadingText) {
        this.rootFrame = rootFrame;
        this.actionText = actionText;
        this.emptyIcon = emptyIcon;
        this.contentFrame = contentFrame;
        this.messageText = messageText;
        this.emptyLayout = emptyLayout;
        this.loadingProgress = loadingProgress;
        this.loadingLayout = loadingLayout;
        this.loadingText = loadingText;
    }

    @NonNull
    public static EmptyiewLayoutBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static EmptyiewLayoutBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        // Inflates without attaching so the layout's own FrameLayout is bound; a parent, if given,
        // only supplies LayoutParams.
        View inflate = layoutInflater.inflate(R.layout.emptyiew_layout, viewGroup, false);
        // When z is true viewGroup must be non-null, otherwise addView throws
        // NullPointerException.
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @NonNull
    public static EmptyiewLayoutBinding bind(@NonNull View view) {
        // i tracks the lookup in progress so the exception can name the first ID that was not
        // found.
        int i = R.id.action_text;
        TextView textView = ViewBindings.findChildViewById(view, R.id.action_text);
        if (textView != null) {
            i = R.id.empty_icon;
            ImageView imageView = ViewBindings.findChildViewById(view, R.id.empty_icon);
            if (imageView != null) {
                // the root frame doubles as the content frame
                FrameLayout frameLayout = (FrameLayout) view;
                // The cast to FrameLayout just above runs before this lookup. A root of another
                // class therefore fails with ClassCastException even when later children such as
                // message_text_2 are also missing.
                i = R.id.message_text_2;
                TextView textView2 = ViewBindings.findChildViewById(view, R.id.message_text_2);
                if (textView2 != null) {
                    i = R.id.empty_layout;
                    LinearLayout linearLayout = ViewBindings.findChildViewById(view, R.id.empty_layout);
                    if (linearLayout != null) {
                        i = R.id.loading_progress;
                        ProgressBar progressBar = ViewBindings.findChildViewById(view, R.id.loading_progress);
                        if (progressBar != null) {
                            i = R.id.loading_layout;
                            RelativeLayout relativeLayout = ViewBindings.findChildViewById(view, R.id.loading_layout);
                            if (relativeLayout != null) {
                                i = R.id.loading_text;
                                TextView textView3 = ViewBindings.findChildViewById(view, R.id.loading_text);
                                if (textView3 != null) {
                                    // Returns only after all seven child lookups succeed; the four
                                    // TextView and layout arguments depend on their positions
                                    // matching the constructor.
                                    return new EmptyiewLayoutBinding(frameLayout,
                                            textView, imageView, frameLayout, textView2, linearLayout,
                                            progressBar, relativeLayout, textView3);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only after a null lookup. If loading_text is absent, for example, the first six
        // lookups succeeded and the message ends with that resource's name.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    @NonNull
    @Override // androidx.viewbinding.ViewBinding
    public FrameLayout getRoot() {
        // Returns the same FrameLayout that bind received, which contentFrame also refers to.
        return this.rootFrame;
    }
}
