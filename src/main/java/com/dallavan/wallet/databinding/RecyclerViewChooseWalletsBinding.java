/*
 * Binds the recycler_view_choose_wallets row, whose root is a LinearLayout. Besides rootView there
 * are twenty-two view fields, and twenty-one of them are found by id. inflate builds the tree and
 * calls bind. bind checks each required id in a fixed order through deeply nested null checks and
 * calls the positional constructor only at the innermost level. walletLayout is not looked up: it
 * is the root itself, so it and rootView refer to the same object. Any missing child ends bind
 * with a NullPointerException whose message carries that child's resource name.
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

import com.dallavan.wallet.R;
import com.dallavan.wallet.base.widget.textview.TextViewWithCustomFont;

/**
 * The type Recycler view choose wallets binding.
 */
public final class RecyclerViewChooseWalletsBinding implements ViewBinding {
    /**
     * Root of the inflated row. getRoot returns it, and bind gets it by casting the view passed in
     * rather than by lookup.
     */
    @NonNull
    public final LinearLayout rootView;

    /**
     * Found under R.id.assets_view, the first id bind checks. That element must be a
     * ConstraintLayout or the cast in bind fails.
     */
    @NonNull
    public final ConstraintLayout assetsView;

    /**
     * Found under R.id.wallet_avatar, checked second.
     */
    @NonNull
    public final ImageView walletAvatar;

    /**
     * Found under R.id.wallet_choose_icon, checked third.
     */
    @NonNull
    public final ImageView walletChooseIcon;

    /**
     * Found under R.id.wallet_enable_check. It is the last lookup before walletLayout is taken
     * from the root.
     */
    @NonNull
    public final ImageView walletEnableCheck;

    /**
     * Not a child lookup: bind assigns the root view cast to LinearLayout, so this is the same
     * object as rootView and no id is checked for it.
     */
    @NonNull
    public final LinearLayout walletLayout;

    /**
     * Declared as TextViewWithCustomFont, so the element with id wallet_name must be that class or
     * a subclass for the cast in bind to succeed.
     */
    @NonNull
    public final TextViewWithCustomFont walletName;

    @NonNull
    public final TextView walletPrice;

    /**
     * Found under R.id.wallet_public_key_hash_address; it must be a TextView.
     */
    @NonNull
    public final TextView walletPublicKeyHashAddress;

    @NonNull
    public final TextView walletQuantity;

    @NonNull
    public final TextView walletTotalBalance;

    /**
     * Found under R.id.wallet_unconfirmed_transaction_quantity_hint. It is checked right before
     * wallet_icon.
     */
    @NonNull
    public final TextView walletUnconfirmedTransactionQuantityHint;

    /**
     * From walletIcon through imageMore, the fields use shorter ids such as arrow_icon, timestamp,
     * address and balance. Each must still exist as a descendant in this same layout, or bind
     * throws.
     */
    @NonNull
    public final ImageView walletIcon;

    @NonNull
    public final ImageView arrowIcon;

    @NonNull
    public final TextView timestamp;

    @NonNull
    public final TextView address;

    @NonNull
    public final TextView fiatValue;

    @NonNull
    public final TextView balance;

    /**
     * Found under R.id.content and cast to LinearLayout, so that element must be a LinearLayout.
     */
    @NonNull
    public final LinearLayout content;

    /**
     * Found under R.id.check_icon. It is a separate view from walletEnableCheck and
     * walletChooseIcon, which use their own ids.
     */
    @NonNull
    public final ImageView checkIcon;

    @NonNull
    public final TextView amount;

    /**
     * Found under R.id.tx_no_back_up, the second-to-last lookup.
     */
    @NonNull
    public final TextView txNoBackUp;

    /**
     * Found under R.id.image_more, the final lookup. An instance is built only after this
     * succeeds.
     */
    @NonNull
    public final ImageView imageMore;

