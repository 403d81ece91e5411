/*
 * Builds the app's navigation graph by adding every screen destination to a NavGraphBuilder, each
 * under a route string and, through the private composable helper, a matching deep-link uri.
 * Screens that need only the back stack entry are drawn by AppNavScreens. The rest get a route
 * object built from whichever constructor values they need (the bundle, the activity, the shared
 * MainState holder or the uri), and that object is invoked with the entry. The start route decides
 * whether four wallet and backup screens are registered under a plain path or under a path with
 * argument placeholders. Because the class is itself a (NavGraphBuilder) -> Unit, it can be handed
 * over wherever a graph builder block is expected.
 */
package com.dallavan.wallet.compose

import android.net.Uri
import android.os.Bundle
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NamedNavArgument
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable as routeDestination
import androidx.navigation.navArgument
import androidx.navigation.navDeepLink
import com.walletconnect.AppNavScreens
import com.walletconnect.MainState
import kotlin.jvm.internal.Lambda

/**
 * Every destination's content lambda captures the same constructor values, so the preference,
 * currency-unit and theme-mode screens all receive one shared MutableState holder. Extending
 * Lambda with arity 1 and implementing the function type lets callers invoke the object directly.
 */
class AppNavGraph(
    private val route: String,
    private val activity: ComposeMainActivity,
    private val bundle: Bundle,
    private val state: MutableState<MainState>,
    private val uri: Uri?
) : Lambda<Unit>(1), (NavGraphBuilder) -> Unit {
    /**
     * Each content lambda runs only when its destination is composed, so route objects such as
     * AdvancedMessageSignRoute are constructed at composition time, not here, and are built again
     * whenever that content recomposes. A route string is also the source of its deep-link
     * pattern, so renaming one changes the uri that reaches it.
     */
    fun addAppRoutes(navHost: NavGraphBuilder) {
        navHost.composable("about") { AppNavScreens.about(it) }
        navHost.composable("advanced/main") { AppNavScreens.advanced(it) }
        navHost.composable("advanced/transaction_broadcast") {
            // The advanced screens receive only the activity, while the detection screens below
            // receive only the bundle.
            ComposeMainActivityTransactionBroadcastEntranceEntry(activity)(it)
        }
        navHost.composable("advanced/message_sign") {
            AdvancedMessageSignRoute(activity)(it)
        }
        navHost.composable("advanced/signature_verification") {
            SignatureVerificationEntranceRoute(activity)(it)
        }
        navHost.composable("advanced/address_translation") {
            AddressTranslationEntranceRoute(activity)(it)
        }
        navHost.composable("detection/authorization_detection") {
            // These destinations declare no arguments, so anything the route reads beyond the
            // entry comes from the bundle given at construction.
            AuthorizationDetectionRoute(bundle)(it)
        }
        navHost.composable("detection/detection_result") {
            DetectionResultRoute(bundle)(it)
        }
        navHost.composable("swap/record") { AppNavScreens.swapRecord(it) }
        navHost.composable("swap/question") { AppNavScreens.swapQuestion(it) }
        navHost.composable("suggestion") { AppNavScreens.suggestion(it) }
        navHost.composable("preference/main") {
            // This is one of three destinations given the shared state together with the activity;
            // the others are currency_unit and choose_theme_mode.
            PreferenceRoute(state, activity)(it)
        }
        navHost.composable("preference/choose_language") { AppNavScreens.chooseLanguage(it) }
        navHost.composable("preference/currency_unit") {
            CurrencyUnitPreferenceRoute(state, activity)(it)
        }
        navHost.composable("message_sign/main") {
            MessageSignMainRoute(bundle)(it)
        }
        navHost.composable("message_sign/success") {
            MessageSignedSuccessfullyRoute(bundle).invoke(it)
        }
        navHost.composable("safe_setting") { AppNavScreens.safeSetting(it) }
        navHost.composable("system_message/detail") {
            // This is the only destination that receives uri, which is nullable and is passed on
            // unchanged, so SystemMessageDetailRoute gets null whenever this class was built with
            // null.
            SystemMessageDetailRoute(uri).invoke(it)
        }
        navHost.composable("tx_acceleration/main") { AppNavScreens.txAcceleration(it) }
        navHost.composable("tx_acceleration/estimate") {
            BtcAccelerationEstimateRoute(bundle).invoke(it)
        }
        navHost.composable("tx_acceleration/detail") {
            BtcAccelerationDetailRoute(bundle)(it)
        }
        navHost.composable("tx_acceleration/record") { AppNavScreens.txAccelerationRecord(it) }
        navHost.composable("preference/choose_theme_mode") {
            ChooseThemeModeRoute(state, activity)(it)
        }
        navHost.composable("staking/main") {
            StakingMainRoute(bundle)(it)
        }
        navHost.composable("custom/recommend") { AppNavScreens.customRecommend(it) }
        navHost.composable("custom/net") {
            CustomNetRoute(bundle)(it)
        }
        navHost.composable("custom/coin") {
            CustomCoinRoute(bundle)(it)
        }
        navHost.composable("custom/detail") {
            ComposeMainActivityCustomCoinDetailEntry(bundle)(it)
        }
        navHost.composable("custom/infor") {
            ComposeMainActivityCustomCoinInformationEntry(bundle)(it)
        }
        navHost.composable("custom/transfer") {
            ComposeMainActivityCustomTransferEntry(bundle)(it)
        }
        navHost.composable("wc/list") {
            ComposeMainActivityWcConnectionListEntry(bundle)(it)
        }
        navHost.composable("message/main") { AppNavScreens.message(it) }
        navHost.composable("wallet/multi/assets") {
            ComposeMainActivityMultiAssetsEntry(bundle)(it)
        }
        navHost.composable("wallet/receiving_address") {
            ReceivingAddressRoute(bundle)(it)
        }
        navHost.composable("wallet/import_guide") {
            ImportGuideRoute(bundle, activity)(it)
        }
        // When a wallet route is the start destination it is registered under its plain path
        navHost.composable(
            if ("wallet/set_wallet_name" != route) "wallet/set_wallet_name?type={type}&pwd={pwd}" else "wallet/set_wallet_name",
            arguments = listOf(
                navArgument("type") {
                    // Unlike creating_wallet below, both arguments are declared whichever path is
                    // chosen, so even the plain-path destination carries type and pwd as their
                    // builders configure them.
                    CreateDefaultStringArgBuilder.configureCreateDefaultArg(this)
                },
                navArgument("pwd") {
                    EmptyDefaultStringArgBuilder.configureEmptyDefaultArg(this)
                }
            )
        ) {
            // WalletNameRoute is the only route object that also receives the start route string.
            WalletNameRoute(bundle, route, activity)(it)
        }
        // For example, with route "wallet/creating_wallet" the destination is that exact path with
        // no arguments. With any other route, such as "about", it is
        // "wallet/creating_wallet/{type}/{pwd}/{walletName}", and a target of
        // "wallet/creating_wallet/a/b/c" yields type a, pwd b and walletName c. The argument list
        // uses the same test, so it never names placeholders that the path lacks.
        navHost.composable(
            if (route == "wallet/creating_wallet") "wallet/creating_wallet" else "wallet/creating_wallet/{type}/{pwd}/{walletName}",
            arguments = if (route == "wallet/creating_wallet") emptyList() else listOf(
                navArgument("type") {
                    CreatingWalletTypeArgBuilder.configureStringArgument(this)
                },
                navArgument("pwd") {
                    CreatingWalletPwdArgBuilder.configureStringArgument(this)
                },
                navArgument("walletName") {
                    CreatingWalletNameArgBuilder.configureStringArgument(this)
                }
            )
        ) {
            CreateWalletArgsRoute(bundle)(it)
        }
        navHost.composable("wallet/add_wallet_guide") {
            AddWalletGuideRoute(bundle, activity)(it)
        }
        navHost.composable("wallet/backup_guide") {
            BackupGuideRoute(bundle, activity)(it)
        }
        // This uses the same switch as creating_wallet. In the templated form, pwd and type are
        // path segments, while storedKeyId and walletName are read from the query after the
        // question mark.
        navHost.composable(
            if (route == "create_or_backup_wallet/encrypted_backup") "create_or_backup_wallet/encrypted_backup" else "create_or_backup_wallet/encrypted_backup/{pwd}/{type}?storedKeyId={storedKeyId}&walletName={walletName}",
            arguments = if (route == "create_or_backup_wallet/encrypted_backup") emptyList() else listOf(
                navArgument("pwd") {
                    // Each builder object is applied to the NavArgumentBuilder receiver of
                    // navArgument, which is where the argument's type and defaults are set.
                    EncryptedBackupPwdArgBuilder(this)
                },
                navArgument("type") {
                    EncryptedBackupTypeArgBuilder(this)
                },
                navArgument("storedKeyId") {
                    EncryptedBackupStoredKeyIdArgBuilder(this)
                },
                navArgument("walletName") {
                    EncryptedBackupWalletNameArgBuilder(this)
                }
            )
        ) {
            // This route receives both the bundle and the activity, as the guide and Google Drive
            // backup routes do.
            EncryptedBackupRoute(bundle, activity)(it)
        }
        // Unlike the switched routes above, this path does not depend on route: two path segments
        // and three query parameters supply its five arguments.
        navHost.composable(
            "create_or_backup_wallet/save_album_status/{securityPwd}/{backUpPwd}?storedKeyId={storedKeyId}&pwdHint={pwdHint}&type={type}",
            arguments = listOf(
                navArgument("securityPwd") {
                    SaveAlbumStatusSecurityPwdArgBuilder(this)
                },
                navArgument("backUpPwd") {
                    SaveAlbumStatusBackUpPwdArgBuilder(this)
                },
                navArgument("storedKeyId") {
                    // storedKeyId is configured by a different builder object from the other four
                    // arguments of this destination.
                    NullableStringArgument.configureNullableStringArgument(this)
                },
                navArgument("pwdHint") {
                    SaveAlbumStatusPwdHintArgBuilder(this)
                },
                navArgument("type") {
                    SaveAlbumStatusTypeArgBuilder(this)
                }
            )
        ) { AppNavScreens.saveAlbumStatus(it) }
        // The templated form has three path segments, including isBackedUp, plus two query values.
        // With the plain-path registration the argument list is empty, so none of them are
        // declared.
        navHost.composable(
            if (route == "create_or_backup_wallet/backup_to_google_drive") "create_or_backup_wallet/backup_to_google_drive" else "create_or_backup_wallet/backup_to_google_drive/{pwd}/{type}/{isBackedUp}?storedKeyId={storedKeyId}&walletName={walletName}",
            arguments = if (route == "create_or_backup_wallet/backup_to_google_drive") emptyList() else listOf(
                navArgument("pwd") {
                    GoogleDriveBackupPwdArgBuilder(this)
                },
                navArgument("type") {
                    GoogleDriveBackupTypeArgBuilder(this)
                },
                navArgument("isBackedUp") {
                    GoogleDriveBackupIsBackedUpArgBuilder(this)
                },
                navArgument("storedKeyId") {
                    // storedKeyId and walletName are configured through separately named builder
                    // objects, although both are invoked through a method named
                    // configureNullableStringArg.
                    NullableStringArgBuilder.configureNullableStringArg(this)
                },
                navArgument("walletName") {
                    GoogleDriveBackupWalletNameArgBuilder.configureNullableStringArg(this)
                }
            )
        ) {
            GoogleDriveBackupRoute(bundle, activity)(it)
        }
        // This path is always templated: four path segments, among them accessToken, followed by
        // storedKeyId and walletName in the query.
        navHost.composable(
            "create_or_backup_wallet/set_pwd/{pwd}/{type}/{fileName}/{accessToken}?storedKeyId={storedKeyId}&walletName={walletName}",
            arguments = listOf(
                navArgument("pwd") {
                    TypeStringArgBuilder.configureTypeStringArg(this)
                },
                navArgument("type") {
                    SetPwdTypeArgBuilder(this)
                },
                navArgument("fileName") {
                    SetPwdFileNameArgBuilder(this)
                },
                navArgument("accessToken") {
                    SetPwdAccessTokenArgBuilder(this)
                },
                navArgument("storedKeyId") {
                    SetPwdStoredKeyIdArgBuilder(this)
                },
                navArgument("walletName") {
                    SetPwdWalletNameArgBuilder(this)
                }
            )
        ) {
            // The route object receives only the activity, so the six declared arguments on the
            // entry are the other inputs this graph supplies to the screen.
            BackupAfterCreateRoute(activity)(it)
        }
        // Both accessToken and hasWallet are path segments, so a uri must contain both for this
        // destination to match.
        navHost.composable(
            "create_or_backup_wallet/select_backup/{accessToken}/{hasWallet}",
            arguments = listOf(
                navArgument("accessToken") {
                    SelectBackupAccessTokenArgBuilder(this)
                },
                navArgument("hasWallet") {
                    SelectBackupHasWalletArgBuilder(this)
                }
            )
        ) {
            SelectBackupRoute(activity).invoke(it)
        }
        // The named route parameter binds to the same private helper as the positional calls.
        // securityPwd is the only query value here.
        navHost.composable(
            route = "create_or_backup_wallet/restore_backup_pwd/{encryptMnemonic}/{fileName}/{fileId}?securityPwd={securityPwd}",
            arguments = listOf(
                navArgument("encryptMnemonic") {
                    RestoreBackupPwdEncryptMnemonicArgBuilder(this)
                },
                navArgument("fileName") {
                    RestoreBackupPwdFileNameArgBuilder(this)
                },
                navArgument("fileId") {
                    RestoreBackupPwdFileIdArgBuilder(this)
                },
                navArgument("securityPwd") {
                    RestoreBackupPwdSecurityPwdArgBuilder(this)
                }
            )
        ) {
            ComposeMainActivityRestoreBackupPwdEntry(activity)(it)
        }
        // restore_success and security_pwd_setting declare the same three path segments, mnemonic,
        // fileName and fileId, and differ in prefix and in the route object that draws them.
        navHost.composable(
            "create_or_backup_wallet/restore_success/{mnemonic}/{fileName}/{fileId}",
            arguments = listOf(
                navArgument("mnemonic") {
                    RestoreSuccessMnemonicArgBuilder(this)
                },
                navArgument("fileName") {
                    RestoreSuccessFileNameArgBuilder(this)
                },
                navArgument("fileId") {
                    RestoreSuccessFileIdArgBuilder(this)
                }
            )
        ) {
            ComposeMainActivityMnemonicBackupFileEntry(activity)(it)
        }
        navHost.composable(
            route = "create_or_backup_wallet/security_pwd_setting/{mnemonic}/{fileName}/{fileId}",
            arguments = listOf(
                navArgument("mnemonic") {
                    SecurityPwdSettingMnemonicArgBuilder(this)
                },
                navArgument("fileName") {
                    StringArgBuilder.configureStringArg(this)
                },
                navArgument("fileId") {
                    SecurityPwdSettingFileIdArgBuilder.configureStringArg(this)
                }
            )
        ) {
            // MnemonicFileRoute, like the two restore routes above, is built from the activity
            // alone.
            MnemonicFileRoute(activity)(it)
        }
    }

    /**
     * Each route also carries its uri ("android-app://androidx.navigation/<route>") as a deep link:
     * since Navigation 2.8 a route's implicit link serves navigate(String) only, and the screens
     * navigate with the uris that toRoute() and UriBuilder.buildRouthUri build.
     */
    private fun NavGraphBuilder.composable(
        route: String,
        arguments: List<NamedNavArgument> = emptyList(),
        content: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit
    ) = routeDestination(route, arguments, listOf(navDeepLink { uriPattern = "android-app://androidx.navigation/$route" }), content = content)

    /**
     * Each call adds the whole set of destinations to the builder it is given, so invoking the
     * object twice on one builder repeats every registration.
     */
    override fun invoke(navGraphBuilder: NavGraphBuilder) {
        addAppRoutes(navGraphBuilder)
    }
}
