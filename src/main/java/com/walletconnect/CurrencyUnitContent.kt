/*
 * Lays out a full-screen column with a single-line search field on top and, below it, a row
 * holding the unit list area and a quick index bar at the right edge. The search text picks which
 * list is drawn: empty text shows groupedUnits scrolled by listState, and any other text shows the
 * flat unitList. Every value arrives as a parameter and every user action leaves through a
 * callback, so the caller owns the text, the filtering, the grouping and the scrolling.
 */
package com.walletconnect

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.MaterialTheme
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp

import com.dallavan.wallet.compose.modules.mine.preference.LegalUnit

/**
 * Nothing here is remembered between recompositions, so the screen changes only when the caller
 * passes new arguments.
 */
@Composable
internal fun CurrencyUnitContent(
    quickIndexText: String,
    text: String,
    onTextChange: (String) -> Unit,
    listState: LazyListState,
    groupedUnits: Map<Char, List<LegalUnit>>,
    unitList: List<LegalUnit>,
    onUnitClick: (LegalUnit) -> Unit,
    onQuickIndexChar: (Char) -> Unit,
    onQuickIndexRelease: () -> Unit
) {
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The field is single-line, asks for an Ascii keyboard and keeps a fixed 40.dp height;
        // typed text is passed straight to onTextChange and never stored here.
        TextField(
            value = text,
            onValueChange = onTextChange,
            modifier = Modifier.fillMaxWidth().height(40.dp),
            textStyle = MaterialTheme.typography.body2,
            placeholder = CurrencyUnitScreenSingletons.searchPlaceholder,
            leadingIcon = CurrencyUnitScreenSingletons.searchLeadingIcon,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Ascii),
            singleLine = true,
            colors = TextFieldDefaults.textFieldColors(
                textColor = MaterialTheme.colors.searchTextColor,
                backgroundColor = MaterialTheme.colors.searchBackgroundColor,
                cursorColor = MaterialTheme.colors.searchCursorColor,
                focusedIndicatorColor = MaterialTheme.colors.searchIndicatorColor,
                unfocusedIndicatorColor = MaterialTheme.colors.searchIndicatorColor
            )
        )
        Row(
            modifier = Modifier.fillMaxWidth().fillMaxHeight(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {
            // weight(1f) gives this box all the width the index bar leaves free, so the bar keeps
            // its own width at the far right.
            Box(
                modifier = Modifier.fillMaxHeight().weight(1f),
                contentAlignment = Alignment.Center
            ) {
                // Example: with text "" the grouped list is built with listState, and typing "u"
                // swaps in UnitList, which gets no listState.
                if (text.isEmpty()) {
                    StickyHeaderUnitList(listState, groupedUnits, onUnitClick)
                } else {
                    UnitList(unitList, onUnitClick)
                }
                // The label is declared after the list in the same Box, so it is drawn over it at
                // the center end, 13.dp in; an empty quickIndexText draws nothing.
                if (quickIndexText.isNotEmpty()) {
                    QuickIndexText(
                        text = quickIndexText,
                        modifier = Modifier.align(Alignment.CenterEnd).padding(end = 13.dp)
                    )
                }
            }
            Box(
                modifier = Modifier.fillMaxHeight(),
                contentAlignment = Alignment.Center
            ) {
                // Index bar events go straight to the caller's callbacks; this composable does not
                // act on them.
                QuickIndexBar(onQuickIndexChar, onQuickIndexRelease)
            }
        }
    }
}
