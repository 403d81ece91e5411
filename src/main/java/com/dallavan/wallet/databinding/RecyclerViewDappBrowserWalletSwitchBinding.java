/*
 * Binds a recycler_view_dapp_browser_wallet_switch row. inflate creates the ConstraintLayout tree
 * and passes it to bind, which fetches the icon, the name text and the total-balance text by id
 * and builds the holder. Lookups stop at the first missing view and throw an exception naming its
 * id.
 */
package com.dallavan.wallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dallavan.wallet.R;

/**
 * The type Recycler view dapp browser wallet switch binding.
 */
public final class RecyclerViewDappBrowserWalletSwitchBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final ImageView dappWalletIcon;

    @NonNull
    public final TextView dappWalletName;

    @NonNull
    public final TextView walletTotalBalance;

    @NonNull
    public static RecyclerViewDappBrowserWalletSwitchBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static RecyclerViewDappBrowserWalletSwitchBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean b) {
        // The view is created unattached and added to viewGroup only when b is true. In that case
        // viewGroup must not be null, or addView throws.
        View view = layoutInflater.inflate(R.layout.recycler_view_dapp_browser_wallet_switch, viewGroup, false);
        if (b) {
            viewGroup.addView(view);
        }

        return bind(view);
    }

    /**
     * The argument order is root, icon, name, balance. The two TextView parameters could be
     * swapped without a compile error, so keep this order in step with the call in bind.
     */
    public RecyclerViewDappBrowserWalletSwitchBinding(@NonNull ConstraintLayout constraintLayout, @NonNull ImageView imageView, @NonNull TextView textView, @NonNull TextView textView2) {
        this.rootView = constraintLayout;
        this.dappWalletIcon = imageView;
        this.dappWalletName = textView;
        this.walletTotalBalance = textView2;
    }

    @NonNull
    public static RecyclerViewDappBrowserWalletSwitchBinding bind(@NonNull View view) {
        // id always holds the id under test. If the icon is found but dapp_wallet_name is not, id
        // stays at R.id.dapp_wallet_name and the thrown message names it.
        int id = R.id.dapp_wallet_icon;
        ImageView dappWalletIcon = (ImageView)ViewBindings.findChildViewById(view, id);
        if (dappWalletIcon != null) {
            id = R.id.dapp_wallet_name;
            TextView dappWalletName = (TextView)ViewBindings.findChildViewById(view, id);
            if (dappWalletName != null) {
                id = R.id.wallet_total_balance;
                TextView walletTotalBalance = (TextView)ViewBindings.findChildViewById(view, id);
                if (walletTotalBalance != null) {
                    // The root is cast rather than looked up, so the layout root must be a
                    // ConstraintLayout.
                    return new RecyclerViewDappBrowserWalletSwitchBinding((ConstraintLayout)view, dappWalletIcon, dappWalletName, walletTotalBalance);
                }
            }
        }

        // getResourceName converts the failing int id into its package:id/entry string for the
        // message.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
