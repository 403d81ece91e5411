/*
 * Maps a coin or chain symbol to the drawable resource id of its icon.
 */
package com.dallavan.wallet.util

import android.text.TextUtils
import com.dallavan.wallet.R
import java.util.Locale

object ResourceUtil {
    /**
     * The symbol is matched without regard to case, and any symbol not listed falls back to the
     * BTC icon. Four symbols, ARB, BASE, OP and MERL, have variants. For them chain selects the
     * chain icon and takes priority over forthDark, which selects the dark icon. So chain = true
     * with forthDark = true gives ic_arb_chain, and both false gives ic_arb. VTHO reuses the VET
     * icon and ONT uses the ONG icon.
     */
    @JvmStatic
    fun getResourceId(
        imageName: String?,
        chain: Boolean = false,
        forthDark: Boolean = false
    ): Int {
        if (TextUtils.isEmpty(imageName)) {
            // Null or empty input returns 0, which Android never assigns as a resource id.
            return 0
        }
        // Locale.ROOT keeps uppercasing independent of the device language, so "eth" becomes "ETH"
        // even under locales with special casing rules.
        return when (imageName!!.uppercase(Locale.ROOT)) {
            "MINA" -> R.drawable.ic_mina
            "SOL" -> R.drawable.ic_sol
            "S" -> R.drawable.ic_sonic
            "TRX" -> R.drawable.ic_trx
            "DOGE" -> R.drawable.ic_doge
            "DOT" -> R.drawable.ic_dot
            "XRP" -> R.drawable.ic_xrp
            "XLM" -> R.drawable.ic_xlm
            "ATOM" -> R.drawable.ic_atom
            "ADA" -> R.drawable.ic_ada
            "AVAX" -> R.drawable.ic_avax
            "ARB" -> {
                if (chain) {
                    R.drawable.ic_arb_chain
                } else if (forthDark) {
                    R.drawable.ic_arb_dark
                } else {
                    R.drawable.ic_arb
                }
            }
            "APT" -> R.drawable.ic_apt
            "SUI" -> R.drawable.ic_sui
            "ZEN" -> R.drawable.ic_zen
            "DGB" -> R.drawable.ic_dgb
            "KSM" -> R.drawable.ic_ksm
            "ETC" -> R.drawable.ic_etc
            "BNB" -> R.drawable.ic_bnb
            "ETH" -> R.drawable.ic_eth
            "ZIL" -> R.drawable.ic_zil
            "BCH" -> R.drawable.ic_bch
            "HNS" -> R.drawable.ic_hns
            "FET" -> R.drawable.ic_fet
            "NEAR" -> R.drawable.ic_near
            "BSV" -> R.drawable.ic_bsv
            "SYS" -> R.drawable.ic_sys
            "XEC" -> R.drawable.ic_xec
            "SEI" -> R.drawable.ic_sei
            "DASH" -> R.drawable.ic_dash
            "ROSE" -> R.drawable.ic_rose
            "KAVA" -> R.drawable.ic_kava
            "VET" -> R.drawable.ic_vet
            "DCR" -> R.drawable.ic_dcr
            "BASE" -> {
                // BASE follows the same rule as ARB: chain wins first, then forthDark, else the
                // plain icon.
                if (chain) {
                    R.drawable.ic_base_chain
                } else if (forthDark) {
                    R.drawable.ic_base_dark
                } else {
                    R.drawable.ic_base
                }
            }
            "CFX" -> R.drawable.ic_cfx
            "ALGO" -> R.drawable.ic_algo
            "CKB" -> R.drawable.ic_ckb
            "POL" -> R.drawable.ic_pol
            "IRIS" -> R.drawable.ic_iris
            "OP" -> {
                // OP uses the same order: the chain icon first, then the dark icon, else the plain
                // icon.
                if (chain) {
                    R.drawable.ic_op_chain
                } else if (forthDark) {
                    R.drawable.ic_op_dark
                } else {
                    R.drawable.ic_op
                }
            }
            "CET" -> R.drawable.ic_cet
            "KDA" -> R.drawable.ic_kda
            "FTM" -> R.drawable.ic_ftm
            "LTC" -> R.drawable.ic_ltc
            "TON" -> R.drawable.ic_ton
            "ERG" -> R.drawable.ic_erg
            "XTZ" -> R.drawable.ic_xtz
            "MERL" -> {
                // MERL uses the same order: the chain icon first, then the dark icon, else the
                // plain icon.
                if (chain) {
                    R.drawable.ic_merl_chain
                } else if (forthDark) {
                    R.drawable.ic_merl_dark
                } else {
                    R.drawable.ic_merl
                }
            }
            "BTC" -> R.drawable.ic_btc
            "ICX" -> R.drawable.ic_icx
            "RVN" -> R.drawable.ic_rvn
            "KAS" -> R.drawable.ic_kas
            "LUNA" -> R.drawable.ic_luna
            "LUNC" -> R.drawable.ic_lunc
            "ZEC" -> R.drawable.ic_zec
            "VTHO" -> R.drawable.ic_vet
            "ONT" -> R.drawable.ic_ong
            "ONG" -> R.drawable.ic_ong
            else -> R.drawable.ic_btc
        }
    }
}
