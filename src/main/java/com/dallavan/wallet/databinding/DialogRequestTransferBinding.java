/*
 * Binds the R.layout.dialog_request_transfer layout, whose root is a ScrollView, to typed fields.
 * inflate builds the layout and passes the new root to bind. bind looks up nineteen child views in
 * a fixed order and throws a NullPointerException naming the first id it cannot find. Otherwise it
 * hands all of them, with the root, to the constructor, which stores each argument by position in
 * a final field.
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
 * Fields are named by position, not by id. fieldText1 to fieldText11 come, in order, from
 * detail_text08, detail_text1, field_text3, field_text4, field_text5, tv37, field_text7,
 * coin_name_tv, field_text9, field_text10 and field_text11.
 */
public final class DialogRequestTransferBinding implements ViewBinding {
    /**
     * bind casts the given view to ScrollView, so a layout with a different top element fails
     * there with ClassCastException.
     */
    @NonNull
    public final ScrollView rootView;

    /**
     * Taken from id container_layout.
     */
    @NonNull
    public final LinearLayout containerLayout;

    @NonNull
    public final TextView fieldText1;

    @NonNull
    public final TextView fieldText10;

    @NonNull
    public final TextView fieldText11;

    @NonNull
    public final TextView fieldText2;

    @NonNull
    public final TextView fieldText3;

    @NonNull
    public final TextView fieldText4;

    @NonNull
    public final TextView fieldText5;

    @NonNull
    public final TextView fieldText6;

    @NonNull
    public final TextView fieldText7;

    @NonNull
    public final TextView fieldText8;

    @NonNull
    public final TextView fieldText9;

    /**
     * firstIcon, secondIcon and thirdIcon are the ImageViews found under ids title_text, nft_image
     * and logo_view, in that order.
     */
    @NonNull
    public final ImageView firstIcon;

    /**
     * Taken from id font_text, which must be declared as TextViewWithCustomFont or a subclass of
     * it.
     */
    @NonNull
    public final TextViewWithCustomFont fontText;

    /**
     * Taken from id content_panel, which must be a RelativeLayout.
     */
    @NonNull
    public final RelativeLayout panelLayout;

    @NonNull
    public final ImageView secondIcon;

    /**
     * Taken from id chain_text.
     */
    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final ImageView thirdIcon;

    /**
     * Taken from id content_gas rather than from any title id.
     */
    @NonNull
    public final TextView titleText;

    /**
     * Parameter order is the ScrollView root, three ImageViews, the LinearLayout, the
     * RelativeLayout, the custom-font view, then thirteen TextViews. The first two TextViews
     * become titleText and subtitleText, and the next eleven become fieldText1 to fieldText11; for
     * example, textView5 lands in fieldText3. Arguments of the same type can be swapped without a
     * compile error.
     */
    public DialogRequestTransferBinding(@NonNull ScrollView scrollView, @NonNull ImageView imageView, @NonNull ImageView imageView2, @NonNull ImageView imageView3, @NonNull LinearLayout linearLayout, @NonNull RelativeLayout relativeLayout, @NonNull TextViewWithCustomFont textViewWithCustomFont, @NonNull TextView textView, @NonNull TextView textView2, @NonNull TextView textView3, @NonNull TextView textView4, @NonNull TextView textView5, @NonNull TextView textView6, @NonNull TextView textView7, @NonNull TextView textView8, @NonNull TextView textView9, @NonNull TextView textView10, @NonNull TextView textView11, @NonNull TextView textView12, @NonNull TextView textView13) {
        this.rootView = scrollView;
        this.firstIcon = imageView;
        this.secondIcon = imageView2;
        this.thirdIcon = imageView3;
        this.containerLayout = linearLayout;
        this.panelLayout = relativeLayout;
        this.fontText = textViewWithCustomFont;
        this.titleText = textView;
        this.subtitleText = textView2;
        this.fieldText1 = textView3;
        this.fieldText2 = textView4;
        this.fieldText3 = textView5;
        this.fieldText4 = textView6;
        this.fieldText5 = textView7;
        this.fieldText6 = textView8;
        this.fieldText7 = textView9;
        this.fieldText8 = textView10;
        this.fieldText9 = textView11;
        this.fieldText10 = textView12;
        this.fieldText11 = textView13;
    }

    /**
     * Narrows the root's type to ScrollView, so callers get it without a cast.
     */
    @Override
    @NonNull
    public ScrollView getRoot() {
        return this.rootView;
    }

