/*
 * Declares a callback with no arguments, fired on dismiss.
 */
package com.dallavan.wallet.base.widget.dialog.base;

public interface OnDismissListener {
    void onDismiss();
}
