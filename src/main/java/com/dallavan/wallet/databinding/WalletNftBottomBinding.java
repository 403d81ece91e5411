/*
 * Binds the wallet NFT bottom layout: a RelativeLayout root that also serves as the container,
 * plus a label TextView. inflate builds the tree, attaches it only if asked, and calls bind. bind
 * reuses the root as the container and looks up only the label. It throws a NullPointerException
 * naming that id if the label is absent.
 */
package com.dallavan.wallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dallavan.wallet.R;

/**
 * Container for layout R.layout.wallet_nft_bottom.xml
 */
public final class WalletNftBottomBinding implements ViewBinding {
    @NonNull
    public final RelativeLayout root;

    /**
     * Same object as root, because bind assigns the root view to both.
     */
    @NonNull
    public final RelativeLayout container;

    @NonNull
    public final TextView label;

    public WalletNftBottomBinding(@NonNull RelativeLayout rootView,
            @NonNull RelativeLayout container, @NonNull TextView label) {
        this.root = rootView;
        this.container = container;
        this.label = label;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }

    @NonNull
    public static WalletNftBottomBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root's XML layout params stay unapplied until a container adds it.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static WalletNftBottomBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflation uses the parent for layout params only. The addView call attaches it and needs
        // a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.wallet_nft_bottom, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static WalletNftBottomBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // The root itself is the container, so no id is set at this point. A
            // non-RelativeLayout root fails here with ClassCastException rather than with the
            // missing-id message.
            RelativeLayout container = (RelativeLayout) rootView;

            // label_2 is the only lookup, so it is the only id the error can name.
            id = R.id.label_2;
            TextView label = ViewBindings.findChildViewById(rootView, id);
            if (label == null) {
                break missingId;
            }

            return new WalletNftBottomBinding((RelativeLayout) rootView, container, label);
        }
        // Resolves the numeric id to its resource name for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
