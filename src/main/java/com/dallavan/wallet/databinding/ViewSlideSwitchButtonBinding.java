/*
 * Wraps the inflated switch-row layout so callers reach its views through final fields instead of
 * repeated lookups. Its root is a ClickableViewGroup holding an ImageView and a SwitchButton. Both
 * inflate overloads build the view tree and then call bind; bind can also be called directly on a
 * root that already exists. bind resolves the required children in a fixed order and either
 * returns a fully populated binding or throws a NullPointerException naming the first id it could
 * not find.
 */
package com.dallavan.wallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.suke.widget.SwitchButton;
import com.dallavan.wallet.R;
import com.dallavan.wallet.module.wallet.assetmanage.ClickableViewGroup;

/**
 * Container for layout R.layout.view_slide_switch_button.xml
 */
public final class ViewSlideSwitchButtonBinding implements ViewBinding {
    /**
     * Same object as contentGroup, because bind passes the root view for both.
     */
    @NonNull
    public final ClickableViewGroup root;

    @NonNull
    public final ImageView icon;

    @NonNull
    public final ClickableViewGroup contentGroup;

    @NonNull
    public final SwitchButton switchButton;

    public ViewSlideSwitchButtonBinding(@NonNull ClickableViewGroup rootView,
            @NonNull ImageView icon, @NonNull ClickableViewGroup contentGroup,
            @NonNull SwitchButton switchButton) {
        this.root = rootView;
        this.icon = icon;
        this.contentGroup = contentGroup;
        this.switchButton = switchButton;
    }

    @Override
    @NonNull
    public ClickableViewGroup getRoot() {
        return root;
    }

    @NonNull
    public static ViewSlideSwitchButtonBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent the root's XML layout params have nothing to be generated against, so
        // whoever adds the view later must supply them.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewSlideSwitchButtonBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing the parent while not attaching lets the parent generate layout params.
        // Attachment is left to addView below, so attachToParent true needs a non-null parent.
        View root = inflater.inflate(R.layout.view_slide_switch_button, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewSlideSwitchButtonBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup stores its id before searching, so a break leaves id naming the view that
        // was absent. For example, if the image resolves but the switch does not, id still holds
        // switch_button_2 and the message names that resource.
        missingId: {
            id = R.id.third_image_2;
            ImageView icon = ViewBindings.findChildViewById(rootView, id);
            if (icon == null) {
                break missingId;
            }

            // No lookup is done here: the root itself serves as the content group. A root of
            // another type fails at this cast with ClassCastException, not with the missing-id
            // message.
            ClickableViewGroup contentGroup = (ClickableViewGroup) rootView;

            id = R.id.switch_button_2;
            SwitchButton switchButton = ViewBindings.findChildViewById(rootView, id);
            if (switchButton == null) {
                break missingId;
            }

            return new ViewSlideSwitchButtonBinding((ClickableViewGroup) rootView, icon,
                    contentGroup, switchButton);
        }
        // getResourceName turns the numeric id into its full resource name, so the exception text
        // is readable.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
