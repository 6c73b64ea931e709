// Stand-in for Cloud Firestore (com.google.firebase.firestore): how values are stored, compared
// and mapped to and from app classes. Stored form: null, Boolean, Long, Double, String, Timestamp,
// DocumentReference, ByteArray, ArrayList and HashMap<String, Any?>. Objects are written as maps of
// their declared (non-static, non-transient) fields by field name, or by the name @PropertyName gives
// on the field or its getter or setter; toObject sets those fields on an instance made with the
// no-arg constructor, converting numbers, dates, enums, nested maps and lists (by the field's generic
// type). Keys match those names exactly, as in Firestore; keys with no matching field are ignored.
package com.google.firebase.firestore

import com.google.firebase.Timestamp
import java.lang.reflect.Field
import java.lang.reflect.GenericArrayType
import java.lang.reflect.Modifier
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.lang.reflect.TypeVariable
import java.lang.reflect.WildcardType
import java.util.Date

/** The name a property is stored under, on its field, getter or setter. */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FIELD, AnnotationTarget.PROPERTY_GETTER, AnnotationTarget.PROPERTY_SETTER)
annotation class PropertyName(val value: String)

/** Marks a field a document does not have (as opposed to one holding null). */
internal object Missing

internal fun encodeValue(value: Any?): Any? = when (value) {
    null, is String, is Boolean, is Timestamp, is DocumentReference, is FieldValue, is ByteArray -> value
    is Byte, is Short, is Int, is Long -> (value as Number).toLong()
    is Number -> value.toDouble()
    is Char -> value.toString()
    is Date -> Timestamp(value)
    is Enum<*> -> value.name
    is Map<*, *> -> HashMap<String, Any?>().also { m -> value.forEach { (k, v) -> m[k.toString()] = encodeValue(v) } }
    is Iterable<*> -> value.mapTo(ArrayList()) { encodeValue(it) }
    is Array<*> -> value.mapTo(ArrayList()) { encodeValue(it) }
    else -> {
        val name = value.javaClass.name
        require(!name.startsWith("java.") && !name.startsWith("android.")) { "Unsupported type: $name" }
        // Every declared field is stored under its Java field name, private ones included.
        // Firestore's mapper instead reads public getters and public fields, so a private field
        // with no getter is skipped there, and a Kotlin Boolean property isDone is stored as done
        // rather than isDone.
        HashMap<String, Any?>().also { m -> fieldsOf(value.javaClass).forEach { m[storedName(it)] = encodeValue(it.get(value)) } }
    }
}

/** A document's fields from set(): a Map or an object. */
@Suppress("UNCHECKED_CAST")
internal fun encodeDocument(data: Any): HashMap<String, Any?> =
    encodeValue(data) as? HashMap<String, Any?>
        ?: throw IllegalArgumentException("Invalid data. Data must be a Map or a suitable object (found ${data.javaClass.name})")

internal fun deepCopy(value: Any?): Any? = when (value) {
    is Map<*, *> -> HashMap<String, Any?>().also { m -> value.forEach { (k, v) -> m[k as String] = deepCopy(v) } }
    is List<*> -> value.mapTo(ArrayList()) { deepCopy(it) }
    is ByteArray -> value.copyOf()
    else -> value
}

@Suppress("UNCHECKED_CAST")
internal fun copyFields(fields: Map<String, Any?>) = deepCopy(fields) as HashMap<String, Any?>

/** Equality as Firestore sees it: numbers by value, maps and lists element by element. */
internal fun sameValue(a: Any?, b: Any?): Boolean = when {
    a is Long && b is Long -> a == b
    a is Number && b is Number -> a.toDouble() == b.toDouble()
    a is Map<*, *> && b is Map<*, *> -> a.size == b.size && a.all { (k, v) -> b.containsKey(k) && sameValue(v, b[k]) }
    a is List<*> && b is List<*> -> a.size == b.size && a.indices.all { sameValue(a[it], b[it]) }
    a is ByteArray && b is ByteArray -> a.contentEquals(b)
    else -> a == b
}

