/*
 * Turns a token's symbol, balance, transaction result and staking flags into display decimals,
 * labels, status strings, colors and drawable ids, each through a stateless static method. The
 * status methods read txResult 1 as success and -1 as failure. Staking-aware methods first ask
 * CoinUtil.isStaking about the symbol and branch on that before looking at balance or results.
 * Memo symbols are listed both in getMemoLabel, which gives XRP its own Tag label, and in
 * isMemoToken, so adding a memo coin means editing both lists.
 */
package com.walletconnect;

import android.content.Context;

import com.dallavan.wallet.R;
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem;
import com.dallavan.wallet.util.AppModule;
import com.dallavan.wallet.util.wallet.coin.CoinConfigInfo;
import com.dallavan.wallet.util.wallet.coin.CoinUtil;

public class TokenDisplayHelper {
    /**
     * Caps decimals at 8 and falls back to 8 when AppModule has no config for the token type; for
     * example, a config with 18 decimals yields 8 and one with 6 yields 6.
     */
    public static int getTokenDecimals(TokenItem token) {
        CoinConfigInfo configInfo = AppModule.provideCoinConfigInfo(token.getType());
        if (configInfo != null) {
            int decimals = configInfo.getDecimals();
            return decimals <= 8 ? decimals : 8;
        } else {
            return 8;
        }
    }

    /**
     * Starts from the localized memo string and overrides it with the literal Memo for the listed
     * symbols or Tag for XRP; any other symbol keeps the resource text, and a null symbol throws
     * NullPointerException from the string switch.
     */
    public static String getMemoLabel(Context ctx, String symbol) {
        String label = ctx.getResources().getString(R.string.coin_manager_memo);
        switch (symbol) {
            case "FET", "SEI", "TON", "XLM", "ATOM", "IRIS", "KAVA", "LUNA", "LUNC", "MINA":
                label = "Memo";
                break;
            case "XRP":
                label = "Tag";
                break;
        }
        return label;
    }

    /**
     * Non-staking symbols always get the mask color; staking symbols get tx_cfm without an active
     * stake transaction, otherwise primary_text when frozen and text_fail when not.
     */
    public static int getStakingColor(Context ctx, String symbol, boolean hasStakeActiveTx, boolean isFrozen) {
        int color = ctx.getColor(R.color.mask);
        if (CoinUtil.isStaking(symbol)) {
            color = hasStakeActiveTx ? (isFrozen ? ctx.getColor(R.color.primary_text)
                    : ctx.getColor(R.color.text_fail)) : ctx.getColor(R.color.tx_cfm);
        }
        return color;
    }

    /**
     * For staking symbols the balance is ignored and isUnFreeze picks generic transaction text
     * over staking text; for other symbols a balance of zero or less shows empty_token before
     * txResult is looked at. A txResult other than 1 or -1 leaves the empty string.
     */
    public static String getStakingStatusText(Context ctx, int txResult, int balance, String symbol, boolean isUnFreeze) {
        String text = "";
        if (CoinUtil.isStaking(symbol)) {
            if (txResult == 1) {
                text = (isUnFreeze) ? ctx.getString(R.string.tx_success) : ctx.getString(R.string.un_staking);
            } else if (txResult == -1) {
                text = (isUnFreeze) ? ctx.getString(R.string.tx_failed) : ctx.getString(R.string.staking_failed);
            }
        } else {
            if (balance <= 0) {
                text = ctx.getString(R.string.empty_token);
            } else {
                if (txResult == 1) {
                    text = ctx.getString(R.string.tx_success);
                } else if (txResult == -1) {
                    text = ctx.getString(R.string.tx_failed);
                }
            }
        }
        return text;
    }

    /**
     * Same three-way choice as getStakingColor, giving completed, failed or undelivered detail
     * text; non-staking symbols get an empty string.
     */
    public static String getStakingLabel(Context ctx, String symbol, boolean hasStakeActiveTx, boolean isFrozen) {
        String label = "";
        if (CoinUtil.isStaking(symbol)) {
            label = hasStakeActiveTx ? (isFrozen ? ctx.getString(R.string.staking_detail_completed)
                    : ctx.getString(R.string.staking_detail_failed)) : ctx.getString(R.string.staking_detail_undeliver);
        }
        return label;
    }

    /**
     * Checks run in a fixed priority: empty token beats contract type, which beats the result
     * code, so a failed contract call still shows a contract string. For results 1 and -1, isFrom
     * picks generic transaction text over staking text; other results give an empty string.
     */
    public static String getStatusText(Context ctx, int txResult, boolean isFromEmptyToken,
                                      boolean isFrom, boolean isContractType) {
        if (isFromEmptyToken) {
            return ctx.getString(com.dallavan.wallet.R.string.empty_token);
        }
        if (isContractType) {
            String text = isFrom ? ctx.getString(com.dallavan.wallet.R.string.recipient_contract)
                                  : ctx.getString(com.dallavan.wallet.R.string.contract_interaction);
            return text;
        }
        if (txResult == -1) {
            return ctx.getString(isFrom ? com.dallavan.wallet.R.string.tx_failed : com.dallavan.wallet.R.string.staking_failed);
        }
        if (txResult == 1) {
            return ctx.getString(isFrom ? com.dallavan.wallet.R.string.tx_success : com.dallavan.wallet.R.string.un_staking);
        }
        return "";
    }

