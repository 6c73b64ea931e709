// Stand-in for Cloud Firestore (com.google.firebase.firestore): document and query snapshots,
// document changes, snapshot listeners. Snapshots hold their own copy of the data.
package com.google.firebase.firestore

open class DocumentSnapshot internal constructor(
    val reference: DocumentReference,
    internal val fields: HashMap<String, Any?>?,
) {
    val id: String get() = reference.id

    fun exists(): Boolean = fields != null

    /** A fresh copy of the fields, or null when the document does not exist. */
    @Suppress("UNCHECKED_CAST")
    open val data: Map<String, Any>? get() = fields?.let { copyFields(it) as Map<String, Any> }

    /** The value at a field or dotted field path ("a.b"); null when absent. */
    operator fun get(field: String): Any? = lookup(fields, fieldPathOf(field)).let { if (it === Missing) null else deepCopy(it) }

    fun contains(field: String): Boolean = lookup(fields, fieldPathOf(field)) !== Missing

    open fun <T> toObject(valueType: Class<T>): T? = fields?.let { mapToObject(it, valueType) }

    override fun toString() = "DocumentSnapshot(${reference.path}, $fields)"
}

/** A snapshot of a document that matched a query; it always exists. */
class QueryDocumentSnapshot internal constructor(reference: DocumentReference, fields: HashMap<String, Any?>) :
    DocumentSnapshot(reference, fields) {
    override val data: Map<String, Any> get() = super.data!!
    override fun <T> toObject(valueType: Class<T>): T = super.toObject(valueType)!!
}

class QuerySnapshot internal constructor(
    private val docs: List<QueryDocumentSnapshot>,
    val documentChanges: List<DocumentChange>,
) {
    val documents: List<DocumentSnapshot> get() = docs
    val isEmpty: Boolean get() = docs.isEmpty()
    fun size(): Int = docs.size
    fun <T> toObjects(clazz: Class<T>): List<T> = docs.map { it.toObject(clazz) }
}

class DocumentChange internal constructor(val type: Type, val document: QueryDocumentSnapshot) {
    enum class Type { ADDED, MODIFIED, REMOVED }
}

fun interface EventListener<T> {
    fun onEvent(value: T?, error: FirebaseFirestoreException?)
}

interface ListenerRegistration {
    fun remove()
}
