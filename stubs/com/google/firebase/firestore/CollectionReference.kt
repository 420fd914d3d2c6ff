// Stand-in for Cloud Firestore (com.google.firebase.firestore): a top-level collection of the
// in-memory store.
package com.google.firebase.firestore

import com.google.android.gms.tasks.Task

class CollectionReference internal constructor(
    firestore: FirebaseFirestore,
    collectionName: String,
) : Query(firestore, collectionName, emptyList(), emptyList()) {

    /** A reference with a newly generated id; nothing is written until set(). */
    fun document(): DocumentReference = DocumentReference(firestore, collectionName, firestore.newDocumentId())

    fun document(documentPath: String): DocumentReference {
        require(documentPath.isNotEmpty()) { "A document id must not be empty" }
        require('/' !in documentPath) { "Only document ids, not paths, are supported: $documentPath" }
        return DocumentReference(firestore, collectionName, documentPath)
    }

    /** Writes [data] as a new document with a generated id. */
    fun add(data: Map<String, Any?>): Task<DocumentReference> {
        val reference = document()
        return firestore.perform {
            firestore.documents(collectionName)[reference.id] = FieldValues.copyMapIn(data)
            reference
        }
    }
}