    /**
     * Same priority as getStatusText, except that contract-type entries map to the failure strings
     * whatever txResult holds.
     */
    public static String getActionText(Context ctx, int txResult, boolean isFromEmptyToken,
                                      boolean isFrom, boolean isContractType) {
        if (isFromEmptyToken) {
            return ctx.getString(com.dallavan.wallet.R.string.empty_token);
        }
        if (isContractType) {
            String text = isFrom ? ctx.getString(com.dallavan.wallet.R.string.tx_failed) : ctx.getString(com.dallavan.wallet.R.string.staking_failed);
            return text;
        }
        if (txResult == 1) {
            return ctx.getString(isFrom ? com.dallavan.wallet.R.string.tx_success : com.dallavan.wallet.R.string.un_staking);
        }
        if (txResult == -1) {
            return ctx.getString(isFrom ? com.dallavan.wallet.R.string.tx_failed : com.dallavan.wallet.R.string.staking_failed);
        }
        return "";
    }

    /**
     * hasToken false short-circuits to empty_token. Result 0 picks text by contract type name, and
     * only that path dereferences type, so a null type throws there. Results other than -1, 0 and
     * 1 yield an empty string.
     */
    public static String getContractActionText(Context ctx, int contractTxResult, boolean hasToken,
                                              boolean isFrom, boolean isContractType, String type) {
        String text = "";
        if (!hasToken) {
            return ctx.getString(com.dallavan.wallet.R.string.empty_token);
        }
        if (isContractType) {
            text = isFrom ? ctx.getString(com.dallavan.wallet.R.string.recipient_contract)
                          : ctx.getString(com.dallavan.wallet.R.string.contract_interaction);
        } else if (contractTxResult == -1) {
            text = isFrom ? ctx.getString(com.dallavan.wallet.R.string.tx_failed)
                          : ctx.getString(com.dallavan.wallet.R.string.staking_failed);
        } else if (contractTxResult == 1) {
            text = isFrom ? ctx.getString(com.dallavan.wallet.R.string.tx_success)
                          : ctx.getString(com.dallavan.wallet.R.string.un_staking);
        } else if (contractTxResult == 0) {
            if (type.equals("WithdrawBalanceContract")) {
                text = ctx.getString(com.dallavan.wallet.R.string.claim_votes_canceled);
            } else if (type.equals("FreezeBalanceV2Contract")) {
                text = ctx.getString(com.dallavan.wallet.R.string.staking);
            } else if (type.equals("WithdrawExpireUnfreezeContract")) {
                text = ctx.getString(2131886612);
            } else {
                text = isFrom ? ctx.getString(com.dallavan.wallet.R.string.unstake_in_progress)
                              : ctx.getString(com.dallavan.wallet.R.string.hd_backup_state_unfinished);
            }
        }
        return text;
    }

    /**
     * Staking symbols ignore balance and show the mask icon only when there is no active stake
     * transaction; non-staking symbols show the empty-state icon at a balance of zero or less.
     */
    public static int getIconRes(int balance, String symbol, boolean hasStakeActiveTx) {
        int iconRes = R.drawable.icon_token_default;
        if (CoinUtil.isStaking(symbol)) {
            if (!hasStakeActiveTx) {
                iconRes = R.drawable.icon_mask;
            }
        } else if (balance <= 0) {
            iconRes = R.drawable.icon_empty_state;
        }
        return iconRes;
    }

    /**
     * isEmpty takes precedence; otherwise isNormalEnabled picks the default icon over the mask
     * icon.
     */
    public static int getIconResFor(boolean isEmpty, boolean isNormalEnabled) {
        if (isEmpty) {
            return R.drawable.icon_empty_state;
        }
        return isNormalEnabled ? R.drawable.icon_token_default : R.drawable.icon_mask;
    }

    /**
     * Returns the same drawable ids as getIconResFor with the isEmpty cases swapped: true chooses
     * default or mask by isNormalEnabled, false chooses the empty-state icon.
     */
    public static int getColorResFor(boolean isEmpty, boolean isNormalEnabled) {
        if (isEmpty) {
            return isNormalEnabled ? R.drawable.icon_token_default : R.drawable.icon_mask;
        }
        return R.drawable.icon_empty_state;
    }

    /**
     * True for every symbol getMemoLabel relabels, XRP included; a null symbol throws
     * NullPointerException like getMemoLabel.
     */
    public static Boolean isMemoToken(String symbol) {
        switch (symbol) {
            case "FET", "SEI", "TON", "XLM", "XRP", "ATOM", "IRIS", "KAVA", "LUNA", "LUNC", "MINA":
                return true;
            default:
                return false;
        }
    }
}
