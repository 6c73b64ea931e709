// Stand-in for Cloud Firestore (com.google.firebase.firestore.FirebaseFirestore): a working
// database held in this process. Collections (by full path, e.g. "a/b/c") hold documents by id;
// subcollections are just longer paths. Reads and writes complete at once through real gms Tasks;
// snapshot listeners are called on the main thread. At first use the class-path resource
// /firestore-seed.json, if present, is loaded: {"collection/docId": {fields}, "a/b/c/d": {...}};
// a value {"$timestamp": "2024-05-01T10:00:00Z" or epoch millis} becomes a Timestamp.
package com.google.firebase.firestore

import android.os.Handler
import android.os.Looper
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.Timestamp
import java.time.Instant
import java.util.Date
import java.util.TreeMap
import org.json.JSONArray
import org.json.JSONObject

class FirebaseFirestore private constructor() {
    private val lock = Any()
    private val collections = HashMap<String, TreeMap<String, HashMap<String, Any?>>>()
    private val watches = ArrayList<Watch>()

    init {
        loadSeed()
    }

    fun collection(collectionPath: String): CollectionReference {
        val path = checkPath(collectionPath)
        require(path.count { it == '/' } % 2 == 0) { "Invalid collection reference. Collection references must have an odd number of segments, but $path has an even number" }
        return CollectionReference(this, path)
    }

    fun document(documentPath: String): DocumentReference {
        val path = checkPath(documentPath)
        require(path.count { it == '/' } % 2 == 1) { "Invalid document reference. Document references must have an even number of segments, but $path has an odd number" }
        return DocumentReference(this, path)
    }

    fun batch(): WriteBatch = WriteBatch(this)

    internal fun <T> locked(block: () -> T): T = synchronized(lock, block)

    /** Documents of one collection by id; the caller holds the lock. */
    internal fun documentsOf(collectionPath: String): Map<String, HashMap<String, Any?>> = collections[collectionPath].orEmpty()

    internal fun read(ref: DocumentReference): Task<DocumentSnapshot> = Tasks.forResult(locked {
        DocumentSnapshot(ref, documentsOf(ref.path.substringBeforeLast('/'))[ref.id]?.let(::copyFields))
    })

    internal fun commit(writes: List<Write>): Task<Void> = locked {
        val missing = writes.firstOrNull { w -> w.mustExist && documentsOf(w.path.substringBeforeLast('/'))[w.path.substringAfterLast('/')] == null }
        if (missing != null) {
            return@locked Tasks.forException(FirebaseFirestoreException("No document to update: ${missing.path}"))
        }
        for (w in writes) {
            val docs = collections.getOrPut(w.path.substringBeforeLast('/')) { TreeMap() }
            val id = w.path.substringAfterLast('/')
            val result = w.apply(docs[id]?.let(::copyFields))
            if (result == null) docs.remove(id) else docs[id] = result
        }
        watches.forEach { it.refresh() }
        Tasks.forResult<Void>(null)
    }

    internal fun watch(query: Query, listener: EventListener<QuerySnapshot>): ListenerRegistration =
        locked { Watch(query, listener).also { watches += it; it.refresh() } }

    private inner class Watch(val query: Query, val listener: EventListener<QuerySnapshot>) : ListenerRegistration {
        private var shown: List<QueryDocumentSnapshot>? = null
        @Volatile private var removed = false

        /** Re-runs the query (lock held) and posts the changes since the last delivery, if any. */
        fun refresh() {
            val now = query.run()
            val before = shown
            shown = now
            val changes = if (before == null) now.map { DocumentChange(DocumentChange.Type.ADDED, it) } else {
                val newIds = now.mapTo(HashSet()) { it.id }
                val old = before.associateBy { it.id }
                before.filter { it.id !in newIds }.map { DocumentChange(DocumentChange.Type.REMOVED, it) } +
                    now.mapNotNull { doc ->
                        val was = old[doc.id]
                        when {
                            was == null -> DocumentChange(DocumentChange.Type.ADDED, doc)
                            !sameValue(was.fields, doc.fields) -> DocumentChange(DocumentChange.Type.MODIFIED, doc)
                            else -> null
                        }
                    }
            }
            if (before != null && changes.isEmpty()) return
            val snapshot = QuerySnapshot(now, changes)
            onMainThread { if (!removed) listener.onEvent(snapshot, null) }
        }

        override fun remove() {
            removed = true
            locked { watches.remove(this) }
        }
    }

    private fun loadSeed() {
        val text = FirebaseFirestore::class.java.getResourceAsStream("/firestore-seed.json")
            ?.use { it.readBytes().toString(Charsets.UTF_8) } ?: return
        val root = JSONObject(text)
        for (path in root.keys()) {
            val ref = document(path)
            @Suppress("UNCHECKED_CAST")
            collections.getOrPut(path.trim('/').substringBeforeLast('/')) { TreeMap() }[ref.id] =
                fromJson(root.getJSONObject(path)) as HashMap<String, Any?>
        }
    }

    private fun fromJson(value: Any?): Any? = when {
        value == null || value == JSONObject.NULL -> null
        value is JSONObject && value.length() == 1 && value.has("\$timestamp") -> value.get("\$timestamp").let {
            Timestamp(if (it is Number) Date(it.toLong()) else Date.from(Instant.parse(it.toString())))
        }
        value is JSONObject -> HashMap<String, Any?>().also { m -> value.keys().forEach { m[it] = fromJson(value.get(it)) } }
        value is JSONArray -> (0 until value.length()).mapTo(ArrayList()) { fromJson(value.get(it)) }
        else -> encodeValue(value)
    }

    companion object {
        @Volatile private var instance: FirebaseFirestore? = null

        /**
         * No default FirebaseApp is needed here, whereas Firebase's getInstance throws an
         * IllegalStateException when none has been initialized.
         */
        @JvmStatic
        fun getInstance(): FirebaseFirestore = instance ?: synchronized(this) { instance ?: FirebaseFirestore().also { instance = it } }
    }
}

/** A path without outer slashes; every segment must be non-empty. */
internal fun checkPath(path: String): String = path.trim('/').also { p ->
    require(p.isNotEmpty() && p.split('/').none { it.isEmpty() }) { "Invalid path ($path). Paths must not be empty or contain empty segments." }
}

internal fun onMainThread(block: () -> Unit) {
    val looper = Looper.getMainLooper()
    // With no main looper, as in a plain JVM test, the block runs at once on the calling thread,
    // and when called from refresh it runs while the store lock is held; Firestore itself delivers
    // events asynchronously on the main thread.
    if (looper == null) block() else Handler(looper).post(block)
}
