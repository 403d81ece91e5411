package com.walletconnect

import androidx.compose.foundation.Image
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.FragmentActivity
import com.dallavan.wallet.R
import com.dallavan.wallet.compose.modules.stakeV2.StakeV2ViewModel
import com.dallavan.wallet.util.UnitUtil
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import kotlinx.coroutines.CoroutineScope

// Confirmation bottom sheet: title, amount, resource type, address, chain and fee
// shown for the current stake, delegate, recycle, unfreeze or withdraw page.
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun ComfirmBottomSheet(
    activity: FragmentActivity,
    currentPage: String,
    sheetState: ModalBottomSheetState,
    model: StakeV2ViewModel,
    stakeAmount: String,
    delegateAmount: String,
    stakeResourceType: Int,
    delegateResourceType: Int,
    recycleAmount: String,
    recycleResourceType: Int,
    receiverAddress: String,
    unfreezeAmount: String,
    unfreezeResourceType: Int,
    withdrawAmount: String,
    scope: CoroutineScope,
    fee: String,
    content: @Composable () -> Unit
) {
    // Only the top corners are rounded, because the sheet rises from the bottom edge.
    val sheetShape = RoundedCornerShape(topStart = 18.dp, topEnd = 18.dp, bottomEnd = 0.dp, bottomStart = 0.dp)

    ModalBottomSheetLayout(
        sheetState = sheetState,
        sheetContent = {
            Column(
                modifier = Modifier
                    .padding(start = 20.dp, top = 25.dp, end = 14.dp, bottom = 30.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // The Box's 6.dp end padding plus the Column's 14.dp end padding gives 20.dp,
                // which matches the 20.dp start padding. This keeps the centred title visually
                // centred and the close icon inset like the text.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(end = 6.dp),
                    contentAlignment = Alignment.TopStart
                ) {
                    // typeStakeA and typeStakeB are treated the same in every branch of this
                    // sheet. A new page type must be added to each of these if-chains, or it falls
                    // through to empty text.
                    val title = if (currentPage == model.typeStakeA || currentPage == model.typeStakeB) {
                        stringResource(R.string.balanceConfirm)
                    } else if (currentPage == model.typeDelegate) {
                        stringResource(R.string.two_voucher)
                    } else if (currentPage == model.typeRecycle) {
                        stringResource(R.string.two_reward_btn)
                    } else if (currentPage == model.typeUnfreeze) {
                        stringResource(R.string.user_vouchers_specific)
                    } else if (currentPage == model.typeWithdraw) {
                        stringResource(R.string.dialog_delete_this_wallet_check)
                    } else {
                        ""
                    }

                    // The title is centred inside the full-width Box, while the close icon is
                    // pinned to the end, so the two never share a row layout.
                    Text(
                        modifier = Modifier.align(Alignment.Center),
                        text = title,
                        fontSize = 17.sp,
                        color = ThemeColors.primaryText(MaterialTheme.colors),
                        fontWeight = FontWeight.Medium
                    )

                    // The close icon hides the sheet through the shared scope. It has no content
                    // description, so it is not announced by accessibility services.
                    Image(
                        painter = painterResource(id = R.drawable.icon_close),
                        contentDescription = null,
                        modifier = Modifier
                            .size(12.dp)
                            .align(Alignment.CenterEnd)
                            .clickable(onClick = LaunchHideSheet(scope, sheetState)),
                        contentScale = ContentScale.Fit
                    )
                }

                Spacer(modifier = Modifier.height(15.dp))

                // The subtitle is the label above the amount and follows the same page order as
                // the title. Unknown pages get an empty label.
                val subtitle = if (currentPage == model.typeStakeA || currentPage == model.typeStakeB) {
                    stringResource(R.string.two_voucher_btn)
                } else if (currentPage == model.typeDelegate) {
                    stringResource(R.string.two_reward_approve)
                } else if (currentPage == model.typeRecycle) {
                    stringResource(R.string.two_reward_address)
                } else if (currentPage == model.typeUnfreeze) {
                    stringResource(R.string.two_unvouchers)
                } else if (currentPage == model.typeWithdraw) {
                    stringResource(R.string.dialog_delete_this_wallet_content)
                } else {
                    ""
                }

                Text(
                    text = subtitle,
                    fontSize = 14.sp,
                    color = ThemeColors.secondaryText(MaterialTheme.colors)
                )

                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The amount is picked from the parameter that matches the page. On an unknown
                    // page the amount is blank, but the "TRX" suffix is still drawn.
                    val amount = if (currentPage == model.typeStakeA || currentPage == model.typeStakeB) {
                        stakeAmount
                    } else if (currentPage == model.typeDelegate) {
                        delegateAmount
                    } else if (currentPage == model.typeRecycle) {
                        recycleAmount
                    } else if (currentPage == model.typeUnfreeze) {
                        unfreezeAmount
                    } else if (currentPage == model.typeWithdraw) {
                        withdrawAmount
                    } else {
                        ""
                    }

                    Text(
                        text = amount,
                        fontSize = 20.sp,
                        color = ThemeColors.primaryText(MaterialTheme.colors),
                        style = TypographyStyles.amountStyle(MaterialTheme.typography)
                    )

                    Spacer(Modifier.width(5.dp))
                    // The currency is fixed to TRX, since every page in this sheet is a Tron
                    // operation.
                    Text(
                        text = "TRX",
                        fontSize = 16.sp,
                        color = ThemeColors.primaryText(MaterialTheme.colors),
                    )
                }

                // Withdraw has no resource type, so its whole resource block, including the spacer
                // and label, is left out rather than shown empty.
                if (currentPage != model.typeWithdraw) {
                    Spacer(modifier = Modifier.height(15.dp))

                    Text(
                        text = stringResource(R.string.conversation_start_payment),
                        fontSize = 14.sp,
                        color = ThemeColors.secondaryText(MaterialTheme.colors),
                    )
                    // Stake and delegate map only 0 and 1, and any other value leaves the resource
                    // line blank. Recycle and unfreeze treat every non-zero value as 1, so a value
                    // of 2 shows the second option rather than a blank.
                    val resourceType = if (currentPage == model.typeStakeA || currentPage == model.typeStakeB) {
                        when (stakeResourceType) {
                            0 -> {
                                stringResource(R.string.user_accounts_onchain)
                            }
                            1 -> {
                                stringResource(R.string.option2_stake)
                            }
                            else -> {
                                ""
                            }
                        }
                    } else if (currentPage == model.typeDelegate) {
                        when (delegateResourceType) {
                            0 -> {
                                stringResource(R.string.option1)
                            }
                            1 -> {
                                stringResource(R.string.option2)
                            }
                            else -> {
                                ""
                            }
                        }
                    } else if (currentPage == model.typeRecycle) {
                        if (recycleResourceType == 0) {
                            stringResource(R.string.option1)
                        } else {
                            stringResource(R.string.option2)
                        }
                    } else if (currentPage == model.typeUnfreeze) {
                        // Unfreeze reuses the stake strings, while recycle above reuses the
                        // delegate strings.
                        if (unfreezeResourceType == 0) {
                            stringResource(R.string.user_accounts_onchain)
                        } else {
                            stringResource(R.string.option2_stake)
                        }
                    } else {
                        ""
                    }
                    Text(
                        text = resourceType,
                        fontSize = 16.sp,
                        color = ThemeColors.primaryText(MaterialTheme.colors)
                    )
                }

                // This spacer sits outside the withdraw check, so the address section keeps the
                // same gap on every page.
                Spacer(modifier = Modifier.height(15.dp))

                // Stake, delegate and withdraw share one label even though delegate's address
                // comes from a different source than the other two. Recycle and unfreeze each get
                // their own label.
                val addressLabel = if (currentPage == model.typeStakeA || currentPage == model.typeStakeB || currentPage == model.typeDelegate || currentPage == model.typeWithdraw) {
                    stringResource(R.string.surname_label_default)
                } else if (currentPage == model.typeRecycle) {
                    stringResource(R.string.resources_to_be_recovered)
                } else if (currentPage == model.typeUnfreeze) {
                    stringResource(R.string.unlocked_after_a_period)
                } else {
                    ""
                }

                Text(
                    text = addressLabel,
                    fontSize = 14.sp,
                    color = ThemeColors.secondaryText(MaterialTheme.colors)
                )

                // The wallet's own TRX receipt address is shown for every page except delegate,
                // which shows the caller-supplied receiverAddress instead. An unrecognised page
                // shows an empty address.
                val address: String = if (currentPage == model.typeStakeA || currentPage == model.typeRecycle || currentPage == model.typeStakeB || currentPage == model.typeUnfreeze || currentPage == model.typeWithdraw) {
                    StoredKeyUtil.getReceiptAddressByCoin("TRX")
                } else if (currentPage == model.typeDelegate) {
                    receiverAddress
                } else {
                    ""
                }

                Text(
                    text = address,
                    fontSize = 16.sp,
                    color = ThemeColors.primaryText(MaterialTheme.colors)
                )

                Spacer(modifier = Modifier.height(15.dp))

                Text(
                    text = stringResource(R.string.account_core_blockchain),
                    fontSize = 14.sp,
                    color = ThemeColors.secondaryText(MaterialTheme.colors),
                )

                // The chain name is fixed because this confirmation is only used for TRX staking
                // operations.
                Text(
                    text = "Tron",
                    fontSize = 16.sp,
                    color = ThemeColors.primaryText(MaterialTheme.colors)
                )

                Spacer(modifier = Modifier.height(15.dp))

                Text(
                    text = stringResource(R.string.transaction_detail_page_title),
                    fontSize = 14.sp,
                    color = ThemeColors.secondaryText(MaterialTheme.colors)
                )

                Row(
                    modifier = Modifier,
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // The fee is shown exactly as passed in, and only the TRX unit is added here.
                    Text(
                        text = "${fee} TRX",
                        fontSize = 16.sp,
                        color = ThemeColors.primaryText(MaterialTheme.colors)
                    )
                    Spacer(Modifier.width(5.dp))
                    // The fiat estimate comes from the same fee string through
                    // model.formatLegalAmount, with the legal unit appended. For example, a fee of
                    // "1.1" is shown as "1.1 TRX ≈<converted> <unit>".
                    Text(
                        text = "≈" + model.formatLegalAmount(fee) + " " + UnitUtil.legalUnit(),
                        fontSize = 16.sp,
                        color = ThemeColors.secondaryText(MaterialTheme.colors),
                    )
                }

                Spacer(modifier = Modifier.height(15.dp))

                // Confirming starts the biometric authorisation flow with the scope, sheet state,
                // activity and model. The button does not act on the displayed amounts directly.
                ViaBottomButton(
                    onConfirm = LaunchBiometricAuth(
                        scope,
                        sheetState,
                        activity,
                        model
                    ),
                    isStaked = true
                )
            }
        },
        sheetShape = sheetShape,
        scrimColor = ThemeColors.scrim(MaterialTheme.colors),
        sheetBackgroundColor = ThemeColors.sheetBackground(MaterialTheme.colors),
        content = content
    )
}
