// Stand-in for Cloud Firestore (com.google.firebase.firestore): FieldValue sentinels, FieldPath,
// SetOptions and FirebaseFirestoreException. Sentinels are resolved against the stored value when
// a write is applied (see FirebaseFirestore.commit).
package com.google.firebase.firestore

abstract class FieldValue internal constructor() {
    /** Replaces (or removes) target[key] as this sentinel prescribes. */
    internal abstract fun applyTo(target: MutableMap<String, Any?>, key: String)

    private object Delete : FieldValue() {
        override fun applyTo(target: MutableMap<String, Any?>, key: String) { target.remove(key) }
    }

    private class Increment(val by: Number) : FieldValue() {
        override fun applyTo(target: MutableMap<String, Any?>, key: String) {
            val old = target[key]
            target[key] = when {
                old !is Number -> by
                old is Long && by is Long -> old + by
                else -> old.toDouble() + by.toDouble()
            }
        }
    }

    private class ArrayOp(val elements: List<Any?>, val union: Boolean) : FieldValue() {
        override fun applyTo(target: MutableMap<String, Any?>, key: String) {
            val list = ArrayList((target[key] as? List<*>).orEmpty())
            if (union) elements.forEach { e -> if (list.none { sameValue(it, e) }) list.add(deepCopy(e)) }
            else list.removeAll { item -> elements.any { sameValue(item, it) } }
            target[key] = list
        }
    }

    /**
     * Offers only delete, a Long increment and array union or remove, while the library also has
     * serverTimestamp and a double increment.
     */
    companion object {
        internal fun isDelete(value: Any?) = value === Delete

        @JvmStatic fun delete(): FieldValue = Delete
        @JvmStatic fun increment(l: Long): FieldValue = Increment(l)
        @JvmStatic fun arrayUnion(vararg elements: Any?): FieldValue = ArrayOp(elements.map(::encodeValue), true)
        @JvmStatic fun arrayRemove(vararg elements: Any?): FieldValue = ArrayOp(elements.map(::encodeValue), false)
    }
}

class FieldPath private constructor(internal val segments: List<String>) {
    override fun equals(other: Any?) = other is FieldPath && other.segments == segments
    override fun hashCode() = segments.hashCode()
    override fun toString() = segments.joinToString(".")

    companion object {
        @JvmStatic
        fun of(vararg fieldNames: String): FieldPath {
            require(fieldNames.isNotEmpty() && fieldNames.none { it.isEmpty() }) { "Invalid field path" }
            return FieldPath(fieldNames.toList())
        }
    }
}

/**
 * Offers only a full merge, while the library's SetOptions also has mergeFields for merging named
 * fields alone.
 */
class SetOptions private constructor(internal val merge: Boolean) {
    companion object {
        @JvmStatic fun merge(): SetOptions = SetOptions(true)
    }
}

/**
 * Carries no error Code, unlike the library's exception, which is built with one and exposes it
 * through getCode.
 */
class FirebaseFirestoreException(message: String) : Exception(message)
