/*
 * Renders the list of connected dApps, combining session items from ConnectionsViewModel with at
 * most one older stored session from WcConnectionListViewModel. WcConnectionListScreen reads the
 * chain from its bundle, collects the connection list and observes the connected flag, then
 * renders cards through Connection and ConnectionV1, with IconImage drawing each network icon.
 * Tapping a card opens a detail activity through one shared launcher, whose result callback
 * refreshes both view models so the list reflects what changed there. When there are no
 * connections of either kind, ViaDividerWrapper is shown instead.
 */
package com.walletconnect

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.AsyncImage
import coil.decode.SvgDecoder
import coil.request.ImageRequest
import com.dallavan.wallet.R
import com.dallavan.wallet.compose.modules.walletconnect.WcConnectionListViewModel
import com.dallavan.wallet.module.walletconnect.browser.DAppBrowserConfig
import com.dallavan.wallet.module.walletconnect.models.WCPeerMeta
import com.dallavan.wallet.module.walletconnect.storage.WCSessionStoreItem
import com.dallavan.wallet.module.walletconnect.ui.WalletConnectActivity
import com.dallavan.wallet.module.walletconnect2.WalletConnectV2Activity
import com.dallavan.wallet.module.walletconnect2.ui.ConnectionItem
import com.dallavan.wallet.module.walletconnect2.ui.ConnectionsViewModel
import com.dallavan.wallet.util.ResourceUtil
import com.dallavan.wallet.util.TextUtil
import com.dallavan.wallet.util.wallet.StoredKeyUtil

/**
 * Card for one ConnectionItem, built from three sources: the item's own fields for the header,
 * connectionsViewModel.chainNames for the network icons, and viewModel.getPeerName keyed by the
 * session topic for the address line.
 */
@Composable
fun Connection(
    connectionUI: ConnectionItem,
    connectionsViewModel: ConnectionsViewModel,
    viewModel: WcConnectionListViewModel,
    onClick: (ConnectionItem) -> Unit = {}
) {
    // Not wrapped in remember, so the chain names are fetched again on every recomposition of this
    // card.
    val chains = connectionsViewModel.chainNames(connectionUI)

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .background(MaterialTheme.colors.cardBackground)
            .padding(horizontal = 15.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Only this 70dp header row is clickable; the network and address sections below ignore
        // taps.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(70.dp)
                .clickable { onClick(connectionUI) },
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            // When logo is null no image or placeholder is drawn, so the name column starts right
            // after the 10dp spacer; the SVG decoder factory lets SVG logos load.
            connectionUI.logo?.let { iconUrl ->
                AsyncImage(
                    modifier = Modifier
                        .size(32.dp)
                        .clip(CircleShape),
                    model = ImageRequest.Builder(LocalContext.current)
                        .data(iconUrl)
                        .decoderFactory(SvgDecoder.Factory())
                        .build(),
                    contentDescription = null
                )
            }
            Spacer(modifier = Modifier.width(10.dp))
            Column() {
                Text(
                    text = TextUtil.ellipsisMiddle(connectionUI.name),
                    style = TextStyle(
                        color = MaterialTheme.colors.primaryTint,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.SemiBold,
                    ),
                )
                // No maxLines is set, so a long uri wraps onto extra lines and the 70dp row height
                // clips it rather than growing.
                Text(
                    text = connectionUI.uri,
                    style = TextStyle(
                        color = MaterialTheme.colors.secondaryTint,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Medium,
                    ),
                )
            }
            // Weighted spacer takes all leftover width, pushing the arrow to the right edge.
            Spacer(modifier = Modifier.weight(1f))
            Image(
                painter = painterResource(id = R.mipmap.right_arrow),
                contentDescription = null,
            )
        }
        ViaThinDivider()
        Text(
            text = stringResource(id = R.string.connected_network),
            modifier = Modifier.padding(top = 15.dp),
            fontSize = 14.sp,
            color = MaterialTheme.colors.primaryTint,
        )
        Row(
            modifier = Modifier.padding(top = 5.dp),
            verticalAlignment = Alignment.Top
        ) {
            // Every index here is in range, so IconImage's own bounds check never skips an icon
            // from this loop.
            for (index in chains.indices) {
                IconImage(chains, index)
            }
        }
        Text(
            text = stringResource(id = R.string.address),
            modifier = Modifier.padding(top = 15.dp),
            fontSize = 14.sp,
            color = MaterialTheme.colors.primaryTint,
        )
        // The address line is looked up by session topic through the list view model, not read
        // from connectionUI.
        Text(
            text = viewModel.getPeerName(connectionUI.session.topic),
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 5.dp),
            fontSize = 12.sp,
            color = MaterialTheme.colors.secondaryTint,
        )
        Spacer(modifier = Modifier.height(15.dp))
    }
}

