/*
 * Writes into an OFL tree. Each object or list becomes a new child OflObject named by its path,
 * each value becomes an OflProperty, and existing OFL items are attached as they are.
 */
package k.serializing

import k.ofl.OflItem
import k.ofl.OflObject
import k.ofl.OflProperty

class OflSerializer : Serializer<OflObject>() {
    /**
     * Always appends a new child, so a repeated name gives sibling objects.
     */
    override fun getObj(root: OflObject, path: String) = OflObject(path).also { root += it }

    override fun getList(root: OflObject, path: String) = getObj(root, path)

    override fun setValue(obj: OflObject, name: String, value: String) {
        obj += OflProperty(name, value)
    }

    override fun isNativeValue(value: Any) = value is OflItem

    override fun setNativeValue(name: String, obj: OflObject, value: Any) {
        obj += value as OflItem
    }
}
