/*
 * Robolectric tests of the DbUtils object store, run against a database file named test.db. They
 * cover saving annotated beans, querying with Selector conditions and ordering, counting, updating
 * by id and deleting. The exact counts they assert rely on each test starting from an empty table.
 */
package com.elvano.android.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elvano.android.framework.db.annotation.Id;
import com.elvano.android.framework.db.annotation.Table;
import com.elvano.android.framework.db.sqlite.Selector;
import com.elvano.android.framework.db.sqlite.WhereBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DbUtilsTest {

    @Table(name = "row")
    public static class Row {
        @Id
        int id;
        String username;
        boolean is_guest;
        long login_time;
    }

    /**
     * Has no annotations and is never saved, so its table is never created; it checks reads and
     * writes on a table that doesn't exist.
     */
    public static class NeverSaved {
        int id;
    }

    private final DbUtils db = DbUtils.create(RuntimeEnvironment.getApplication(), "test.db");

    private Row save(String username, boolean guest, long loginTime) throws Exception {
        Row row = new Row();
        row.username = username;
        row.is_guest = guest;
        row.login_time = loginTime;
        db.saveOrUpdate(row);
        return row;
    }

    @Test
    public void whereOnABooleanAndOrderByDesc() throws Exception {
        save("a", false, 1);
        save("b", true, 3);
        save("c", false, 2);
        // is_guest=false keeps a (time 1) and c (time 2), and descending login_time puts c first.
        Row newestUser = db.findFirst(Selector.from(Row.class).where("is_guest", "=", false).orderBy("login_time", true));
        assertEquals("c", newestUser.username);
        assertEquals(1, db.count(Selector.from(Row.class).where("is_guest", "=", true)));
        List<Row> all = db.findAll(Selector.from(Row.class).orderBy("login_time", true));
        // All three rows by login_time descending: b at 3, c at 2, a at 1.
        assertEquals("bca", all.get(0).username + all.get(1).username + all.get(2).username);
        assertTrue(all.get(0).is_guest);

        // Removes the single guest row b, which leaves a and c.
        db.delete(Row.class, WhereBuilder.b("is_guest", "=", true));
        assertEquals(2, db.count(Selector.from(Row.class)));
    }

    @Test
    public void saveWritesTheIdBackAndLaterChangesFindTheRowByIt() throws Exception {
        Row row = save("a", true, 1);
        assertTrue(row.id > 0);
        row.username = "b";
        // A second saveOrUpdate on an object whose id is already set updates that row; the count
        // of 1 below shows that no duplicate was inserted.
        db.saveOrUpdate(row);
        row.login_time = 9;
        db.update(row);
        Row stored = db.findFirst(Selector.from(Row.class));
        assertEquals(1, db.count(Selector.from(Row.class)));
        assertEquals("b 9", stored.username + " " + stored.login_time);
        db.delete(stored);
        assertEquals(0, db.count(Selector.from(Row.class)));
    }

    @Test
    public void aMissingTableReadsEmptyAndChangesNothing() throws Exception {
        assertEquals(0, db.count(Selector.from(NeverSaved.class)));
        assertNull(db.findFirst(Selector.from(NeverSaved.class)));
        assertTrue(db.findAll(Selector.from(NeverSaved.class)).isEmpty());
        // update, delete and dropTable on the absent table must each return without throwing,
        // since any exception fails the test.
        db.update(new NeverSaved());
        db.delete(NeverSaved.class, WhereBuilder.b("id", "=", 1));
        db.dropTable(NeverSaved.class);
    }
}
