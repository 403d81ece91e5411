package com.dallavan.wallet.compose

import android.net.Uri
import android.os.Bundle
import androidx.compose.runtime.MutableState
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import com.walletconnect.ComposableSingletons2
import com.walletconnect.MainState
import kotlin.jvm.internal.Lambda

/**
 * Function object handed to the navigation host's graph builder. It registers every screen of this
 * activity, and `route` is the start destination that decides how some wallet routes are shaped.
 */
class AppNavGraph(
    private val route: String,
    private val activity: ComposeMainActivity,
    private val bundle: Bundle,
    private val state: MutableState<MainState>,
    private val uri: Uri
) : Lambda<Unit>(1), (NavGraphBuilder) -> Unit {
    /**
     * Every route here is a fixed string. The screens without arguments take their data from the
     * activity, `bundle`, `state` or `uri`, all captured once when this object is built, rather
     * than from the back stack entry.
     */
    fun addAppRoutes(navHost: NavGraphBuilder) {
        // The fixed routes reuse shared composable instances, so no per-route lambda holds
        // activity state.
        navHost.composable("about", content = ComposableSingletons2.instance.getAboutContent())
        navHost.composable("advanced/main", content = ComposableSingletons2.instance.getAdvancedMainContent())
        navHost.composable("advanced/transaction_broadcast") {
            TransactionBroadcastScreen(activity = activity)
        }
        navHost.composable("advanced/message_sign") {
            AdvancedMessageSignRoute(activityGetter = activity)
        }
        navHost.composable("advanced/signature_verification") {
            SignatureVerificationScreen(activityHolder = activity)
        }
        navHost.composable("advanced/address_translation") {
            SimpleNavRoute(activity = activity)
        }
        // Both detection screens read the same bundle. The result screen sees exactly the extras
        // the activity was started with, not values handed over from the authorization screen.
        navHost.composable("detection/authorization_detection") {
            AuthorizationDetectionScreen(intentBundle = bundle)
        }
        navHost.composable("detection/detection_result") {
            BundleHostScreen(intentBundle = bundle)
        }
        navHost.composable("swap/record", content = ComposableSingletons2.instance.getSwapRecordContent())
        navHost.composable("swap/question", content = ComposableSingletons2.instance.getSwapQuestionContent())
        navHost.composable("suggestion", content = ComposableSingletons2.instance.getSuggestionContent())
        // The preference screens that receive `state` share the same MutableState. A change made
        // on one screen is visible to the activity that owns it.
        navHost.composable("preference/main") {
            MutableStateNavRoute(mutableState = state, activityHolder = activity)
        }
        navHost.composable("preference/choose_language", content = ComposableSingletons2.instance.getChooseLanguageContent())
        navHost.composable("preference/currency_unit") {
            CurrencyUnitRoute(state = state, activity = activity)
        }
        navHost.composable("message_sign/main") {
            MessageSignMainRoute(intentBundle = bundle)
        }
        // The success screen reads the activity's starting bundle as well, so it gets no result
        // back from the main message sign screen through navigation.
        navHost.composable("message_sign/success") {
            MessageSignSuccessScreen(intentBundle = bundle)
        }
        navHost.composable("safe_setting", content = ComposableSingletons2.instance.getSafeSettingContent())
        // Only this screen reads `uri`. Every other screen receives the bundle or the activity
        // instead.
        navHost.composable("system_message/detail") {
            SystemMessageDetailScreen(uri = uri)
        }
        navHost.composable("tx_acceleration/main", content = ComposableSingletons2.instance.getTxAccelerationMainContent())
        navHost.composable("tx_acceleration/estimate") {
            TxAccelerationEstimateScreen(intentBundle = bundle)
        }
        navHost.composable("tx_acceleration/detail") {
            TxAccelerationDetailScreen(intentBundle = bundle)
        }
        navHost.composable("tx_acceleration/record", content = ComposableSingletons2.instance.getTxAccelerationRecordContent())
        navHost.composable("preference/choose_theme_mode") {
            ChooseThemeModeRoute(mutableState = state, activityHolder = activity)
        }
        navHost.composable("staking/main") {
            StakingMainScreen(intentBundle = bundle)
        }
        navHost.composable("custom/recommend", content = ComposableSingletons2.instance.getCustomRecommendContent())
        navHost.composable("custom/net") {
            CustomNetScreen(intentBundle = bundle)
        }
        navHost.composable("custom/coin") {
            CustomCoinScreen(intentBundle = bundle)
        }
        navHost.composable("custom/detail") {
            CustomDetailScreen(intentBundle = bundle)
        }
        navHost.composable("custom/infor") {
            CustomInforScreen(intentBundle = bundle)
        }
        navHost.composable("custom/transfer") {
            CustomTransferScreen(intentBundle = bundle)
        }
        navHost.composable("wc/list") {
            WcListScreen(intentBundle = bundle)
        }
        navHost.composable("message/main", content = ComposableSingletons2.instance.getMessageMainContent())
        navHost.composable("wallet/multi/assets") {
            MultiAssetsScreen(intentBundle = bundle)
        }
        navHost.composable("wallet/receiving_address") {
            BundleAltScreen(intentBundle = bundle)
        }
        // Guide routes take both the bundle and the activity. They can read the starting extras
        // and also act on the activity itself.
        navHost.composable("wallet/import_guide") {
            ImportGuideRoute(inputArgs = bundle, activityHolder = activity)
        }
        // When a wallet route is the start destination it is registered under its plain path
        navHost.composable(
            if ("wallet/set_wallet_name" != route) "wallet/set_wallet_name?type={type}&pwd={pwd}" else "wallet/set_wallet_name",
            arguments = listOf(
                navArgument("type") {
                    // The argument list is kept even when the plain path is registered. Any value
                    // the route pattern does not carry therefore comes from whatever this builder
                    // sets.
                    CreateDefaultStringArgBuilder.configureCreateDefaultArg(navArgument = this)
                },
                navArgument("pwd") {
                    EmptyDefaultStringArgBuilder.configureEmptyDefaultArg(navArgument = this)
                }
            )
        ) {
            WalletNameRoute(
                intentBundle = bundle,
                currentRoute = route,
                activityHolder = activity
            )
        }
        // When this screen is the start destination, it is registered as the bare path with no
        // arguments, and it reads its inputs from `bundle`. Otherwise `type`, `pwd` and
        // `walletName` are required path segments. A navigate call that leaves one out will not
        // match this route.
        navHost.composable(
            if (route == "wallet/creating_wallet") "wallet/creating_wallet" else "wallet/creating_wallet/{type}/{pwd}/{walletName}",
            arguments = if (route == "wallet/creating_wallet") emptyList() else listOf(
                navArgument("type") {
                    CreatingWalletTypeArgBuilder.configure(navArgument = this)
                },
                navArgument("pwd") {
                    CreatingWalletPwdArgBuilder.configure(navArgument = this)
                },
                navArgument("walletName") {
                    CreatingWalletNameArgBuilder.configure(navArgument = this)
                }
            )
        ) {
            CreateWalletArgsRoute(intentBundle = bundle)
        }
        navHost.composable("wallet/add_wallet_guide") {
            SecureBundleRoute(bundle = bundle, activity = activity)
        }
        navHost.composable("wallet/backup_guide") {
            BackupGuideRoute(inputArgs = bundle, activityHolder = activity)
        }
        // `pwd` and `type` are path segments and must always be present. `storedKeyId` and
        // `walletName` sit in the query part, so a caller may leave them off. When this is the
        // start destination, only the bare path is registered and the argument list is empty.
        navHost.composable(
            if (route == "create_or_backup_wallet/encrypted_backup") "create_or_backup_wallet/encrypted_backup" else "create_or_backup_wallet/encrypted_backup/{pwd}/{type}?storedKeyId={storedKeyId}&walletName={walletName}",
            arguments = if (route == "create_or_backup_wallet/encrypted_backup") emptyList() else listOf(
                navArgument("pwd") {
                    PwdArgBuilder.configureStringArgument(navArgument = this)
                },
                navArgument("type") {
                    TypeArgBuilder.configureStringArg(builder = this)
                },
                navArgument("storedKeyId") {
                    StoredKeyIdArgBuilder.configureNullableStringArgument(navArgument = this)
                },
                navArgument("walletName") {
                    WalletNameArgBuilder.configure(navArgument = this)
                }
            )
        ) {
            EncryptedBackupRoute(bundle = bundle, activityProvider = activity)
        }
        // This route has no start destination variant, so it can only be reached by navigating
        // with both password segments filled in. `storedKeyId`, `pwdHint` and `type` are optional
        // query values.
        navHost.composable(
            "create_or_backup_wallet/save_album_status/{securityPwd}/{backUpPwd}?storedKeyId={storedKeyId}&pwdHint={pwdHint}&type={type}",
            arguments = listOf(
                navArgument("securityPwd") {
                    SecurityPwdArgBuilder.configure(navArgument = this)
                },
                navArgument("backUpPwd") {
                    BackUpPwdArgBuilder.configure(navArgument = this)
                },
                navArgument("storedKeyId") {
                    StoredKeyIdArgBuilderAlt.configureNullableStringArg(navArgument = this)
                },
                navArgument("pwdHint") {
                    PwdHintArgBuilder.configureNullableStringArg(navArgument = this)
                },
                navArgument("type") {
                    TypeArgBuilderAlt.configureNullableStringArg(navArgument = this)
                }
            ),
            content = ComposableSingletons2.instance.getSaveAlbumStatusContent()
        )
        // Same rule as the encrypted backup route. The bare path is used only when it is the start
        // destination. Otherwise `pwd`, `type` and `isBackedUp` are required path segments, and
        // `storedKeyId` and `walletName` are optional query values. For example, a caller might
        // navigate to "create_or_backup_wallet/backup_to_google_drive/p/t/false?storedKeyId=k".
        navHost.composable(
            if (route == "create_or_backup_wallet/backup_to_google_drive") "create_or_backup_wallet/backup_to_google_drive" else "create_or_backup_wallet/backup_to_google_drive/{pwd}/{type}/{isBackedUp}?storedKeyId={storedKeyId}&walletName={walletName}",
            arguments = if (route == "create_or_backup_wallet/backup_to_google_drive") emptyList() else listOf(
                navArgument("pwd") {
                    PwdArgBuilderDrive.configureStringArg(navArgument = this)
                },
                navArgument("type") {
                    TypeArgBuilderDrive.configureStringArg(navArgument = this)
                },
                navArgument("isBackedUp") {
                    IsBackedUpArgBuilder.configureStringArg(navArgument = this)
                },
                navArgument("storedKeyId") {
                    NullableStringArgBuilder.configureNullableStringArg(navArgument = this)
                },
                navArgument("walletName") {
                    NullableStringArgBuilderAlt.configureNullableStringArgAlt(navArgument = this)
                }
            )
        ) {
            WalletCreateRoute(inputArgs = bundle, activityHolder = activity)
        }
        // Four path segments are required here: `pwd`, `type`, `fileName` and `accessToken`.
        // Values that may contain "/" or "?" must be URI encoded by the caller, or the path will
        // split wrongly and fail to match.
        navHost.composable(
            "create_or_backup_wallet/set_pwd/{pwd}/{type}/{fileName}/{accessToken}?storedKeyId={storedKeyId}&walletName={walletName}",
            arguments = listOf(
                navArgument("pwd") {
                    TypeStringArgBuilder.configureTypeStringArg(navArgument = this)
                },
                navArgument("type") {
                    SetPwdTypeArgBuilder.configure(navArgument = this)
                },
                navArgument("fileName") {
                    SetPwdFileNameArgBuilder.configure(navArgument = this)
                },
                navArgument("accessToken") {
                    SetPwdAccessTokenArgBuilder.configure(navArgument = this)
                },
                navArgument("storedKeyId") {
                    SetPwdStoredKeyIdArgBuilder.configure(navArgument = this)
                },
                navArgument("walletName") {
                    SetPwdWalletNameArgBuilder.configure(navArgument = this)
                }
            )
        ) {
            BackupAfterCreateRoute(activityHolder = activity)
        }
        // Both segments are required. `hasWallet` travels as text inside the path, so the caller
        // builds it into the route string.
        navHost.composable(
            "create_or_backup_wallet/select_backup/{accessToken}/{hasWallet}",
            arguments = listOf(
                navArgument("accessToken") {
                    SelectBackupAccessTokenArgBuilder.configure(navArgument = this)
                },
                navArgument("hasWallet") {
                    HasWalletArgBuilder.configure(navArgument = this)
                }
            )
        ) {
            SelectBackupScreen(activityHolder = activity)
        }
        // `securityPwd` is the only optional value and sits in the query part. The other three are
        // required path segments, in this order.
        navHost.composable(
            route = "create_or_backup_wallet/restore_backup_pwd/{encryptMnemonic}/{fileName}/{fileId}?securityPwd={securityPwd}",
            arguments = listOf(
                navArgument("encryptMnemonic") {
                    EncryptMnemonicArgBuilder.configure(navArgument = this)
                },
                navArgument("fileName") {
                    FileNameArgBuilder.configure(navArgument = this)
                },
                navArgument("fileId") {
                    FileIdArgBuilder.configure(navArgument = this)
                },
                navArgument("securityPwd") {
                    SecurityPwdArgBuilderRestore.configure(builder = this)
                }
            )
        ) {
            RestoreBackupPwdScreen(activityHolder = activity)
        }
        // Route strings must match the navigate calls character for character. Renaming a segment
        // here breaks every caller that builds this path.
        navHost.composable(
            "create_or_backup_wallet/restore_success/{mnemonic}/{fileName}/{fileId}",
            arguments = listOf(
                navArgument("mnemonic") {
                    MnemonicArgBuilder.configureStringArg(navArgument = this)
                },
                navArgument("fileName") {
                    FileNameArgBuilderRestore.configureStringArg(navArgument = this)
                },
                navArgument("fileId") {
                    FileIdArgBuilderRestore.configureStringArg(navArgument = this)
                }
            )
        ) {
            RestoreSuccessScreen(activity = activity)
        }
        // Same three segments as the restore success route. The two routes are told apart only by
        // their leading path.
        navHost.composable(
            route = "create_or_backup_wallet/security_pwd_setting/{mnemonic}/{fileName}/{fileId}",
            arguments = listOf(
                navArgument("mnemonic") {
                    MnemonicArgBuilderSecurity.configureStringArg(navArgument = this)
                },
                navArgument("fileName") {
                    StringArgBuilder.configureStringArg(navArgument = this)
                },
                navArgument("fileId") {
                    StringArgBuilderAlt.configureStringArgAlt(navArgument = this)
                }
            )
        ) {
            MnemonicFileRoute(activity = activity)
        }
    }

    /**
     * The host calls this once with its graph builder, so all routes are added in a single pass.
     */
    override fun invoke(navGraphBuilder: NavGraphBuilder) {
        addAppRoutes(navGraphBuilder)
    }
}
