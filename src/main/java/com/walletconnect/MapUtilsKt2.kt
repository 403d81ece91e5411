package com.walletconnect

/**
 * Returns a sequence over the entries of the map.
 */
public fun <K, V> Map<out K, V>.asSequence(): Sequence<Map.Entry<K, V>> =
    this.entries.asSequence()

/**
 * Builds a Pair list in entry iteration order, returning a single-element list without allocating
 * an ArrayList when the map has one entry.
 */
public fun <K, V> Map<out K, V>.pairList(): List<Pair<K, V>> =
    when (size) {
        0 -> emptyList()
        else -> entries.iterator().let { iterator ->
            if (!iterator.hasNext()) {
                emptyList()
            } else {
                val first = iterator.next()
                if (!iterator.hasNext()) {
                    listOf(Pair(first.key, first.value))
                } else {
                    // Sized to the map, so adding all entries never grows the list.
                    val destination = ArrayList<Pair<K, V>>(this.size).apply {
                        add(Pair(first.key, first.value))
                        do {
                            val next = iterator.next()
                            add(Pair(next.key, next.value))
                        } while (iterator.hasNext())
                    }
                    destination
                }
            }
        }
    }
