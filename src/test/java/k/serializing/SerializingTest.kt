/*
 * Round-trips a Shape through JSON and OFL. Output is expected in property-name order, with every
 * scalar as a string, nulls as empty objects, and lists as arrays or index-named children. Reading
 * must rebuild equal objects from that output and from plain JSON numbers, apply defaults, and
 * report missing fields.
 */
package k.serializing

import k.common.NotFoundError
import k.extensions.fmt
import k.ofl.OflObject
import k.ofl.OflProperty
import org.json.JSONException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

enum class Color { Red, Green }

/**
 * The default on y lets {"x":3} read as Point(3, 0).
 */
data class Point(val x: Int, val y: Int = 0)

data class Shape(val name: String, val color: Color, val size: Double, val center: Point,
                 val points: List<Point>, val tags: List<String>, val note: String? = null)

class SerializingTest {
    /**
     * The name holds a quote to test escaping, and note stays null.
     */
    private val shape = Shape("s\"q", Color.Green, 1.5, Point(1, 2), listOf(Point(3, 4)), listOf("a", "b"))

    @Test
    fun jsonOut() {
        // note is null and not skipped, so it appears as {}; all numbers are quoted.
        assertEquals("{\"center\":{\"x\":\"1\",\"y\":\"2\"},\"color\":\"Green\",\"name\":\"s\\\"q\",\"note\":{}," +
                "\"points\":[{\"x\":\"3\",\"y\":\"4\"}],\"size\":\"1.5\",\"tags\":[\"a\",\"b\"]}", shape.serialize())
        // The null list item becomes {}.
        assertEquals("[{\"x\":\"1\",\"y\":\"0\"},{}]", listOf(Point(1), null).serialize())
        assertEquals("{}", null.serialize())
    }

    @Test
    fun jsonIn() {
        val text = shape.serialize()
        assertEquals(shape, text.deSerialize<Shape>())
        assertEquals(shape, text.byteInputStream().deSerialize<Shape>())
        // Unquoted numbers still parse because values pass through text, and the missing y takes
        // 0.
        assertEquals(listOf(Point(1, 2), Point(3)), "[{\"x\":1,\"y\":2},{\"x\":3}]".deSerialize<List<Point>>())
        // The message names the missing parameter and quotes the source text.
        assertTrue(assertThrows(NotFoundError::class.java) { "{\"y\":1}".deSerialize<Point>() }.message!!
                .contains("\"x\" not found in {\"y\":1}"))
        // Truncated JSON surfaces org.json's JSONException itself.
        assertThrows(JSONException::class.java) { "{\"x\":".deSerialize<Point>() }
    }

    @Test
    fun oflOut() {
        val obj = OflObject("o").apply { this += OflProperty("kept", "1") }
        // The Shape's properties are appended after the existing kept property.
        obj += shape
        // List items become children named 0, 1 and so on, at one more indent level.
        assertEquals("o {\n  kept = 1\n  center {\n    x = 1\n    y = 2\n  }\n  color = Green\n  name = s\"q\n" +
                "  points {\n    0 {\n      x = 3\n      y = 4\n    }\n  }\n  size = 1.5\n  tags {\n    0 = a\n    1 = b\n  }\n}\n", obj.fmt)
    }

    @Test
    fun oflIn() {
        // Point(5) is written into child, then read back through the path "child".
        val obj = OflObject("o").apply { this += shape; this += OflObject("child").apply { this += Point(5) } }
        assertEquals(shape, obj.deSerialize<Shape>())
        assertEquals(Point(5), obj.deSerialize<Point>("child"))
    }
}