private fun typeRank(v: Any?) = when (v) {
    null, Missing -> 0
    is Boolean -> 1
    is Number -> 2
    is Timestamp -> 3
    is String -> 4
    is ByteArray -> 5
    is DocumentReference -> 6
    is List<*> -> 8
    else -> 9
}

internal fun sameType(a: Any?, b: Any?) = typeRank(a) == typeRank(b)

/** Firestore's ordering: by type first (null < bool < number < time < string < ...), then by value. */
internal fun compareStored(a: Any?, b: Any?): Int {
    val byType = typeRank(a).compareTo(typeRank(b))
    if (byType != 0) return byType
    // Two byte arrays, or two maps, fall to the last branch and compare as equal here; Firestore
    // orders bytes by their values and maps by their keys and then their values.
    return when {
        a is Boolean && b is Boolean -> a.compareTo(b)
        a is Long && b is Long -> a.compareTo(b)
        // Kotlin's Double comparison puts NaN above every number, whereas Firestore orders NaN
        // below all other numbers.
        a is Number && b is Number -> a.toDouble().compareTo(b.toDouble())
        a is Timestamp && b is Timestamp -> a.compareTo(b)
        // Strings compare by UTF-16 code units here, while Firestore orders them by their UTF-8
        // bytes, and the two can differ when characters outside the Basic Multilingual Plane are
        // involved.
        a is String && b is String -> a.compareTo(b)
        // References compare as whole path strings, so "a/b" sorts after "a-c" because '/' follows
        // '-'; Firestore compares paths segment by segment, which puts "a/b" first.
        a is DocumentReference && b is DocumentReference -> a.path.compareTo(b.path)
        a is List<*> && b is List<*> -> {
            for (i in 0 until minOf(a.size, b.size)) compareStored(a[i], b[i]).let { if (it != 0) return it }
            a.size.compareTo(b.size)
        }
        else -> 0
    }
}

internal fun fieldPathOf(key: Any?): List<String> = when (key) {
    is String -> { require(key.isNotEmpty()); key.split('.') }
    is FieldPath -> key.segments
    else -> throw IllegalArgumentException("Field must be a String or FieldPath, got $key")
}

internal fun lookup(fields: Map<String, Any?>?, path: List<String>): Any? {
    var current: Any? = fields ?: return Missing
    for (segment in path) {
        val map = current as? Map<*, *> ?: return Missing
        if (!map.containsKey(segment)) return Missing
        current = map[segment]
    }
    return current
}

// ---- object mapping ----

private fun fieldsOf(type: Class<*>): List<Field> =
    generateSequence(type) { it.superclass }.takeWhile { it != Any::class.java }
        .flatMap { it.declaredFields.asSequence() }
        .filter { f -> !Modifier.isStatic(f.modifiers) && !Modifier.isTransient(f.modifiers) && !f.isSynthetic && '$' !in f.name }
        .distinctBy { it.name }
        .onEach { it.isAccessible = true }
        .toList()

// The field's own name, unless @PropertyName on the field or its getter or setter gives another.
private fun storedName(field: Field): String {
    val cap = field.name.replaceFirstChar { it.uppercase() }
    val accessors = field.declaringClass.declaredMethods.filter { it.name == "get$cap" || it.name == "set$cap" }
    return (listOf(field) + accessors).firstNotNullOfOrNull { it.getAnnotation(PropertyName::class.java) }?.value ?: field.name
}

@Suppress("UNCHECKED_CAST")
internal fun <T> mapToObject(fields: Map<String, Any?>, type: Class<T>): T = convert(fields, type, "") as T

private fun rawClass(type: Type): Class<*> = when (type) {
    is Class<*> -> type
    is ParameterizedType -> rawClass(type.rawType)
    is WildcardType -> rawClass(type.upperBounds[0])
    is TypeVariable<*> -> rawClass(type.bounds[0])
    is GenericArrayType -> java.lang.reflect.Array.newInstance(rawClass(type.genericComponentType), 0).javaClass
    else -> Any::class.java
}

