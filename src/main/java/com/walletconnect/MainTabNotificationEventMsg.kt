package com.walletconnect

/** EventBus event: The home tabs are to refresh after a wallet switch (posted sticky). */
class MainTabNotificationEventMsg
