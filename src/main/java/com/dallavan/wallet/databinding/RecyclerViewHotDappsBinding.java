/*
 * Wraps the inflated recycler_view_hot_dapps layout and holds direct references to its views:
 * sixteen icon ImageViews, ten row LinearLayouts and ten label TextViews, plus the LinearLayout
 * root. Both inflate overloads funnel into bind, the single place where the view tree is searched
 * and checked. bind resolves every child by ID in a fixed order: icons, then rows, then labels. It
 * either builds the binding with all thirty-six views or throws on the first ID it cannot find, so
 * a binding returned by bind never holds a null view. Callers read the public final fields
 * directly.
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

public final class RecyclerViewHotDappsBinding implements ViewBinding {
  /**
   * The root of the layout; bind fills it by casting the view it receives to LinearLayout, and
   * getRoot returns it.
   */
  @NonNull
  public final LinearLayout rootView;

  /**
   * Icons are numbered 1 to 16, each matching the ID dapp_icon_N of the same number; bind looks
   * them up in ascending order before any row or label.
   */
  @NonNull
  public final ImageView dappIcon1;

  @NonNull
  public final ImageView dappIcon2;

  @NonNull
  public final ImageView dappIcon3;

  @NonNull
  public final ImageView dappIcon4;

  @NonNull
  public final ImageView dappIcon5;

  @NonNull
  public final ImageView dappIcon6;

  @NonNull
  public final ImageView dappIcon7;

  @NonNull
  public final ImageView dappIcon8;

  @NonNull
  public final ImageView dappIcon9;

  @NonNull
  public final ImageView dappIcon10;

  @NonNull
  public final ImageView dappIcon11;

  @NonNull
  public final ImageView dappIcon12;

  @NonNull
  public final ImageView dappIcon13;

  @NonNull
  public final ImageView dappIcon14;

  @NonNull
  public final ImageView dappIcon15;

  @NonNull
  public final ImageView dappIcon16;

  /**
   * Rows are numbered 1 to 10, matching IDs dapp_row_1 through dapp_row_10, and are checked after
   * all sixteen icons.
   */
  @NonNull
  public final LinearLayout dappRow1;

  @NonNull
  public final LinearLayout dappRow2;

  @NonNull
  public final LinearLayout dappRow3;

  @NonNull
  public final LinearLayout dappRow4;

  @NonNull
  public final LinearLayout dappRow5;

  @NonNull
  public final LinearLayout dappRow6;

  @NonNull
  public final LinearLayout dappRow7;

  @NonNull
  public final LinearLayout dappRow8;

  @NonNull
  public final LinearLayout dappRow9;

  @NonNull
  public final LinearLayout dappRow10;

  /**
   * Labels are numbered 1 to 10, matching IDs dapp_label_1 through dapp_label_10, and are checked
   * last.
   */
  @NonNull
  public final TextView dappLabel1;

  @NonNull
  public final TextView dappLabel2;

  @NonNull
  public final TextView dappLabel3;

  @NonNull
  public final TextView dappLabel4;

  @NonNull
  public final TextView dappLabel5;

  @NonNull
  public final TextView dappLabel6;

  @NonNull
  public final TextView dappLabel7;

  @NonNull
  public final TextView dappLabel8;

  @NonNull
  public final TextView dappLabel9;

  @NonNull
  public final TextView dappLabel10;

  /**
   * Stores the views as given without checking them; bind is the path that ensures each argument
   * was found in the layout. The argument order (root, icons, rows, labels) must match the call in
   * bind, because parameters of one group share a type and two swapped icons or labels would still
   * compile.
   */
  public RecyclerViewHotDappsBinding(@NonNull LinearLayout rootView, @NonNull ImageView dappIcon1,
      @NonNull ImageView dappIcon2, @NonNull ImageView dappIcon3, @NonNull ImageView dappIcon4,
      @NonNull ImageView dappIcon5, @NonNull ImageView dappIcon6, @NonNull ImageView dappIcon7,
      @NonNull ImageView dappIcon8, @NonNull ImageView dappIcon9, @NonNull ImageView dappIcon10,
      @NonNull ImageView dappIcon11, @NonNull ImageView dappIcon12, @NonNull ImageView dappIcon13,
      @NonNull ImageView dappIcon14, @NonNull ImageView dappIcon15, @NonNull ImageView dappIcon16,
      @NonNull LinearLayout dappRow1, @NonNull LinearLayout dappRow2,
      @NonNull LinearLayout dappRow3, @NonNull LinearLayout dappRow4,
      @NonNull LinearLayout dappRow5, @NonNull LinearLayout dappRow6,
      @NonNull LinearLayout dappRow7, @NonNull LinearLayout dappRow8,
      @NonNull LinearLayout dappRow9, @NonNull LinearLayout dappRow10,
      @NonNull TextView dappLabel1, @NonNull TextView dappLabel2, @NonNull TextView dappLabel3,
      @NonNull TextView dappLabel4, @NonNull TextView dappLabel5, @NonNull TextView dappLabel6,
      @NonNull TextView dappLabel7, @NonNull TextView dappLabel8, @NonNull TextView dappLabel9,
      @NonNull TextView dappLabel10) {
    this.rootView = rootView;
    this.dappIcon1 = dappIcon1;
    this.dappIcon2 = dappIcon2;
    this.dappIcon3 = dappIcon3;
    this.dappIcon4 = dappIcon4;
    this.dappIcon5 = dappIcon5;
    this.dappIcon6 = dappIcon6;
    this.dappIcon7 = dappIcon7;
    this.dappIcon8 = dappIcon8;
    this.dappIcon9 = dappIcon9;
    this.dappIcon10 = dappIcon10;
    this.dappIcon11 = dappIcon11;
    this.dappIcon12 = dappIcon12;
    this.dappIcon13 = dappIcon13;
    this.dappIcon14 = dappIcon14;
    this.dappIcon15 = dappIcon15;
    this.dappIcon16 = dappIcon16;
    this.dappRow1 = dappRow1;
    this.dappRow2 = dappRow2;
    this.dappRow3 = dappRow3;
    this.dappRow4 = dappRow4;
    this.dappRow5 = dappRow5;
    this.dappRow6 = dappRow6;
    this.dappRow7 = dappRow7;
    this.dappRow8 = dappRow8;
    this.dappRow9 = dappRow9;
    this.dappRow10 = dappRow10;
    this.dappLabel1 = dappLabel1;
    this.dappLabel2 = dappLabel2;
    this.dappLabel3 = dappLabel3;
    this.dappLabel4 = dappLabel4;
    this.dappLabel5 = dappLabel5;
    this.dappLabel6 = dappLabel6;
    this.dappLabel7 = dappLabel7;
    this.dappLabel8 = dappLabel8;
    this.dappLabel9 = dappLabel9;
    this.dappLabel10 = dappLabel10;
  }

  /**
   * Satisfies ViewBinding with the narrower LinearLayout return type, so callers get the root
   * without casting.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Convenience overload with no parent: the root gets no layout params from a parent and is not
   * attached anywhere.
   */
  @NonNull
  public static RecyclerViewHotDappsBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with parent null and attachToParent false, the only combination that needs no
    // parent.
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the layout and optionally adds it to parent; when attachToParent is true, parent must
   * be non-null because addView is called on it.
   */
  @NonNull
  public static RecyclerViewHotDappsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params for the root
    // from the parent while leaving the attach decision to the check below.
    View root = inflater.inflate(R.layout.recycler_view_hot_dapps, parent, false);
    // Attaching happens before bind, so the view is already in the parent if bind then throws for
    // a missing ID.
    if (attachToParent) {
      parent.addView(root);
    }
    // All lookups and validation live in bind, so both inflate paths and callers binding an
    // existing view share the same checks.
    return bind(root);
  }

  /**
   * Builds a binding from an existing view tree. rootView must be a LinearLayout, or the cast in
   * the return statement throws ClassCastException after every lookup has succeeded. The first
   * required child that cannot be found ends the search, and an exception naming its resource is
   * thrown instead of a binding.
   */
  @NonNull
  public static RecyclerViewHotDappsBinding bind(@NonNull View rootView) {
    // Holds the ID currently being searched; because it is set before each search, after a break
    // it still names the view that was not found.
    int id;
    // The labeled block lets any failed lookup jump straight to the error path with break,
    // skipping the remaining lookups and the constructor call.
    missingId: {
      // Example: if the layout lacks dapp_icon_3, the first two lookups succeed, id is set to
      // R.id.dapp_icon_3, the search returns null, and the break leaves id at that ID for the
      // message below.
      id = R.id.dapp_icon_1;
      // The lookup result is typed to the declared local, so no explicit cast is written; a view
      // with this ID but another class fails with ClassCastException rather than null.
      ImageView dappIcon1 = ViewBindings.findChildViewById(rootView, id);
      if (dappIcon1 == null) {
        break missingId;
      }

      id = R.id.dapp_icon_2;
      ImageView dappIcon2 = ViewBindings.findChildViewById(rootView, id);
      if (dappIcon2 == null) {
        break missingId;
      }

      id = R.id.dapp_icon_3;
      ImageView dappIcon3 = ViewBindings.findChildViewById(rootView, id);
      if (dappIcon3 == null) {
        break missingId;
      }

      id = R.id.dapp_icon_4;
      ImageView dappIcon4 = ViewBindings.findChildViewById(rootView, id);
      if (dappIcon4 == null) {
        break missingId;
      }

      id = R.id.dapp_icon_5;
      ImageView dappIcon5 = ViewBindings.findChildViewById(rootView, id);
      if (dappIcon5 == null) {
        break missingId;
      }

      id = R.id.dapp_icon_6;
      ImageView dappIcon6 = ViewBindings.findChildViewById(rootView, id);
      if (dappIcon6 == null) {
        break missingId;
      }

      id = R.id.dapp_icon_7;
      ImageView dappIcon7 = ViewBindings.findChildViewById(rootView, id);
      if (dappIcon7 == null) {
        break missingId;
      }

      id = R.id.dapp_icon_8;
      ImageView dappIcon8 = ViewBindings.findChildViewById(rootView, id);
      if (dappIcon8 == null) {
        break missingId;
      }

      id = R.id.dapp_icon_9;
      ImageView dappIcon9 = ViewBindings.findChildViewById(rootView, id);
      if (dappIcon9 == null) {
        break missingId;
      }

      id = R.id.dapp_icon_10;
      ImageView dappIcon10 = ViewBindings.findChildViewById(rootView, id);
      if (dappIcon10 == null) {
        break missingId;
      }

      id = R.id.dapp_icon_11;
      ImageView dappIcon11 = ViewBindings.findChildViewById(rootView, id);
      if (dappIcon11 == null) {
        break missingId;
      }

      id = R.id.dapp_icon_12;
      ImageView dappIcon12 = ViewBindings.findChildViewById(rootView, id);
      if (dappIcon12 == null) {
        break missingId;
      }

      id = R.id.dapp_icon_13;
      ImageView dappIcon13 = ViewBindings.findChildViewById(rootView, id);
      if (dappIcon13 == null) {
        break missingId;
      }

      id = R.id.dapp_icon_14;
      ImageView dappIcon14 = ViewBindings.findChildViewById(rootView, id);
      if (dappIcon14 == null) {
        break missingId;
      }

      id = R.id.dapp_icon_15;
      ImageView dappIcon15 = ViewBindings.findChildViewById(rootView, id);
      if (dappIcon15 == null) {
        break missingId;
      }

      id = R.id.dapp_icon_16;
      ImageView dappIcon16 = ViewBindings.findChildViewById(rootView, id);
      if (dappIcon16 == null) {
        break missingId;
      }

      // Row lookups start only after every icon was found, so a layout missing both an icon and a
      // row reports the icon.
      id = R.id.dapp_row_1;
      LinearLayout dappRow1 = ViewBindings.findChildViewById(rootView, id);
      if (dappRow1 == null) {
        break missingId;
      }

      id = R.id.dapp_row_2;
      LinearLayout dappRow2 = ViewBindings.findChildViewById(rootView, id);
      if (dappRow2 == null) {
        break missingId;
      }

      id = R.id.dapp_row_3;
      LinearLayout dappRow3 = ViewBindings.findChildViewById(rootView, id);
      if (dappRow3 == null) {
        break missingId;
      }

      id = R.id.dapp_row_4;
      LinearLayout dappRow4 = ViewBindings.findChildViewById(rootView, id);
      if (dappRow4 == null) {
        break missingId;
      }

      id = R.id.dapp_row_5;
      LinearLayout dappRow5 = ViewBindings.findChildViewById(rootView, id);
      if (dappRow5 == null) {
        break missingId;
      }

      id = R.id.dapp_row_6;
      LinearLayout dappRow6 = ViewBindings.findChildViewById(rootView, id);
      if (dappRow6 == null) {
        break missingId;
      }

      id = R.id.dapp_row_7;
      LinearLayout dappRow7 = ViewBindings.findChildViewById(rootView, id);
      if (dappRow7 == null) {
        break missingId;
      }

      id = R.id.dapp_row_8;
      LinearLayout dappRow8 = ViewBindings.findChildViewById(rootView, id);
      if (dappRow8 == null) {
        break missingId;
      }

      id = R.id.dapp_row_9;
      LinearLayout dappRow9 = ViewBindings.findChildViewById(rootView, id);
      if (dappRow9 == null) {
        break missingId;
      }

      id = R.id.dapp_row_10;
      LinearLayout dappRow10 = ViewBindings.findChildViewById(rootView, id);
      if (dappRow10 == null) {
        break missingId;
      }

      // Labels are searched from 1 upward, so when all icons and rows exist but several labels are
      // missing, the lowest-numbered missing label is the one reported.
      id = R.id.dapp_label_1;
      TextView dappLabel1 = ViewBindings.findChildViewById(rootView, id);
      if (dappLabel1 == null) {
        break missingId;
      }

      id = R.id.dapp_label_2;
      TextView dappLabel2 = ViewBindings.findChildViewById(rootView, id);
      if (dappLabel2 == null) {
        break missingId;
      }

      id = R.id.dapp_label_3;
      TextView dappLabel3 = ViewBindings.findChildViewById(rootView, id);
      if (dappLabel3 == null) {
        break missingId;
      }

      id = R.id.dapp_label_4;
      TextView dappLabel4 = ViewBindings.findChildViewById(rootView, id);
      if (dappLabel4 == null) {
        break missingId;
      }

      id = R.id.dapp_label_5;
      TextView dappLabel5 = ViewBindings.findChildViewById(rootView, id);
      if (dappLabel5 == null) {
        break missingId;
      }

      id = R.id.dapp_label_6;
      TextView dappLabel6 = ViewBindings.findChildViewById(rootView, id);
      if (dappLabel6 == null) {
        break missingId;
      }

      id = R.id.dapp_label_7;
      TextView dappLabel7 = ViewBindings.findChildViewById(rootView, id);
      if (dappLabel7 == null) {
        break missingId;
      }

      id = R.id.dapp_label_8;
      TextView dappLabel8 = ViewBindings.findChildViewById(rootView, id);
      if (dappLabel8 == null) {
        break missingId;
      }

      id = R.id.dapp_label_9;
      TextView dappLabel9 = ViewBindings.findChildViewById(rootView, id);
      if (dappLabel9 == null) {
        break missingId;
      }

      // Final check; getting past it means all thirty-six child views were found.
      id = R.id.dapp_label_10;
      TextView dappLabel10 = ViewBindings.findChildViewById(rootView, id);
      if (dappLabel10 == null) {
        break missingId;
      }

      // Reached only with every local non-null; the cast of rootView here is the one point where
      // the root's type is checked.
      return new RecyclerViewHotDappsBinding((LinearLayout) rootView, dappIcon1, dappIcon2,
          dappIcon3, dappIcon4, dappIcon5, dappIcon6, dappIcon7, dappIcon8, dappIcon9, dappIcon10,
          dappIcon11, dappIcon12, dappIcon13, dappIcon14, dappIcon15, dappIcon16, dappRow1, dappRow2,
          dappRow3, dappRow4, dappRow5, dappRow6, dappRow7, dappRow8, dappRow9, dappRow10,
          dappLabel1, dappLabel2, dappLabel3, dappLabel4, dappLabel5, dappLabel6, dappLabel7,
          dappLabel8, dappLabel9, dappLabel10);
    }
    // Reached only through a break, with id set to the missing view's ID; getResourceName turns
    // that integer into its full resource name for a readable message.
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException is unchecked, so neither inflate nor bind declares it; a missing view
    // surfaces at runtime where the layout is inflated or bound.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