    @NonNull
    public static RecyclerViewChooseWalletsBinding inflate(@NonNull LayoutInflater layoutInflater) {
        // Shortcut for a detached row: passes a null parent and false, so nothing is attached and
        // the root gets no parent-derived layout params.
        return inflate(layoutInflater, null, false);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static RecyclerViewChooseWalletsBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean b) {
        // Inflating with attachToRoot false means bind receives the row's own root rather than the
        // parent. The row is added to viewGroup only when b is true, which then requires a
        // non-null viewGroup.
        View view = layoutInflater.inflate(R.layout.recycler_view_choose_wallets, viewGroup, false);
        if (b) {
            viewGroup.addView(view);
        }

        return bind(view);
    }

    /**
     * The arguments are positional, and many share a type: eleven TextView, seven ImageView and
     * three LinearLayout parameters. Swapping two of the same type still compiles but binds the
     * wrong views, so this order must match the call in bind.
     */
    public RecyclerViewChooseWalletsBinding(@NonNull LinearLayout linearLayout, @NonNull ConstraintLayout constraintLayout, @NonNull ImageView imageView, @NonNull ImageView imageView2, @NonNull ImageView imageView3, @NonNull LinearLayout linearLayout2, @NonNull TextViewWithCustomFont textViewWithCustomFont, @NonNull TextView textView, @NonNull TextView textView2, @NonNull TextView textView3, @NonNull TextView textView4, @NonNull TextView textView5, @NonNull ImageView walletIcon, @NonNull ImageView arrowIcon, @NonNull TextView timestamp, @NonNull TextView address, @NonNull TextView fiatValue, @NonNull TextView balance, @NonNull LinearLayout content, @NonNull ImageView checkIcon, @NonNull TextView amount, @NonNull TextView txNoBackUp, @NonNull ImageView imageMore) {
        this.rootView = linearLayout;
        this.assetsView = constraintLayout;
        this.walletAvatar = imageView;
        this.walletChooseIcon = imageView2;
        this.walletEnableCheck = imageView3;
        this.walletLayout = linearLayout2;
        this.walletName = textViewWithCustomFont;
        this.walletPrice = textView;
        this.walletPublicKeyHashAddress = textView2;
        this.walletQuantity = textView3;
        this.walletTotalBalance = textView4;
        this.walletUnconfirmedTransactionQuantityHint = textView5;
        this.walletIcon = walletIcon;
        this.arrowIcon = arrowIcon;
        this.timestamp = timestamp;
        this.address = address;
        this.fiatValue = fiatValue;
        this.balance = balance;
        this.content = content;
        this.checkIcon = checkIcon;
        this.amount = amount;
        this.txNoBackUp = txNoBackUp;
        this.imageMore = imageMore;
    }

