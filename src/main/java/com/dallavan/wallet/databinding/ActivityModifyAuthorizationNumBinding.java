/*
 * Binds the authorization-number screen's layout to typed fields. bind checks 17 ids in turn under
 * the root and casts each to its widget class. Only when all are found does it pass them, with the
 * root LinearLayout, to the constructor, which copies them into final fields. Both inflate
 * overloads build the activity_modify_authorization_num layout and run bind on it, so an instance
 * from this class has every field filled, and getRoot returns the outer LinearLayout.
 */
package com.dallavan.wallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dallavan.wallet.R;
import com.dallavan.wallet.base.widget.textview.TextViewWithCustomFont;
import com.dallavan.wallet.module.create.mnemonic.CustomEditText;

public final class ActivityModifyAuthorizationNumBinding implements ViewBinding {
    /**
     * Filled from id bottomRow, not bottomLayout, so the field name alone does not show which
     * layout id it depends on.
     */
    @NonNull
    public final RelativeLayout bottomLayout;
    /**
     * Both check boxes are cast to AppCompatCheckBox, so a view of another class under either id
     * makes bind throw ClassCastException.
     */
    @NonNull
    public final AppCompatCheckBox firstCheckBox;
    @NonNull
    public final TextViewWithCustomFont labelFont;
    @NonNull
    public final TextView labelText;
    @NonNull
    public final CustomEditText inputView;
    @NonNull
    public final TextView noteText;
    @NonNull
    public final RelativeLayout rowLayout;
    @NonNull
    public final AppCompatCheckBox secondCheckBox;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final LinearLayout topLayout;
    /**
     * Not found by id: it is the view given to bind, cast to LinearLayout.
     */
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final TextView hintText;
    @NonNull
    public final TextView subtitleText;
    @NonNull
    public final TextView valueText;
    @NonNull
    public final TextView txConfirm;
    @NonNull
    public final TextView txCancel;
    @NonNull
    public final RelativeLayout rlItem1;
    @NonNull
    public final RelativeLayout rlItem2;

    /**
     * Most parameters are not named after their fields, so the assignments below are the only map.
     * linearLayout is the root, linearLayout2 is topLayout, relativeLayout is rowLayout and
     * relativeLayout2 is bottomLayout. textView through textView6 become labelText, titleText,
     * subtitleText, valueText, hintText and noteText. There are eight TextView parameters in a
     * row, so swapping two arguments compiles and binds the wrong views. No null checks are made
     * here.
     */
    public ActivityModifyAuthorizationNumBinding(@NonNull LinearLayout linearLayout, @NonNull AppCompatCheckBox appCompatCheckBox, @NonNull AppCompatCheckBox appCompatCheckBox2, @NonNull CustomEditText customEditText, @NonNull LinearLayout linearLayout2, @NonNull RelativeLayout relativeLayout, @NonNull RelativeLayout relativeLayout2, @NonNull TextViewWithCustomFont textViewWithCustomFont, @NonNull TextView textView, @NonNull TextView textView2, @NonNull TextView textView3, @NonNull TextView textView4, @NonNull TextView textView5, @NonNull TextView textView6, @NonNull TextView txConfirm, @NonNull TextView txCancel, @NonNull RelativeLayout rlItem1, @NonNull RelativeLayout rlItem2) {
        this.rootView = linearLayout;
        this.firstCheckBox = appCompatCheckBox;
        this.secondCheckBox = appCompatCheckBox2;
        this.inputView = customEditText;
        this.topLayout = linearLayout2;
        this.rowLayout = relativeLayout;
        this.bottomLayout = relativeLayout2;
        this.labelFont = textViewWithCustomFont;
        this.labelText = textView;
        this.titleText = textView2;
        this.subtitleText = textView3;
        this.valueText = textView4;
        this.hintText = textView5;
        this.noteText = textView6;
        this.txConfirm = txConfirm;
        this.txCancel = txCancel;
        this.rlItem1 = rlItem1;
        this.rlItem2 = rlItem2;
    }

