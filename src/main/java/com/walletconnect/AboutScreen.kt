/*
 * Builds the About settings screen with Jetpack Compose. AboutScreen reads version and update
 * state from AboutViewModel as observed LiveData. It turns each navigation action into a lambda
 * that starts another activity or finishes the current one. It passes these plain values and
 * lambdas down to AboutContent, which lays out a scrolling column of rows. The row composables
 * hold no state and only report taps through their onClick parameter. When the view model's
 * LiveData emits, the observed values change and the column recomposes with them.
 */
package com.walletconnect

import android.annotation.SuppressLint
import android.app.Activity
import androidx.annotation.StringRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.dallavan.wallet.R
import com.dallavan.wallet.base.hybrid.BaseHybridActivity
import com.dallavan.wallet.base.update.UpdateDialogActivity
import com.dallavan.wallet.compose.modules.mine.AboutViewModel
import com.dallavan.wallet.compose.ui.theme3.WalletTheme
import com.dallavan.wallet.util.MMKVUtil
import com.walletconnect.ThemeColors.accentColor
import com.walletconnect.ThemeColors.backgroundColor
import com.walletconnect.ThemeColors.primaryTextColor
import com.walletconnect.ThemeColors.secondaryTextColor
import com.walletconnect.TypographyStyles.bodyStyle
import com.walletconnect.TypographyStyles.titleStyle

/**
 * Connects the view model and the activity to the stateless content, and all side effects live in
 * the lambdas built here.
 */
@Composable
fun AboutScreen() {
    // viewModel() returns the instance scoped to the nearest ViewModelStoreOwner, so recomposition
    // reuses the same view model instead of creating a new one.
    val vm: AboutViewModel = viewModel()
    // The cast requires the screen to be hosted in an Activity and throws ClassCastException in
    // any other context. The Activity is needed for finish() and for starting the other screens.
    val context = LocalContext.current as Activity
    // The observeAsState initial values are what the first frame shows before the LiveData emits:
    // an empty version string and no update available.
    val version by vm.versionName.observeAsState("")
    val hasNewVersion by vm.upgradeAvailable.observeAsState(false)
    val newVersion by vm.upgradeVersion.observeAsState("")
    // With no initial value given, updateInfo is null until its LiveData emits, and that is the
    // value onUpdate would pass on.
    val updateInfo by vm.updateInfo.observeAsState()
    // Each lambda runs only when its row is tapped, so the MMKVUtil lookups for the social links
    // happen at tap time rather than on every recomposition.
    AboutContent(
        version = version,
        hasNewVersion = hasNewVersion,
        newVersion = newVersion,
        onBack = { context.finish() },
        onUpdate = {
            UpdateDialogActivity.start(
                context,
                updateInfo,
                "1"
            )
        },
        onOfficialWebsite = {
            BaseHybridActivity.startH5Page(
                context,
                WebUrls.OFFICIAL_WEBSITE
            )
        },
        onTerms = {
            BaseHybridActivity.startH5PageWithTitle(
                context,
                WebUrls.SERVICE_TERMS,
                context.getString(R.string.terms_of_service)
            )
        },
        // The stored link, if any, overrides the built-in default
        onFacebook = {
            BaseHybridActivity.startH5Page(
                context,
                MMKVUtil.getString("https://www.facebook.com/CoinExWalletOfficial", "https://www.facebook.com/sampleapp.page")
            )
        },
        onTwitter = {
            BaseHybridActivity.startH5Page(
                context,
                MMKVUtil.getString("https://twitter.com/walletcoinex", "https://twitter.com/sampleapp_page")
            )
        },
        onTelegram = {
            BaseHybridActivity.startH5Page(
                context,
                MMKVUtil.getString("https://t.me/CoinExWallet", "https://t.me/SampleAppChannel")
            )
        },
        onMedium = {
            BaseHybridActivity.startH5Page(
                context,
                MMKVUtil.getString("https://medium.com/@CoinExWallet", "https://medium.com/@sampleapp.blog")
            )
        }
    )
}

