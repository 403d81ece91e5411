/*
 * Renders a currency-unit picker. The wrapper reads the view model's LiveData through
 * observeAsState and passes the values into a stateless screen. User actions travel back as
 * callbacks that update the view model, the shared appState and navigation. Units appear either as
 * letter groups with sticky headers or as a flat list. A vertical A–Z bar beside the list turns
 * touches into letters. The bar records each letter's y position during layout, and its touch
 * handlers need those positions before they can resolve a letter.
 */
package com.walletconnect

import com.dallavan.wallet.R
import android.annotation.SuppressLint
import android.app.Activity
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.paint
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInParent
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.dallavan.wallet.compose.modules.mine.preference.CurrencyUnitViewModel
import com.dallavan.wallet.compose.modules.mine.preference.LegalUnit
import com.dallavan.wallet.util.ToastUtil
import kotlinx.coroutines.launch

/**
 * Holds no state of its own: every value arrives as a parameter and every user action leaves
 * through a callback.
 */
@SuppressLint("UnusedMaterialScaffoldPaddingParameter")
@Composable
fun CurrencyUnitScreen(
    state: DetailLoadState,
    searchText: String = "",
    onSearchChange: (String) -> Unit = {},
    unitMap: Map<Char, List<LegalUnit>>,
    units: List<LegalUnit>,
    quickChar: String,
    listState: LazyListState,
    onUnitClick: (LegalUnit) -> Unit,
    onQuickChar: (Char) -> Unit = {},
    onAction: () -> Unit = {},
    onReload: () -> Unit = {},
    onBack: () -> Unit = {}) {
    AppTheme {
        // The scaffold receives the load state together with the reload and back handlers, so
        // loading and retry are handled there. The content lambda only supplies the body.
        ScaffoldLayout(stringResource(R.string.unit_title),
            state,
            onReload,
            onBack
        ){
            CurrencyUnitContent(
                quickChar,
                searchText,
                onSearchChange,
                listState,
                unitMap,
                units,
                onUnitClick,
                onQuickChar,
                onAction)
        }
    }
}



/**
 * The wiring is crossed: quickChar comes from the view model's searchText, which holds the letter
 * last touched on the index bar. searchText comes from searchHint, which holds the typed query.
 */
@Composable
fun CurrencyUnitScreenScreen(
    appState : MutableState<MainState>,
    navController: NavHostController
) {

    val viewModel: CurrencyUnitViewModel = viewModel()
    val context = LocalContext.current
    // The cast needs the composable to run directly in an Activity context; here it is used only
    // to look up the toast string.
    val activity = context as Activity

    val unitMap by viewModel.groupedUnits.observeAsState(emptyMap())
    val unitList by viewModel.filteredUnits.observeAsState(emptyList())
    val quickChar by viewModel.searchText.observeAsState("")
    val searchText by viewModel.searchHint.observeAsState("")
    val loadState by viewModel.uiState.observeAsState(DetailLoadState.Loading)
    // The list state is hoisted to this level so that onQuickChar can scroll it from a coroutine
    // in the remembered scope.
    val listState = rememberLazyListState()
    val scope = rememberCoroutineScope()


    // Picking a unit marks it in the view model, copies its unit into appState's currencyUnit,
    // shows a toast and pops back. onAction clears the index letter once a touch ends.
    CurrencyUnitScreen(
        loadState,
        searchText = searchText,
        unitMap = unitMap,
        units = unitList,
        quickChar = quickChar,
        listState = listState,
        onSearchChange = {
            it.uppercase().apply {
                // The query is uppercased before it is stored and filtered, so typing "usd" shows
                // and filters as "USD".
                viewModel.searchHint.value = this
                viewModel.filterUnits(this)
            }
        },
        onUnitClick = { item ->
            viewModel.selectUnit(item)
            val oldData = appState.value
            appState.value = oldData.copy(currencyUnit = item.unit)
            ToastUtil.showInCenter(activity.getString(R.string.update_sucess))
            navController.popBackStack()
        },
        onQuickChar = { letter ->
            viewModel.searchText.value = letter.toString()
            val index = viewModel.indexOfLetter(letter)
            // 仅在未搜索时滚动到对应字母分组
            if (index != -1 && searchText.isEmpty()) {
                // scrollToItem suspends, so it runs in the remembered scope and jumps without
                // animation. The index is a flat LazyColumn position that must count the header
                // items.
                scope.launch { listState.scrollToItem(index) }
            }
        },
        onAction = {
            viewModel.searchText.value = ""
        },
        onReload = {
            viewModel.loadLegalUnits()
        }
    ) {
        // The trailing lambda fills the last parameter, onBack.
        navController.popBackStack()
    }
}


