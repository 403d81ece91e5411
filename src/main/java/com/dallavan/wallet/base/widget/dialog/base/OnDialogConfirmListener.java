/*
 * Declares a callback with no arguments, fired on confirm.
 */
package com.dallavan.wallet.base.widget.dialog.base;

public interface OnDialogConfirmListener {
    void onConfirm();
}
