/*
 * Tests how JsonUtils maps between JSON and plain beans. The cases cover @JSONField renames,
 * inherited fields, lists and nested objects, value coercion, defaults kept when the JSON holds
 * null, and fields left out when writing. parseObject is expected to return null, not throw, on
 * malformed or wrong-shaped input.
 */
package com.elvano.android.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elvano.android.framework.json.annotation.JSONField;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JsonUtilsTest {

    public static class Base {
        int status;
        String desc;

        /**
         * Excluded in both directions, so writing a Page must produce no success key.
         */
        @JSONField(serialize = false, deserialize = false)
        public boolean isSuccess() {
            return status == 0;
        }
    }

    public static class Item {
        @JSONField(name = "role_id")
        String roleId;
        String timeline;
        boolean guest;
        int count;
    }

    public static class Page extends Base {
        @JSONField(name = "data")
        List<Item> items;
        Item first;
        String raw;
        /**
         * A default that a JSON null must not overwrite, as the first test asserts.
         */
        String title = "默认";
        @JSONField(serialize = false)
        String secret;
        /**
         * transient keeps url out of the written JSON, as serialize=false does for secret.
         */
        transient String url;
    }

    @Test
    public void readsNamesSuperclassListsNestedBeansAndCoercions() {
        // Coercions covered: the number 123 into the String timeline, 1 into the boolean guest,
        // and "7" into the int count. An array read into the String raw keeps its JSON text, and
        // the unknown key x is ignored.
        Page page = JsonUtils.parseObject("{\"status\":1,\"desc\":\"好\",\"data\":[{\"role_id\":\"r1\",\"timeline\":123,"
                + "\"guest\":1,\"count\":\"7\"}],\"first\":{\"role_id\":\"r2\"},\"raw\":[{\"a\":1}],\"title\":null,\"x\":5}",
                Page.class);
        assertEquals(1, page.status);
        assertEquals("好", page.desc);
        Item item = page.items.get(0);
        assertEquals("r1", item.roleId);
        assertEquals("123", item.timeline);
        assertTrue(item.guest);
        assertEquals(7, item.count);
        assertEquals("r2", page.first.roleId);
        assertEquals("[{\"a\":1}]", page.raw);
        assertEquals("默认", page.title);
        // The byte[] overload must decode UTF-8, which the non-ASCII desc checks.
        assertEquals("好", JsonUtils.parseObject("{\"desc\":\"好\"}".getBytes(StandardCharsets.UTF_8), Base.class).desc);
    }

    @Test
    public void writesNamesLeavesOutSerializeFalseAndReadsBack() {
        Page page = new Page();
        page.items = new ArrayList<Item>();
        page.items.add(new Item());
        page.items.get(0).roleId = "r1";
        page.secret = "s";
        page.url = "u";
        String json = JsonUtils.toJSONString(page);
        // The list is written under its renamed key data, and each item's roleId as role_id.
        assertTrue(json, json.contains("\"data\":[{\"role_id\":\"r1\""));
        assertFalse(json, json.contains("secret") || json.contains("success") || json.contains("url"));
        assertEquals("r1", JsonUtils.parseObject(json, Page.class).items.get(0).roleId);
        // A null bean serializes to the JSON literal null, not to a null reference.
        assertEquals("null", JsonUtils.toJSONString(null));
    }

    @Test
    public void badInputGivesNull() {
        // Inputs: null, empty, the literal null, non-JSON, an array where an object is expected,
        // truncated JSON, and a string where status needs an int.
        for (String bad : new String[] {null, "", "null", "<html>", "[1]", "{\"status\":", "{\"status\":\"x\"}"}) {
            assertNull(bad, JsonUtils.parseObject(bad, Page.class));
        }
    }
}
