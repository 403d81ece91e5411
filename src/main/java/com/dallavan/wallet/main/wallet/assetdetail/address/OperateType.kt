package com.dallavan.wallet.main.wallet.assetdetail.address

/** What an alias operation dialog confirms: the memo requirement, a new default alias, a removal. */
enum class OperateType {
    MEMO,
    SET_DEFAULT,
    DELETE
}
