// Stand-in for Cloud Firestore (com.google.firebase.firestore): queries over one in-memory
// collection, with equality filters and ascending orderBy.
package com.google.firebase.firestore

import com.google.android.gms.tasks.Task

open class Query internal constructor(
    internal val firestore: FirebaseFirestore,
    internal val collectionName: String,
    private val filters: List<Pair<String, Any?>>,
    private val orderFields: List<String>,
) {
    /** Keeps documents whose field at the dotted [field] path exists and equals [value]. */
    fun whereEqualTo(field: String, value: Any?): Query {
        FieldValues.segments(field)
        return Query(firestore, collectionName, filters + (field to FieldValues.copyIn(value)), orderFields)
    }

    /**
     * Sorts ascending by the value at the dotted [field] path; as in Firestore, documents without
     * that field are left out. Ties, and queries with no orderBy, go by document id.
     */
    fun orderBy(field: String): Query {
        FieldValues.segments(field)
        return Query(firestore, collectionName, filters, orderFields + field)
    }

    fun get(): Task<QuerySnapshot> = firestore.perform {
        val matches = firestore.documents(collectionName).entries
            .filter { (_, fields) ->
                filters.all { (path, wanted) ->
                    val (found, value) = FieldValues.lookup(fields, path)
                    found && FieldValues.equal(value, wanted)
                } && orderFields.all { FieldValues.lookup(fields, it).first }
            }
            .sortedWith { a, b ->
                for (path in orderFields) {
                    val c = FieldValues.compare(FieldValues.lookup(a.value, path).second, FieldValues.lookup(b.value, path).second)
                    if (c != 0) return@sortedWith c
                }
                a.key.compareTo(b.key)
            }
        QuerySnapshot(matches.map { (id, fields) ->
            @Suppress("UNCHECKED_CAST")
            QueryDocumentSnapshot(
                DocumentReference(firestore, collectionName, id),
                FieldValues.copyOut(fields) as Map<String, Any?>,
            )
        })
    }
}
