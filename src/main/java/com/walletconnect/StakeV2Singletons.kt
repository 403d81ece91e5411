/*
 * Holds five composable text slots, each drawing one string resource in the theme's textPrimary
 * colour and subtitle1 style, so they can be handed to other composables as ready-made content.
 * Each slot is a mutable field exposed to Java through @JvmField, and each getter reads its field
 * at call time, so a reassignment is seen by later callers.
 */
package com.walletconnect

import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

object StakeV2Singletons {
    /**
     * The string is resolved during composition, so it follows the current locale and
     * configuration.
     */
    @JvmField
    var lambda1: @Composable () -> Unit = {
        Text(text = stringResource(2131887158), color = MaterialTheme.colors.textPrimary, style = MaterialTheme.typography.subtitle1)
    }

    @JvmField
    var lambda2: @Composable () -> Unit = {
        Text(text = stringResource(2131887163), color = MaterialTheme.colors.textPrimary, style = MaterialTheme.typography.subtitle1)
    }

    @JvmField
    var lambda3: @Composable () -> Unit = {
        Text(text = stringResource(2131886738), color = MaterialTheme.colors.textPrimary, style = MaterialTheme.typography.subtitle1)
    }

    @JvmField
    var lambda4: @Composable () -> Unit = {
        Text(text = stringResource(2131887160), color = MaterialTheme.colors.textPrimary, style = MaterialTheme.typography.subtitle1)
    }

    @JvmField
    var lambda5: @Composable () -> Unit = {
        Text(text = stringResource(2131887164), color = MaterialTheme.colors.textPrimary, style = MaterialTheme.typography.subtitle1)
    }

    fun getLambda1(): @Composable () -> Unit = lambda1

    fun getLambda2(): @Composable () -> Unit = lambda2

    fun getLambda3(): @Composable () -> Unit = lambda3

    fun getLambda4(): @Composable () -> Unit = lambda4

    fun getLambda5(): @Composable () -> Unit = lambda5
}
