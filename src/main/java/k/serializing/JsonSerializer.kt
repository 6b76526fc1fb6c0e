/*
 * Adapts the generic Serializer to JsonObj writers. getObj and getList return the root's shared
 * writers after starting the named section at the current level, values are written with that
 * level, and no value counts as native.
 */
package k.serializing

import k.common.notImplemented

class JsonSerializer : Serializer<JsonObj>() {
    override fun getObj(root: JsonObj, path: String) = root.obj
            .apply { startObj(path, level) }

    override fun getList(root: JsonObj, path: String) = root.list
            .apply { startObj(path, level) }

    override fun setValue(obj: JsonObj, name: String, value: String) {
        obj.setValue(name, value, level)
    }

    override fun isNativeValue(value: Any) = false

    override fun setNativeValue(name: String, obj: JsonObj, value: Any) {
        notImplemented<Unit>()
    }
}
