// Stand-in for Cloud Firestore (com.google.firebase.firestore): Query and CollectionReference.
// A query filters one collection's documents (equality, greater-than, in), drops documents lacking
// an orderBy field, sorts by the orderBy fields then by id, resumes after a cursor snapshot and
// applies the limit, as Firestore does.
package com.google.firebase.firestore

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

open class Query internal constructor(
    internal val firestore: FirebaseFirestore,
    internal val collectionPath: String,
    private val spec: Spec = Spec(),
) {
    /**
     * Only DESCENDING is declared here, unlike Firestore's Query.Direction, which also has
     * ASCENDING.
     */
    enum class Direction { DESCENDING }

    internal data class Spec(
        val filters: List<(Map<String, Any?>) -> Boolean> = emptyList(),
        val orders: List<Pair<List<String>, Direction>> = emptyList(),
        val limit: Long = Long.MAX_VALUE,
        val after: DocumentSnapshot? = null,
    )

    private fun where(field: String, test: (Any?) -> Boolean): Query {
        val path = fieldPathOf(field)
        return Query(firestore, collectionPath, spec.copy(filters = spec.filters + { doc -> lookup(doc, path).let { it !== Missing && test(it) } }))
    }

    fun whereEqualTo(field: String, value: Any?): Query {
        val v = encodeValue(value)
        return where(field) { sameValue(it, v) }
    }

    fun whereGreaterThan(field: String, value: Any): Query {
        val v = encodeValue(value)
        return where(field) { sameType(it, v) && compareStored(it, v) > 0 }
    }

    fun whereIn(field: String, values: List<Any?>): Query {
        require(values.isNotEmpty()) { "Invalid Query. A non-empty array is required for 'in' filters." }
        require(values.size <= 30) { "Invalid Query. 'in' filters support a maximum of 30 elements in the value array." }
        val vs = values.map(::encodeValue)
        return where(field) { x -> vs.any { sameValue(x, it) } }
    }

    fun orderBy(field: String, direction: Direction): Query =
        Query(firestore, collectionPath, spec.copy(orders = spec.orders + (fieldPathOf(field) to direction)))

    fun limit(limit: Long): Query {
        require(limit > 0) { "Invalid Query. Query limit ($limit) is invalid. Limit must be positive." }
        return Query(firestore, collectionPath, spec.copy(limit = limit))
    }

    fun startAfter(snapshot: DocumentSnapshot): Query {
        require(snapshot.exists()) { "Can't use a DocumentSnapshot for a document that doesn't exist." }
        return Query(firestore, collectionPath, spec.copy(after = snapshot))
    }

    fun get(): Task<QuerySnapshot> = Tasks.forResult(firestore.locked {
        val docs = run()
        QuerySnapshot(docs, docs.map { DocumentChange(DocumentChange.Type.ADDED, it) })
    })

    /** Calls back on the main thread: first with the current result, then after each write that changes it. */
    fun addSnapshotListener(listener: EventListener<QuerySnapshot>): ListenerRegistration = firestore.watch(this, listener)

    /** The matching documents, in order; the caller holds the store lock. */
    internal fun run(): List<QueryDocumentSnapshot> {
        val orders = spec.orders
        val descendingIds = orders.lastOrNull()?.second == Direction.DESCENDING
        val order = Comparator<Pair<String, Map<String, Any?>>> { a, b ->
            for ((path, direction) in orders) {
                val c = compareStored(lookup(a.second, path), lookup(b.second, path))
                if (c != 0) return@Comparator if (direction == Direction.DESCENDING) -c else c
            }
            a.first.compareTo(b.first).let { if (descendingIds) -it else it }
        }
        var rows = firestore.documentsOf(collectionPath).entries
            .filter { (_, doc) -> spec.filters.all { it(doc) } && orders.all { lookup(doc, it.first) !== Missing } }
            .map { it.key to it.value as Map<String, Any?> }
            .sortedWith(order)
        spec.after?.let { cursor ->
            val at = cursor.id to (cursor.fields ?: emptyMap())
            rows = rows.filter { order.compare(it, at) > 0 }
        }
        return rows.take(minOf(spec.limit, Int.MAX_VALUE.toLong()).toInt()).map { (id, doc) ->
            QueryDocumentSnapshot(DocumentReference(firestore, "$collectionPath/$id"), copyFields(doc))
        }
    }
}

class CollectionReference internal constructor(firestore: FirebaseFirestore, val path: String) : Query(firestore, path) {
    /** A reference to a new document with a random 20-character id. */
    fun document(): DocumentReference = document(String(CharArray(20) { AUTO_ID_CHARS.random() }))

    fun document(documentPath: String): DocumentReference = firestore.document("$path/${checkPath(documentPath)}")

    private companion object {
        const val AUTO_ID_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"
    }
}
