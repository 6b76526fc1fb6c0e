/*
 * Resolves a classpath directory through the class loader into a URI and roots a RootPath there;
 * blank or unresolvable names throw.
 */
package k.common

import java.net.URI

class Resources(dir: String) : RootPath(resourceUri(dir))

private fun resourceUri(dir: String): URI {
  val classLoader = JustObject::class.java.classLoader
  if (dir.isBlank()) throw NotSpecifiedError("Resources directory")
  return classLoader.getResource(dir)?.toURI()
      .mustBeFound("Resources directory \"$dir\" was not found")
}
