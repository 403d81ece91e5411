/*
 * Binds the recycler_view_dapp_my_collect row, whose ConstraintLayout root holds fourteen required
 * children. inflate creates the tree and calls bind. bind looks up each child by id in a fixed
 * nested order and builds the holder only when all fourteen are present. The first missing child
 * stops bind with an exception that names its id.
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
 * The type Recycler view dapp my collect binding.
 */
public final class RecyclerViewDappMyCollectBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    /**
     * Found under R.id.collect_icon, the first id bind checks.
     */
    @NonNull
    public final ImageView collectIcon;

    @NonNull
    public final ImageView dappAvatar;

    /**
     * Found under R.id.dapp_collect_icon. dappCollectIconMask uses its own id,
     * dapp_collect_icon_mask.
     */
    @NonNull
    public final ImageView dappCollectIcon;

    @NonNull
    public final ImageView dappCollectIconMask;

    @NonNull
    public final TextView kenDex;

    /**
     * Looked up under R.id.tv37, an id that does not match the field name. If that view is absent,
     * the error message names tv37.
     */
    @NonNull
    public final TextView tvCollectNum;

    /**
     * Found under R.id.tv_collection_item_num, the last lookup before the thumbnail through
     * subtitle group.
     */
    @NonNull
    public final TextView tvCollectionItemNum;

    /**
     * thumbnail, title, icon, badge, count, cover and subtitle use short ids of the same names.
     * Each is required, checked in that order after tv_collection_item_num.
     */
    @NonNull
    public final ImageView thumbnail;

    @NonNull
    public final TextView title;

    @NonNull
    public final ImageView icon;

    @NonNull
    public final ImageView badge;

    @NonNull
    public final TextView count;

    /**
     * Found under R.id.cover; it must be an ImageView.
     */
    @NonNull
    public final ImageView cover;

    /**
     * Found under R.id.subtitle, the final lookup.
     */
    @NonNull
    public final TextView subtitle;

    @NonNull
    public static RecyclerViewDappMyCollectBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static RecyclerViewDappMyCollectBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean b) {
        // The view is created unattached and added to viewGroup only when b is true. A null
        // viewGroup with b true makes addView throw.
        View view = layoutInflater.inflate(R.layout.recycler_view_dapp_my_collect, viewGroup, false);
        if (b) {
            viewGroup.addView(view);
        }

        return bind(view);
    }

    /**
     * There are eight ImageView and six TextView positional parameters. Two of the same type can
     * be swapped without a compile error, so this order must match the argument list in bind.
     */
    public RecyclerViewDappMyCollectBinding(@NonNull ConstraintLayout constraintLayout, @NonNull ImageView imageView, @NonNull ImageView imageView2, @NonNull ImageView imageView3, @NonNull ImageView imageView4, @NonNull TextView textView, @NonNull TextView textView2, @NonNull TextView textView3, @NonNull ImageView thumbnail, @NonNull TextView title, @NonNull ImageView icon, @NonNull ImageView badge, @NonNull TextView count, @NonNull ImageView cover, @NonNull TextView subtitle) {
        this.rootView = constraintLayout;
        this.collectIcon = imageView;
        this.dappAvatar = imageView2;
        this.dappCollectIcon = imageView3;
        this.dappCollectIconMask = imageView4;
        this.kenDex = textView;
        this.tvCollectNum = textView2;
        this.tvCollectionItemNum = textView3;
        this.thumbnail = thumbnail;
        this.title = title;
        this.icon = icon;
        this.badge = badge;
        this.count = count;
        this.cover = cover;
        this.subtitle = subtitle;
    }

    @NonNull
    public static RecyclerViewDappMyCollectBinding bind(@NonNull View view) {
        // Each step assigns id before looking it up, so a failure at any depth falls through to
        // the throw with id naming that view. For example, a missing badge leaves id at
        // R.id.badge, and count, cover and subtitle are not checked.
        int id = R.id.collect_icon;
        ImageView collectIcon = (ImageView)ViewBindings.findChildViewById(view, id);
        if (collectIcon != null) {
            id = R.id.dapp_avatar;
            ImageView dappAvatar = (ImageView)ViewBindings.findChildViewById(view, id);
            if (dappAvatar != null) {
                id = R.id.dapp_collect_icon;
                ImageView dappCollectIcon = (ImageView)ViewBindings.findChildViewById(view, id);
                if (dappCollectIcon != null) {
                    id = R.id.dapp_collect_icon_mask;
                    ImageView dappCollectIconMask = (ImageView)ViewBindings.findChildViewById(view, id);
                    if (dappCollectIconMask != null) {
                        id = R.id.ken_dex;
                        TextView kenDex = (TextView)ViewBindings.findChildViewById(view, id);
                        if (kenDex != null) {
                            // The id is tv37 while the variable is tvCollectNum. Renaming either
                            // side does not change the other.
                            id = R.id.tv37;
                            TextView tvCollectNum = (TextView)ViewBindings.findChildViewById(view, id);
                            if (tvCollectNum != null) {
                                id = R.id.tv_collection_item_num;
                                TextView tvCollectionItemNum = (TextView)ViewBindings.findChildViewById(view, id);
                                if (tvCollectionItemNum != null) {
                                    id = R.id.thumbnail;
                                    // From here the lookups use short ids such as title and icon.
                                    // They must be descendants of this layout's root, since
                                    // lookups search below the view passed to bind.
                                    ImageView thumbnail = (ImageView) ViewBindings.findChildViewById(view, id);
                                    if (thumbnail != null) {
                                        id = R.id.title;
                                        TextView title = (TextView) ViewBindings.findChildViewById(view, id);
                                        if (title != null) {
                                            id = R.id.icon;
                                            ImageView icon = (ImageView) ViewBindings.findChildViewById(view, id);
                                            if (icon != null) {
                                                id = R.id.badge;
                                                ImageView badge = (ImageView) ViewBindings.findChildViewById(view, id);
                                                if (badge != null) {
                                                    id = R.id.count;
                                                    TextView count = (TextView) ViewBindings.findChildViewById(view, id);
                                                    if (count != null) {
                                                        id = R.id.cover;
                                                        ImageView cover = (ImageView) ViewBindings.findChildViewById(view, id);
                                                        if (cover != null) {
                                                            id = R.id.subtitle;
                                                            TextView subtitle = (TextView) ViewBindings.findChildViewById(view, id);
                                                            if (subtitle != null) {
                                                                // The root is cast to ConstraintLayout instead of
                                                                // being looked up, so the layout's root element must
                                                                // be that class.
                                                                return new RecyclerViewDappMyCollectBinding((ConstraintLayout)view, collectIcon, dappAvatar, dappCollectIcon, dappCollectIconMask, kenDex, tvCollectNum, tvCollectionItemNum, thumbnail, title, icon, badge, count, cover, subtitle);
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

        // Runs only after a failed lookup. getResourceName turns the int id into its full
        // package:id/entry name for the message.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
