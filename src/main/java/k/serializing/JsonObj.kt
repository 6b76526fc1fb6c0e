/*
 * Writes JSON text step by step into a shared StringBuilder, with the open containers kept on a
 * stack whose size is the nesting level. Each write first closes containers deeper than the given
 * level, then appends divider unless it directly follows an opening bracket. It adds a quoted key
 * unless the innermost open container is a list. Values are written as quoted JSON strings.
 */
package k.serializing

import java.util.Stack
import org.json.JSONObject

/** A JSON writer; obj and list share one builder and one stack of the open entries, the root aside. */
open class JsonObj(val builder: StringBuilder, val stack: Stack<JsonObj>) {
    lateinit var obj: JsonObj
    lateinit var list: JsonList
    open val startChar = '{'
    open val finishChar = '}'

    fun startObj(name: String, level: Int) {
        write(name, level, startChar.toString())
        // The pushed writer's own finishChar later closes what its startChar opened.
        stack.push(this)
    }

    fun setValue(name: String, value: String, level: Int) = write(name, level, JSONObject.quote(value))

    fun close(level: Int) {
        // Pops until only level containers stay open. E.g. after {"a":[ the stack holds two, and
        // close(0) appends "]}".
        while (stack.size > level) builder.append(stack.pop().finishChar)
    }

    private fun write(name: String, level: Int, text: String) {
        close(level)
        // The builder must already hold text before the first write, since last() throws on an
        // empty builder.
        if (builder.last() != '{' && builder.last() != '[') builder.append(divider)
        if (stack.lastOrNull() !is JsonList) builder.append(JSONObject.quote(name)).append(':')
        builder.append(text)
    }
}

class JsonList(builder: StringBuilder, stack: Stack<JsonObj>) : JsonObj(builder, stack) {
    override val startChar = '['
    override val finishChar = ']'
}