    @NonNull
    public static RecyclerViewChooseWalletsBinding bind(@NonNull View view) {
        // Each step sets id before its lookup. When a null check fails, control falls past all the
        // closing braces to the throw with id naming that view. For example, if wallet_price is
        // missing, the message names wallet_price and no later lookup runs.
        int id = R.id.assets_view;
        ConstraintLayout assetsView = (ConstraintLayout)ViewBindings.findChildViewById(view, id);
        if (assetsView != null) {
            id = R.id.wallet_avatar;
            ImageView walletAvatar = (ImageView)ViewBindings.findChildViewById(view, id);
            if (walletAvatar != null) {
                id = R.id.wallet_choose_icon;
                ImageView walletChooseIcon = (ImageView)ViewBindings.findChildViewById(view, id);
                if (walletChooseIcon != null) {
                    id = R.id.wallet_enable_check;
                    ImageView walletEnableCheck = (ImageView)ViewBindings.findChildViewById(view, id);
                    if (walletEnableCheck != null) {
                        // The root is cast here without a lookup, so id still holds
                        // R.id.wallet_enable_check until the next line reassigns it. A root that
                        // is not a LinearLayout throws ClassCastException at this point, before
                        // the remaining lookups.
                        LinearLayout walletLayout = (LinearLayout)view;
                        id = R.id.wallet_name;
                        // The cast to TextViewWithCustomFont fails with ClassCastException, not
                        // the missing-view exception, if the element exists with a different
                        // class.
                        TextViewWithCustomFont walletName = (TextViewWithCustomFont)ViewBindings.findChildViewById(view, id);
                        if (walletName != null) {
                            id = R.id.wallet_price;
                            TextView walletPrice = (TextView)ViewBindings.findChildViewById(view, id);
                            if (walletPrice != null) {
                                id = R.id.wallet_public_key_hash_address;
                                TextView walletPublicKeyHashAddress = (TextView)ViewBindings.findChildViewById(view, id);
                                if (walletPublicKeyHashAddress != null) {
                                    id = R.id.wallet_quantity;
                                    TextView walletQuantity = (TextView)ViewBindings.findChildViewById(view, id);
                                    if (walletQuantity != null) {
                                        id = R.id.wallet_total_balance;
                                        TextView walletTotalBalance = (TextView)ViewBindings.findChildViewById(view, id);
                                        if (walletTotalBalance != null) {
                                            id = R.id.wallet_unconfirmed_transaction_quantity_hint;
                                            TextView walletUnconfirmedTransactionQuantityHint = (TextView)ViewBindings.findChildViewById(view, id);
                                            if (walletUnconfirmedTransactionQuantityHint != null) {
                                                id = R.id.wallet_icon;
                                                ImageView walletIcon = (ImageView)ViewBindings.findChildViewById(view, id);
                                                if (walletIcon != null) {
                                                    id = R.id.arrow_icon;
                                                    ImageView arrowIcon = (ImageView)ViewBindings.findChildViewById(view, id);
                                                    if (arrowIcon != null) {
                                                        id = R.id.timestamp;
                                                        TextView timestamp = (TextView)ViewBindings.findChildViewById(view, id);
                                                        if (timestamp != null) {
                                                            id = R.id.address;
                                                            TextView address = (TextView)ViewBindings.findChildViewById(view, id);
                                                            if (address != null) {
                                                                id = R.id.fiat_value;
                                                                TextView fiatValue = (TextView)ViewBindings.findChildViewById(view, id);
                                                                if (fiatValue != null) {
                                                                    id = R.id.balance;
                                                                    TextView balance = (TextView)ViewBindings.findChildViewById(view, id);
                                                                    if (balance != null) {
                                                                        id = R.id.content;
                                                                        LinearLayout content = (LinearLayout)ViewBindings.findChildViewById(view, id);
                                                                        if (content != null) {
                                                                            id = R.id.check_icon;
                                                                            ImageView checkIcon = (ImageView)ViewBindings.findChildViewById(view, id);
                                                                            if (checkIcon != null) {
                                                                                id = R.id.amount;
                                                                                TextView amount = (TextView)ViewBindings.findChildViewById(view, id);
                                                                                if (amount != null) {
                                                                                    id = R.id.tx_no_back_up;
                                                                                    TextView txNoBackUp = (TextView)ViewBindings.findChildViewById(view, id);
                                                                                    if (txNoBackUp != null) {
                                                                                        id = R.id.image_more;
                                                                                        ImageView imageMore = (ImageView)ViewBindings.findChildViewById(view, id);
                                                                                        if (imageMore != null) {
                                                                                            // The root is cast to LinearLayout again for
                                                                                            // rootView, so the first two arguments are the same
                                                                                            // object.
                                                                                            return new RecyclerViewChooseWalletsBinding((LinearLayout)view, assetsView, walletAvatar, walletChooseIcon, walletEnableCheck, walletLayout, walletName, walletPrice, walletPublicKeyHashAddress, walletQuantity, walletTotalBalance, walletUnconfirmedTransactionQuantityHint, walletIcon, arrowIcon, timestamp, address, fiatValue, balance, content, checkIcon, amount, txNoBackUp, imageMore);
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

        // Reached only on a failed lookup. getResourceName turns the int id into its full
        // package:id/entry name for the message.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
