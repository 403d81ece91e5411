package com.walletconnect

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.CoroutineContext.Element

/**
 *  Base for context elements that are identified by the given key
 */
abstract class AbstractContextElement(override val key: CoroutineContext.Key<*>) : Element
