/*
 * Converts between JSON text and objects. deSerialize parses the text into a JsonNode tree and
 * walks it with a DeSerializer whose lookups cast nodes to JsonObject, JsonProperty and JsonArray.
 * serialize writes through JsonSerializer into paired object and list writers that share one
 * StringBuilder.
 */
package k.serializing

import java.io.InputStream
import java.util.Stack

import k.serializing.json.JsonArray
import k.serializing.json.JsonContainer
import k.serializing.json.JsonNode
import k.serializing.json.JsonObject
import k.serializing.json.JsonProperty
import k.stream.text

const val divider = ','

inline fun <reified T : Any> InputStream.deSerialize(): T =
        text.deSerialize<T>()

inline fun <reified T : Any> String.deSerialize(): T {
    val deserializer = object : DeSerializer<JsonNode>(this) {
        // A non-container entry yields null through the safe cast instead of throwing.
        override fun getObj(obj: JsonNode, name: String): JsonContainer? =
                (obj as JsonObject)[name] as? JsonContainer

        override fun getValue(obj: JsonNode, path: String): String? =
                ((obj as JsonObject)[path] as? JsonProperty)?.value

        override fun getValue(item: Any): String =
                when (item) {
                    is JsonProperty -> item.value
                    is JsonNode -> item.name
                    else -> error("Unexpected item type ${item.javaClass}")
                }

        // An empty path reads the node itself as the array. A non-array entry gives null, and for
        // items with equal keys the later one replaces the earlier.
        override fun getMap(obj: JsonNode, path: String): Map<String, JsonNode>? =
                ((if (path.isEmpty()) obj else (obj as JsonObject)[path]) as? JsonArray)
                        ?.items?.associateBy { it.key }
    }

    val obj = JsonNode.parse(this)
    // Deserialization starts at the parsed root with an empty path.
    return deserializer.deSerialize<T>(obj, "")
}


/**
 * A null receiver becomes an empty object. A List becomes a bracketed, comma-separated array, with
 * each element serialized recursively, so [[1]] nests. Anything else goes through JsonSerializer.
 */
fun <T> T?.serialize(): String {
    if (this == null) return "{}"
    if (this is List<*>)
        return joinToString("$divider", "[", "]") { it.serialize() }

    // Object and list writers share one builder and stack and refer to each other
    val obj = JsonObj(StringBuilder(), Stack())
    val list = JsonList(obj.builder, obj.stack)
    // These self and cross references let JsonSerializer's getObj and getList return these same
    // two writers.
    obj.obj = obj
    obj.list = list
    list.obj = obj
    list.list = list
    obj.builder.append(obj.startChar)
    JsonSerializer().serialize(obj, this, false, null)
    // Level 0 is closed before the outer finish character is appended.
    obj.close(0)
    obj.builder.append(obj.finishChar)
    return obj.builder.toString()
}
