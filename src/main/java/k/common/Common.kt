/*
 * Shared helpers: error types for missing or unspecified items, a null-to-exception extension,
 * quoting and slicing of strings, and a base class holding a root URI.
 */
package k.common

import java.net.URI

class NotFoundError(message: String) : Exception(message)

class NotSpecifiedError(what: String) : Exception("$what is not specified")

/**
 * Returns the receiver when it is non-null; the error lambda runs only on null, so no exception is
 * built otherwise.
 */
fun <T : Any> T?.orThrow(error: () -> Throwable): T = this ?: throw error()

val String.quoted: String
  get() = "\"$this\""

/** The part from start to finish, finish excluded. */
fun String.sub(start: Int, finish: Int): String = substring(start, finish)

fun <T> notImplemented(): T = throw NotImplementedError()

open class RootPath(val uri: URI)

object JustObject
