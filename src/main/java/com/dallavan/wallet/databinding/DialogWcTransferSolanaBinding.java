package com.dallavan.wallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binding for the Solana variant of the transfer dialog. It reuses several child IDs seen in the
 * other transfer dialog but has a LinearLayout root and only ten children.
 */
public final class DialogWcTransferSolanaBinding implements ViewBinding {

    @NonNull
    public final LinearLayout rootLayout;

    @NonNull
    public final ImageView closeImage;

    @NonNull
    public final LinearLayout statusLayout;

    @NonNull
    public final TextView amountLabel;

    @NonNull
    public final TextView dateLabel;

    @NonNull
    public final TextView feeLabel;

    @NonNull
    public final TextView fromLabel;

    @NonNull
    public final TextView recipientLabel;

    @NonNull
    public final TextView signatureText;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView typeLabel;

    /**
     * Parameter order mirrors the lookup order in bind(). The eight TextViews share one type, so a
     * misordered call still compiles.
     */
    public DialogWcTransferSolanaBinding(
            @NonNull LinearLayout rootLayout,
            @NonNull ImageView closeImage,
            @NonNull LinearLayout statusLayout,
            @NonNull TextView amountLabel,
            @NonNull TextView dateLabel,
            @NonNull TextView feeLabel,
            @NonNull TextView fromLabel,
            @NonNull TextView recipientLabel,
            @NonNull TextView signatureText,
            @NonNull TextView titleText,
            @NonNull TextView typeLabel) {
        this.rootLayout = rootLayout;
        this.closeImage = closeImage;
        this.statusLayout = statusLayout;
        this.amountLabel = amountLabel;
        this.dateLabel = dateLabel;
        this.feeLabel = feeLabel;
        this.fromLabel = fromLabel;
        this.recipientLabel = recipientLabel;
        this.signatureText = signatureText;
        this.titleText = titleText;
        this.typeLabel = typeLabel;
    }

    @NonNull
    public static DialogWcTransferSolanaBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * A true z with a null viewGroup throws at addView. The inflated view is always returned
     * unattached by the inflater itself.
     */
    @NonNull
    public static DialogWcTransferSolanaBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        View inflate = layoutInflater.inflate(2131558591, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    /**
     * Fails fast on the first absent child. The message names that child because i is updated
     * before each lookup.
     */
    @NonNull
    public static DialogWcTransferSolanaBinding bind(@NonNull View view) {
        int i = 2131362038;
        // This ID is an ImageView in this layout but a TextView in the checkbox and tip dialogs.
        // The type comes only from the assignment, so a mismatch surfaces as a ClassCastException.
        ImageView imageView = ViewBindings.findChildViewById(view, 2131362038);
        if (imageView != null) {
            i = 2131362411;
            LinearLayout linearLayout = ViewBindings.findChildViewById(view, 2131362411);
            if (linearLayout != null) {
                i = 2131363101;
                TextView textView = ViewBindings.findChildViewById(view, 2131363101);
                if (textView != null) {
                    i = 2131363134;
                    TextView textView2 = ViewBindings.findChildViewById(view, 2131363134);
                    if (textView2 != null) {
                        i = 2131363223;
                        TextView textView3 = ViewBindings.findChildViewById(view, 2131363223);
                        if (textView3 != null) {
                            i = 2131363312;
                            TextView textView4 = ViewBindings.findChildViewById(view, 2131363312);
                            if (textView4 != null) {
                                i = 2131363324;
                                TextView textView5 = ViewBindings.findChildViewById(view, 2131363324);
                                if (textView5 != null) {
                                    i = 2131363412;
                                    TextView textView6 = ViewBindings.findChildViewById(view, 2131363412);
                                    if (textView6 != null) {
                                        i = 2131363451;
                                        TextView textView7 = ViewBindings.findChildViewById(view, 2131363451);
                                        if (textView7 != null) {
                                            i = 2131363493;
                                            TextView textView8 = ViewBindings.findChildViewById(view, 2131363493);
                                            if (textView8 != null) {
                                                // Unchecked cast of the root. A layout whose root is
                                                // not a LinearLayout fails here after every child
                                                // was found.
                                                return new DialogWcTransferSolanaBinding(
                                                        (LinearLayout) view, imageView, linearLayout,
                                                        textView, textView2, textView3, textView4,
                                                        textView5, textView6, textView7, textView8);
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
        // Only reached after a null lookup, with i set to the ID that was missing.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    @NonNull
    @Override // androidx.viewbinding.ViewBinding
    public LinearLayout getRoot() {
        return this.rootLayout;
    }
}
