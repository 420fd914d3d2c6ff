// Stand-in for Cloud Firestore (com.google.firebase.firestore): how field values are copied into
// and out of the in-memory store, merged, addressed by dotted paths, compared and ordered.
package com.google.firebase.firestore

import com.google.firebase.Timestamp
import java.util.Date

internal object FieldValues {

    /** "a.b.c" -> [a, b, c]; no segment may be empty. */
    fun segments(path: String): List<String> {
        val parts = path.split('.')
        require(path.isNotEmpty() && parts.none { it.isEmpty() }) { "Invalid field path: '$path'" }
        return parts
    }

    /**
     * A deep copy of a value being written: maps get String keys, arrays and collections become
     * lists, a java.util.Date (java.sql.Timestamp included) becomes a Timestamp, as Firestore
     * stores it. FieldValue.delete() is refused here; merge and update handle it themselves.
     */
    fun copyIn(value: Any?): Any? = when (value) {
        is FieldValue -> throw IllegalArgumentException(
            "FieldValue.delete() can only be used with update() and set() with SetOptions.merge()"
        )
        is Map<*, *> -> copyMapIn(value)
        is Collection<*> -> value.mapTo(ArrayList()) { copyIn(it) }
        is Array<*> -> value.mapTo(ArrayList()) { copyIn(it) }
        is Date -> Timestamp(value)
        else -> value
    }

    fun copyMapIn(map: Map<*, *>): MutableMap<String, Any?> {
        val out = LinkedHashMap<String, Any?>()
        for ((k, v) in map) out[k.toString()] = copyIn(v)
        return out
    }

    /** A deep copy of a stored value, so a reader changing it leaves the store alone. */
    fun copyOut(value: Any?): Any? = when (value) {
        is Map<*, *> -> LinkedHashMap<String, Any?>().also { out -> value.forEach { (k, v) -> out[k.toString()] = copyOut(v) } }
        is List<*> -> value.mapTo(ArrayList()) { copyOut(it) }
        else -> value
    }

    /** set(..., merge): maps are merged key by key, at any depth; FieldValue.delete() removes its key. */
    fun mergeInto(target: MutableMap<String, Any?>, source: Map<*, *>) {
        for ((k, v) in source) {
            val key = k.toString()
            when (v) {
                is FieldValue -> target.remove(key)
                is Map<*, *> -> {
                    @Suppress("UNCHECKED_CAST")
                    val child = target[key] as? MutableMap<String, Any?> ?: LinkedHashMap()
                    mergeInto(child, v)
                    target[key] = child
                }
                else -> target[key] = copyIn(v)
            }
        }
    }

    /** update(): [path] is dotted; the value replaces what is there, FieldValue.delete() removes it. */
    fun updatePath(target: MutableMap<String, Any?>, path: String, value: Any?) {
        val parts = segments(path)
        var parent = target
        for (segment in parts.dropLast(1)) {
            @Suppress("UNCHECKED_CAST")
            val child = parent[segment] as? MutableMap<String, Any?>
            parent = when {
                child != null -> child
                value is FieldValue -> return // nothing there to delete
                else -> LinkedHashMap<String, Any?>().also { parent[segment] = it }
            }
        }
        if (value is FieldValue) parent.remove(parts.last()) else parent[parts.last()] = copyIn(value)
    }

    /** Whether the dotted [path] exists in [fields], and the value there. */
    fun lookup(fields: Map<String, Any?>, path: String): Pair<Boolean, Any?> {
        var current: Any? = fields
        for (segment in segments(path)) {
            val map = current as? Map<*, *> ?: return false to null
            if (!map.containsKey(segment)) return false to null
            current = map[segment]
        }
        return true to current
    }

    /** Equality as Firestore sees it: 1 (Int) equals 1L and 1.0. */
    fun equal(a: Any?, b: Any?): Boolean = when {
        a is Number && b is Number -> compareNumbers(a, b) == 0
        a is Map<*, *> && b is Map<*, *> ->
            a.size == b.size && a.all { (k, v) -> b.containsKey(k) && equal(v, b[k]) }
        a is List<*> && b is List<*> -> a.size == b.size && a.indices.all { equal(a[it], b[it]) }
        a is Date && b is Timestamp -> Timestamp(a) == b
        a is Timestamp && b is Date -> a == Timestamp(b)
        else -> a == b
    }

    /** Firestore's order across types: null, booleans, numbers, timestamps, strings, bytes, arrays, maps. */
    private fun typeRank(v: Any?): Int = when (v) {
        null -> 0
        is Boolean -> 1
        is Number -> 2
        is Timestamp, is Date -> 3
        is String -> 4
        is ByteArray -> 5
        is List<*> -> 7
        is Map<*, *> -> 8
        else -> 6
    }

    private fun compareNumbers(a: Number, b: Number): Int {
        val integral = { n: Number -> n is Long || n is Int || n is Short || n is Byte }
        return if (integral(a) && integral(b)) a.toLong().compareTo(b.toLong())
        else a.toDouble().compareTo(b.toDouble())
    }

    fun compare(a: Any?, b: Any?): Int {
        val ra = typeRank(a)
        val rb = typeRank(b)
        if (ra != rb) return ra.compareTo(rb)
        return when {
            a is Boolean && b is Boolean -> a.compareTo(b)
            a is Number && b is Number -> compareNumbers(a, b)
            ra == 3 -> toTimestamp(a!!).compareTo(toTimestamp(b!!))
            a is String && b is String -> a.compareTo(b)
            a is ByteArray && b is ByteArray -> compareLists(a.map { it.toInt() and 0xff }, b.map { it.toInt() and 0xff })
            a is List<*> && b is List<*> -> compareLists(a, b)
            a is Map<*, *> && b is Map<*, *> -> compareLists(
                a.entries.sortedBy { it.key.toString() }.flatMap { listOf(it.key.toString(), it.value) },
                b.entries.sortedBy { it.key.toString() }.flatMap { listOf(it.key.toString(), it.value) },
            )
            else -> a.toString().compareTo(b.toString())
        }
    }

    private fun compareLists(a: List<*>, b: List<*>): Int {
        for (i in 0 until minOf(a.size, b.size)) {
            val c = compare(a[i], b[i])
            if (c != 0) return c
        }
        return a.size.compareTo(b.size)
    }

    private fun toTimestamp(v: Any): Timestamp = if (v is Date) Timestamp(v) else v as Timestamp
}
