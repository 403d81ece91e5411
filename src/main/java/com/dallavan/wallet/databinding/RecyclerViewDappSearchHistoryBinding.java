/*
 * Binds a recycler_view_dapp_search_history row. inflate creates the ConstraintLayout tree, and
 * bind finds the avatar, the delete icon and the keyword text by id and hands them to the
 * constructor. Any missing child stops bind with an exception naming that id.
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
 * The type Recycler view dapp search history binding.
 */
public final class RecyclerViewDappSearchHistoryBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final ImageView dappAvatar;

    @NonNull
    public final ImageView ivDeleteIcon;

    @NonNull
    public final TextView tvKeyword;

    @NonNull
    public static RecyclerViewDappSearchHistoryBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static RecyclerViewDappSearchHistoryBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean b) {
        // The inflater never attaches the row. It is added to viewGroup only when b is true, which
        // requires a non-null viewGroup.
        View view = layoutInflater.inflate(R.layout.recycler_view_dapp_search_history, viewGroup, false);
        if (b) {
            viewGroup.addView(view);
        }

        return bind(view);
    }

    /**
     * dappAvatar and ivDeleteIcon are both ImageView parameters. Keep them in this order to match
     * the call in bind, since swapping them still compiles.
     */
    public RecyclerViewDappSearchHistoryBinding(@NonNull ConstraintLayout constraintLayout, @NonNull ImageView imageView, @NonNull ImageView imageView2, @NonNull TextView textView) {
        this.rootView = constraintLayout;
        this.dappAvatar = imageView;
        this.ivDeleteIcon = imageView2;
        this.tvKeyword = textView;
    }

    @NonNull
    public static RecyclerViewDappSearchHistoryBinding bind(@NonNull View view) {
        // id is reassigned before each lookup. If the avatar and delete icon exist but tv_keyword
        // does not, id ends at R.id.tv_keyword and the message names it.
        int id = R.id.dapp_avatar;
        ImageView dappAvatar = (ImageView)ViewBindings.findChildViewById(view, id);
        if (dappAvatar != null) {
            id = R.id.iv_delete_icon;
            ImageView ivDeleteIcon = (ImageView)ViewBindings.findChildViewById(view, id);
            if (ivDeleteIcon != null) {
                id = R.id.tv_keyword;
                TextView tvKeyword = (TextView)ViewBindings.findChildViewById(view, id);
                if (tvKeyword != null) {
                    // The view passed in is cast to ConstraintLayout for the root, so the layout's
                    // root element must be a ConstraintLayout.
                    return new RecyclerViewDappSearchHistoryBinding((ConstraintLayout)view, dappAvatar, ivDeleteIcon, tvKeyword);
                }
            }
        }

        // getResourceName turns the failing int id into the readable package:id/entry name used in
        // the message.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
