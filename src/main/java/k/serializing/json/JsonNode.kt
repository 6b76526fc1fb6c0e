/*
 * Parses JSON text into a tree of named nodes. Objects and arrays become containers, and every
 * other value becomes a property holding its text. The root has an empty name, array items are
 * named by index, and object keys whose value is JSON null are dropped.
 */
package k.serializing.json

import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONTokener

abstract class JsonNode(val name: String) {
    val key: String
        get() = name

    companion object {
        /** Malformed text throws org.json's JSONException. */
        fun parse(text: String): JsonNode = node("", JSONTokener(text).nextValue())

        private fun node(name: String, value: Any): JsonNode = when (value) {
            is JSONObject -> JsonObject(name, value.keySet().filterNot(value::isNull).map { node(it, value.get(it)) })
            is JSONArray -> JsonArray(name, value.mapIndexed { i, item -> node("$i", item) })
            else -> JsonProperty(name, value.toString())
        }
    }
}

class JsonProperty(name: String, val value: String) : JsonNode(name)

abstract class JsonContainer(name: String, val items: List<JsonNode>) : JsonNode(name)

class JsonObject(name: String, items: List<JsonNode>) : JsonContainer(name, items) {
    /**
     * Returns the first child with that key, or null if there is none.
     */
    operator fun get(name: String) = items.find { it.key == name }
}

class JsonArray(name: String, items: List<JsonNode>) : JsonContainer(name, items)
