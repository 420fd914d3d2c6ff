// Stand-in for Cloud Firestore (com.google.firebase.firestore): a copy of one document as read
// from the in-memory store. Field names may be dotted paths into nested maps.
package com.google.firebase.firestore

open class DocumentSnapshot internal constructor(
    val reference: DocumentReference,
    private val fields: Map<String, Any?>?,
) {
    val id: String get() = reference.id

    fun exists(): Boolean = fields != null

    /** All fields, or null if the document does not exist. */
    @Suppress("UNCHECKED_CAST")
    open val data: Map<String, Any>?
        get() = fields?.let { FieldValues.copyOut(it) as Map<String, Any> }

    fun contains(field: String): Boolean = fields != null && FieldValues.lookup(fields, field).first

    operator fun get(field: String): Any? =
        fields?.let { FieldValues.copyOut(FieldValues.lookup(it, field).second) }

    fun getString(field: String): String? = typed(field)

    fun getBoolean(field: String): Boolean? = typed(field)

    private inline fun <reified T> typed(field: String): T? = when (val value = get(field)) {
        null -> null
        is T -> value
        else -> throw RuntimeException("Field '$field' is not a ${T::class.java.name}")
    }
}

/** A document from a query result; it always exists. */
class QueryDocumentSnapshot internal constructor(
    reference: DocumentReference,
    fields: Map<String, Any?>,
) : DocumentSnapshot(reference, fields) {
    override val data: Map<String, Any>
        get() = super.data!!
}
