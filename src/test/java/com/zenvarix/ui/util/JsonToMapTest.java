/*
 * Checks the Java types JsonToMap.toMap gives back for JSON values the callers cast directly:
 * numbers, arrays of strings and plain strings.
 */
package com.zenvarix.ui.util;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonPrimitive;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class JsonToMapTest {

    /** The shapes the activity and media screens read: counts, code lists and names. */
    @Test
    public void valuesKeepTheFormsTheScreensCast() {
        // The number only has to print as an int: the value is joined with an empty string and
        // then parsed, so a form such as 2.0 would make parseInt throw.
        HashMap counts = (HashMap) JsonToMap.toMap("{\"P1\":2,\"G1\":1}");
        assertEquals(2, Integer.parseInt(counts.get("P1") + ""));

        Map<String, Object> codes = JsonToMap.toMap("{\"P1\":[\"A01\",\"A02\"]}");
        // An array comes back as an ArrayList of Gson JsonPrimitive, not of String, so its
        // elements are read with getAsString.
        ArrayList<JsonPrimitive> list = (ArrayList<JsonPrimitive>) codes.get("P1");
        assertEquals("A02", list.get(1).getAsString());

        Map<String, Object> brands = JsonToMap.toMap("{\"b1\":\"品牌一\"}");
        assertEquals("品牌一", ((JsonPrimitive) brands.get("b1")).getAsString());
    }
}
