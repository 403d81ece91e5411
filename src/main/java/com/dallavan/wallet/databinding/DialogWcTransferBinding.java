/*
 * Wraps an inflated dialog_wc_transfer tree so callers reach its 29 views, the ScrollView root
 * plus 28 children, through typed final fields instead of repeated lookups. Each inflate overload
 * builds the tree and hands it to bind. bind finds every required child by resource ID in a fixed
 * order and constructs the binding only when all of them are present. Otherwise it throws, and no
 * binding exists for that tree. The instance holds no state beyond these references and never
 * re-queries the tree, so each binding stays tied to the one view hierarchy it was built from.
 */
package com.dallavan.wallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dallavan.wallet.R;
import com.dallavan.wallet.base.widget.textview.TextViewWithCustomFont;

/**
 * Implements ViewBinding so generic code can take the root through getRoot. Every field below is
 * final, is set once in the constructor, and keeps pointing at the same view for the binding's
 * lifetime.
 */
public final class DialogWcTransferBinding implements ViewBinding {

    @NonNull
    public final ScrollView rootScroll;

    /**
     * Filled by bind from the ImageView with ID title_text, not from an ID matching this field's
     * name; keep that mapping in mind when editing the layout.
     */
    @NonNull
    public final ImageView closeImage;

    /**
     * Filled from the ImageView with ID qr_image_2.
     */
    @NonNull
    public final ImageView qrImage;

    /**
     * Filled from the ImageView with ID logo_view.
     */
    @NonNull
    public final ImageView shareImage;

    /**
     * Filled from container_layout. The next three fields come from info_layout, status_layout and
     * title_layout respectively.
     */
    @NonNull
    public final LinearLayout dialogLayout;

    @NonNull
    public final RelativeLayout infoLayout;

    @NonNull
    public final LinearLayout statusLayout;

    @NonNull
    public final LinearLayout titleLayout;

    /**
     * Filled from the TextView with ID tv10.
     */
    @NonNull
    public final TextView addressFrom;

    /**
     * Filled from font_text and declared as TextViewWithCustomFont. If the layout puts a view of
     * another class under that ID, bind fails with a ClassCastException rather than the
     * missing-view error. typeTo below is read from type_to under the same rule.
     */
    @NonNull
    public final TextViewWithCustomFont typeFrom;

    @NonNull
    public final TextViewWithCustomFont typeTo;

    @NonNull
    public final TextView addressTo;

    /**
     * Filled from content_gas; addressTo above comes from address_to.
     */
    @NonNull
    public final TextView contentGas;

    /**
     * Filled from amount_text, while contentNumber and contentPoint below come from chain_text and
     * detail_text08.
     */
    @NonNull
    public final TextView contentMemo;

    @NonNull
    public final TextView contentNumber;

    @NonNull
    public final TextView contentPoint;

    /**
     * Filled from field_text3; levelTo below comes from field_text4.
     */
    @NonNull
    public final TextView levelFrom;

    @NonNull
    public final TextView levelTo;

    /**
     * Filled from name_from; nameTo below comes from tv37.
     */
    @NonNull
    public final TextView nameFrom;

    @NonNull
    public final TextView nameTo;

    /**
     * Filled from from_label; feeText and fromText below come from detail_text18 and field_text7.
     */
    @NonNull
    public final TextView amountText;

    @NonNull
    public final TextView feeText;

    @NonNull
    public final TextView fromText;

    /**
     * Filled from coin_name_tv; toText and memoText below come from to_text and memo_text.
     */
    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView toText;

    @NonNull
    public final TextView memoText;

    /**
     * Filled from field_text9; networkText and valueText below come from field_text10 and
     * field_text11.
     */
    @NonNull
    public final TextView dataText;

    @NonNull
    public final TextView networkText;

    @NonNull
    public final TextView valueText;

