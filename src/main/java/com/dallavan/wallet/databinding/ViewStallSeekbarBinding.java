/*
 * Holds the views of the stall seekbar layout: a LinearLayout root containing a SignSeekBar plus
 * title, value and hint text views. inflate creates the view tree, optionally adds it to a parent,
 * and hands it to bind; bind can also be given an existing root directly. bind fetches the four
 * children in a fixed order and fails fast with a NullPointerException naming the first missing
 * id. As a result, a returned binding always has every field set.
 */
package com.dallavan.wallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dallavan.wallet.R;
import com.dallavan.wallet.base.widget.seekbar.SignSeekBar;

/**
 * Container for layout R.layout.view_stall_seekbar.xml
 */
public final class ViewStallSeekbarBinding implements ViewBinding {
    @NonNull
    public final LinearLayout root;

    /**
     * Must be a SignSeekBar in the layout. The typed assignment in bind throws ClassCastException
     * for any other class found at seek_bar.
     */
    @NonNull
    public final SignSeekBar seekBar;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView valueText;

    @NonNull
    public final TextView hintText;

    public ViewStallSeekbarBinding(@NonNull LinearLayout rootView, @NonNull SignSeekBar seekBar,
            @NonNull TextView titleText, @NonNull TextView valueText, @NonNull TextView hintText) {
        this.root = rootView;
        this.seekBar = seekBar;
        this.titleText = titleText;
        this.valueText = valueText;
        this.hintText = hintText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static ViewStallSeekbarBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflating with no parent means the root's XML layout params are not applied until a
        // container adds it with its own params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewStallSeekbarBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates against the parent but defers attaching to addView below, which needs a
        // non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.view_stall_seekbar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewStallSeekbarBinding bind(@NonNull View rootView) {
        int id;
        // id is assigned just before each lookup, so breaking out leaves it naming the absent
        // view. If seek_bar and title_text_4 resolve but value_text_2 does not, the message names
        // value_text_2.
        missingId: {
            id = R.id.seek_bar;
            SignSeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
            if (seekBar == null) {
                break missingId;
            }

            id = R.id.title_text_4;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.value_text_2;
            TextView valueText = ViewBindings.findChildViewById(rootView, id);
            if (valueText == null) {
                break missingId;
            }

            id = R.id.hint_text_3;
            TextView hintText = ViewBindings.findChildViewById(rootView, id);
            if (hintText == null) {
                break missingId;
            }

            // The root must be a LinearLayout or this cast throws ClassCastException.
            return new ViewStallSeekbarBinding((LinearLayout) rootView, seekBar, titleText,
                    valueText, hintText);
        }
        // Turns the numeric id into its resource name for the error text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
