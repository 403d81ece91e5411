package com.dallavan.wallet.main.find.dex.event

/** Posted when the custom pair list was edited, so the quotes pages reload it. */
class DexUpdateEvent