    public DialogWcTransferBinding(
            @NonNull ScrollView rootScroll,
            @NonNull ImageView closeImage,
            @NonNull ImageView qrImage,
            @NonNull ImageView shareImage,
            @NonNull LinearLayout dialogLayout,
            @NonNull RelativeLayout infoLayout,
            @NonNull LinearLayout statusLayout,
            @NonNull LinearLayout titleLayout,
            @NonNull TextView addressFrom,
            @NonNull TextViewWithCustomFont typeFrom,
            @NonNull TextViewWithCustomFont typeTo,
            @NonNull TextView addressTo,
            @NonNull TextView contentGas,
            @NonNull TextView contentMemo,
            @NonNull TextView contentNumber,
            @NonNull TextView contentPoint,
            @NonNull TextView levelFrom,
            @NonNull TextView levelTo,
            @NonNull TextView nameFrom,
            @NonNull TextView nameTo,
            @NonNull TextView amountText,
            @NonNull TextView feeText,
            @NonNull TextView fromText,
            @NonNull TextView titleText,
            @NonNull TextView toText,
            @NonNull TextView memoText,
            @NonNull TextView dataText,
            @NonNull TextView networkText,
            @NonNull TextView valueText) {
        this.rootScroll = rootScroll;
        this.closeImage = closeImage;
        this.qrImage = qrImage;
        this.shareImage = shareImage;
        this.dialogLayout = dialogLayout;
        this.infoLayout = infoLayout;
        this.statusLayout = statusLayout;
        this.titleLayout = titleLayout;
        this.addressFrom = addressFrom;
        this.typeFrom = typeFrom;
        this.typeTo = typeTo;
        this.addressTo = addressTo;
        this.contentGas = contentGas;
        this.contentMemo = contentMemo;
        this.contentNumber = contentNumber;
        this.contentPoint = contentPoint;
        this.levelFrom = levelFrom;
        this.levelTo = levelTo;
        this.nameFrom = nameFrom;
        this.nameTo = nameTo;
        this.amountText = amountText;
        this.feeText = feeText;
        this.fromText = fromText;
        this.titleText = titleText;
        this.toText = toText;
        this.memoText = memoText;
        this.dataText = dataText;
        this.networkText = networkText;
        this.valueText = valueText;
    }