/**
 * Card for the older session kind stored as WCSessionStoreItem. The network icon comes from
 * item.chainId, while the address comes from the coin argument. item.remotePeerMeta must be
 * non-null: the click handler tolerates null, but the non-null assertions while building the
 * header throw.
 */
@Composable
fun ConnectionV1(
    coin: String,
    item: WCSessionStoreItem,
    onClick: (WCPeerMeta) -> Unit = {},
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .background(MaterialTheme.colors.surface)
            .padding(horizontal = 15.dp),
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(70.dp)
                .clickable { item.remotePeerMeta?.let { onClick(it) } },
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            // Throws NullPointerException if the stored item has no remote peer metadata.
            val iconUrl = item.remotePeerMeta!!.icons
            var imageUrl = ""
            // Takes the first icon URL only; an empty icons list leaves imageUrl blank.
            iconUrl.firstOrNull()?.let {
                imageUrl = it
            }
            // A blank or missing URL skips the image entirely, as in Connection when the logo is
            // null.
            if (imageUrl.isNotBlank()) {
                AsyncImage(
                    modifier = Modifier
                        .size(32.dp)
                        .clip(CircleShape),
                    model = imageUrl,
                    contentDescription = null
                )
            }
            Spacer(modifier = Modifier.width(10.dp))
            Column() {
                Text(
                    text = TextUtil.ellipsisMiddle(item.remotePeerMeta!!.name),
                    style = TextStyle(
                        color = MaterialTheme.colors.primaryTint,
                        fontSize = 20.sp,
                        fontWeight = FontWeight.SemiBold,
                    ),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
                Text(
                    text = item.remotePeerMeta!!.url,
                    style = TextStyle(
                        color = MaterialTheme.colors.secondaryTint,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Medium,
                    ),
                )
            }
            Spacer(modifier = Modifier.weight(1f))
            Image(
                painter = painterResource(id = R.mipmap.right_arrow),
                contentDescription = null,
            )
        }
        ViaThinDivider()
        Text(
            text = stringResource(id = R.string.connected_network),
            modifier = Modifier.padding(top = 15.dp),
            fontSize = 14.sp,
            color = MaterialTheme.colors.primaryTint,
        )
        Row(
            modifier = Modifier.padding(top = 5.dp),
            verticalAlignment = Alignment.Top
        ) {
            // Maps the stored chain id to a coin symbol, then lowercases it for the drawable
            // lookup, so for example "ETH" becomes "eth".
            val coinOfChain = DAppBrowserConfig.findCoinByChainId(item.chainId)
            val coinName = coinOfChain.lowercase()
            Image(
                painter = painterResource(id = ResourceUtil.getResourceId(coinName, true)),
                modifier = Modifier
                    .width(20.dp)
                    .height(20.dp),
                contentDescription = null
            )
            Spacer(modifier = Modifier.width(15.dp))
        }

        Text(
            text = stringResource(id = R.string.address),
            modifier = Modifier.padding(top = 15.dp),
            fontSize = 14.sp,
            color = MaterialTheme.colors.primaryTint,
        )
        // The address depends only on the coin passed in by the screen, not on item.chainId, so it
        // follows the bundle's chain rather than the icon shown above.
        Text(
            text = StoredKeyUtil.getReceiptAddressByCoin(coin),
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 5.dp),
            fontSize = 12.sp,
            color = MaterialTheme.colors.secondaryTint,
        )
        Spacer(modifier = Modifier.height(15.dp))
    }
}

/**
 * Draws the icon for chains[index] as a 20dp image followed by a 15dp gap. An index at or past the
 * list size draws nothing; for example, with ["ETH","BSC"] and index 2 neither the image nor the
 * gap appears.
 */
@Composable
fun IconImage(chains: List<String>, index: Int) {
    if (chains.size > index) {
        // Lowercased because the drawable lookup key is the lowercase chain name, so "BSC" looks
        // up "bsc".
        val name = chains[index].lowercase()
        Image(
            modifier = Modifier
                .width(20.dp)
                .height(20.dp),
            painter = painterResource(id = ResourceUtil.getResourceId(name, true)),
            contentDescription = null,
        )

        Spacer(modifier = Modifier.width(15.dp))
    }
}

/**
 * Screen listing connected dApps. LocalContext must be an Activity, because the cast below throws
 * otherwise and the activity is needed to finish the screen and build intents.
 */
