/*
 * Checks mustBeFound and Resources. mustBeFound must reject null and false with NotFoundError and
 * pass other values through. Resources must resolve an existing directory, reject a blank name and
 * report a missing one.
 */
package k.common

import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

class CommonTest {
  @Test
  fun mustBeFound() {
    // Null of either type and false all give the quoted-name message, so false counts as not
    // found.
    for (missing in listOf({ (null as String?).mustBeFound("id") }, { false.mustBeFound("id") },
        { (null as Int?).mustBeFound("id") }))
      assertEquals("\"id\" not found", assertThrows(NotFoundError::class.java) { missing() }.message)
    // A File that does not exist fails, and its message is used verbatim without quotes.
    assertEquals("no file", assertThrows(NotFoundError::class.java) { File("none").mustBeFound("no file") }.message)
    assertEquals(3, 3.mustBeFound("id"))
    // Passes only when pom.xml is in the working directory, i.e. the test runs from the project
    // root.
    assertTrue(File("pom.xml").mustBeFound("no file"))
  }

  @Test
  fun resources() {
    assertTrue(File(Resources("data").uri).resolve("a.txt").exists())
    assertEquals("Resources directory is not specified",
        assertThrows(NotSpecifiedError::class.java) { Resources(" ") }.message)
    assertTrue(assertThrows(NotFoundError::class.java) { Resources("none") }.message!!.contains("\"none\""))
  }
}
