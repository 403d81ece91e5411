package com.walletconnect

/**
 * What a QR scan is for; passed to the scan screen as its "business" extra.
 */
enum class ScanBusiness {
    ADDRESS,
    ADDRESS_OR_PAYMENT,
    REMARK,
    CUSTOM,
    HOME_SCAN,
    WALLETCONNECT,
    PRIVATEKEY,
    IMPORT_QR,
    IMPORT_QR_MNEMONIC,
    CREATE_QR_MNEMONIC,
    VERIFY_QR_MNEMONIC
}
