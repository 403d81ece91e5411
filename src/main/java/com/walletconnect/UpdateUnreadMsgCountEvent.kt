package com.walletconnect

/** EventBus event: Messages were read; unread counts reload. msgId is the message read, if one. */
class UpdateUnreadMsgCountEvent(val msgId: String = "")
