// Stand-in for Cloud Firestore (com.google.firebase.firestore): SetOptions.merge() for set().
package com.google.firebase.firestore

class SetOptions private constructor(internal val merge: Boolean) {
    companion object {
        private val MERGE = SetOptions(true)

        /** set() merges into the stored document instead of replacing it. */
        @JvmStatic
        fun merge(): SetOptions = MERGE
    }
}
