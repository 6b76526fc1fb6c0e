/*
 * Returns the value when it is present (or, for Boolean, true) and otherwise throws NotFoundError,
 * quoting the id in the message.
 */
package k.common

import java.io.File

fun Boolean?.mustBeFound(id: String): Boolean {
  if (this == true) return true
  throw NotFoundError("${id.quoted} not found")
}

fun String?.mustBeFound(id: String): String {
  if (this == null) throw NotFoundError("${id.quoted} not found")
  return this
}

fun <T : Any> T?.mustBeFound(id: String): T = orThrow { NotFoundError("${id.quoted} not found") }

/**
 * True only for an existing file; a null or missing file throws with the message unchanged.
 */
fun File?.mustBeFound(message: String): Boolean {
  if (this?.exists() == true) return true
  throw NotFoundError(message)
}