private fun typeArg(type: Type, index: Int): Type =
    (type as? ParameterizedType)?.actualTypeArguments?.getOrNull(index) ?: Any::class.java

private fun fail(value: Any, target: Class<*>, where: String): Nothing = throw RuntimeException(
    "Could not deserialize object. Failed to convert value of type ${value.javaClass.name} to ${target.simpleName}" +
        if (where.isEmpty()) "" else " (found in field '$where')"
)

@Suppress("UNCHECKED_CAST")
private fun convert(value: Any?, type: Type, where: String): Any? {
    if (value == null) return null
    val raw = rawClass(type)
    fun number() = value as? Number ?: fail(value, raw, where)
    return when (raw) {
        Any::class.java -> value
        String::class.java -> value as? String ?: fail(value, raw, where)
        Boolean::class.javaObjectType, Boolean::class.javaPrimitiveType -> value as? Boolean ?: fail(value, raw, where)
        // toInt wraps a Long outside the Int range, so 4294967297 becomes 1, whereas Firestore's
        // mapper throws for a value outside the 32-bit integer range.
        Int::class.javaObjectType, Int::class.javaPrimitiveType -> number().toInt()
        Long::class.javaObjectType, Long::class.javaPrimitiveType -> number().toLong()
        Double::class.javaObjectType, Double::class.javaPrimitiveType -> number().toDouble()
        Float::class.javaObjectType, Float::class.javaPrimitiveType -> number().toFloat()
        Short::class.javaObjectType, Short::class.javaPrimitiveType -> number().toShort()
        Timestamp::class.java -> when (value) { is Timestamp -> value; is Date -> Timestamp(value); else -> fail(value, raw, where) }
        Date::class.java -> when (value) { is Timestamp -> value.toDate(); is Date -> value; else -> fail(value, raw, where) }
        DocumentReference::class.java -> value as? DocumentReference ?: fail(value, raw, where)
        else -> when {
            raw.isEnum -> (value as? String)?.let { name -> raw.enumConstants.first { (it as Enum<*>).name == name } } ?: fail(value, raw, where)
            Map::class.java.isAssignableFrom(raw) -> {
                val map = value as? Map<*, *> ?: fail(value, raw, where)
                val out = (if (raw.isAssignableFrom(HashMap::class.java)) HashMap<Any?, Any?>() else raw.getDeclaredConstructor().newInstance()) as MutableMap<Any?, Any?>
                map.forEach { (k, v) -> out[k] = convert(v, typeArg(type, 1), "$where.$k") }
                out
            }
            Collection::class.java.isAssignableFrom(raw) -> {
                val list = value as? List<*> ?: fail(value, raw, where)
                val out = (when {
                    raw.isAssignableFrom(ArrayList::class.java) -> ArrayList<Any?>()
                    raw.isAssignableFrom(LinkedHashSet::class.java) -> LinkedHashSet<Any?>()
                    else -> raw.getDeclaredConstructor().newInstance()
                }) as MutableCollection<Any?>
                list.forEach { out.add(convert(it, typeArg(type, 0), where)) }
                out
            }
            else -> {
                val map = value as? Map<*, *> ?: fail(value, raw, where)
                val instance = try {
                    raw.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
                } catch (e: NoSuchMethodException) {
                    throw RuntimeException("Could not deserialize object. Class ${raw.name} does not define a no-argument constructor.")
                }
                val fields = fieldsOf(raw)
                map.forEach { (k, v) ->
                    val field = fields.firstOrNull { storedName(it) == k }
                    if (field != null && !(v == null && field.type.isPrimitive)) {
                        field.set(instance, convert(v, field.genericType, if (where.isEmpty()) field.name else "$where.${field.name}"))
                    }
                }
                instance
            }
        }
    }
}
