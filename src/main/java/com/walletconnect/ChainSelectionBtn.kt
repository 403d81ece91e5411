/*
 * Renders a small bordered chip with the chosen chain's icon, its name and a down arrow, and opens
 * SelectChainDialog with chainList on tap. The label and icon live in local Compose state seeded
 * from curSelectedChain. A pick in the dialog rewrites both and then forwards the item to
 * onChainSelected. The composition's context must be a FragmentActivity, because the dialog is
 * shown through its supportFragmentManager. A blank label shows the fee_free string instead of a
 * chain name.
 */
package com.walletconnect

import com.dallavan.wallet.R
import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.FragmentActivity
import com.dallavan.wallet.model.response.wallet.ChainItem
import com.dallavan.wallet.module.home.SelectChainDialog
import com.dallavan.wallet.util.ResourceUtil
import java.util.Locale

/**
 * onChainSelected defaults to the no-op EmptyChainSelectedCallback, so callers that only need the
 * visual picker can leave it out.
 */
@Composable
fun ChainSelectionBtn(
    curSelectedChain: ChainItem,
    chainList: List<ChainItem>,
    onChainSelected: (ChainItem) -> Unit = EmptyChainSelectedCallback
) {
    // Read during composition, because CompositionLocals cannot be read inside the clickable
    // lambda, which runs later on a tap.
    val context = LocalContext.current

    // remember is keyed on curSelectedChain, so a new chain from the caller resets the label.
    var selectedText by remember(curSelectedChain) {
        // A blank symbol stores an empty label, which the Text below swaps for the fee_free
        // string, so such a chain never shows its chainFullName.
        mutableStateOf(
            if (AppLogger.isBlankOrNull(
                    curSelectedChain.coinSymbol
                )
            ) "" else {
                curSelectedChain.chainFullName
            }
        )
    }
    // Starts at curSelectedChain's icon, or the default icon when its symbol is blank. A pick from
    // the dialog changes it.
    var selectedResId by remember(curSelectedChain) {
        mutableIntStateOf(
            if (AppLogger.isBlankOrNull(curSelectedChain.coinSymbol)) {
                R.drawable.icon_default_chain
            } else {
                // Locale.ROOT keeps the lookup key the same on every device locale; under a
                // Turkish locale, lowercase() would otherwise turn "I" into a dotless ı.
                ResourceUtil.getResourceId(curSelectedChain.coinSymbol.lowercase(Locale.ROOT), true)
            }
        )
    }

    // heightIn with equal bounds pins the chip at 28dp tall whatever the text size, while
    // wrapContentWidth lets it grow with the label.
    Row(
        modifier = Modifier
            .wrapContentWidth()
            .heightIn(28.dp, 28.dp)
            .border(1.dp, ThemeColors.borderColor(MaterialTheme.colorScheme), RoundedCornerShape(20.dp))
            .padding(horizontal = 8.dp)
            .clickable {
                // A fresh dialog is built on every tap, seeded with the caller's curSelectedChain
                // and the full chainList.
                SelectChainDialog
                    .newInstance(
                        2,
                        curSelectedChain,
                        chainList
                    )
                    .apply {
                        setOnChainSelectedListener {
                            // Uses the same blank-symbol rule as the initial state, so a chain
                            // picked here renders exactly as it would if passed in as
                            // curSelectedChain.
                            selectedText =
                                if (AppLogger.isBlankOrNull(it.coinSymbol)) "" else it.chainFullName

                            selectedResId = if (AppLogger.isBlankOrNull(it.coinSymbol)) {
                                R.drawable.icon_default_chain
                            } else {
                                ResourceUtil.getResourceId(
                                    it.coinSymbol.lowercase(Locale.ROOT),
                                    true
                                )
                            }

                            // Runs after the local state is updated; if the caller then passes the
                            // picked chain back as curSelectedChain, remember re-keys and
                            // recomputes the same label and icon.
                            onChainSelected(it)
                        }
                    }.show((context as FragmentActivity).supportFragmentManager)
            },
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        Image(
            painter = painterResource(id = selectedResId),
            contentDescription = "chain",
            modifier = Modifier
                .size(15.dp)
                .clip(CircleShape)
        )
        Spacer(
            modifier = Modifier.width(4.dp)
        )
        Text(
            text = if (AppLogger.isBlankOrNull(selectedText)) {
                stringResource(id = R.string.fee_free)
            } else {
                selectedText
            },
            color = ThemeColors.textColor(MaterialTheme.colorScheme),
            fontSize = 12.sp
        )
        Spacer(
            modifier = Modifier.width(4.dp)
        )
        // Decorative only, so a null contentDescription keeps accessibility services from
        // announcing it.
        Image(
            painter = painterResource(id = R.drawable.icon_arrow_down),
            contentDescription = null
        )
    }
}
