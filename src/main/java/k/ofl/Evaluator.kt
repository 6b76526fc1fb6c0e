/*
 * Expands `$name` and `${name}` references by repeatedly replacing the last unmasked one with the
 * named item's recursively evaluated value. Names are looked up from the current object upward,
 * then in the external objects in order. Markers in inserted values are masked, and all masks are
 * stripped at the end.
 */
package k.ofl

import k.common.mustBeFound
import k.common.sub

const val varMarker = '$'
const val varMask = '\\'
const val varBodyStart = '{'
const val varBodyFinish = '}'

fun OflItem.eval(expr: String, vararg externalData: OflObject): String {
  var intermediate = expr
  loop@ while (true) {
    val match = intermediate.extractVarName()
    // A blank name means no unmasked marker remains.
    if (match.name.isBlank()) break@loop
    val currentObject = (this as? OflObject) ?: parent.mustBeFound("Invalid OFL tree")
    val item =
        currentObject.getOrNull(match.name, OflObject.OflRecursive.Up) ?: externalData.asSequence()
            .mapNotNull { it.getOrNull(match.name) }
            .firstOrNull()
            .mustBeFound(match.name)
    // Masking inserted markers stops the next backward scan from treating substituted text as a
    // reference.
    intermediate = intermediate.sub(0, match.start) +
        eval(item.value, *externalData).replace(varMarker.toString(), "$varMask$varMarker") +
        intermediate.sub(match.finish + 1, intermediate.length)
  }
  return intermediate.replace("$varMask$varMarker", varMarker.toString())
}

// start and finish are inclusive.
private class VarMatch(val start: Int, val finish: Int, val name: String)

// Locates the last unmasked variable reference, either `$name` or `${name}`.
private fun String.extractVarName(): VarMatch {
  var startPos = length - 1
  /**
   * Walks back to a marker not preceded by the mask; for `a${x}b` that is index 1, giving finish 4
   * and name x.
   */
  while (startPos >= 0 &&
      !(this[startPos] == varMarker &&
          (startPos <= 0 || this[startPos - 1] != varMask))) startPos--
  if (startPos < 0 || length < 2) return VarMatch(0, 0, "")
  if (startPos == length - 1) throw OFLError("Variable without name")

  when (this[startPos + 1]) {
    varBodyStart -> {
      val startBodyPos = startPos + 2
      var finishBodyPos = startBodyPos
      val lastPos = length - 1
      while (finishBodyPos <= lastPos) {
        if (this[finishBodyPos] == varBodyFinish)
          return VarMatch(
              startPos, finishBodyPos, this.substring(startBodyPos, finishBodyPos))
        if (finishBodyPos == lastPos) break
        finishBodyPos++
      }
      throw OFLError("Unterminated variable")
    }
    else -> {
      val startBodyPos = startPos + 1
      var finishBodyPos = startBodyPos
      val lastPos = length - 1
      while (finishBodyPos <= lastPos) {
        // Plain names are letters only: `$ab1` gives name ab, finishing before the 1.
        if (!this[finishBodyPos].isLetter()) {
          if (startBodyPos == finishBodyPos) throw OFLError("Variable without name")
          return VarMatch(
              startPos, finishBodyPos - 1, this.substring(startBodyPos, finishBodyPos))
        }
        if (finishBodyPos == lastPos) break
        finishBodyPos++
      }
    }
  }
  /**
   * Reached when letters run to the end: `x$ab` gives start 1, finish 3, name ab.
   */
  return VarMatch(startPos, length - 1, this.substring(startPos + 1, length))
}
