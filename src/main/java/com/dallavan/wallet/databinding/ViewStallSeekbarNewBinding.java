/*
 * Binds the newer stall seekbar layout: a LinearLayout root with a framework SeekBar and title,
 * value and hint text views. It uses the same four ids as the SignSeekBar-based stall binding but
 * types the bar as the plain SeekBar. Creation always goes through bind, either directly or after
 * one of the inflate overloads. bind checks the children in order and throws a
 * NullPointerException naming the first id it cannot resolve.
 */
package com.dallavan.wallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dallavan.wallet.R;

/**
 * Container for layout R.layout.view_stall_seekbar_new.xml
 */
public final class ViewStallSeekbarNewBinding implements ViewBinding {
    @NonNull
    public final LinearLayout root;

    /**
     * A plain SeekBar, so any SeekBar subclass placed at seek_bar in the layout is accepted here.
     */
    @NonNull
    public final SeekBar seekBar;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView valueText;

    @NonNull
    public final TextView hintText;

    public ViewStallSeekbarNewBinding(@NonNull LinearLayout rootView, @NonNull SeekBar seekBar,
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
    public static ViewStallSeekbarNewBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root gets no parent-generated layout params until something adds it
        // to a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewStallSeekbarNewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is used only to build layout params during inflation. Attaching happens in
        // addView below, so attachToParent true requires a non-null parent.
        View root = inflater.inflate(R.layout.view_stall_seekbar_new, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewStallSeekbarNewBinding bind(@NonNull View rootView) {
        int id;
        // Each step records its id before searching, so the thrown message names the first missing
        // view. For example, if all but hint_text_3 resolve, hint_text_3 is reported.
        missingId: {
            id = R.id.seek_bar;
            SeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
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

            // Casting to LinearLayout assumes the layout's root tag; any other root type throws
            // ClassCastException.
            return new ViewStallSeekbarNewBinding((LinearLayout) rootView, seekBar, titleText,
                    valueText, hintText);
        }
        // Resolves the numeric id to its resource name so the message identifies the layout entry.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