/**
 * Renders only what it is given and forwards taps. The defaults let it be called with no
 * arguments, but AboutScreen supplies every parameter, so they do not apply there.
 */
@SuppressLint("UnusedMaterialScaffoldPaddingParameter")
@Composable
private fun AboutContent(
    version: String = "1.0.0",
    hasNewVersion: Boolean = false,
    newVersion: String = "3.0.2",
    onBack: () -> Unit = {},
    onUpdate: () -> Unit = {},
    onOfficialWebsite: () -> Unit = {},
    onTerms: () -> Unit = {},
    onFacebook: () -> Unit = {},
    onTwitter: () -> Unit = {},
    onTelegram: () -> Unit = {},
    onMedium: () -> Unit = {},
) {
    // Everything below reads its colors and text styles from MaterialTheme, so they depend on the
    // theme in effect at this point.
    WalletTheme {
        // The Column applies the Scaffold's paddingValues so its first item is not drawn under the
        // top bar. The background comes before that padding, so the color also fills the padded
        // area. verticalScroll comes last, so scrolling happens inside the padded bounds.
        Scaffold(
            topBar = {
                TopBar(
                    title = stringResource(R.string.app_settings_about),
                    onBackClick = onBack
                )
            },
        ) { paddingValues ->
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .background(color = backgroundColor(MaterialTheme.colorScheme))
                    .padding(paddingValues)
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The thick divider and the two 44dp spacers set the logo block apart from the
                // list of rows below it.
                ViaThickDivider()
                Spacer(modifier = Modifier.height(44.dp))
                LogoPanel(version)
                Spacer(modifier = Modifier.height(44.dp))
                // Thin dividers sit before the first row, between rows and after the last row, so
                // every row is bounded above and below.
                ViaThinDivider()
                // VersionRow decides by itself whether the row is tappable, and onUpdate is passed
                // through unchanged.
                VersionRow(hasNewVersion, newVersion, onUpdate)
                ViaThinDivider()
                OfficialWebsiteRow(
                    onClick = onOfficialWebsite
                )
                ViaThinDivider()
                TermsRow(
                    onClick = onTerms
                )
                ViaThinDivider()
                // The four social rows share one composable and differ only in their string
                // resources and callback. Three of them reuse R.string.via_official_account as
                // their value text.
                SocialLinkRow(
                    titleRes = R.string.app_settings_about_facebook_title,
                    valueRes = R.string.app_settings_about_facebook_desc,
                    onClick = onFacebook
                )
                ViaThinDivider()
                SocialLinkRow(
                    titleRes = R.string.app_settings_about_twitter_title,
                    valueRes = R.string.via_official_account,
                    onClick = onTwitter
                )
                ViaThinDivider()
                SocialLinkRow(
                    titleRes = R.string.app_settings_about_telegram_title,
                    valueRes = R.string.via_official_account,
                    onClick = onTelegram
                )
                ViaThinDivider()
                SocialLinkRow(
                    titleRes = R.string.app_settings_about_medium_title,
                    valueRes = R.string.via_official_account,
                    onClick = onMedium
                )
                ViaThinDivider()
            }
        }
    }
}

/**
 * Emits the logo, a spacer and the version text without a container of its own, so they are
 * stacked and centered by the caller's Column.
 */
@Composable
private fun LogoPanel(
    version: String
) {
    // A null contentDescription makes accessibility services skip the image. ContentScale.None
    // draws it at its intrinsic size without scaling.
    Image(
        painter = painterResource(id = R.drawable.via_logo),
        contentDescription = null,
        contentScale = ContentScale.None
    )
    Spacer(modifier = Modifier.height(4.dp))
    // The version text is empty until the view model's LiveData emits, so this line is blank at
    // first.
    Text(
        text = version,
        color = secondaryTextColor(MaterialTheme.colorScheme),
        style = titleStyle(MaterialTheme.typography)
    )
}

/**
 * Lays out a fixed 54dp row, with the label on the left and the website text on the right, pushed
 * apart by SpaceBetween.
 */
