/*
 * Binds a dialog_wc_transfer_solana tree, whose root must be a LinearLayout, to eleven typed final
 * fields. inflate creates the tree and passes it to bind. bind resolves ten children by ID in a
 * fixed order and either constructs the binding or throws a NullPointerException naming the first
 * missing ID.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dallavan.wallet.R;

public final class DialogWcTransferSolanaBinding implements ViewBinding {

    @NonNull
    public final LinearLayout rootLayout;

    /**
     * Filled from the ImageView with ID title_text.
     */
    @NonNull
    public final ImageView closeImage;

    /**
     * Filled from title_layout.
     */
    @NonNull
    public final LinearLayout statusLayout;

    /**
     * Filled from amount_text, while dateLabel and feeLabel below come from chain_text and
     * field_text3.
     */
    @NonNull
    public final TextView amountLabel;

    @NonNull
    public final TextView dateLabel;

    @NonNull
    public final TextView feeLabel;

    @NonNull
    public final TextView fromLabel;

    /**
     * Filled from detail_text18; fromLabel above comes from from_label.
     */
    @NonNull
    public final TextView recipientLabel;

    @NonNull
    public final TextView signatureText;

    /**
     * Filled from coin_name_tv; typeLabel below comes from field_text11 and signatureText above
     * from signature_text.
     */
    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView typeLabel;

    /**
     * Stores references by position only. Nine of the eleven parameters are TextViews, so a
     * reordering here or in bind compiles but swaps text between fields.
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

    @NonNull
    public static DialogWcTransferSolanaBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        // Inflates without attaching so the returned root is the layout's own LinearLayout; the
        // parent, if any, still supplies LayoutParams.
        View inflate = layoutInflater.inflate(R.layout.dialog_wc_transfer_solana, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @NonNull
    public static DialogWcTransferSolanaBinding bind(@NonNull View view) {
        // i tracks the lookup in progress. If, say, signature_text is absent, the first six
        // lookups have succeeded, i equals R.id.signature_text, and the thrown message ends with
        // that resource's name.
        int i = R.id.title_text;
        // Cast to ImageView on assignment; a view of another class under title_text throws
        // ClassCastException instead of the missing-ID error.
        ImageView imageView = ViewBindings.findChildViewById(view, R.id.title_text);
        if (imageView != null) {
            i = R.id.title_layout;
            LinearLayout linearLayout = ViewBindings.findChildViewById(view, R.id.title_layout);
            if (linearLayout != null) {
                i = R.id.amount_text;
                TextView textView = ViewBindings.findChildViewById(view, R.id.amount_text);
                if (textView != null) {
                    i = R.id.chain_text;
                    TextView textView2 = ViewBindings.findChildViewById(view, R.id.chain_text);
                    if (textView2 != null) {
                        i = R.id.field_text3;
                        TextView textView3 = ViewBindings.findChildViewById(view, R.id.field_text3);
                        if (textView3 != null) {
                            i = R.id.from_label;
                            TextView textView4 = ViewBindings.findChildViewById(view, R.id.from_label);
                            if (textView4 != null) {
                                i = R.id.detail_text18;
                                TextView textView5 = ViewBindings.findChildViewById(view, R.id.detail_text18);
                                if (textView5 != null) {
                                    i = R.id.signature_text;
                                    TextView textView6 = ViewBindings.findChildViewById(view, R.id.signature_text);
                                    if (textView6 != null) {
                                        i = R.id.coin_name_tv;
                                        TextView textView7 = ViewBindings.findChildViewById(view, R.id.coin_name_tv);
                                        if (textView7 != null) {
                                            i = R.id.field_text11;
                                            TextView textView8 = ViewBindings.findChildViewById(view, R.id.field_text11);
                                            if (textView8 != null) {
                                                // The root is cast to LinearLayout only after all
                                                // ten lookups succeed, so a root of another class
                                                // fails here.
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
        // Reached only after a null lookup; getResourceName turns the stored ID into a readable
        // package:type/entry name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    @NonNull
    @Override // androidx.viewbinding.ViewBinding
    public LinearLayout getRoot() {
        // Returns the LinearLayout bind received, which is the view a caller installs as dialog
        // content.
        return this.rootLayout;
    }
}
