// Stand-in for Cloud Firestore (com.google.firebase.firestore): DocumentReference and WriteBatch.
// set() replaces the document (or, with SetOptions.merge(), deep-merges into it); update() needs
// an existing document and takes dotted field paths or FieldPath; FieldValue sentinels act on the
// stored value. Every write completes at once.
package com.google.firebase.firestore

import com.google.android.gms.tasks.Task

class DocumentReference internal constructor(internal val firestore: FirebaseFirestore, val path: String) {
    val id: String get() = path.substringAfterLast('/')

    fun collection(collectionPath: String): CollectionReference = firestore.collection("$path/${checkPath(collectionPath)}")

    fun get(): Task<DocumentSnapshot> = firestore.read(this)

    fun set(data: Any): Task<Void> = firestore.commit(listOf(setWrite(data, false)))

    fun set(data: Any, options: SetOptions): Task<Void> = firestore.commit(listOf(setWrite(data, options.merge)))

    fun update(data: Map<String, Any?>): Task<Void> =
        firestore.commit(listOf(updateWrite(data.entries.map { fieldPathOf(it.key) to it.value })))

    fun update(field: String, value: Any?, vararg moreFieldsAndValues: Any?): Task<Void> =
        firestore.commit(listOf(updateWrite(pairs(field, value, moreFieldsAndValues))))

    fun update(fieldPath: FieldPath, value: Any?, vararg moreFieldsAndValues: Any?): Task<Void> =
        firestore.commit(listOf(updateWrite(pairs(fieldPath, value, moreFieldsAndValues))))

    fun delete(): Task<Void> = firestore.commit(listOf(Write(path, false) { null }))

    internal fun setWrite(data: Any, merge: Boolean): Write {
        val fields = encodeDocument(data)
        return Write(path, false) { old ->
            (if (merge && old != null) old else HashMap()).also { doc -> fields.forEach { (k, v) -> put(doc, k, v, merge) } }
        }
    }

    internal fun updateWrite(pairs: List<Pair<List<String>, Any?>>): Write {
        val values = pairs.map { (p, v) -> p to encodeValue(v) }
        return Write(path, true) { old -> old!!.also { doc -> values.forEach { (p, v) -> putPath(doc, p, v) } } }
    }

    override fun equals(other: Any?) = other is DocumentReference && other.path == path && other.firestore === firestore
    override fun hashCode() = path.hashCode()
    override fun toString() = "DocumentReference($path)"
}

class WriteBatch internal constructor(private val firestore: FirebaseFirestore) {
    private val writes = ArrayList<Write>()

    fun update(documentRef: DocumentReference, field: String, value: Any?, vararg moreFieldsAndValues: Any?): WriteBatch =
        apply { writes += documentRef.updateWrite(pairs(field, value, moreFieldsAndValues)) }

    /** Applies all writes at once, or none if an update targets a missing document. */
    fun commit(): Task<Void> = firestore.commit(writes.toList())
}

/** One write to one document: maps its current fields (null = absent) to the new ones (null = delete). */
internal class Write(
    val path: String,
    val mustExist: Boolean,
    val apply: (HashMap<String, Any?>?) -> HashMap<String, Any?>?,
)

private fun pairs(first: Any, value: Any?, more: Array<out Any?>): List<Pair<List<String>, Any?>> {
    require(more.size % 2 == 0) { "Missing value in call to update(). There must be an even number of arguments that alternate between field names and values" }
    return (listOf(first, value) + more).chunked(2).map { (k, v) -> fieldPathOf(k) to v }
}

/** Writes value at target[key]: sentinels act on the old value; with merge, maps merge into maps. */
@Suppress("UNCHECKED_CAST")
private fun put(target: MutableMap<String, Any?>, key: String, value: Any?, merge: Boolean) {
    when (value) {
        is FieldValue -> value.applyTo(target, key)
        is Map<*, *> -> {
            val old = target[key]
            val dest = if (merge && old is HashMap<*, *>) old as HashMap<String, Any?> else HashMap()
            value.forEach { (k, v) -> put(dest, k as String, v, merge) }
            target[key] = dest
        }
        else -> target[key] = deepCopy(value)
    }
}

/** update(): the last segment's field is replaced; missing maps on the way are created. */
@Suppress("UNCHECKED_CAST")
private fun putPath(doc: HashMap<String, Any?>, path: List<String>, value: Any?) {
    var target = doc
    for (segment in path.dropLast(1)) {
        val next = target[segment]
        target = if (next is HashMap<*, *>) next as HashMap<String, Any?> else {
            if (FieldValue.isDelete(value)) return
            HashMap<String, Any?>().also { target[segment] = it }
        }
    }
    put(target, path.last(), value, false)
}
