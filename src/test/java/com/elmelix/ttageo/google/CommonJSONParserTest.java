/*
 * Checks that CommonJSONParser turns nested objects and arrays into maps and lists equal to plain
 * Java collections, and that a JSON array, non-JSON text and null all give an empty map.
 */
package com.elmelix.ttageo.google;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CommonJSONParserTest {

    @Test
    public void objectsBecomeMapsAndArraysLists() {
        Map<String, Object> map = CommonJSONParser.parse("{\"a\":{\"b\":[1,{\"c\":\"d\"}]},\"price\":1200}");
        // Equality with singletonMap and asList holds because the parser's HashMap and ArrayList
        // compare by content, and the literal 1 boxes to an Integer.
        assertEquals(Collections.singletonMap("b", asList(1, Collections.singletonMap("c", "d"))), map.get("a"));
        // Compared as text, so the test does not depend on which Number type org.json picks for
        // 1200.
        assertEquals("1200", map.get("price").toString());
    }

    @Test
    public void textThatIsNoObjectGivesAnEmptyMap() {
        assertTrue(CommonJSONParser.parse("[1,2]").isEmpty());
        assertTrue(CommonJSONParser.parse("not json").isEmpty());
        assertTrue(CommonJSONParser.parse(null).isEmpty());
    }
}
