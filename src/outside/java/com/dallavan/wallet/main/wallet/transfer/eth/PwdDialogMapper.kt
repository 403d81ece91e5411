/*
 * Turns the FragmentManager from the transfer chain into an InputPwdPresenter. It builds a new
 * InputPwdDialog on each call, so flatMap can show the password prompt.
 */
package com.dallavan.wallet.main.wallet.transfer.eth

import android.support.v4.app.FragmentManager
import com.dallavan.wallet.util.dialog.InputPwdPresenter
import com.dallavan.wallet.widget.InputPwdDialog
import io.reactivex.functions.Function

object PwdDialogMapper : Function<FragmentManager, InputPwdPresenter> {
    override fun apply(it: FragmentManager): InputPwdPresenter = InputPwdPresenter(InputPwdDialog(), it)
}
