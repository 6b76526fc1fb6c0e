/*
 * Walks any value by reflection and writes it through abstract sink operations for a tree type R.
 * With no name, serialize spreads an object's public properties into obj. With a name, it writes
 * one entry chosen by kind: null, native tree item, enum, scalar, iterable or nested object. level
 * tracks the nesting depth during these callbacks.
 */
package k.serializing

import kotlin.reflect.KVisibility
import kotlin.reflect.full.memberProperties

abstract class Serializer<R> {
    /** The depth being written, 0 for the root's own fields. */
    var level = 0

    abstract fun getObj(root: R, path: String): R

    abstract fun getList(root: R, path: String): R

    abstract fun setValue(obj: R, name: String, value: String)

    abstract fun isNativeValue(value: Any): Boolean

    abstract fun setNativeValue(name: String, obj: R, value: Any)

    /**
     * With a null name, writes each public property of value into obj; else writes value under name.
     */
    fun serialize(obj: R, value: Any?, skipNulls: Boolean, name: String?) {
        if (name == null) {
            // value must be non-null here. The tests expect the properties in name order.
            value!!::class.memberProperties.filter { it.visibility == KVisibility.PUBLIC }
                    .forEach { serialize(obj, it.getter.call(value), skipNulls, it.name) }
            return
        }
        when {
            // A null becomes an empty object unless skipNulls is set, e.g. a null note is written
            // as {} in JSON.
            value == null -> if (!skipNulls) getObj(obj, name)
            isNativeValue(value) -> setNativeValue(name, obj, value)
            value is Enum<*> -> setValue(obj, name, value.name)
            // Scalars are written through toString, so 1.5 becomes "1.5" and Int 1 becomes "1".
            value is String || value is Number || value is Boolean -> setValue(obj, name, value.toString())
            value is Iterable<*> -> {
                val list = getList(obj, name)
                // level is raised around the children, so their callbacks see one more than the
                // list's own depth.
                level++
                value.forEachIndexed { i, item -> serialize(list, item, skipNulls, "$i") }
                level--
            }
            else -> {
                val child = getObj(obj, name)
                level++
                serialize(child, value, skipNulls, null)
                level--
            }
        }
    }
}
