/*
 * Draws a two-tab TRX screen in Compose. One tab manages energy and bandwidth: getting them,
 * proxying them to another address and reclaiming them. The other tab handles staking: staking,
 * unlocking and withdrawing. The top-level StakeV2ScreenContent function unwraps its State
 * parameters and wraps everything in ComfirmBottomSheet and a Scaffold; it then builds the
 * StakeV2ScreenContent class from the same State objects, and the class's renderContent picks a
 * form from the tab and sub-tab values. Each form pairs an input composable with a BottomButton
 * whose enabled flag comes from StakeV2ViewModel.canSubmit. A notice dialog and a password dialog
 * write the view model's isDirtyLive and isFeatureEnabledLive flags, and a transaction hash
 * returned by submitWithConfirm opens the transaction detail screen.
 */
package com.walletconnect

import com.dallavan.wallet.R
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dallavan.wallet.compose.modules.stakeV2.CanDaleGateItem
import com.dallavan.wallet.compose.modules.stakeV2.StakeV2ViewModel
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.ScreenUtil
import kotlinx.coroutines.CoroutineScope
import androidx.compose.material.Scaffold
import androidx.compose.runtime.getValue
import androidx.fragment.app.FragmentActivity
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.module.wallet.txdetail.TransactionDetailActivity
import java.util.Locale
import kotlinx.coroutines.launch

/**
 * Holds State objects rather than plain values, so renderContent reads .value during composition
 * and the screen recomposes when any of them changes. The top-level function calls this
 * constructor with positional arguments, so the parameter order must match that call. Swapping two
 * State<String> parameters would still compile but would show the wrong numbers.
 */
