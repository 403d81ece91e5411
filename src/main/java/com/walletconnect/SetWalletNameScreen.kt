/*
 * Shows a wallet-naming step and, on confirm, starts the next activity of a create or import flow.
 * SetWalletNameScreen reads a flow type and an optional password from the arguments Bundle, works
 * out how many steps the step indicator shows, and hands the view model's name and callbacks to
 * SetWalletNameContent. SetWalletNameContent only renders: typed text goes back through
 * onNameChange to the view model, whose observed value comes down again as name on the next
 * recomposition. The confirm callback first rejects a name the view model reports as taken, then
 * picks the next activity from the type and from whether a password was passed.
 */
package com.walletconnect

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.dallavan.wallet.R
import com.dallavan.wallet.compose.modules.wallet.SetWalletNameViewModel
import com.dallavan.wallet.module.mine.CreateWallet1Activity
import com.dallavan.wallet.module.wallet.walletmanage.CreateSuccessActivity
import com.dallavan.wallet.module.wallet.walletmanage.ImportWallet1Activity
import com.dallavan.wallet.module.wallet.walletmanage.ImportWallet2Activity
import com.dallavan.wallet.module.wallet.walletmanage.ImportWallet3Activity
import com.dallavan.wallet.util.toast.toast
import com.dallavan.wallet.util.wallet.StoredKeyUtil

/**
 * Entry composable for the naming step; finishOnBack chooses between finishing the hosting
 * Activity and popping the navigation stack on back, so with true the LocalContext must be an
 * Activity for the cast in onBack to succeed.
 */
@SuppressLint("UnusedMaterialScaffoldPaddingParameter")
@Composable
fun SetWalletNameScreen(
    finishOnBack: Boolean = false,
    args: Bundle? = null,
    navController: NavHostController,
) {
    // A missing Bundle or missing key falls back to the create flow; a missing password becomes an
    // empty string, which the confirm handler treats as no password passed.
    val type = args?.getString("type") ?: "create"
    val pwd = args?.getString("pwd") ?: ""
    val setWalletNameVM: SetWalletNameViewModel = viewModel()
    // The observed name can be null, so each use below either checks it as an empty string or
    // substitutes a generated default name.
    val name = setWalletNameVM.walletName.observeAsState()
    // Read on every recomposition; it affects both the step count and whether the step indicator
    // is shown.
    val storedKeyExist = StoredKeyUtil.isMultiStoredKeyExist()
    val context = LocalContext.current

    // Step count depends on the flow type and on whether a multi-wallet already exists
    val stepSize: Int
    // Example: private_key_type gives 3 steps when a multi stored key exists and 4 when not;
    // mnemonic, encrypted mnemonic and any other type fall to the else branch and get 2 or 3;
    // create is always 2.
    when (type) {
        "create" -> {
            stepSize = 2
        }
        "private_key_type" -> {
            stepSize = if (storedKeyExist) 3 else 4
        }
        else -> {
            stepSize = if (storedKeyExist) 2 else 3
        }
    }
    // The indicator is hidden only in the create flow when a multi stored key already exists;
    // every other type, and create without an existing key, shows it.
    val showStep = !storedKeyExist || type != "create"
    AppTheme {
        // This screen is passed as step 1 of stepSize.
        SetWalletNameContent(
            name = name.value,
            showHint = showStep,
            stepNumber = 1,
            stepCount = stepSize,
            onNameChange = {
                setWalletNameVM.updateName(it.text)
            },
            onBack = {
                if (finishOnBack) {
                    (context as Activity).finish()
                } else {
                    // The non-finishing back path pops this destination from the navigation stack.
                    navController.navigateUp()
                }
            },
            onConfirm = {
                if (setWalletNameVM.isNameTaken(name.value ?: "")) {
                    // A taken name shows a toast and the labeled return leaves only the confirm
                    // lambda, so no activity is started; a type outside the listed values matches
                    // no branch below and confirm likewise starts nothing.
                    toast(context.getString(R.string.walletExist))
                    return@SetWalletNameContent
                }
                when (type) {
                    "create" -> {
                        // Without a password the create flow starts CreateWallet1Activity with the
                        // create type; with one it goes straight to CreateSuccessActivity.
                        if (pwd.isEmpty()) {
                            CreateWallet1Activity.start(
                                context,
                                name.value ?: StoredKeyUtil.createDefaultMultiWalletName(),
                                "create"
                            )
                        } else {
                            // The third argument is true only when getMultiWalletsCount reports
                            // zero or fewer wallets; the password and the type string are
                            // forwarded unchanged.
                            CreateSuccessActivity.start(
                                context,
                                false,
                                StoredKeyUtil.getMultiWalletsCount() <= 0,
                                name.value ?: StoredKeyUtil.createDefaultMultiWalletName(),
                                pwd,
                                type
                            )
                        }
                    }
                    "private_key_type",
                    "mnemonic_type",
                    "encrypted_mnemonic_type" -> {
                        // All three import types share ImportWallet1Activity when no password was
                        // passed; with a password the type decides between ImportWallet2Activity
                        // and ImportWallet3Activity.
                        if (pwd.isEmpty()) {
                            ImportWallet1Activity.start(
                                context,
                                name.value ?: StoredKeyUtil.createDefaultMultiWalletName(),
                                type
                            )
                        } else {
                            when (type) {
                                "private_key_type" -> {
                                    ImportWallet2Activity.start(
                                        context,
                                        pwd,
                                        name.value ?: StoredKeyUtil.createDefaultMultiWalletName(),
                                        type
                                    )
                                }
                                "mnemonic_type",
                                "encrypted_mnemonic_type" -> {
                                    // Both mnemonic types pass true and an empty string ahead of
                                    // the name and forward their own type string.
                                    ImportWallet3Activity.start(
                                        context,
                                        pwd,
                                        true,
                                        "",
                                        name.value ?: StoredKeyUtil.createDefaultMultiWalletName(),
                                        type
                                    )
                                }
                            }
                        }
                    }
                }
            },
        )
    }
}