    @NonNull
    public static DialogWcTransferBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static DialogWcTransferBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        // Always inflates with attachToRoot false but still passes the parent, so the inflater can
        // build LayoutParams suited to that parent's type. Because nothing is attached here,
        // inflate returns the layout's own root rather than the parent, which is what bind needs.
        View inflate = layoutInflater.inflate(R.layout.dialog_wc_transfer, viewGroup, false);
        // When z is true viewGroup must be non-null; otherwise addView is invoked on null and
        // throws NullPointerException.
        if (z) {
            viewGroup.addView(inflate);
        }
        // Attaching happens before binding, so if a required child is missing the view is already
        // in the parent when bind throws.
        return bind(inflate);
    }

    @NonNull
    public static DialogWcTransferBinding bind(@NonNull View view) {
        // i always holds the ID of the lookup in progress. When a lookup returns null and control
        // falls out of the nesting, the exception can therefore name exactly that view.
        int i = R.id.title_text;
        // The generic result is cast to ImageView on assignment. A view of another class under
        // this ID throws ClassCastException here instead of reaching the missing-ID message.
        ImageView imageView = ViewBindings.findChildViewById(view, R.id.title_text);
        if (imageView != null) {
            i = R.id.qr_image_2;
            ImageView imageView2 = ViewBindings.findChildViewById(view, R.id.qr_image_2);
            if (imageView2 != null) {
                i = R.id.logo_view;
                ImageView imageView3 = ViewBindings.findChildViewById(view, R.id.logo_view);
                if (imageView3 != null) {
                    i = R.id.container_layout;
                    // A null result means no descendant of view carries this ID; the remaining 22
                    // lookups after this one are then skipped.
                    LinearLayout linearLayout = ViewBindings.findChildViewById(view, R.id.container_layout);
                    if (linearLayout != null) {
                        i = R.id.info_layout;
                        RelativeLayout relativeLayout = ViewBindings.findChildViewById(view, R.id.info_layout);
                        if (relativeLayout != null) {
                            i = R.id.status_layout;
                            LinearLayout linearLayout2 = ViewBindings.findChildViewById(view, R.id.status_layout);
                            if (linearLayout2 != null) {
                                i = R.id.title_layout;
                                LinearLayout linearLayout3 = ViewBindings.findChildViewById(view, R.id.title_layout);
                                if (linearLayout3 != null) {
                                    i = R.id.tv10;
                                    TextView textView = ViewBindings.findChildViewById(view, R.id.tv10);
                                    if (textView != null) {
                                        i = R.id.font_text;
                                        // Both custom-font views are looked up under their own
                                        // class, so the layout must declare font_text and type_to
                                        // with that class or a subclass of it.
                                        TextViewWithCustomFont textViewWithCustomFont = ViewBindings.findChildViewById(view, R.id.font_text);
                                        if (textViewWithCustomFont != null) {
                                            i = R.id.type_to;
                                            TextViewWithCustomFont textViewWithCustomFont2 = ViewBindings.findChildViewById(view, R.id.type_to);
                                            if (textViewWithCustomFont2 != null) {
                                                i = R.id.address_to;
                                                TextView textView2 = ViewBindings.findChildViewById(view, R.id.address_to);
                                                if (textView2 != null) {
                                                    i = R.id.content_gas;
                                                    TextView textView3 = ViewBindings.findChildViewById(view, R.id.content_gas);
                                                    if (textView3 != null) {
                                                        i = R.id.amount_text;
                                                        TextView textView4 = ViewBindings.findChildViewById(view, R.id.amount_text);
                                                        if (textView4 != null) {
                                                            i = R.id.chain_text;
                                                            TextView textView5 = ViewBindings.findChildViewById(view, R.id.chain_text);
                                                            if (textView5 != null) {
                                                                i = R.id.detail_text08;
                                                                TextView textView6 = ViewBindings.findChildViewById(view, R.id.detail_text08);
                                                                if (textView6 != null) {
                                                                    i = R.id.field_text3;
                                                                    TextView textView7 = ViewBindings.findChildViewById(view, R.id.field_text3);
                                                                    if (textView7 != null) {
                                                                        i = R.id.field_text4;
                                                                        TextView textView8 = ViewBindings.findChildViewById(view, R.id.field_text4);
                                                                        if (textView8 != null) {
                                                                            i = R.id.name_from;
                                                                            TextView textView9 = ViewBindings.findChildViewById(view, R.id.name_from);
                                                                            if (textView9 != null) {
                                                                                i = R.id.tv37;
                                                                                TextView textView10 = ViewBindings.findChildViewById(view, R.id.tv37);
                                                                                if (textView10 != null) {
                                                                                    i = R.id.from_label;
                                                                                    TextView textView11 = ViewBindings.findChildViewById(view, R.id.from_label);
                                                                                    if (textView11 != null) {
                                                                                        i = R.id.detail_text18;
                                                                                        TextView textView12 = ViewBindings.findChildViewById(view, R.id.detail_text18);
                                                                                        if (textView12 != null) {
                                                                                            i = R.id.field_text7;
                                                                                            TextView textView13 = ViewBindings.findChildViewById(view, R.id.field_text7);
                                                                                            if (textView13 != null) {
                                                                                                i = R.id.coin_name_tv;
                                                                                                TextView textView14 = ViewBindings.findChildViewById(view, R.id.coin_name_tv);
                                                                                                if (textView14 != null) {
                                                                                                    i = R.id.to_text;
                                                                                                    TextView textView15 = ViewBindings.findChildViewById(view, R.id.to_text);
                                                                                                    if (textView15 != null) {
                                                                                                        i = R.id.memo_text;
                                                                                                        TextView textView16 = ViewBindings.findChildViewById(view, R.id.memo_text);
                                                                                                        if (textView16 != null) {
                                                                                                            i = R.id.field_text9;
                                                                                                            TextView textView17 = ViewBindings.findChildViewById(view, R.id.field_text9);
                                                                                                            if (textView17 != null) {
                                                                                                                i = R.id.field_text10;
                                                                                                                TextView textView18 = ViewBindings.findChildViewById(view, R.id.field_text10);
                                                                                                                if (textView18 != null) {
                                                                                                                    i = R.id.field_text11;
                                                                                                                    TextView textView19 = ViewBindings.findChildViewById(view, R.id.field_text11);
                                                                                                                    if (textView19 != null) {
                                                                                                                        // The root is cast to ScrollView only after all 28
                                                                                                                        // children were found. A layout whose root is
                                                                                                                        // another class fails here with ClassCastException,
                                                                                                                        // and getRoot's return type depends on this cast.
                                                                                                                        return new DialogWcTransferBinding(
                                                                                                                                (ScrollView) view,
                                                                                                                                imageView, imageView2, imageView3,
                                                                                                                                linearLayout, relativeLayout,
                                                                                                                                linearLayout2, linearLayout3,
                                                                                                                                textView, textViewWithCustomFont,
                                                                                                                                textViewWithCustomFont2,
                                                                                                                                textView2, textView3, textView4,
                                                                                                                                textView5, textView6, textView7,
                                                                                                                                textView8, textView9, textView10,
                                                                                                                                textView11, textView12, textView13,
                                                                                                                                textView14, textView15, textView16,
                                                                                                                                textView17, textView18, textView19);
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
        // Reached only when some lookup returned null. For example, if title_text is found but
        // qr_image_2 is absent, i still holds R.id.qr_image_2. getResourceName then gives a
        // package:type/entry string ending in id/qr_image_2, which is appended to the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    @NonNull
    @Override // androidx.viewbinding.ViewBinding
    public ScrollView getRoot() {
        // Returns the very ScrollView that bind received, so handing it to a window or container
        // shows the whole bound layout.
        return this.rootScroll;
    }
}
