/*
 * Builds the Compose screen that shows a custom token's chain details, plus a bottom sheet for
 * copying its contract address. CustomCoinInformationScreen reads a TokenItemCustom from the
 * incoming Bundle and passes it, with the hosting FragmentActivity, to
 * CoinInformationScreenContent. That function creates one ModalBottomSheetState and hands it to
 * BottomContractDialog, which wraps the whole page as the sheet's background content. The page and
 * the sheet therefore share that state: tapping the underlined address calls show(), and the
 * sheet's close image and copy button call hide(). The token's address travels from custom.address
 * into the sheet as addr, where it is shown in full and copied.
 */
package com.walletconnect

import android.annotation.SuppressLint
import android.os.Bundle
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.windowInsetsTopHeight
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.Text
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.FragmentActivity
import com.dallavan.wallet.R
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItemCustom
import com.dallavan.wallet.util.CopyUtil
import com.dallavan.wallet.util.TextUtil
import com.dallavan.wallet.util.ToastUtil
import kotlinx.coroutines.launch

/**
 * Wraps the caller's content in a modal bottom sheet that explains and copies the contract hash
 * addr. The caller should pass its own sheetState if it needs to open the sheet, because the
 * default state starts Hidden and nothing in this function ever shows it.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun BottomContractDialog(
    activity: FragmentActivity,
    addr: String,
    sheetState: ModalBottomSheetState = rememberModalBottomSheetState(
        initialValue = ModalBottomSheetValue.Hidden
    ),
    content: @Composable () -> Unit
) {
    // The scope is tied to this composable's time in the composition, so a hide animation still
    // running when it leaves is cancelled with it.
    val scope = rememberCoroutineScope()
    ModalBottomSheetLayout(
        sheetContent = {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(MaterialTheme.colors.dialogBackground)
                    .padding(top = 15.dp, bottom = 20.dp)
            ) {
                // Both children set their own align, so the Box's TopStart default is never used.
                // The title is centred across the full width, and the image sits at the end
                // without moving the title.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 20.dp),
                    contentAlignment = Alignment.TopStart
                ) {
                    Text(
                        text = stringResource(R.string.Copy_Contract_Hash),
                        modifier = Modifier.align(Alignment.Center),
                        fontSize = 17.sp,
                        color = MaterialTheme.colors.textPrimary,
                        fontWeight = FontWeight.Bold
                    )
                    Image(
                        painter = painterResource(id = R.drawable.x),
                        contentDescription = null,
                        modifier = Modifier
                            .size(12.dp)
                            .align(Alignment.CenterEnd)
                            .clickable {
                                // hide() is a suspend function that waits for the sheet animation,
                                // so it cannot be called directly from the click lambda and must
                                // be launched.
                                scope.launch {
                                    sheetState.hide()
                                }
                            },
                        contentScale = ContentScale.Fit
                    )
                }
                Spacer(modifier = Modifier.height(15.dp))
                // The fixed 50dp height minus 15dp of vertical padding on each side leaves 20dp
                // for the tip text.
                Text(
                    text = stringResource(R.string.VIA_CopyContract_Tip_1),
                    modifier = Modifier
                        .height(50.dp)
                        .fillMaxWidth()
                        .background(MaterialTheme.colors.tipBackground)
                        .padding(horizontal = 20.dp, vertical = 15.dp),
                    fontSize = 14.sp,
                    color = MaterialTheme.colors.tipText,
                )
                // The label and the value below it form a pair. The label has no bottom padding,
                // and the value adds 5dp above and 15dp below, so the pair sits close together
                // before the divider.
                Text(
                    text = stringResource(R.string.tx_details_contract_hash),
                    modifier = Modifier
                        .wrapContentHeight()
                        .fillMaxWidth()
                        .padding(start = 20.dp, top = 10.dp, end = 20.dp, bottom = 0.dp),
                    fontSize = 14.sp,
                    color = MaterialTheme.colors.textPrimary,
                )
                // Shows addr exactly as given, whereas the page row outside the sheet shows a
                // shortened form.
                Text(
                    text = addr,
                    modifier = Modifier
                        .wrapContentHeight()
                        .fillMaxWidth()
                        .padding(start = 20.dp, top = 5.dp, end = 20.dp, bottom = 15.dp),
                    fontSize = 14.sp,
                    color = MaterialTheme.colors.textSecondary,
                )
                ViaThinDivider()
                // Follows the same label/value padding pattern as the contract hash pair above.
                Text(
                    text = stringResource(R.string.VIA_CopyContract_Tip_3),
                    modifier = Modifier
                        .wrapContentHeight()
                        .fillMaxWidth()
                        .padding(start = 20.dp, top = 10.dp, end = 20.dp, bottom = 0.dp),
                    fontSize = 14.sp,
                    color = MaterialTheme.colors.textPrimary,
                )
                Text(
                    text = stringResource(R.string.Copy_Contract_Hash_tip),
                    modifier = Modifier
                        .wrapContentHeight()
                        .fillMaxWidth()
                        .padding(start = 20.dp, top = 5.dp, end = 20.dp, bottom = 15.dp),
                    fontSize = 14.sp,
                    color = MaterialTheme.colors.textSecondary,
                )
                // Copy runs in three steps. addr goes to CopyUtil.copy, a success toast is shown
                // with the activity's string, and then the sheet hides. The hide step is suspend,
                // which is why the whole sequence is launched.
                Spacer(modifier = Modifier.height(15.dp))
                ViaBottomButton(stringRes = R.string.copy, onClick = {
                    scope.launch {
                        CopyUtil.copy(addr)
                        ToastUtil.show(activity.getString(R.string.Copy_Successed))
                        sheetState.hide()
                    }
                })
            }
        },
        sheetState = sheetState,
        sheetShape = RoundedCornerShape(
            topStart = 18.dp,
            topEnd = 18.dp,
            bottomStart = 0.dp,
            bottomEnd = 0.dp
        ),
        sheetBackgroundColor = MaterialTheme.colors.dialogBackground,
        scrimColor = MaterialTheme.colors.scrim,
        content = content
    )
}

/**
 * Renders nothing when bundle is null or holds no "TokenItemCustom" entry. If the entry exists, it
 * must be a TokenItemCustom, because the unchecked cast throws for any other serializable type.
 */
