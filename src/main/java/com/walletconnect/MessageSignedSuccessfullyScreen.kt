/*
 * Shows the result screen after a message has been signed. The public composable reads coin,
 * address, message, signature and public key from an optional Bundle and binds copy and close
 * callbacks to the hosting Activity. It passes everything to a private stateless overload, which
 * lays the values out as labelled rows in a scrolling column. Copying puts the text on the
 * clipboard through CopyUtil and shows a toast, and closing finishes the Activity. The screen must
 * be hosted directly in an Activity, since the context is cast to one.
 */
package com.walletconnect

import com.dallavan.wallet.R
import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.dallavan.wallet.util.AppModule
import com.dallavan.wallet.util.CopyUtil
import com.dallavan.wallet.util.ResourceUtil
import com.dallavan.wallet.util.ToastUtil

@Composable
fun MessageSignedSuccessfullyScreen(bundle: Bundle?) {
    // The cast throws a ClassCastException when LocalContext is not itself an Activity, for
    // example a wrapped context, so the host must be an Activity.
    val activity = LocalContext.current as Activity
    // The elvis covers a null bundle, so each text field shows "--" when nothing was passed.
    // Because remember has no key, a later change to the bundle is not picked up after the first
    // composition.
    val coin = remember { mutableStateOf(bundle?.getString("coin", "--") ?: "--") }
    val address = remember { mutableStateOf(bundle?.getString("address", "--") ?: "--") }
    val message = remember { mutableStateOf(bundle?.getString("message", "--") ?: "--") }
    val signature = remember { mutableStateOf(bundle?.getString("signature", "--") ?: "--") }
    // Unlike the other fields, this one falls back to an empty string, because an empty public key
    // is what hides its row further down.
    val publicKey = remember { mutableStateOf(bundle?.getString("publicKey", "") ?: "") }
    // The arguments are positional, and their order (coin, address, publicKey, message, signature)
    // must match the private overload, since all five are plain Strings and a swap would still
    // compile.
    MessageSignedSuccessfullyScreen(
        coin.value,
        address.value,
        publicKey.value,
        message.value,
        signature.value,
        onCopy = {
            CopyUtil.copy(it)
            ToastUtil.show(activity.getString(R.string.copy_success))
        },
        onClose = {
            activity.finish()
        }
    )
}

/**
 * The Scaffold content lambda ignores its padding parameter, and the annotation only silences the
 * lint warning about that.
 */
@SuppressLint("UnusedMaterialScaffoldPaddingParameter")
@Composable
private fun MessageSignedSuccessfullyScreen(
    coin: String = "--",
    address: String = "--",
    publicKey: String = "",
    message: String = "--",
    signature: String = "--",
    onCopy: (String) -> Unit = {},
    onClose: () -> Unit = {}
) {
    AppTheme {
        Scaffold(
            topBar = { TopBar(stringResource(R.string.message_signed_successfully), onBackClick = onClose) }
        ) {
            // Vertical scrolling keeps long messages and signatures reachable, because the column
            // can grow taller than the screen.
            Column(
                modifier = Modifier.fillMaxWidth().verticalScroll(rememberScrollState()),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                ViaThickDivider()
                Spacer(Modifier.height(30.dp))
                ResultSection()
                Spacer(Modifier.height(30.dp))
                ViaThinDivider()
                Spacer(Modifier.height(20.dp))
                Text(
                    text = stringResource(R.string.network_),
                    modifier = Modifier.padding(horizontal = 20.dp).align(Alignment.Start),
                    color = MaterialTheme.colors.labelTextColor(),
                    style = MaterialTheme.typography.body2
                )
                Spacer(Modifier.height(5.dp))
                Row(
                    modifier = Modifier.padding(horizontal = 20.dp).fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The network icon and the chain name below both come from the same coin
                    // string, so an unknown coin affects both.
                    Image(
                        painter = painterResource(id = ResourceUtil.getResourceId(coin)),
                        contentDescription = null,
                        contentScale = ContentScale.None
                    )
                    Text(
                        text = AppModule.getChainFullName(coin),
                        modifier = Modifier.padding(horizontal = 10.dp),
                        color = MaterialTheme.colors.primaryTextColor(),
                        style = MaterialTheme.typography.subtitle1
                    )
                }
                Spacer(Modifier.height(20.dp))
                // Every row shares the same onCopy callback, so copying any field shows the same
                // toast.
                ContentItem(stringResource(R.string.address), address, onCopy)
                Spacer(Modifier.height(20.dp))
                // The public key row is only shown when one was provided
                if (!TextUtils.isEmpty(publicKey)) {
                    ContentItem(stringResource(R.string.public_key), publicKey, onCopy)
                    Spacer(Modifier.height(20.dp))
                }
                ContentItem(stringResource(R.string.message_), message, onCopy)
                Spacer(Modifier.height(20.dp))
                ContentItem(stringResource(R.string.signature), signature, onCopy)
                Spacer(Modifier.height(20.dp))
                ViaThinDivider()
            }
        }
    }
}

/**
 * ResultSection has no layout of its own, so its image and title are placed straight into the
 * calling Column and are centred by that Column's horizontal alignment.
 */
@Composable
private fun ResultSection() {
    Image(
        painter = painterResource(id = R.drawable.bg_success),
        contentDescription = null,
        contentScale = ContentScale.None
    )
    Spacer(Modifier.height(15.dp))
    Text(
        text = stringResource(R.string.signed_successfully),
        color = MaterialTheme.colors.primaryTextColor(),
        style = MaterialTheme.typography.largeTitle()
    )
}

/**
 * ContentItem shows a label above a value and hands both the value and onCopy to copyText, so the
 * caller's callback is wired to the value in that row.
 */
@Composable
private fun ContentItem(
    title: String = "",
    value: String = "",
    onCopy: (String) -> Unit = {}
) {
    // The 20dp horizontal padding matches the network label and row above, so all fields line up
    // on the same left edge.
    Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp)) {
        Text(
            text = title,
            color = MaterialTheme.colors.labelTextColor(),
            style = MaterialTheme.typography.body2
        )
        Spacer(Modifier.height(5.dp))
        copyText(value, onCopy = onCopy)
    }
}