internal class StakeV2ScreenContent(
    private val model: StakeV2ViewModel,
    private val currentPage: State<String>,
    private val codeState: State<Int>,
    private val scrollState: ScrollState,
    private val energyAvalable: State<AvailableData>,
    private val stakingGetEnergyNum: State<String>,
    private val stakingGetBroadNum: State<String>,
    private val otherProxyMeEnergyNum: State<String>,
    private val proxyToOtherEnergyNum: State<String>,
    private val broadAvalable: State<AvailableData>,
    private val freeNetLimit: State<String>,
    private val otherProxyMeBroadNum: State<String>,
    private val proxyToOtherBroadNum: State<String>,
    private val showEnergy: State<Boolean>,
    private val showBroadband: State<Boolean>,
    private val resourceSelect: State<Int>,
    private val scope: CoroutineScope,
    private val sheetState: ModalBottomSheetState,
    private val getResourceSelect: State<Int>,
    private val avalableBalance: State<String>,
    private val getResourceStakeNum: State<String>,
    private val sheetState2: ModalBottomSheetState,
    private val proxyResourceSelect: State<Int>,
    private val proxyResourceStakeNum: State<String>,
    private val close3Day: State<Boolean>,
    private val receptAddressString: State<String>,
    private val broadProxyData: State<ProxyData>,
    private val energyProxyData: State<ProxyData>,
    private val addressValid: State<Boolean>,
    private val addressNoActive: State<Boolean>,
    private val levelState: State<Int>,
    private val canDaleGateData: State<DelegatedResources>,
    private val recycleNum: State<String>,
    private val recycleType: State<Int>,
    private val daleGateItem: State<CanDaleGateItem>,
    private val stakingGetNum: State<String>,
    private val unfrozeningNum: State<String>,
    private val canWithdrawNum: State<String>,
    private val stakeEnergePercent: State<Float>,
    private val proxyNumEnerge: State<String>,
    private val proxyNumBroad: State<String>,
    private val stakeEnergyTRXNum: State<String>,
    private val stakeBroadTRXNum: State<String>,
    private val stakingSelect: State<Int>,
    private val stakingUnlockNum: State<String>,
    private val unlockSelect: State<Int>,
    private val scrollPosition: State<Int>,
    private val loading: State<Boolean>,
) {
    // Lays out a fixed header of dividers and two tabs above a Box that holds the scrolling form
    // and, on top of it, a sticky copy of the sub-tab bar. The loading overlay comes last.
    // codeState.value picks the body: 0 is energy and bandwidth management, and any other value is
    // the staking page.
    @Composable
    fun renderContent(it: PaddingValues) {
        Column(modifier = Modifier
            .fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start) {

            ViaThickDivider()
            Spacer(modifier = Modifier.height(15.dp))
            // Each tab column takes weight 1f, so each tab gets half of the row's width.
            Row (modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically) {
                Column(modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start) {
                    // remember keeps one MutableInteractionSource across recompositions, and
                    // indication = null means the tab shows no ripple when pressed.
                    Box(modifier = Modifier
                        .fillMaxWidth()
                        .clickable(
                            interactionSource = remember{
                                MutableInteractionSource()
                            },
                            indication = null,
                            onClick = SelectFirstPageTab(model, currentPage),
                        ),
                        contentAlignment = Alignment.TopStart
                    ){
                        // The label colour follows codeState: selectedColor when it is 0,
                        // otherwise unselectedColor. The second tab does the same for the value 1.
                        Text(text = stringResource(id = R.string.Energy_and_Bandwidth_Management),
                            fontSize = 16.sp,
                            modifier = Modifier.align(Alignment.Center),
                            style = MaterialTheme.typography.subtitle1,
                            color =  if (codeState.value != null && codeState.value == 0) ThemeColors.selectedColor(
                                MaterialTheme.colors
                            ) else ThemeColors.unselectedColor(MaterialTheme.colors)
                        )
                    }
                    Spacer(modifier = Modifier.height(10.dp))
                    // Only the active tab draws the gray underline. The 10 dp spacer above it is
                    // kept in both tabs, so both labels sit at the same height.
                    if (codeState.value != null && codeState.value == 0){
                        SelectGrayItem()
                    }
                }
                Column( modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start) {
                    Box(modifier = Modifier
                        .fillMaxWidth(1f)
                        .clickable(
                            interactionSource = remember {
                                MutableInteractionSource()
                            },
                            indication = null,
                            onClick = SelectSecondPageTab(model, currentPage),
                        ),
                        contentAlignment = Alignment.TopStart
                    ){
                        Text(text = stringResource(id = R.string.Staking_and_Freezing),
                            fontSize = 16.sp,
                            modifier = Modifier.align(Alignment.Center),
                            style = MaterialTheme.typography.subtitle1,
                            color =  if (codeState.value != null && codeState.value ==1) ThemeColors.selectedColor(
                                MaterialTheme.colors
                            ) else ThemeColors.unselectedColor(MaterialTheme.colors)
                        )
                    }
                    Spacer(modifier = Modifier.height(10.dp))
                    // Only exactly 1 draws this underline, while the body below treats every value
                    // other than 0 as the staking page.
                    if (codeState.value != null && codeState.value ==1){
                        SelectGrayItem()
                    }
                }

            }
            ViaThinDivider()

            // Box draws later children above earlier ones, so the sticky sub-tab bar composed
            // after the scrolling Column covers its top edge.
            Box(modifier = Modifier.fillMaxSize()) {
                // Scrolling uses the caller's scrollState. The sticky-bar checks below read the
                // separate scrollPosition State instead.
                Column(modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(scrollState),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start) {
                    // This is the staking page: summary amounts, the staking sub-tab bar, then one
                    // of three forms chosen by stakingSelect.
                    if (codeState.value == null || codeState.value != 0) {
                        // Receives plain values read from the states here, including the energy
                        // share as a Float and the staked TRX for energy and for bandwidth.
                        AmountRow(
                            stakingGetNum = stakingGetNum.value,
                            unfrozeningNum = unfrozeningNum.value,
                            canWithdrawNum = canWithdrawNum.value,
                            stakeEnergyPercent = stakeEnergePercent.value,
                            proxyNumEnerge = proxyNumEnerge.value,
                            proxyNumBroad = proxyNumBroad.value,
                            stakeEnergyTrxNum = stakeEnergyTRXNum.value,
                            stakeBroadTrxNum = stakeBroadTRXNum.value
                        )
                        // MiddleRightView is the staking sub-tab bar. The same call is repeated at
                        // the bottom of the Box as the sticky copy.
                        MiddleRightView(stakingSelect.value,model)
                        Spacer(modifier = Modifier.height(20.dp))
                        Column(modifier = Modifier.fillMaxSize(),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                        ){
                            // stakingSelect 0 reuses ResourceManageGetResource, the same form as
                            // the resource page's first sub-tab. The value 1 shows the unlock
                            // sheet, and any other value shows the withdraw form.
                            when(stakingSelect.value){
                                0 ->{
                                    StakeV2ScreenComposables.ResourceManageGetResource(model,
                                        getResourceSelect.value,
                                        avalableBalance.value,
                                        getResourceStakeNum.value)
                                    // enabled comes from canSubmit, which is given
                                    // currentPage.value as currentPos plus this form's fields.
                                    // notEnough is true when BigDecimalUtil.compare returns a
                                    // positive result for the entered amount against the available
                                    // balance, for example "150" against "100".
                                    BottomButton(
                                        viewModel = model,
                                        scope = scope,
                                        sheetState = sheetState,
                                        inputAmount = getResourceStakeNum.value,
                                        enabled = model.canSubmit(
                                            currentPos = currentPage.value,
                                            getResourceStakeNum = getResourceStakeNum.value,
                                            getResourceSelect = getResourceSelect.value,
                                            notEnough = BigDecimalUtil.compare(getResourceStakeNum.value,avalableBalance.value) > 0
                                        )
                                    )
                                }
                                1->{
                                    // The unlock form gets sheetState2, the caller's
                                    // actionSheetState, not the confirm sheet that BottomButton
                                    // uses.
                                    openStakeSheet(
                                        model = model,
                                        unlockAmount = stakingUnlockNum.value,
                                        unLockSelect = unlockSelect.value,
                                        stakeEnergyTrxNum =stakeEnergyTRXNum.value,
                                        stakeBroadTrxNum = stakeBroadTRXNum.value,
                                        broadProxyData = broadProxyData.value,
                                        energyProxyData = energyProxyData.value,
                                        proxyNumEnerge = proxyNumEnerge.value,
                                        proxyNumBroad = proxyNumBroad.value,
                                        sheetState = sheetState2,
                                        coroutineScope = scope,
                                    )
                                    // For unlocking, notEnough compares the entered amount with
                                    // the TRX staked for the chosen resource. unlockSelect 1 uses
                                    // stakeBroadTRXNum and any other value uses stakeEnergyTRXNum.
                                    // For example, unlocking "50" with unlockSelect 1 while "40"
                                    // is staked for bandwidth makes it true.
                                    BottomButton(
                                        viewModel = model,
                                        scope = scope,
                                        sheetState = sheetState,
                                        inputAmount = stakingUnlockNum.value,
                                        enabled = model.canSubmit(
                                            currentPos = currentPage.value,
                                            stakingUnlockNum = stakingUnlockNum.value,
                                            unlockSelect = unlockSelect.value,
                                            notEnough = BigDecimalUtil.compare(stakingUnlockNum.value,
                                                if (unlockSelect.value ==1 ) stakeBroadTRXNum.value else stakeEnergyTRXNum.value)  > 0
                                        )
                                    )
                                }
                                else ->{
                                    // The withdraw amount is canWithdrawNum itself, so there is no
                                    // typed input to check against a balance, and canSubmit
                                    // receives no notEnough flag.
                                    MyStakeExtract(canWithdrawNum.value)
                                    BottomButton(
                                        viewModel = model,
                                        scope = scope,
                                        sheetState = sheetState,
                                        inputAmount = canWithdrawNum.value,
                                        enabled = model.canSubmit(
                                            currentPos = currentPage.value,
                                            canWithdrawNum = canWithdrawNum.value
                                        )
                                    )
                                }

                            }
                        }
                    }else {
                        // This is the resource page. Its header gets energy and bandwidth
                        // availability and delegation figures. showEnergy and showBroadband decide
                        // which blocks appear and are read again below to size the sticky-bar
                        // threshold.
                        ResourceManageUpper(
                            model,
                            energyAvalable.value,
                            stakingGetEnergyNum.value,
                            stakingGetBroadNum.value,
                            otherProxyMeEnergyNum.value,
                            proxyToOtherEnergyNum.value,
                            broadAvalable.value,
                            freeNetLimit.value,
                            otherProxyMeBroadNum.value,
                            proxyToOtherBroadNum.value,
                            showEnergy.value,
                            showBroadband.value
                        )
                        // MiddleLeftView is the resource page's sub-tab bar. It is repeated at the
                        // bottom of the Box as the sticky copy.
                        MiddleLeftView(resourceSelect.value, model)
                        Spacer(modifier = Modifier.height(20.dp))
                        // resourceSelect 0 shows the get-resource form and 1 the proxy form. Any
                        // other value goes to the reclaim branch.
                        when {
                            (resourceSelect.value != null && resourceSelect.value == 0) ->{
                                Column(modifier = Modifier.fillMaxSize(),
                                    verticalArrangement = Arrangement.Top,
                                    horizontalAlignment = Alignment.Start
                                ){
                                    StakeV2ScreenComposables.ResourceManageGetResource(model,
                                        getResourceSelect.value,
                                        avalableBalance.value,
                                        getResourceStakeNum.value)
                                    // Uses the same enable rule as the staking page's first
                                    // sub-tab. Both read getResourceStakeNum and avalableBalance,
                                    // so both pages share one typed amount.
                                    BottomButton(
                                        viewModel = model,
                                        scope = scope,
                                        sheetState = sheetState,
                                        inputAmount = getResourceStakeNum.value,
                                        enabled = model.canSubmit(
                                            currentPos = currentPage.value,
                                            getResourceStakeNum = getResourceStakeNum.value,
                                            getResourceSelect = getResourceSelect.value,
                                            notEnough = BigDecimalUtil.compare(getResourceStakeNum.value,avalableBalance.value) > 0
                                        )
                                    )
                                }
                            }
                            resourceSelect.value != null && resourceSelect.value == 1 ->{
                                Column(modifier = Modifier.fillMaxSize(),
                                    verticalArrangement = Arrangement.Top,
                                    horizontalAlignment = Alignment.Start
                                ){
                                    // The proxy form receives sheetState2 and the scope so it can
                                    // open its own sheet.
                                    resourceManageProxyResource(
                                        model,
                                        proxyResourceSelect.value,
                                        proxyResourceStakeNum.value,
                                        close3Day.value,
                                        receptAddressString.value,
                                        broadProxyData.value,
                                        energyProxyData.value,
                                        sheetState2,
                                        scope,
                                    )
                                    // The receiving address also goes to the button. notEnough
                                    // compares the amount with canDelegatedMaxShow: from
                                    // broadProxyData when proxyResourceSelect is 1, otherwise from
                                    // energyProxyData. addressValid and addressNoActive are passed
                                    // so canSubmit also sees the address state.
                                    BottomButton(
                                        viewModel = model,
                                        scope = scope,
                                        sheetState = sheetState,
                                        inputAmount = proxyResourceStakeNum.value,
                                        receiptAddress = receptAddressString.value,
                                        enabled = model.canSubmit(
                                            currentPos = currentPage.value,
                                            proxyResourceSelect = proxyResourceSelect.value,
                                            proxyResourceStakeNum = proxyResourceStakeNum.value,
                                            receptAddressString = receptAddressString.value,
                                            notEnough = BigDecimalUtil.compare(proxyResourceStakeNum.value,
                                                (if (proxyResourceSelect.value == 1) broadProxyData.value else energyProxyData.value).canDelegatedMaxShow) > 0,
                                            addrAvalable = addressValid.value,
                                            addressNoActive = addressNoActive.value
                                        )
                                    )
                                }
                            }
                            else ->{
                                // levelState -1 shows the delegation list,
                                // ResourceManageRecycleResource with canDaleGateData. Any other
                                // value shows the single-item reclaim form for daleGateItem.
                                if (levelState.value == null || levelState.value != -1){
                                    Column(modifier = Modifier.fillMaxSize(),
                                        verticalArrangement = Arrangement.Top,
                                        horizontalAlignment = Alignment.Start
                                    ){
                                        ItemRow(
                                            model = model,
                                            recycleNum = recycleNum.value,
                                            recycleType = recycleType.value,
                                            daleGateItem = daleGateItem.value
                                        )
                                        // The receiving address is the selected item's to field.
                                        // notEnough compares recycleNum with proxyEnergyNumShow
                                        // when recycleType is 0, otherwise with
                                        // proxyBandwidthNumShow. For example, reclaiming "30" with
                                        // recycleType 1 when the item shows "20" makes it true.
                                        BottomButton(
                                            viewModel = model,
                                            scope = scope,
                                            sheetState = sheetState,
                                            inputAmount = recycleNum.value,
                                            receiptAddress = daleGateItem.value.to,
                                            enabled = model.canSubmit(
                                                currentPos = currentPage.value,
                                                recycleNum = recycleNum.value,
                                                notEnough = BigDecimalUtil.compare(recycleNum.value,
                                                    (if(recycleType.value != null && recycleType.value == 0){
                                                        daleGateItem.value.proxyEnergyNumShow
                                                    }else{
                                                        daleGateItem.value.proxyBandwidthNumShow
                                                    })) > 0)
                                        )
                                    }
                                }else {
                                    ResourceManageRecycleResource(
                                        model,
                                        canDaleGateData.value
                                    )
                                }
                            }
                        }
                    }
                }
                // Overlay the tab row once the content has scrolled past the header
                val value = scrollPosition.value
                // The sticky bar is drawn only for codeState exactly 0 or 1, so any other value
                // never shows it.
                if (codeState.value == 0){
                    // The threshold grows with the header: a 170 dp base, plus 82 dp when the
                    // energy block shows, plus 113 dp when the bandwidth block shows. Each part is
                    // converted by ScreenUtil.dp2px before the parts are added, so with both
                    // blocks it is dp2px(170)+dp2px(82)+dp2px(113), and with neither it is
                    // dp2px(170).
                    val heightSize = ScreenUtil.dp2px(170f) + if(showEnergy.value) ScreenUtil.dp2px(82f) else 0
                    // The comparison is >=, so the bar already appears when scrollPosition equals
                    // the threshold.
                    if (value >= heightSize + if(showBroadband.value) ScreenUtil.dp2px(113f) else 0){
                        MiddleLeftView((resourceSelect.value),model)
                    }
                }
                if (codeState.value == 1){
                    // The staking page uses one fixed threshold, dp2px(278), which does not depend
                    // on any visibility flag.
                    if (value >= ScreenUtil.dp2px(278f)){
                        MiddleRightView((stakingSelect.value ),model)
                    }
                }
            }

            // LoadingOverlay is composed only while loading is true, as the last child of the
            // outer Column.
            if (loading.value) {
                LoadingOverlay()
            }
        }
    }
}

