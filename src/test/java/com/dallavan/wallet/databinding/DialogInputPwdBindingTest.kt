/*
 * Checks that the password dialog's generated binding, inflated under the app theme, holds the
 * very views that its root finds by id.
 */
package com.dallavan.wallet.databinding

import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import com.dallavan.wallet.R
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DialogInputPwdBindingTest {

    @Test
    fun inflateBindsTheLayoutsViews() {
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)
        val binding = DialogInputPwdBinding.inflate(LayoutInflater.from(context))
        // assertSame requires identity, so each binding field must be the exact view inside this
        // inflated tree.
        assertSame(binding.passwordEdit, binding.root.findViewById(R.id.password_edit))
        assertSame(binding.confirmText, binding.root.findViewById(R.id.confirm_text))
    }
}