@Composable
fun ItemRow(onClick: (LegalUnit) -> Unit, unit_item: LegalUnit) {

    // The whole 44dp row is the click target and passes back the row's own unit.
    Row(modifier = Modifier
        .height(44.dp)
        .fillMaxWidth()
        .clickable { onClick(unit_item) }, verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {

        if (unit_item.checked) {
            Spacer(modifier = Modifier.width(16.dp))

            Image(painter = painterResource(R.drawable.ms_check_fill), contentDescription = null, contentScale = ContentScale.None)
        }

        // A checked row gets a 16dp gap, the check icon and then a 15dp gap. An unchecked row gets
        // a single 47dp gap in place of all three.
        Spacer(modifier = Modifier.width(if (unit_item.checked) 15.dp else 47.dp))

        Text(
            text = unit_item.unit,
            color = ThemeColors.text(MaterialTheme.colors),
            fontSize = 15.sp
        )
    }
}


// 跳转快速通道
@Composable
fun QuickIndexBar(onQuickChar: (Char) -> Unit = {}, onAction: () -> Unit = {}) {


    // The 26 letters are fixed, so a position in alphabet matches both the itemPositions slot and
    // the Column child order.
    val alphabet by remember { mutableStateOf("ABCDEFGHIJKLMNOPQRSTUVWXYZ") }
    // The array is written in place from layout callbacks, so these writes cause no recomposition.
    // A slot stays null until its letter has been laid out.
    val itemPositions by remember { mutableStateOf(arrayOfNulls<Float>(alphabet.length)) }

    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
        modifier = Modifier
            .width(24.dp)
            .pointerInput(Unit) {
                // On press, the letter under the finger is reported at once. tryAwaitRelease
                // returns on either release or cancel, so onAction always follows.
                detectTapGestures(onPress = { tapOffset ->

                    val index = findPositionIndex(tapOffset,
                        itemPositions, alphabet)

                    onQuickChar(alphabet[index])
                    tryAwaitRelease()
                    onAction()
                })
            }

            .pointerInput(Unit) {
                // Drag reports a letter at the start and on every move, so sliding along the bar
                // keeps updating. Both end and cancel call onAction, matching the tap release.
                detectDragGestures(

                    onDrag = { change, _ ->
                        val index = findPositionIndex(change.position,
                            itemPositions, alphabet)

                        onQuickChar(alphabet[index])

                    },

                    onDragStart = { tapOffset ->
                        val index = findPositionIndex(tapOffset,
                            itemPositions, alphabet)
                        onQuickChar(alphabet[index])
                    },

                    onDragEnd = { onAction() },

                    onDragCancel = { onAction() }
                )
            }

    ) {
        // Each letter stores its y relative to the Column. findPositionIndex compares these values
        // with offsets from the Column's own pointerInput.
        alphabet.forEachIndexed { index, letter ->
            Text(
                text = letter.toString(),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 1.dp)
                    .onGloballyPositioned { coordinates ->
                        itemPositions[index] =
                            coordinates.positionInParent().y

                    },
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.caption,
                color = ThemeColors.primary(MaterialTheme.colors)
            )
        }
    }
}


@Composable
fun QuickIndexText(text: String , modifier: Modifier = Modifier) {
    // Gives a fixed 52x38dp badge with the image fitted behind it. The 6dp end padding moves the
    // centred letter 3dp left of the badge's middle.
    Box(
        modifier =  modifier
            .width(52.dp)
            .height(38.dp)
            .paint(painterResource(R.drawable.bg_quick_index), contentScale = ContentScale.Fit) // 设置背景图片
            .padding(end = 6.dp),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = text,
            color = ThemeColors.highlight(MaterialTheme.colors),
            style = TextStyle(
                fontSize = 28.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = FontFamily.Default
            )
        )
    }
}



/**
 * The opt-in is required because stickyHeader is experimental.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun StickyHeaderUnitList(
    listState: LazyListState = rememberLazyListState(),
    unitMap: Map<Char, List<LegalUnit>>,
    onUnitClick: (LegalUnit) -> Unit
) {

    // Each group adds one header item followed by its rows, in the map's iteration order. For
    // example, A with 3 units and B with 2 puts B's header at index 4.
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        state = listState
    ) {
        // 遍历每个字母分组，保持字母头始终置顶
        unitMap.forEach { (letter, units) ->
            stickyHeader { LetterHeaderRenderer(letter)(this) }
            // 渲染该字母分组下的所有unit项
            items(units) { unit ->
                ItemRow(onUnitClick, unit)
            }
        }
    }
}

/**
 * Renders no headers and keeps its own internal scroll state, so the hoisted listState and letter
 * jumps have no effect here.
 */
@Composable
fun UnitList(units: List<LegalUnit>, onUnitClick: (LegalUnit) -> Unit) {

    LazyColumn(modifier = Modifier.fillMaxSize()) {
        items(units) { unit ->
            ItemRow(onUnitClick, unit)
        }
    }
}

// 辅助函数：找到Offset对应的字母索引
private fun findPositionIndex(
    offset: Offset,
    positionArray: Array<Float?>,
    alphabet: String
): Int {
    // Expects all 26 slots to be filled and ascending; any null slot makes !! throw.
    var index = -1
    // Clamps the ends, so a touch above the first letter gives 0 and a touch at or past the last
    // letter's top gives 25. Dragging beyond the bar therefore still maps to a letter.
    if (offset.y < positionArray[0]!!) {
        index = 0
    } else if (offset.y >= positionArray[alphabet.length - 1]!!) {
        index = alphabet.length - 1
    } else {
        // Picks i where top[i] ≤ y < top[i+1]. With tops 0, 14, 28, 42, a y of 30 gives 2, which
        // is 'C'.
        for (i in positionArray.indices) {
            if (i == alphabet.length - 1) {
                if (offset.y >= positionArray[i]!!) {
                    index = i
                }
            } else {
                if (offset.y >= positionArray[i]!! && offset.y < positionArray[i + 1]!!) {
                    index = i
                }
            }
        }
    }

    // Returns -1 only when no interval matched, which ascending positions rule out; callers use
    // the result directly as an alphabet index.
    return index
}