/**
 * The top-level function shares its name with the class but takes a FragmentActivity first. The
 * call inside, which starts with the view model, therefore resolves to the class constructor and
 * not back to this function.
 */
@Composable
fun StakeV2ScreenContent(
    activity: FragmentActivity,
    pageSheetState: ModalBottomSheetState,
    viewModel: StakeV2ViewModel,
    scope: CoroutineScope,
    currentPageState: State<String>,
    resourceStakeNumState: State<String>,
    proxyStakeNumState: State<String>,
    resourceSelectState: State<Int>,
    proxySelectState: State<Int>,
    recycleNumState: State<String>,
    recycleTypeState: State<Int>,
    receiptAddressState: State<String>,
    stakingUnlockNumState: State<String>,
    unlockSelectState: State<Int>,
    canWithdrawNumState: State<String>,
    feeState: State<String>,
    onBack: () -> Unit,
    actionSheetState: ModalBottomSheetState,
    pageIndexState: State<Int>,
    scrollState: ScrollState,
    resourceAvailableState: State<AvailableData>,
    resourceTitleState: State<String>,
    resourceAmountState: State<String>,
    resourceTipState: State<String>,
    resourceDescState: State<String>,
    proxyAvailableState: State<AvailableData>,
    proxyTitleState: State<String>,
    proxyAmountState: State<String>,
    recycleTitleState: State<String>,
    isRecycleEnabledState: State<Boolean>,
    isUnlockEnabledState: State<Boolean>,
    pageSheetTypeState: State<Int>,
    bandwidthErrorState: State<String>,
    isFeatureEnabledState: State<Boolean>,
    resourceProxyDataState: State<ProxyData>,
    proxyProxyDataState: State<ProxyData>,
    isDelegatedState: State<Boolean>,
    isDirtyState: State<Boolean>,
    unlockIndexState: State<Int>,
    gateDataState: State<DelegatedResources>,
    recycleItemState: State<CanDaleGateItem>,
    recycleItemNameState: State<String>,
    recycleItemAmountState: State<String>,
    energyRatioState: State<Float>,
    messageState: State<String>,
    stakeAmountState: State<String>,
    walletAddressState: State<String>,
    feeDisplayState: State<String>,
    withdrawCountState: State<Int>,
    withdrawSelectState: State<Int>,
    isSearchingState: State<Boolean>,
    showFingerChangeDialogState: State<Boolean>,
    showPwdDialogState: State<Boolean>,
) {
    // Each by delegate reads its State's value in this composition. These plain values feed
    // ComfirmBottomSheet and the dialogs, while the class below receives the State objects
    // themselves.
    val currentPage by currentPageState
    val resourceStakeNum by resourceStakeNumState
    val proxyStakeNum by proxyStakeNumState
    val resourceSelect by resourceSelectState
    val proxySelect by proxySelectState
    val recycleNum by recycleNumState
    val recycleType by recycleTypeState
    val receiptAddress by receiptAddressState
    val stakingUnlockNum by stakingUnlockNumState
    val unlockSelect by unlockSelectState
    val canWithdrawNum by canWithdrawNumState
    val fee by feeState
    val pageIndex by pageIndexState
    val resourceAvailable by resourceAvailableState
    val resourceTitle by resourceTitleState
    val resourceAmount by resourceAmountState
    val resourceTip by resourceTipState
    val resourceDesc by resourceDescState
    val proxyAvailable by proxyAvailableState
    val proxyTitle by proxyTitleState
    val proxyAmount by proxyAmountState
    val recycleTitle by recycleTitleState
    val isRecycleEnabled by isRecycleEnabledState
    val isUnlockEnabled by isUnlockEnabledState
    val pageSheetType by pageSheetTypeState
    val bandwidthError by bandwidthErrorState
    val isFeatureEnabled by isFeatureEnabledState
    val resourceProxyData by resourceProxyDataState
    val proxyProxyData by proxyProxyDataState
    val isDelegated by isDelegatedState
    val isDirty by isDirtyState
    val unlockIndex by unlockIndexState
    val gateData by gateDataState
    val recycleItem by recycleItemState
    val recycleItemName by recycleItemNameState
    val recycleItemAmount by recycleItemAmountState
    val energyRatio by energyRatioState
    val message by messageState
    val stakeAmount by stakeAmountState
    val walletAddress by walletAddressState
    val feeDisplay by feeDisplayState
    val withdrawCount by withdrawCountState
    val withdrawSelect by withdrawSelectState
    val isSearching by isSearchingState
    val showFingerChangeDialog by showFingerChangeDialogState
    val showPwdDialog by showPwdDialogState

    // ComfirmBottomSheet receives pageSheetState, the same object the class gets as sheetState and
    // hands to every BottomButton, so the buttons and this sheet share one ModalBottomSheetState.
    // The trailing lambda is the screen body.
    ComfirmBottomSheet(
        activity, currentPage, pageSheetState, viewModel, resourceStakeNum, proxyStakeNum,
        resourceSelect, proxySelect, recycleNum, recycleType, receiptAddress, stakingUnlockNum,
        unlockSelect, canWithdrawNum, scope, fee,
    ) {
        // PageSheetButtonContent runs during composition and its result fills the topBar slot. It
        // receives actionSheetState, which the class also gets as sheetState2 for the unlock and
        // proxy sheets.
        Scaffold(
            topBar = PageSheetButtonContent(onBack, scope, viewModel, actionSheetState),
        ) {
            // The arguments are positional and their names differ from the class's parameters.
            // pageIndexState becomes codeState, the tab; pageSheetTypeState becomes
            // resourceSelect; withdrawCountState becomes stakingSelect; withdrawSelectState
            // becomes scrollPosition; and isSearchingState becomes loading. Moving one argument
            // shifts every parameter after it.
            StakeV2ScreenContent(
                viewModel, currentPageState, pageIndexState, scrollState,
                resourceAvailableState, resourceTitleState, resourceAmountState, resourceTipState, resourceDescState,
                proxyAvailableState, proxyTitleState, proxyAmountState, recycleTitleState,
                isRecycleEnabledState, isUnlockEnabledState, pageSheetTypeState, scope, pageSheetState,
                resourceSelectState, bandwidthErrorState, resourceStakeNumState, actionSheetState,
                proxySelectState, proxyStakeNumState, isFeatureEnabledState, receiptAddressState,
                resourceProxyDataState, proxyProxyDataState, isDelegatedState, isDirtyState, unlockIndexState,
                gateDataState, recycleNumState, recycleTypeState, recycleItemState, recycleItemNameState,
                recycleItemAmountState, canWithdrawNumState, energyRatioState, messageState, stakeAmountState,
                walletAddressState, feeDisplayState, withdrawCountState, stakingUnlockNumState, unlockSelectState,
                withdrawSelectState, isSearchingState
            ).renderContent(it)
        }
    }

    // The notice shows while showFingerChangeDialog is true. Dismiss, cancel and confirm all set
    // isDirtyLive to false.
    if (showFingerChangeDialog) {
        ViaDialog(
            cancelRes = R.string.cancel,
            message = stringResource(id = R.string.staking_defi_change_finger),
            onDismiss = { viewModel.isDirtyLive.value = false },
            onCancel = {
                viewModel.isDirtyLive.value = false
            },
            // Confirming closes this notice and opens the password dialog
            onConfirm = {
                viewModel.isDirtyLive.value = false
                viewModel.isFeatureEnabledLive.value = true
            },
        )
    }

    // The password dialog is always composed, and the show flag decides whether it appears. Every
    // exit path sets isFeatureEnabledLive to false, and onResult does so before calling
    // submitWithConfirm with the entered password.
    viaPasswordDialogForKey(
        show = showPwdDialog,
        onResult = { password ->
            viewModel.isFeatureEnabledLive.value = false
            viewModel.submitWithConfirm(activity, password) { txHash ->
                scope.launch {
                    // Runs inside scope.launch from the submit callback and opens the detail page
                    // for the returned hash with a TRX token on Tron. lowercase uses Locale.ROOT,
                    // so the symbol becomes "trx" whatever the device locale.
                    TransactionDetailActivity.startWithTxJson(
                        activity,
                        TokenItem("TRX", "TRX".lowercase(Locale.ROOT), "", "Tron"),
                        txHash
                    )
                    // finish is called after startWithTxJson, so this screen closes only once the
                    // detail screen has been started.
                    activity.finish()
                }
            }
        },
        onConfirm = { viewModel.isFeatureEnabledLive.value = false },
        onCancel = { viewModel.isFeatureEnabledLive.value = false },
    )
}
