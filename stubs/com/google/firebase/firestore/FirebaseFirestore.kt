// Stand-in for Cloud Firestore (com.google.firebase.firestore): a document store kept in memory,
// one per process (getInstance()), shared by everything running in the same JVM. Top-level
// collections only. Every call does its work at once and returns a completed Task.
package com.google.firebase.firestore

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.security.SecureRandom

class FirebaseFirestore private constructor() {

    /** collection name -> document id -> fields (normalised, see FieldValues.kt). */
    private val collections = HashMap<String, HashMap<String, MutableMap<String, Any?>>>()

    fun collection(collectionPath: String): CollectionReference {
        require(collectionPath.isNotEmpty()) { "A collection path must not be empty" }
        require('/' !in collectionPath) { "Only top-level collections are supported: $collectionPath" }
        return CollectionReference(this, collectionPath)
    }

    // --- used by the references and queries of this package ---

    /** The documents of [collection]; call only inside [perform]. */
    internal fun documents(collection: String): HashMap<String, MutableMap<String, Any?>> =
        collections.getOrPut(collection) { HashMap() }

    internal fun newDocumentId(): String = synchronized(lock) {
        String(CharArray(20) { ID_CHARS[random.nextInt(ID_CHARS.length)] })
    }

    /** Runs [block] under the store's lock; its value or its exception becomes a completed Task. */
    internal fun <T> perform(block: () -> T): Task<T> = try {
        failure?.let { throw it }
        Tasks.forResult(synchronized(lock) { block() })
    } catch (e: Exception) {
        Tasks.forException(e)
    }

    internal fun performVoid(block: () -> Unit): Task<Void> = try {
        failure?.let { throw it }
        synchronized(lock) { block() }
        Tasks.forResult<Void>(null)
    } catch (e: Exception) {
        Tasks.forException(e)
    }

    companion object {
        private val lock = Any()
        private val instance = FirebaseFirestore()
        private val random = SecureRandom()
        private const val ID_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"

        /** The process-wide store. */
        @JvmStatic
        fun getInstance(): FirebaseFirestore = instance

        /** For tests: while set, every call fails with this exception, as when the server can't be reached. */
        @Volatile
        @JvmStatic
        var failure: Exception? = null

        /** For tests: deletes every document of every collection and ends [failure]. */
        @JvmStatic
        fun reset() {
            synchronized(lock) { instance.collections.clear() }
            failure = null
        }
    }
}