    @NonNull
    public static DialogRequestTransferBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, (ViewGroup) null, false);
    }

    /**
     * Passes viewGroup only so the root gets matching LayoutParams, and always inflates
     * unattached. When z is true the root is added afterwards, so viewGroup must not be null.
     * Because this happens before bind, a missing required view throws after the root is already
     * attached.
     */
    @NonNull
    public static DialogRequestTransferBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        View inflate = layoutInflater.inflate(R.layout.dialog_request_transfer, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    /**
     * Each step stores the next id in i and then searches the descendants of view, never view
     * itself. The first null lookup skips all remaining ones and reaches the throw, so the message
     * names exactly the first id that is missing.
     */
    @NonNull
    public static DialogRequestTransferBinding bind(@NonNull View view) {
        // Example: if title_text, nft_image and logo_view are present but container_layout is not,
        // the fourth lookup returns null while i holds R.id.container_layout, and that name
        // appears in the exception.
        int i = R.id.title_text;
        ImageView imageView = ViewBindings.findChildViewById(view, R.id.title_text);
        if (imageView != null) {
            i = R.id.nft_image;
            ImageView imageView2 = ViewBindings.findChildViewById(view, R.id.nft_image);
            if (imageView2 != null) {
                i = R.id.logo_view;
                ImageView imageView3 = ViewBindings.findChildViewById(view, R.id.logo_view);
                if (imageView3 != null) {
                    i = R.id.container_layout;
                    LinearLayout linearLayout = ViewBindings.findChildViewById(view, R.id.container_layout);
                    if (linearLayout != null) {
                        i = R.id.content_panel;
                        RelativeLayout relativeLayout = ViewBindings.findChildViewById(view, R.id.content_panel);
                        if (relativeLayout != null) {
                            i = R.id.font_text;
                            TextViewWithCustomFont textViewWithCustomFont = ViewBindings.findChildViewById(view, R.id.font_text);
                            if (textViewWithCustomFont != null) {
                                i = R.id.content_gas;
                                TextView textView = ViewBindings.findChildViewById(view, R.id.content_gas);
                                if (textView != null) {
                                    i = R.id.chain_text;
                                    TextView textView2 = ViewBindings.findChildViewById(view, R.id.chain_text);
                                    if (textView2 != null) {
                                        // detail_text08 and detail_text1 are ids the NFT
                                        // confirmation binding reads too. Resource ids are shared
                                        // across layouts, but each lookup searches only below this
                                        // binding's root.
                                        i = R.id.detail_text08;
                                        TextView textView3 = ViewBindings.findChildViewById(view, R.id.detail_text08);
                                        if (textView3 != null) {
                                            i = R.id.detail_text1;
                                            TextView textView4 = ViewBindings.findChildViewById(view, R.id.detail_text1);
                                            if (textView4 != null) {
                                                i = R.id.field_text3;
                                                TextView textView5 = ViewBindings.findChildViewById(view, R.id.field_text3);
                                                if (textView5 != null) {
                                                    i = R.id.field_text4;
                                                    TextView textView6 = ViewBindings.findChildViewById(view, R.id.field_text4);
                                                    if (textView6 != null) {
                                                        i = R.id.field_text5;
                                                        TextView textView7 = ViewBindings.findChildViewById(view, R.id.field_text5);
                                                        if (textView7 != null) {
                                                            i = R.id.tv37;
                                                            TextView textView8 = ViewBindings.findChildViewById(view, R.id.tv37);
                                                            if (textView8 != null) {
                                                                i = R.id.field_text7;
                                                                TextView textView9 = ViewBindings.findChildViewById(view, R.id.field_text7);
                                                                if (textView9 != null) {
                                                                    i = R.id.coin_name_tv;
                                                                    TextView textView10 = ViewBindings.findChildViewById(view, R.id.coin_name_tv);
                                                                    if (textView10 != null) {
                                                                        i = R.id.field_text9;
                                                                        TextView textView11 = ViewBindings.findChildViewById(view, R.id.field_text9);
                                                                        if (textView11 != null) {
                                                                            i = R.id.field_text10;
                                                                            TextView textView12 = ViewBindings.findChildViewById(view, R.id.field_text10);
                                                                            if (textView12 != null) {
                                                                                i = R.id.field_text11;
                                                                                TextView textView13 = ViewBindings.findChildViewById(view, R.id.field_text11);
                                                                                if (textView13 != null) {
                                                                                    // Reached only when all nineteen lookups succeed.
                                                                                    // The arguments are listed in the constructor's
                                                                                    // positional order.
                                                                                    return new DialogRequestTransferBinding((ScrollView) view, imageView, imageView2, imageView3, linearLayout, relativeLayout, textViewWithCustomFont, textView, textView2, textView3, textView4, textView5, textView6, textView7, textView8, textView9, textView10, textView11, textView12, textView13);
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
        // getResourceName turns i into the package:type/name form. For an id it cannot resolve, it
        // throws Resources.NotFoundException instead.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
