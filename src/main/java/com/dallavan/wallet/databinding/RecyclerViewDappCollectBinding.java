/*
 * Binds a recycler_view_dapp_collect row whose root is a RelativeLayout. inflate builds the view,
 * and bind looks up dapp_avatar, item_collect and ken_dex in that order and passes them to the
 * constructor. The first missing child ends bind with an exception naming its id, so every field
 * of a built instance is set.
 */
package com.dallavan.wallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dallavan.wallet.R;

/**
 * The type Recycler view dapp collect binding.
 */
public final class RecyclerViewDappCollectBinding implements ViewBinding {
    @NonNull
    public final RelativeLayout rootView;

    @NonNull
    public final ImageView dappAvatar;

    @NonNull
    public final ImageView itemCollect;

    @NonNull
    public final TextView kenDex;

    @NonNull
    public static RecyclerViewDappCollectBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static RecyclerViewDappCollectBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean b) {
        // The view is added to viewGroup only when b is true, which requires a non-null viewGroup.
        // Otherwise the row stays detached.
        View view = layoutInflater.inflate(R.layout.recycler_view_dapp_collect, viewGroup, false);
        if (b) {
            viewGroup.addView(view);
        }

        return bind(view);
    }

    /**
     * Both ImageView parameters share a type, so keep dappAvatar before itemCollect to match the
     * call in bind.
     */
    public RecyclerViewDappCollectBinding(@NonNull RelativeLayout relativeLayout, @NonNull ImageView imageView, @NonNull ImageView imageView2, @NonNull TextView textView) {
        this.rootView = relativeLayout;
        this.dappAvatar = imageView;
        this.itemCollect = imageView2;
        this.kenDex = textView;
    }

    @NonNull
    public static RecyclerViewDappCollectBinding bind(@NonNull View view) {
        // id is updated before each lookup, so on failure the exception reports the first missing
        // id. For example, it reports R.id.item_collect when only the avatar exists.
        int id = R.id.dapp_avatar;
        ImageView dappAvatar = (ImageView)ViewBindings.findChildViewById(view, id);
        if (dappAvatar != null) {
            id = R.id.item_collect;
            ImageView itemCollect = (ImageView)ViewBindings.findChildViewById(view, id);
            if (itemCollect != null) {
                id = R.id.ken_dex;
                TextView kenDex = (TextView)ViewBindings.findChildViewById(view, id);
                if (kenDex != null) {
                    // The view passed in becomes rootView through a cast, so the layout root must
                    // be a RelativeLayout.
                    return new RecyclerViewDappCollectBinding((RelativeLayout)view, dappAvatar, itemCollect, kenDex);
                }
            }
        }

        // getResourceName gives the full package:id/entry name of whichever id failed.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
