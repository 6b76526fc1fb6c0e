/*
 * Builds typed values from a parsed tree by reflection, with subclasses supplying tree access for
 * node type N. read dispatches on the requested type. Lists come from getMap's values, and plain
 * values and enums are parsed from text. Any other class is built through its primary constructor,
 * with each parameter read recursively by its name. source appears only in error messages.
 */
package k.serializing

import k.common.NotFoundError
import k.common.mustBeFound
import k.common.quoted
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.full.primaryConstructor
import kotlin.reflect.typeOf

/**
 * The text parser for each scalar class. String::toBoolean gives true only for "true" in any case,
 * and the number parsers throw NumberFormatException on bad text.
 */
private val valueParsers = mapOf<KClass<*>, (String) -> Any>(
        String::class to String::toString, Int::class to String::toInt, Long::class to String::toLong,
        Double::class to String::toDouble, Boolean::class to String::toBoolean)

abstract class DeSerializer<N>(private val source: String) {
    abstract fun getObj(obj: N, name: String): N?

    abstract fun getValue(obj: N, path: String): String?

    abstract fun getValue(item: Any): String

    abstract fun getMap(obj: N, path: String): Map<String, Any>?

    /** An empty path reads obj itself. */
    inline fun <reified T : Any> deSerialize(obj: N, path: String): T =
            read(obj, path, typeOf<T>()).mustBeFound(path) as T

    fun read(obj: N, path: String, type: KType): Any? {
        val cls = type.classifier as KClass<*>
        if (cls == List::class) {
            // Only the first type argument is read, and it must be a concrete type for the !! to
            // pass.
            val itemType = type.arguments[0].type!!
            val itemCls = itemType.classifier as KClass<*>
            @Suppress("UNCHECKED_CAST")
            return getMap(obj, path)?.values?.map {
                // The list order follows the map's value order. Scalar items go through
                // getValue(item), and others are read as nodes themselves with an empty path.
                if (isValue(itemCls)) parse(getValue(it), itemCls) else read(it as N, "", itemType)
            }
        }
        if (isValue(cls)) return getValue(obj, path)?.let { parse(it, cls) }
        // A missing child yields null, which the calling constructor step turns into a default, a
        // null or an error.
        val node = (if (path.isEmpty()) obj else getObj(obj, path)) ?: return null
        val constructor = cls.primaryConstructor!!
        // For each parameter, a found value is passed on. A missing optional parameter is left out
        // so its default applies, and a missing nullable one gets null; anything else throws. E.g.
        // Point(x, y = 0) from {"x":3} gives Point(3, 0).
        return constructor.callBy(constructor.parameters.mapNotNull { parameter ->
            val value = read(node, parameter.name!!, parameter.type)
            when {
                value != null -> parameter to value
                parameter.isOptional -> null
                parameter.type.isMarkedNullable -> parameter to null
                else -> throw NotFoundError("${parameter.name!!.quoted} not found in $source")
            }
        }.toMap())
    }

    // Enums count as plain values, so they are read from text, not built through a constructor.
    private fun isValue(cls: KClass<*>) = cls in valueParsers || cls.java.isEnum

    private fun parse(text: String, cls: KClass<*>): Any =
            valueParsers[cls]?.invoke(text) ?: cls.java.enumConstants.first { (it as Enum<*>).name == text }
}
