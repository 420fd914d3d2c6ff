// Stand-in for Cloud Firestore (com.google.firebase.firestore): one document of the in-memory store.
package com.google.firebase.firestore

import com.google.android.gms.tasks.Task

class DocumentReference internal constructor(
    private val firestore: FirebaseFirestore,
    private val collectionName: String,
    val id: String,
) {
    fun get(): Task<DocumentSnapshot> = firestore.perform {
        @Suppress("UNCHECKED_CAST")
        val fields = firestore.documents(collectionName)[id]?.let { FieldValues.copyOut(it) as Map<String, Any?> }
        DocumentSnapshot(this, fields)
    }

    /** Replaces the whole document with [data]. */
    fun set(data: Map<String, Any?>): Task<Void> = firestore.performVoid {
        firestore.documents(collectionName)[id] = FieldValues.copyMapIn(data)
    }

    /**
     * With SetOptions.merge(), [data] is merged into the document (created if missing): nested
     * maps key by key, and FieldValue.delete() removes its key.
     */
    fun set(data: Map<String, Any?>, options: SetOptions): Task<Void> = firestore.performVoid {
        val documents = firestore.documents(collectionName)
        if (options.merge) {
            // Work on a copy, so a refused value leaves the stored document as it was.
            @Suppress("UNCHECKED_CAST")
            val target = documents[id]?.let { FieldValues.copyOut(it) as MutableMap<String, Any?> } ?: LinkedHashMap()
            FieldValues.mergeInto(target, data)
            documents[id] = target
        } else {
            documents[id] = FieldValues.copyMapIn(data)
        }
    }

    /**
     * Keys are dotted field paths ("participantes.uid123"); each value replaces what is at its
     * path, and FieldValue.delete() removes it. Fails if the document does not exist.
     */
    fun update(data: Map<String, Any?>): Task<Void> = firestore.performVoid {
        val current = firestore.documents(collectionName)[id]
            ?: throw IllegalStateException("No document to update: $collectionName/$id")
        // Work on a copy, so a bad path leaves the stored document as it was.
        @Suppress("UNCHECKED_CAST")
        val updated = FieldValues.copyOut(current) as MutableMap<String, Any?>
        for ((path, value) in data) FieldValues.updatePath(updated, path, value)
        firestore.documents(collectionName)[id] = updated
    }

    /** Removes the document; removing one that does not exist also succeeds. */
    fun delete(): Task<Void> = firestore.performVoid {
        firestore.documents(collectionName).remove(id)
    }
}
