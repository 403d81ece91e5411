package com.dallavan.wallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binding for a menu with eight option rows, a header and a title, plus eight divider views. All
 * eighteen child views are required, so a layout that drops even one unused option cannot be
 * bound. Some divider fields are declared after the constructor, but Java allows this because all
 * final fields are still assigned in it.
 */
public final class DialogMoreOperateBinding implements ViewBinding {
    @NonNull
    public final LinearLayout root;

    @NonNull
    public final TextView headerText;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView firstOptionText;

    @NonNull
    public final TextView seventhOptionText;

    @NonNull
    public final TextView eighthOptionText;

    @NonNull
    public final View firstDivider;

    @NonNull
    public final View secondDivider;

    @NonNull
    public final TextView secondOptionText;

    @NonNull
    public final TextView thirdOptionText;

    @NonNull
    public final TextView fourthOptionText;

    @NonNull
    public final TextView fifthOptionText;

    @NonNull
    public final TextView sixthOptionText;

    @NonNull
    public final View seventhDivider;

    @NonNull
    public final View eighthDivider;

    /**
     * The arguments are positional: ten TextViews, header first and then the title and the first
     * through eighth options, followed by eight Views for the first through eighth dividers.
     * Swapping two arguments of the same type compiles silently and wires the wrong views.
     */
    public DialogMoreOperateBinding(@NonNull LinearLayout linearLayout, @NonNull TextView textView,
            @NonNull TextView textView2, @NonNull TextView textView3, @NonNull TextView textView4,
            @NonNull TextView textView5, @NonNull TextView textView6, @NonNull TextView textView7,
            @NonNull TextView textView8, @NonNull TextView textView9, @NonNull TextView textView10,
            @NonNull View view, @NonNull View view2, @NonNull View view3, @NonNull View view4,
            @NonNull View view5, @NonNull View view6, @NonNull View view7, @NonNull View view8) {
        this.root = linearLayout;
        this.headerText = textView;
        this.titleText = textView2;
        this.firstOptionText = textView3;
        this.secondOptionText = textView4;
        this.thirdOptionText = textView5;
        this.fourthOptionText = textView6;
        this.fifthOptionText = textView7;
        this.sixthOptionText = textView8;
        this.seventhOptionText = textView9;
        this.eighthOptionText = textView10;
        this.firstDivider = view;
        this.secondDivider = view2;
        this.thirdDivider = view3;
        this.fourthDivider = view4;
        this.fifthDivider = view5;
        this.sixthDivider = view6;
        this.seventhDivider = view7;
        this.eighthDivider = view8;
    }

    @NonNull
    public final View thirdDivider;

    @NonNull
    public final View fourthDivider;

    @NonNull
    public final View fifthDivider;

    @NonNull
    public final View sixthDivider;

    @NonNull
    public static DialogMoreOperateBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.root;
    }

    /**
     * Passing true requires a non-null parent. The view is added to it only after being inflated
     * detached.
     */
    @NonNull
    public static DialogMoreOperateBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup,
            boolean z) {
        View inflate = layoutInflater.inflate(2131558567, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @NonNull
    public static DialogMoreOperateBinding bind(@NonNull View view) {
        // Each id is stored in i just before its lookup, so the thrown message names the first
        // missing view of the eighteen.
        int i = 2131361885;
        TextView textView = (TextView) ViewBindings.findChildViewById(view, 2131361885);
        if (textView != null) {
            i = 2131362038;
            TextView textView2 = (TextView) ViewBindings.findChildViewById(view, 2131362038);
            if (textView2 != null) {
                i = 2131362850;
                TextView textView3 = (TextView) ViewBindings.findChildViewById(view, 2131362850);
                if (textView3 != null) {
                    i = 2131362851;
                    TextView textView4 = (TextView) ViewBindings.findChildViewById(view, 2131362851);
                    if (textView4 != null) {
                        i = 2131363029;
                        TextView textView5 = (TextView) ViewBindings.findChildViewById(view, 2131363029);
                        if (textView5 != null) {
                            i = 2131363157;
                            TextView textView6 = (TextView) ViewBindings.findChildViewById(view, 2131363157);
                            if (textView6 != null) {
                                i = 2131363270;
                                TextView textView7 = (TextView) ViewBindings.findChildViewById(view, 2131363270);
                                if (textView7 != null) {
                                    i = 2131363414;
                                    TextView textView8 = (TextView) ViewBindings.findChildViewById(view, 2131363414);
                                    if (textView8 != null) {
                                        i = 2131363417;
                                        TextView textView9 = (TextView) ViewBindings.findChildViewById(view, 2131363417);
                                        if (textView9 != null) {
                                            i = 2131363500;
                                            TextView textView10 = (TextView) ViewBindings.findChildViewById(view, 2131363500);
                                            if (textView10 != null) {
                                                // From here on the lookups are for dividers; they
                                                // are not cast, so any view type under those ids is
                                                // accepted.
                                                i = 2131363546;
                                                View findChildViewById = ViewBindings.findChildViewById(view, 2131363546);
                                                if (findChildViewById != null) {
                                                    i = 2131363547;
                                                    View findChildViewById2 = ViewBindings.findChildViewById(view, 2131363547);
                                                    if (findChildViewById2 != null) {
                                                        i = 2131363548;
                                                        View findChildViewById3 = ViewBindings.findChildViewById(view, 2131363548);
                                                        if (findChildViewById3 != null) {
                                                            i = 2131363549;
                                                            View findChildViewById4 = ViewBindings.findChildViewById(view, 2131363549);
                                                            if (findChildViewById4 != null) {
                                                                i = 2131363550;
                                                                View findChildViewById5 = ViewBindings.findChildViewById(view, 2131363550);
                                                                if (findChildViewById5 != null) {
                                                                    i = 2131363551;
                                                                    View findChildViewById6 = ViewBindings.findChildViewById(view, 2131363551);
                                                                    if (findChildViewById6 != null) {
                                                                        i = 2131363552;
                                                                        View findChildViewById7 = ViewBindings.findChildViewById(view, 2131363552);
                                                                        if (findChildViewById7 != null) {
                                                                            i = 2131363553;
                                                                            View findChildViewById8 = ViewBindings.findChildViewById(view, 2131363553);
                                                                            if (findChildViewById8 != null) {
                                                                                // The root is cast to LinearLayout without a check.
                                                                                // The lookup results are passed in the same order as
                                                                                // the constructor parameters, eight TextViews after
                                                                                // header and title, then the eight dividers.
                                                                                return new DialogMoreOperateBinding((LinearLayout) view, textView, textView2, textView3, textView4, textView5, textView6, textView7, textView8, textView9, textView10, findChildViewById, findChildViewById2, findChildViewById3, findChildViewById4, findChildViewById5, findChildViewById6, findChildViewById7, findChildViewById8);
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // i holds the id of the first view that was not found
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