@SuppressLint("UnusedMaterialScaffoldPaddingParameter")
@Composable
fun WcConnectionListScreen(bundle: Bundle?) {
    // Computed once per composition entry. A null bundle or a missing "chain" key gives "ETH"; for
    // example, a bundle holding chain = "BSC" yields "BSC".
    val chain = remember {
        when (bundle) {
            null -> "ETH"
            else -> bundle.getString("chain", "ETH") ?: "ETH"
        }
    }
    val context = LocalContext.current
    val activity = (context as Activity)
    val viewModel = viewModel<WcConnectionListViewModel>()
    val connectionsViewModel = viewModel<ConnectionsViewModel>()
    // Starts as an empty list until the flow emits, so the first frame can take the no-connections
    // branch.
    val connections = connectionsViewModel.connections.collectAsState(listOf())
    // Starts as false and is nullable as LiveData state, hence the == true comparisons below.
    val hasV1Item by viewModel.connected.observeAsState(false)
    // One launcher serves both card kinds; its callback ignores the result code and refreshes both
    // view models whenever a launched activity returns.
    val launcher =
        rememberLauncherForActivityResult(contract = ActivityResultContracts.StartActivityForResult()) {
            connectionsViewModel.refreshConnections()
            viewModel.refreshConnected()
        }
    // Called directly in the composable body, so it runs on every recomposition of this screen,
    // not just on first display.
    viewModel.refreshConnected()

    AppTheme {
        Scaffold(topBar = {
            TopBar(
                title = stringResource(id = R.string.connected_dapps)
            ) {
                // The top bar's back action closes the hosting activity.
                activity.finish()
            }
        }, content = {
            if (connections.value.isNotEmpty()) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .fillMaxHeight()
                ) {
                    ViaThickDivider()
                    LazyColumn(
                        modifier = Modifier.padding(start = 20.dp, end = 20.dp, top = 10.dp, bottom = 0.dp),
                    ) {
                        // One lazy item per connection, without keys; the index is kept so the
                        // last item can append the older-session card and the bottom padding.
                        connections.value.forEachIndexed { index, connection ->
                            item {
                                // Connections whose topic fails the view model check get a warning
                                // text above their card.
                                if (!viewModel.isTopicValid(connection.session.topic)) {
                                    Spacer(modifier = Modifier.height(10.dp))
                                    Text(text = viewModel.invalidTopicTip)
                                }
                                Spacer(modifier = Modifier.height(10.dp))
                                Connection(
                                    connectionUI = connection,
                                    connectionsViewModel = connectionsViewModel,
                                    viewModel = viewModel,
                                ) {
                                    // Opens the detail activity for this connection id; the
                                    // launcher callback refreshes both lists on return.
                                    launcher.launch(
                                        WalletConnectV2Activity.Companion.createIntent(
                                            activity,
                                            "",
                                            connection.id
                                        )
                                    )
                                }
                                // The older-session card is placed inside the last item, so it
                                // scrolls after all other cards; with 3 connections it follows
                                // index 2. getSession() must be non-null whenever connected is
                                // true, or the assertion throws.
                                if (index == connections.value.size - 1 && hasV1Item == true) {
                                    Spacer(modifier = Modifier.height(10.dp))
                                    ConnectionV1(
                                        chain,
                                        viewModel.getSession()!!,
                                    ) {
                                        launcher.launch(
                                            WalletConnectActivity.jumpToConnectedIntent(activity, it),
                                        )
                                    }
                                }
                                // The 20dp bottom gap is added only after the last item, after the
                                // older-session card when there is one.
                                if (index == connections.value.size - 1) {
                                    Spacer(modifier = Modifier.height(20.dp))
                                }
                            }
                        }
                    }
                }
            } else {
                // With no connections from the other view model, the older session, if any, is
                // shown alone in a plain Column with no LazyColumn; if there is none,
                // ViaDividerWrapper fills the content.
                if (hasV1Item == true) {
                    Spacer(modifier = Modifier.height(10.dp))
                    ViaThickDivider()

                    Column(modifier = Modifier.padding(start = 20.dp, top = 20.dp, end = 20.dp, bottom = 0.dp)) {
                        ConnectionV1(
                            chain,
                            viewModel.getSession()!!,
                        ) {
                            // Opens the detail view for the older session using the peer metadata
                            // passed back by ConnectionV1's click handler.
                            launcher.launch(
                                WalletConnectActivity.jumpToConnectedIntent(activity, it),
                            )
                        }
                    }
                } else {
                    ViaDividerWrapper()
                }
            }
        })
    }
}
