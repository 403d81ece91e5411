/*
 * Binds the view_mine_banner_item layout, whose root is itself the single ImageView. No child
 * lookup takes place, so bind needs only the root.
 */
package com.dallavan.wallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.dallavan.wallet.R;

public final class ViewMineBannerItemBinding implements ViewBinding {
  @NonNull
  public final ImageView rootView;

  @NonNull
  public final ImageView banner;

  public ViewMineBannerItemBinding(@NonNull ImageView rootView, @NonNull ImageView banner) {
    this.rootView = rootView;
    this.banner = banner;
  }

  @Override
  @NonNull
  public ImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewMineBannerItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewMineBannerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches directly. A true attachToParent adds the root afterwards and so
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.view_mine_banner_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewMineBannerItemBinding bind(@NonNull View rootView) {
    // The explicit check gives a null root a NullPointerException carrying the message rootView,
    // before any cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // banner and rootView end up as the same ImageView. A root of another type fails here with
    // ClassCastException.
    ImageView banner = (ImageView) rootView;

    return new ViewMineBannerItemBinding((ImageView) rootView, banner);
  }
}
