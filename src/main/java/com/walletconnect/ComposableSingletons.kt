/*
 * Stores five composable lambdas, each drawing one Text from a fixed string resource id with the
 * theme's labelColor and subtitle1 typography. As fields of a singleton object, each lambda is
 * created once, and every caller gets the same instance until the field is reassigned. The getters
 * only read the current field value, so they reflect any earlier assignment.
 */
package com.walletconnect

import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

// Section title texts of the custom network screen, all in the subtitle1 style.
object ComposableSingletons {
    @JvmField
    var lambda1: @Composable () -> Unit = {
        Text(
            text = stringResource(2131887159),
            color = MaterialTheme.colors.labelColor,
            style = MaterialTheme.typography.subtitle1
        )
    }

    @JvmField
    var lambda2: @Composable () -> Unit = {
        Text(
            text = stringResource(2131887151),
            color = MaterialTheme.colors.labelColor,
            style = MaterialTheme.typography.subtitle1
        )
    }

    @JvmField
    var lambda3: @Composable () -> Unit = {
        Text(
            text = stringResource(2131887150),
            color = MaterialTheme.colors.labelColor,
            style = MaterialTheme.typography.subtitle1
        )
    }

    @JvmField
    var lambda4: @Composable () -> Unit = {
        Text(
            text = stringResource(2131886385),
            color = MaterialTheme.colors.labelColor,
            style = MaterialTheme.typography.subtitle1
        )
    }

    /**
     * stringResource resolves against the current configuration, so the text follows the locale in
     * effect at composition.
     */
    @JvmField
    var lambda5: @Composable () -> Unit = {
        Text(
            text = stringResource(2131886271),
            color = MaterialTheme.colors.labelColor,
            style = MaterialTheme.typography.subtitle1
        )
    }

    /**
     * Reads the field on each call rather than caching it, so reassigning lambda1 changes what
     * later calls return.
     */
    fun getLambda1(): @Composable () -> Unit {
        return lambda1
    }

    fun getLambda2(): @Composable () -> Unit {
        return lambda2
    }

    fun getLambda3(): @Composable () -> Unit {
        return lambda3
    }

    fun getLambda4(): @Composable () -> Unit {
        return lambda4
    }

    fun getLambda5(): @Composable () -> Unit {
        return lambda5
    }
}