@Composable
fun CustomCoinInformationScreen(bundle: Bundle?) {
    // The cast requires that this composable be hosted by a FragmentActivity. Any other Context
    // makes it throw.
    val activity = LocalContext.current as FragmentActivity
    bundle?.getSerializable("TokenItemCustom")
        ?.let { custom -> CoinInformationScreenContent(activity, custom as TokenItemCustom) }
}

/**
 * Lays out the token page inside BottomContractDialog. The single sheet state created here links
 * the address row to the sheet.
 */
@SuppressLint("UnusedMaterialScaffoldPaddingParameter")
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun CoinInformationScreenContent(activity: FragmentActivity, custom: TokenItemCustom) {
    // This scope launches show() from the address click. The sheet uses its own scope for hiding.
    val scope = rememberCoroutineScope()
    // The value starts true and nothing here writes to it, so skipHalfExpanded is true. The sheet
    // therefore moves straight between hidden and fully expanded.
    val isSheetShown = remember {
        mutableStateOf(true)
    }
    // The same state object is passed to BottomContractDialog and used in the address click below.
    // If they held separate states, the tap would not open the sheet.
    val state = rememberModalBottomSheetState(
        initialValue = ModalBottomSheetValue.Hidden,
        skipHalfExpanded = isSheetShown.value,
    )
    ContentSurface {
        // The page is passed as the sheet's background content. While the sheet is open, the scrim
        // covers the page.
        BottomContractDialog(activity = activity, addr = custom.address, sheetState = state) {
            Column(
                modifier = Modifier,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // The spacer's height equals the status bar inset, so the back row starts below
                // the system bar instead of under it.
                Spacer(
                    modifier = Modifier.windowInsetsTopHeight(
                        WindowInsets.statusBars
                    )
                )
                //返回按钮
                Row(
                    modifier = Modifier
                        .height(40.dp)
                        .fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    Image(
                        painter = painterResource(id = R.drawable.back_white),
                        contentDescription = null,
                        modifier = Modifier
                            .padding(horizontal = 3.5.dp)
                            .size(40.dp)
                            .clip(CircleShape)
                            .clickable {
                                // Back closes the entire hosting activity rather than popping
                                // within it, so this screen is expected to be its activity's only
                                // content.
                                activity.finish()
                            },
                        contentScale = ContentScale.None
                    )
                    // The header shows the token symbol followed by its chain's full name, offset
                    // by 5dp.
                    Text(text = custom.symbol)
                    Text(
                        text = custom.chainFullName,
                        modifier = Modifier.padding(start = 5.dp),
                        color = MaterialTheme.colors.textSecondary
                    )
                }
                ViaThickDivider()
                Text(
                    text = stringResource(R.string.Chain_information),
                    modifier = Modifier
                        .padding(start = 20.dp, top = 20.dp, end = 20.dp, bottom = 0.dp),
                    fontSize = 16.sp,
                    color = MaterialTheme.colors.textPrimary,
                )
                // In each detail row, the label takes weight(1f) and absorbs all spare width. This
                // pushes the value text against the right padding.
                Row(
                    modifier = Modifier
                        .padding(start = 20.dp, top = 5.dp, end = 20.dp, bottom = 0.dp)
                        .fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        modifier = Modifier.weight(1f),
                        text = stringResource(R.string.Network_Name),
                        style = MaterialTheme.typography.subtitle1,
                        color = MaterialTheme.colors.textSecondary,
                    )
                    Text(
                        text = custom.chainFullName,
                        fontSize = 16.sp,
                        color = MaterialTheme.colors.textPrimary,
                    )
                }
                Row(
                    modifier = Modifier
                        .padding(start = 20.dp, top = 5.dp, end = 20.dp, bottom = 0.dp)
                        .fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        modifier = Modifier.weight(1f),
                        text = stringResource(R.string.Type),
                        style = MaterialTheme.typography.subtitle1,
                        color = MaterialTheme.colors.textSecondary,
                    )
                    // The Type value is always the fixed Chain string. Nothing from custom affects
                    // it.
                    Text(
                        text = stringResource(R.string.Chain),
                        fontSize = 16.sp,
                        color = MaterialTheme.colors.textPrimary,
                    )
                }
                Row(
                    modifier = Modifier
                        .padding(start = 20.dp, top = 5.dp, end = 20.dp, bottom = 0.dp)
                        .fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        modifier = Modifier.weight(1f),
                        text = stringResource(R.string.tx_details_contract_hash),
                        style = MaterialTheme.typography.subtitle1,
                        color = MaterialTheme.colors.textSecondary,
                    )
                    // The column holds only the address text, so it just sizes to that text within
                    // the row.
                    Column(
                        modifier = Modifier,
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start,
                    ) {
                        // Only the shortened address from TextUtil.ellipsisMiddle is shown here.
                        // The underline marks it as tappable, and the full value appears in the
                        // sheet.
                        Text(
                            text = TextUtil.ellipsisMiddle(custom.address),
                            fontSize = 16.sp,
                            textDecoration = TextDecoration.Underline,
                            modifier = Modifier.clickable {
                                // show() suspends until the sheet animation ends, so it is
                                // launched on this screen's scope. Because half-expanded is
                                // skipped, it opens the sheet fully.
                                scope.launch {
                                    state.show()
                                }
                            },
                            color = MaterialTheme.colors.textPrimary,
                        )
                    }
                }
            }
        }
    }
}
