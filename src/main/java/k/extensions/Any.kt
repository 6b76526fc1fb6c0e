/*
 * Formats an OflObject receiver by adding it to a new OFL and reading that OFL's fmt.
 */
package k.extensions

import k.ofl.OFL
import k.ofl.OflObject

val Any.fmt: String
  get() = OFL().apply { this += this@fmt as OflObject }.fmt
