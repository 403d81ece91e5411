/*
 * Shows a list of token assets with a chain filter and a check toggle on each row.
 * MultiAssetsScreen reads a token list and one token from the passed Bundle and hands both to
 * MultiAssetsViewModel.filterTokenList. It then renders the view model's tokens, checkedStates and
 * chainItems flows, collected with lifecycle awareness. Picking a chain in the top bar stores it
 * locally and asks the view model to filter by it. Each row's toggle either deletes the token or
 * refreshes its balance, depending on the row's current checked state, and tapping the icon opens
 * CoinAssetActivity for that token.
 */
package com.walletconnect

import android.os.Bundle
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.dallavan.wallet.compose.modules.assets.viewmodel.MultiAssetsViewModel
import com.dallavan.wallet.model.response.wallet.ChainItem
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.module.wallet.assetdetail.base.CoinAssetActivity
import com.dallavan.wallet.util.LogUtil

@Composable
fun MultiAssetsScreen(bundle: Bundle?) {
    // A missing bundle, or a value that isn't an ArrayList, gives null here instead of throwing.
    val tokenList = bundle?.getSerializable("TokenList") as? ArrayList<TokenItem>
    // Unlike the list above, this cast needs the bundle to hold a TokenItem under this key, and it
    // throws otherwise.
    val tokenItem = bundle?.getSerializable("TokenItem") as TokenItem
    // The screen must be hosted in a FragmentActivity, because this activity is passed to the view
    // model calls and to CoinAssetActivity.start.
    val activity = LocalContext.current as FragmentActivity
    LogUtil.d("MultiAssetsScreen", "LocalContext.current = $activity")
    val viewModel: MultiAssetsViewModel = viewModel()
    viewModel.filterTokenList(tokenList, tokenItem)
    val tokens by viewModel.tokens.collectAsStateWithLifecycle()
    val checkedStates by viewModel.checkedStates.collectAsStateWithLifecycle()
    val chains by viewModel.chainItems.collectAsStateWithLifecycle()
    // This starts as a default ChainItem. It survives recomposition but not recreation of the
    // activity, because it uses remember without saved state.
    val selectedChainItem = remember { mutableStateOf(ChainItem()) }
    ContentSurface {
        Scaffold(topBar = {
            ChainSelector(
                selectedChain = selectedChainItem.value,
                chains = chains,
                onChainSelected = { item ->
                    selectedChainItem.value = item
                    viewModel.filterByChain(selectedChainItem.value)
                }
            )
        }, content = { paddingValues ->
            LazyColumn(
                modifier = Modifier
                    .fillMaxSize()
                    .background(MaterialTheme.colorScheme.screenBackground())
                    .padding(paddingValues)
            ) {
                // checkedStates is read with the same index, so it needs an entry for every
                // position in tokens.
                itemsIndexed(tokens) { index, item ->
                    val coinName = item.symbol.uppercase()
                    val icon = item.iconUrl()
                    val network = item.networkName()
                    val resId = item.iconResName()
                    LogUtil.d("MultiAssetsScreen", "item = $item")
                    LogUtil.d("MultiAssetsScreen", "filteredTokens = ${tokens}")
                    Column(
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // The toggle reads the checked state before toggleTokenChecked flips it. A
                        // checked row at index 2 gets deleteToken and then becomes unchecked, and
                        // an unchecked row gets updateTokensNewBalance and then becomes checked.
                        AssetsItem(
                            tokenItem = item,
                            coinName = coinName,
                            imageUrl = icon,
                            chainNetwork = network,
                            imageResId = resId,
                            isChecked = checkedStates[index],
                            onCheckedChange = {
                                if (checkedStates[index]) {
                                    viewModel.deleteToken(activity, tokens[index])
                                } else {
                                    viewModel.updateTokensNewBalance(activity, tokens[index])
                                }
                                viewModel.toggleTokenChecked(index)
                            },
                            onIconClick = {
                                CoinAssetActivity.start(activity, item)
                            }
                        )
                    }
                    // A thin divider follows every row, including the last one.
                    ViaThinDivider()
                }
            }
        })
    }
}