    /**
     * Each step stores the next id in i, looks it up, casts it and continues only if the result is
     * non-null. If all 17 are found it returns a binding; the first missing one drops straight to
     * the throw with i naming it. Example: if rowLayout is present but bottomRow is not, i is
     * R.id.bottomRow when that lookup returns null, and later ids are never checked.
     */
    @NonNull
    public static ActivityModifyAuthorizationNumBinding bind(@NonNull View view) {
        int i = R.id.firstCheckBox;
        // findChildViewById searches below view, so if view is not a ViewGroup or has no children,
        // firstCheckBox is reported missing.
        AppCompatCheckBox appCompatCheckBox = (AppCompatCheckBox) ViewBindings.findChildViewById(view, R.id.firstCheckBox);
        if (appCompatCheckBox != null) {
            i = R.id.secondCheckBox;
            AppCompatCheckBox appCompatCheckBox2 = (AppCompatCheckBox) ViewBindings.findChildViewById(view, R.id.secondCheckBox);
            if (appCompatCheckBox2 != null) {
                i = R.id.inputView;
                CustomEditText customEditText = (CustomEditText) ViewBindings.findChildViewById(view, R.id.inputView);
                if (customEditText != null) {
                    i = R.id.topLayout;
                    LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(view, R.id.topLayout);
                    if (linearLayout != null) {
                        i = R.id.rowLayout;
                        RelativeLayout relativeLayout = (RelativeLayout) ViewBindings.findChildViewById(view, R.id.rowLayout);
                        if (relativeLayout != null) {
                            // If this lookup fails, the message names bottomRow, which is the id
                            // to search for in the layout XML.
                            i = R.id.bottomRow;
                            RelativeLayout relativeLayout2 = (RelativeLayout) ViewBindings.findChildViewById(view, R.id.bottomRow);
                            if (relativeLayout2 != null) {
                                i = R.id.labelFont;
                                TextViewWithCustomFont textViewWithCustomFont = (TextViewWithCustomFont) ViewBindings.findChildViewById(view, R.id.labelFont);
                                if (textViewWithCustomFont != null) {
                                    i = R.id.labelText;
                                    TextView textView = (TextView) ViewBindings.findChildViewById(view, R.id.labelText);
                                    if (textView != null) {
                                        i = R.id.titleText;
                                        TextView textView2 = (TextView) ViewBindings.findChildViewById(view, R.id.titleText);
                                        if (textView2 != null) {
                                            i = R.id.subtitleText;
                                            TextView textView3 = (TextView) ViewBindings.findChildViewById(view, R.id.subtitleText);
                                            if (textView3 != null) {
                                                i = R.id.valueText;
                                                TextView textView4 = (TextView) ViewBindings.findChildViewById(view, R.id.valueText);
                                                if (textView4 != null) {
                                                    i = R.id.hintText;
                                                    TextView textView5 = (TextView) ViewBindings.findChildViewById(view, R.id.hintText);
                                                    if (textView5 != null) {
                                                        i = R.id.noteText;
                                                        TextView textView6 = (TextView) ViewBindings.findChildViewById(view, R.id.noteText);
                                                        if (textView6 != null) {
                                                            // txConfirm, txCancel, rlItem1 and rlItem2 keep
                                                            // their id names as locals and fields, unlike the
                                                            // numbered locals above.
                                                            i = R.id.txConfirm;
                                                            TextView txConfirm = (TextView) ViewBindings.findChildViewById(view, R.id.txConfirm);
                                                            if (txConfirm != null) {
                                                                i = R.id.txCancel;
                                                                TextView txCancel = (TextView) ViewBindings.findChildViewById(view, R.id.txCancel);
                                                                if (txCancel != null) {
                                                                    i = R.id.rlItem1;
                                                                    RelativeLayout rlItem1 = (RelativeLayout) ViewBindings.findChildViewById(view, R.id.rlItem1);
                                                                    if (rlItem1 != null) {
                                                                        i = R.id.rlItem2;
                                                                        RelativeLayout rlItem2 = (RelativeLayout) ViewBindings.findChildViewById(view, R.id.rlItem2);
                                                                        if (rlItem2 != null) {
                                                                            // Reached only after all 17 lookups succeed. view is
                                                                            // cast to LinearLayout only here, so a root of
                                                                            // another class that holds every id throws
                                                                            // ClassCastException.
                                                                            return new ActivityModifyAuthorizationNumBinding((LinearLayout) view, appCompatCheckBox, appCompatCheckBox2, customEditText, linearLayout, relativeLayout, relativeLayout2, textViewWithCustomFont, textView, textView2, textView3, textView4, textView5, textView6, txConfirm, txCancel, rlItem1, rlItem2);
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
        // Thrown as NullPointerException carrying the id's full resource name from
        // getResourceName; only the first missing id is named.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    @NonNull
    public static ActivityModifyAuthorizationNumBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }

    /**
     * Inflates without attaching, so the returned view is the layout's own root, then adds it to
     * viewGroup only when z is true. addView happens before bind, so a bind failure leaves the
     * view already added.
     */
    @NonNull
    public static ActivityModifyAuthorizationNumBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        View inflate = layoutInflater.inflate(R.layout.activity_modify_authorization_num, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }
}
