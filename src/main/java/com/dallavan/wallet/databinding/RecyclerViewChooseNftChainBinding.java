/*
 * Binds the recycler_view_choose_nft_chain row. inflate creates it from XML, bind finds the
 * divider and the chain-name text by id, and the constructor stores them beside the
 * ConstraintLayout root. A missing child makes bind throw an exception naming that id, so the
 * fields are never null.
 */
package com.dallavan.wallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dallavan.wallet.R;

/**
 * The type Recycler view choose nft chain binding.
 */
public final class RecyclerViewChooseNftChainBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final View lineDivider;

    @NonNull
    public final TextView supportedNftsChainName;

    @NonNull
    public static RecyclerViewChooseNftChainBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static RecyclerViewChooseNftChainBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean b) {
        // The view is attached to viewGroup by hand, never by the inflater. If b is true,
        // viewGroup must not be null or addView throws.
        View view = layoutInflater.inflate(R.layout.recycler_view_choose_nft_chain, viewGroup, false);
        if (b) {
            viewGroup.addView(view);
        }

        return bind(view);
    }

    public RecyclerViewChooseNftChainBinding(@NonNull ConstraintLayout constraintLayout, @NonNull View view, @NonNull TextView textView) {
        this.rootView = constraintLayout;
        this.lineDivider = view;
        this.supportedNftsChainName = textView;
    }

    @NonNull
    public static RecyclerViewChooseNftChainBinding bind(@NonNull View view) {
        // The divider is checked first, then the chain name. id is updated before each lookup, so
        // if only the divider exists, the thrown message reports R.id.supported_nfts_chain_name.
        int id = R.id.line_divider;
        View lineDivider = ViewBindings.findChildViewById(view, id);
        if (lineDivider != null) {
            id = R.id.supported_nfts_chain_name;
            TextView supportedNftsChainName = (TextView)ViewBindings.findChildViewById(view, id);
            if (supportedNftsChainName != null) {
                // The view passed in is cast directly, which assumes the layout root is a
                // ConstraintLayout.
                return new RecyclerViewChooseNftChainBinding((ConstraintLayout)view, lineDivider, supportedNftsChainName);
            }
        }

        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
