/*
 * Item-content function for a lazy list: the generic invoke unboxes scope, index, composer and
 * flags, then the typed invoke renders the LegalUnit at that index through renderItemRow with
 * keyFn.
 */
package com.walletconnect

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import com.dallavan.wallet.compose.modules.mine.preference.LegalUnit

class LegalUnitAltItemRenderer(
    private val list: List<*>,
    private val keyFn: OneArgFunction,
    private val changed: Int
) : LambdaBase(4), ComposeFunction4 {
    override fun invoke(o: Any?, o1: Any?, o2: Any?, o3: Any?): Any {
        invoke(o as LazyItemScope, (o1 as Number).toInt(), o2 as Composer, (o3 as Number).toInt())
        return Unit
    }

    @Composable
    fun invoke(scope: LazyItemScope, i: Int, composer: Composer, i1: Int) {
        // Keeps bits 1–3 of changed after shifting right by 3, then sets 64; for example
        // changed=80 gives 80>>3=10, 10 and 14=10, or 64=74.
        renderItemRow(this.keyFn, (this.list[i] as LegalUnit), composer, ((this.changed shr 3) and 14) or 64)
    }
}
