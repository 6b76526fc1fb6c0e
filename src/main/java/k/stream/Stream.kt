/*
 * Reads a stream fully and decodes it as UTF-8, leaving it open.
 */
package k.stream

import java.io.InputStream

val InputStream.text: String
  get() = readBytes().toString(Charsets.UTF_8)
