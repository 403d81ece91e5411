/*
 * Wraps the recycler_view_choose_nft layout. inflate builds the view tree and passes it to bind,
 * bind finds the five required children by id, and the constructor stores them with the
 * ConstraintLayout root as final fields. bind stops at the first missing child and throws, so a
 * binding object only exists when every view was found.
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

/**
 * The type Recycler view choose nft binding.
 */
public final class RecyclerViewChooseNftBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final View lineDivider;

    @NonNull
    public final ImageView nftAvatar;

    @NonNull
    public final LinearLayout nftContainer;

    @NonNull
    public final TextView nftName;

    @NonNull
    public final TextView officialWebsite;

    @NonNull
    public static RecyclerViewChooseNftBinding inflate(@NonNull LayoutInflater layoutInflater) {
        // With no parent, nothing is attached and the XML root's layout params are not resolved
        // against any container.
        return inflate(layoutInflater, null, false);
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static RecyclerViewChooseNftBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean b) {
        // The inflater never attaches the view here; the parent, when given, only supplies layout
        // params. Attaching happens separately below, and passing b as true with a null viewGroup
        // makes addView throw a NullPointerException.
        View view = layoutInflater.inflate(R.layout.recycler_view_choose_nft, viewGroup, false);
        if (b) {
            viewGroup.addView(view);
        }

        return bind(view);
    }

    public RecyclerViewChooseNftBinding(@NonNull ConstraintLayout constraintLayout, @NonNull View view, @NonNull ImageView imageView, @NonNull LinearLayout linearLayout, @NonNull TextView textView, @NonNull TextView textView2) {
        this.rootView = constraintLayout;
        this.lineDivider = view;
        this.nftAvatar = imageView;
        this.nftContainer = linearLayout;
        this.nftName = textView;
        this.officialWebsite = textView2;
    }

    @NonNull
    public static RecyclerViewChooseNftBinding bind(@NonNull View view) {
        // id is set before each lookup, so when a lookup returns null the exception below names
        // that view. The lookups run in field order and stop at the first miss.
        int id = R.id.line_divider;
        View lineDivider = ViewBindings.findChildViewById(view, id);
        if (lineDivider != null) {
            id = R.id.nft_avatar;
            ImageView nftAvatar = (ImageView)ViewBindings.findChildViewById(view, id);
            if (nftAvatar != null) {
                id = R.id.nft_container;
                LinearLayout nftContainer = (LinearLayout)ViewBindings.findChildViewById(view, id);
                if (nftContainer != null) {
                    id = R.id.nft_name;
                    TextView nftName = (TextView)ViewBindings.findChildViewById(view, id);
                    if (nftName != null) {
                        id = R.id.official_website;
                        TextView officialWebsite = (TextView)ViewBindings.findChildViewById(view, id);
                        if (officialWebsite != null) {
                            // The root is cast, not looked up, so the layout's root element must
                            // be a ConstraintLayout or a ClassCastException is thrown.
                            return new RecyclerViewChooseNftBinding((ConstraintLayout)view, lineDivider, nftAvatar, nftContainer, nftName, officialWebsite);
                        }
                    }
                }
            }
        }

        // Reached only after a failed lookup. For example, a missing nft_name leaves id at
        // R.id.nft_name, so the message ends with that resource's full package:id/entry name.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
