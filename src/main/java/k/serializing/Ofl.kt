/*
 * Bridges OflObject trees and the generic serializer. deSerialize runs a DeSerializer whose
 * lookups use find and getOrNull, and += writes a value into this object through OflSerializer.
 */
package k.serializing

import k.ofl.OflItem
import k.ofl.OflObject
import k.ofl.OflProperty

inline fun <reified T : Any> OflObject.deSerialize(path: String = ""): T {
    val deserializer = object : DeSerializer<OflObject>(childFmt("")) {
        override fun getObj(obj: OflObject, name: String): OflObject? =
                obj.find(name) as? OflObject

        override fun getValue(obj: OflObject, path: String): String? =
                obj.getOrNull(path)?.value

        // Properties give their value and other items their name, so keys and leaves both come out
        // as strings. Any other type raises an error.
        override fun getValue(item: Any): String =
                when (item) {
                    is OflProperty -> item.value
                    is OflItem -> item.name
                    else -> error("Unexpected item type ${item.javaClass}")
                }

        // A missing or non-object entry gives null, and for items with duplicate keys the later
        // one wins.
        override fun getMap(obj: OflObject, path: String): Map<String, OflItem>? =
                (obj.find(path) as? OflObject)?.items?.associateBy { it.key }
    }

    // Unlike the JSON version, the caller chooses the starting path, which defaults to empty.
    return deserializer.deSerialize<T>(this, path)
}

inline operator fun <reified T : Any> OflObject.plusAssign(value: T) {
    OflSerializer().serialize(this, value, true, null)
}
