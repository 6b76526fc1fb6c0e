/*
 * Builds a tree of named items, properties and nested objects, and prints it as indented text.
 * Adding an item to an object sets its parent only if it has none, so parent links point to the
 * first owner. Lookups match items by key and may climb those parent links. OFL is a nameless root
 * whose text is only its children.
 */
package k.ofl

open class OflItem(val name: String) {
  val key: String
    get() = name
  var parent: OflObject? = null

  open fun fmt(indent: String) = "$indent$name\n"
}

class OflProperty(name: String, val value: String) : OflItem(name) {
  override fun fmt(indent: String) = "$indent$name = $value\n"
}

open class OflObject(name: String) : OflItem(name) {
  enum class OflRecursive { None, Up }

  val items = mutableListOf<OflItem>()

  operator fun plusAssign(item: OflItem) {
    // Keeps the first owner: an item later added to a second object is listed there too, but it
    // still climbs to its first owner.
    if (item.parent == null) item.parent = this
    items += item
  }

  /**
   * An empty name returns the object itself; otherwise the first item with that key, of any kind.
   */
  fun find(name: String): OflItem? = if (name.isEmpty()) this else items.find { it.key == name }

  /**
   * Only properties match, and the first one in item order wins. With Up, a miss retries on the
   * parent chain, so a nearer value hides an outer one.
   */
  fun getOrNull(name: String, recursive: OflRecursive = OflRecursive.None): OflProperty? =
      items.filterIsInstance<OflProperty>().find { it.key == name }
          ?: if (recursive == OflRecursive.Up) parent?.getOrNull(name, recursive) else null

  fun childFmt(indent: String) = items.joinToString("") { it.fmt(indent) }

  /**
   * Children are indented two more spaces, e.g. an object o holding a = 1 prints "o {\n  a =
   * 1\n}\n".
   */
  override fun fmt(indent: String) = "$indent$name {\n${childFmt("$indent  ")}$indent}\n"
}

class OFL : OflObject("") {
  val fmt: String
    get() = childFmt("")
}

class OFLError(message: String) : Exception(message)
