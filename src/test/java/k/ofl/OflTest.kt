/*
 * Checks OFL text output and variable expansion. fmt must indent two spaces per level. eval must
 * resolve $name and ${name} by climbing parents, then falling back to the extra objects in order.
 * It must honour backslash escapes and raise specific errors for unknown, unterminated or nameless
 * variables.
 */
package k.ofl

import k.common.NotFoundError
import k.extensions.fmt
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test

class OflTest {
  @Test
  fun fmt() {
    val child = OflObject("c").apply { this += OflItem("d") }
    val obj = OflObject("o").apply { this += OflProperty("a", "1"); this += OflItem("b"); this += child }
    assertEquals("o {\n  a = 1\n  b\n  c {\n    d\n  }\n}\n", obj.fmt)
    assertEquals("c {\n  d\n}\n", child.fmt)
    // The first += set child's parent to obj.
    assertSame(obj, child.parent)
  }

  @Test
  fun eval() {
    val child = OflObject("child").apply { this += OflProperty("c", "\${a}c") }
    // root holds a and b, and child finds them by climbing to its parent.
    OflObject("root").apply { this += OflProperty("a", "A"); this += OflProperty("b", "\\\$a"); this += child }
    val first = OflObject("first").apply { this += OflProperty("e", "E\$c") }
    val second = OflObject("second").apply { this += OflProperty("e", "no"); this += OflProperty("f", "F") }
    // $c gives "${a}c", which expands again to "Ac". ${b} gives "\$a", left as literal "$a". $e
    // comes from first, where "E$c" becomes "EAc", and not from second. $f comes from second, and
    // \$x stays "$x".
    assertEquals("Ac-A-\$a-EAc-F-\$x", child.eval("\$c-\${a}-\${b}-\$e-\$f-\\\$x", first, second))
    assertThrows(NotFoundError::class.java) { child.eval("\$zz") }
    assertEquals("Unterminated variable", assertThrows(OFLError::class.java) { child.eval("\${x") }.message)
    // A "$" followed by a space or by nothing has no name.
    for (expr in listOf("\$ ", "a\$"))
      assertEquals("Variable without name", assertThrows(OFLError::class.java) { child.eval(expr) }.message)
  }
}
