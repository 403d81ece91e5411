/*
 * Binds the activity_encrypt_qr layout. inflate builds the view tree, optionally adds it to a
 * parent, and passes the root to bind. bind finds an ImageView and three TextViews by id and
 * throws a NullPointerException naming the first id it cannot find. The returned instance exposes
 * these views as final public fields, alongside the LinearLayout root.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dallavan.wallet.R;

public final class ActivityEncryptQrBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootLayout;

    @NonNull
    public final TextView firstText;
    @NonNull
    public final ImageView qrImage;
    @NonNull
    public final TextView secondText;
    @NonNull
    public final TextView thirdText;

    @NonNull
    public static ActivityEncryptQrBinding inflate(@NonNull final LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityEncryptQrBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup parent, final boolean attachToParent) {
        // Inflating with attachToRoot false makes the returned view the layout root, while parent
        // only supplies LayoutParams. parent must be non-null when attachToParent is true, because
        // addView is called on it.
        final View root = inflater.inflate(R.layout.activity_encrypt_qr, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityEncryptQrBinding bind(@NonNull final View rootView) {
        int id;
        missingId:
        {
            // Lookup order decides which missing id is reported. qr_image is tried before the
            // texts, so if both qr_image and third_text_5 are missing, the message names qr_image.
            id = R.id.qr_image;
            final ImageView qrImage = ViewBindings.findChildViewById(rootView, id);
            if (qrImage == null) break missingId;

            // firstText is bound from txt_account_name and thirdText from third_text_5; the ids,
            // not the field names, pick the views.
            id = R.id.txt_account_name;
            final TextView firstText = ViewBindings.findChildViewById(rootView, id);
            if (firstText == null) break missingId;

            id = R.id.second_text_3;
            final TextView secondText = ViewBindings.findChildViewById(rootView, id);
            if (secondText == null) break missingId;

            id = R.id.third_text_5;
            final TextView thirdText = ViewBindings.findChildViewById(rootView, id);
            if (thirdText == null) break missingId;

            // The cast requires a LinearLayout root. The arguments follow the constructor's
            // parameter order: qrImage first, then the three texts.
            return new ActivityEncryptQrBinding((LinearLayout) rootView, qrImage, firstText, secondText, thirdText);
        }
        // id still holds the id whose lookup failed, and its resource name forms the exception
        // message.
        final String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public ActivityEncryptQrBinding(@NonNull final LinearLayout rootLayout,
                                    @NonNull final ImageView qrImage,
                                    @NonNull final TextView firstText,
                                    @NonNull final TextView secondText,
                                    @NonNull final TextView thirdText) {
        this.rootLayout = rootLayout;
        this.qrImage = qrImage;
        this.firstText = firstText;
        this.secondText = secondText;
        this.thirdText = thirdText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootLayout;
    }
}
