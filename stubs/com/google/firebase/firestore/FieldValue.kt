// Stand-in for Cloud Firestore (com.google.firebase.firestore): FieldValue.delete(), the marker
// that removes a field in update() or set() with SetOptions.merge().
package com.google.firebase.firestore

abstract class FieldValue internal constructor() {
    private object Delete : FieldValue() {
        override fun toString() = "FieldValue.delete()"
    }

    companion object {
        @JvmStatic
        fun delete(): FieldValue = Delete
    }
}
