/*
 * Maps a token symbol to a background color resource and resolves it to a color int with
 * Context.getColor. Both overloads hold the same table, one reading the symbol from a TokenItem's
 * type and one taking it directly, so any change to one switch has to be copied to the other to
 * keep them in step.
 */
package com.dallavan.wallet.util;

import android.content.Context;

import com.dallavan.wallet.R;
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem;

public class StyleUtil {

    /**
     * A switch on a String throws NullPointerException if getType returns null. Any symbol not
     * listed, such as SOL, falls to default and gets text_balance_eth, the same as ETH.
     */
    public static int getTokenBgColor(Context context, TokenItem token) {
        int resId;
        switch (token.getType()) {
            case "VET":
            case "MERL":
            case "FTM":
                resId = R.color.text_blue7;
                break;
            case "TRX":
            case "AVAX":
            case "OP":
            case "BASE":
                resId = R.color.text_balance_trx;
                break;
            case "BNB":
                resId = R.color.balance_bnb;
                break;
            case "CET":
            case "ETC":
            // This overload maps KAS to text_balance, as does the String overload.
            case "KAS":
            case "ONT":
                resId = R.color.text_balance;
                break;
            case "ETH":
            case "POL":
            case "LUNA":
            case "LUNC":
            case "ARB":
            default:
                resId = R.color.text_balance_eth;
                break;
        }
        return context.getColor(resId);
    }


    /**
     * Matching is case-sensitive, so lower-case "bnb" falls to the default color instead of
     * balance_bnb.
     */
    public static int getTokenBgColor(Context context, String tokenName) {
        int resId;
        switch (tokenName) {
            case "VET":
            case "MERL":
            case "FTM":
                resId = R.color.text_blue7;
                break;
            case "TRX":
            case "AVAX":
            case "OP":
            case "BASE":
                resId = R.color.text_balance_trx;
                break;
            case "BNB":
                resId = R.color.balance_bnb;
                break;
            case "CET":
            case "ETC":
            case "KAS":
            case "ONT":
                resId = R.color.text_balance;
                break;
            case "ETH":
            case "POL":
            case "LUNA":
            case "LUNC":
            case "ARB":
            default:
                resId = R.color.text_balance_eth;
                break;
        }
        return context.getColor(resId);
    }

}