/**
 * Holds no text state of its own: it renders the name it is given and reports edits, clears, back
 * and confirm through the callbacks, so the caller owns the actual text and the navigation.
 */
@SuppressLint("UnusedMaterialScaffoldPaddingParameter")
@Composable
fun SetWalletNameContent(
    name: String? = "",
    showHint: Boolean = true,
    stepNumber: Int = 1,
    stepCount: Int = 4,
    onNameChange: (TextFieldValue) -> Unit = {},
    onBack: () -> Unit = {},
    onConfirm: () -> Unit = {},
) {
    // Keyed on name, so the button's enabled flag is rebuilt whenever the name changes; a null or
    // empty name, including after the clear icon is tapped, disables it.
    val nextEnable = remember(name) {
        mutableStateOf(!name.isNullOrEmpty())
    }
    // Rebuilt on every recomposition with the selection at the end, e.g. name abc gives
    // TextRange(3), so after each change the caret sits after the last character.
    val text = TextFieldValue(name ?: "", selection = TextRange(name?.length ?: 0))
    // Starts true so the clear icon can show before the first focus callback arrives.
    val focus = remember {
        mutableStateOf(true)
    }
    // Held in remember so the same FocusRequester is attached to the field and used by the
    // launched effect across recompositions.
    val focusRequester = remember {
        mutableStateOf(FocusRequester())
    }
    Scaffold(
        topBar = {
            TopBar {
                onBack()
            }
        },
        content = { paddingValues ->
            val colors = MaterialTheme.colors
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(start = 20.dp, end = 20.dp, top = 10.dp, bottom = 54.dp),
                contentAlignment = Alignment.TopStart,
            ) {
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    // The step indicator appears only when the caller passes showHint true.
                    if (showHint) {
                        StepIndicator(
                            modifier = Modifier.padding(top = 10.dp, bottom = 25.dp),
                            current = stepNumber,
                            total = stepCount
                        )
                    }
                    Text(
                        text = stringResource(id = R.string.walletName),
                        fontSize = 24.sp,
                        fontWeight = FontWeight.W600,
                        color = colors.textPrimary,
                    )
                    Text(
                        modifier = Modifier.padding(top = 10.dp),
                        text = stringResource(id = R.string.setProfileNamePlaceholder),
                        fontSize = 14.sp,
                    )
                    Spacer(modifier = Modifier.height(30.dp))
                    Box(
                        modifier = Modifier.fillMaxWidth(),
                        contentAlignment = Alignment.TopStart
                    ) {
                        TextFieldValueInput(
                            modifier = Modifier
                                .fillMaxWidth()
                                .focusRequester(focusRequester.value)
                                .onFocusChanged {
                                    // Tracks focus so the clear icon disappears once the field
                                    // loses focus.
                                    focus.value = it.hasFocus
                                }
                                .height(44.dp),
                            value = text,
                            onValueChange = onNameChange,
                            singleLine = true,
                            shape = RoundedCornerShape(8.dp),
                            textStyle = TextStyle(color = colors.textPrimary, fontSize = 14.sp),
                            colors = TextFieldDefaults.textFieldColors(
                                textColor = colors.textPrimary,
                                backgroundColor = colors.inputBackground,
                                cursorColor = colors.accent,
                                focusedIndicatorColor = colors.inputIndicator,
                                unfocusedIndicatorColor = colors.inputIndicator,
                            ),
                        )
                        // The clear icon needs both focus and a non-empty name; tapping it sends
                        // an empty value with the cursor at 0 through onNameChange, and the field
                        // only empties once the caller feeds the new name back in.
                        if (focus.value) {
                            if (!name.isNullOrEmpty()) {
                                Image(
                                    modifier = Modifier
                                        .padding(10.dp)
                                        .align(Alignment.CenterEnd)
                                        .clickable {
                                            onNameChange(TextFieldValue("", TextRange(0)))
                                        },
                                    painter = painterResource(id = R.drawable.ic_input_del),
                                    contentDescription = "",
                                )
                            }
                        }
                    }
                    // Keyed on Unit, so focus is requested once when this content first enters
                    // composition, not on each recomposition.
                    LaunchedEffect(Unit) {
                        focusRequester.value.requestFocus()
                    }
                }
                // Aligned to the bottom of the padded Box, so it sits above the 54 dp bottom
                // padding however tall the column is; it only calls onConfirm, leaving the name
                // check and navigation to the caller.
                TextButton(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(50.dp)
                        .align(Alignment.BottomCenter),
                    onClick = {
                        onConfirm()
                    },
                    enabled = nextEnable.value,
                    colors = ButtonDefaults.buttonColors(
                        backgroundColor = colors.accent,
                        contentColor = colors.buttonText,
                        disabledBackgroundColor = colors.accentDisabled,
                    ),
                    shape = RoundedCornerShape(25.dp),
                ) {
                    Text(text = stringResource(id = R.string.walletName))
                }
            }
        }
    )
}
