// Stand-in for Cloud Firestore (com.google.firebase.firestore): the documents a query found.
package com.google.firebase.firestore

class QuerySnapshot internal constructor(
    private val results: List<QueryDocumentSnapshot>,
) : Iterable<QueryDocumentSnapshot> {
    val documents: List<DocumentSnapshot> get() = results

    val isEmpty: Boolean get() = results.isEmpty()

    override fun iterator(): Iterator<QueryDocumentSnapshot> = results.iterator()
}