@Composable
private fun OfficialWebsiteRow(
    onClick: () -> Unit
) {
    // clickable comes before padding, so the whole row width, including the 20dp side insets,
    // responds to taps and shows the ripple.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(54.dp)
            .clickable(onClick = onClick)
            .padding(horizontal = 20.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = stringResource(R.string.app_settings_about_official_website),
            color = primaryTextColor(colors = MaterialTheme.colorScheme),
            fontSize = 15.sp
        )
        Text(
            text = stringResource(R.string.trade_website),
            color = accentColor(colors = MaterialTheme.colorScheme),
            fontSize = 12.sp,
        )
    }
}

@Composable
private fun SocialLinkRow(
    @StringRes titleRes: Int,
    @StringRes valueRes: Int,
    onClick: () -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(54.dp)
            .clickable(onClick = onClick)
            .padding(horizontal = 20.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = stringResource(titleRes),
            color = primaryTextColor(colors = MaterialTheme.colorScheme),
            fontSize = 15.sp
        )
        Text(
            text = stringResource(valueRes),
            color = accentColor(colors = MaterialTheme.colorScheme),
            fontSize = 12.sp,
        )
    }
}

/**
 * Shows a chevron image on the right instead of a value text, and its sizing and tap handling
 * match the other rows.
 */
@Composable
private fun TermsRow(
    onClick: () -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(54.dp)
            .clickable(onClick = onClick)
            .padding(horizontal = 20.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = stringResource(R.string.app_settings_service_terms),
            color = primaryTextColor(colors = MaterialTheme.colorScheme),
            fontSize = 15.sp
        )
        Image(
            painter = painterResource(id = R.drawable.via_chevron),
            contentDescription = null,
            contentScale = ContentScale.None
        )
    }
}

/**
 * Chooses between two layouts by hasNewVersion. When true, the row is clickable and shows a dot,
 * newVersion and a chevron. When false, it shows the up-to-date text and has no clickable
 * modifier, so onClick is never called. For example, hasNewVersion = false with newVersion =
 * "3.0.2" still renders only the header and the up-to-date message.
 */
@Composable
private fun VersionRow(
    hasNewVersion: Boolean,
    newVersion: String = "",
    onClick: () -> Unit = {}
) {
    if (hasNewVersion) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(54.dp)
                .clickable(onClick = onClick)
                .padding(horizontal = 20.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = stringResource(R.string.app_settings_new_version_header),
                color = primaryTextColor(colors = MaterialTheme.colorScheme),
                fontSize = 15.sp
            )
            // fillMaxHeight makes the inner row take the full 54dp, so CenterVertically lines up
            // the dot, text and chevron with the header text.
            Row(
                modifier = Modifier.fillMaxHeight(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The 6dp box is clipped to CircleShape before its background is drawn, so the
                // accent color appears as a round dot rather than a square.
                Box(
                    modifier = Modifier
                        .size(6.dp)
                        .clip(shape = CircleShape)
                        .background(color = accentColor(MaterialTheme.colorScheme))
                )
                Spacer(modifier = Modifier.width(8.dp))
                Text(
                    text = newVersion,
                    color = secondaryTextColor(MaterialTheme.colorScheme),
                    style = bodyStyle(MaterialTheme.typography)
                )
                Spacer(modifier = Modifier.width(10.dp))
                Image(
                    painter = painterResource(id = R.drawable.via_chevron),
                    contentDescription = null,
                    contentScale = ContentScale.None
                )
            }
        }
    } else {
        // This branch omits clickable, so tapping the row does nothing and shows no ripple.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(54.dp)
                .padding(horizontal = 20.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = stringResource(R.string.app_settings_new_version_header),
                color = primaryTextColor(colors = MaterialTheme.colorScheme),
                fontSize = 15.sp
            )
            // The secondary color and body style match the newVersion text in the other branch, so
            // both states sit at the same visual weight.
            Text(
                text = stringResource(R.string.already_new_version),
                color = secondaryTextColor(MaterialTheme.colorScheme),
                style = bodyStyle(MaterialTheme.typography)
            )
        }
    }
}
