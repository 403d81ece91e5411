/*
 * Declares a callback with no arguments, fired on cancel.
 */
package com.dallavan.wallet.base.widget.dialog.base;

public interface OnDialogCancelListener {
    void onCancel();
}
