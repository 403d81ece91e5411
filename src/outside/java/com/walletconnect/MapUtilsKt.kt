/*
 * Gathers map helpers behind one set of static entry points: every function forwards in a single
 * line to MapBuilders, MapOperations or MapConversions and keeps no state of its own, so results
 * and null handling come entirely from those targets. The class also inherits MapConversions, but
 * the companion functions call through the class names rather than through an instance.
 */
package com.walletconnect

import java.util.Comparator
import java.util.SortedMap

class MapUtilsKt : MapConversions() {

    companion object {
        @JvmStatic
        fun toMap(map: Map<*, *>): Map<*, *> = MapBuilders.toMap(map)

        @JvmStatic
        fun emptyMap(): Map<*, *> = MapBuilders.emptyMap()

        @JvmStatic
        fun mapCapacity(expectedSize: Int): Int = MapBuilders.mapCapacity(expectedSize)

        @JvmStatic
        fun mapOfPair(pair: Pair<*, *>): Map<*, *> = MapBuilders.mapOfPair(pair)

        @JvmStatic
        fun toSortedMap(map: Map<*, *>, comparator: Comparator<*>): SortedMap<*, *> = MapBuilders.toSortedMap(map, comparator)

        /**
         * The result is typed only as a read-only Map, so Kotlin callers must cast it before
         * mutating.
         */
        @JvmStatic
        fun emptyMutableMap(): Map<*, *> = MapOperations.emptyMutableMap()

        @JvmStatic
        fun getOrImplicitDefault(map: Map<*, *>, key: Any?): Any? = MapOperations.getOrImplicitDefault(map, key)

        /**
         * The spread operator forwards the received pairs as individual vararg arguments.
         */
        @JvmStatic
        fun hashMapOfPairs(vararg pairs: Pair<*, *>): HashMap<*, *> = MapOperations.hashMapOfPairs(*pairs)

        @JvmStatic
        fun mapOfPairs(vararg pairs: Pair<*, *>): Map<*, *> = MapOperations.mapOfPairs(*pairs)

        @JvmStatic
        fun linkedMapOfPairs(vararg pairs: Pair<*, *>): Map<*, *> = MapOperations.linkedMapOfPairs(*pairs)

        @JvmStatic
        fun plusMap(map: Map<*, *>, pairs: Map<*, *>): Map<*, *> {
            return MapOperations.plusMap(map, pairs)
        }

        @JvmStatic
        fun forEachEntry(map: Map<*, *>, action: LazySequence<*>) = MapOperations.forEachEntry(map, action)

        @JvmStatic
        fun putAllPairs(map: MutableMap<*, *>, pairs: Iterable<*>) = MapOperations.putAllPairs(map, pairs)

        /**
         * Takes an array directly rather than varargs, so no spread is needed here.
         */
        @JvmStatic
        fun putAllFromArray(map: MutableMap<*, *>, pairs: Array<Pair<*, *>>) = MapOperations.putAllFromArray(map, pairs)

        @JvmStatic
        fun toMapFromPairs(pairs: Iterable<*>): Map<*, *> = MapOperations.toMapFromPairs(pairs)

        @JvmStatic
        fun toSortedCopy(map: Map<*, *>): Map<*, *> = MapOperations.toSortedCopy(map)

        @JvmStatic
        fun mapOfArray(pairs: Array<Pair<*, *>>): Map<*, *> = MapOperations.mapOfArray(pairs)

        @JvmStatic
        fun toSingletonMap(map: Map<*, *>): Map<*, *> = MapOperations.toSingletonMap(map)

        @JvmStatic
        fun asSequence(map: Map<*, *>): LazySequence<*> = MapConversions.asSequence(map)

        @JvmStatic
        fun toPairList(map: Map<*, *>): List<*> = MapConversions.toPairList(map)
    }
}
