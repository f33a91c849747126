package data.statement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.database.Cursor;

import androidx.room.Room;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sqlite.SqlStatement;

/**
 * EntityInsertionAdapter inserts through the shared statement of a Room database; the shared
 * statement is handed out again after release, and a fresh one while it is in use.
 */
@RunWith(RobolectricTestRunner.class)
public class EntityInsertionAdapterTest {
    private TestDatabase db;
    private EntityInsertionAdapter<TestDatabase.Item> adapter;

    @Before
    public void setUp() {
        db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), TestDatabase.class)
                .allowMainThreadQueries().build();
        adapter = new EntityInsertionAdapter<TestDatabase.Item>(db) {
            @Override
            protected String createQuery() {
                return "INSERT INTO Item (id, name) VALUES (?, ?)";
            }

            @Override
            protected void bind(SqlStatement statement, TestDatabase.Item entity) {
                statement.bindLong(1, entity.id);
                statement.bindString(2, entity.name);
            }
        };
    }

    @After
    public void tearDown() {
        db.close();
    }

    @Test
    public void insertsEntities() {
        adapter.insert(item(1, "a"));
        adapter.insert(item(2, "b"));
        try (Cursor c = db.query("SELECT COUNT(*) FROM Item", null)) {
            c.moveToFirst();
            assertEquals(2, c.getInt(0));
        }
    }

    @Test
    public void sharedStatementIsReusedAfterReleaseAndNotWhileHeld() {
        SqlStatement shared = adapter.acquire();
        SqlStatement fresh = adapter.acquire();
        assertNotSame(shared, fresh);
        adapter.release(fresh);
        adapter.release(shared);
        assertSame(shared, adapter.acquire());
    }

    private static TestDatabase.Item item(long id, String name) {
        TestDatabase.Item item = new TestDatabase.Item();
        item.id = id;
        item.name = name;
        return item;
    }
}
