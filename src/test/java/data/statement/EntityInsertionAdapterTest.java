/*
 * Tests an anonymous EntityInsertionAdapter built over a fresh in-memory TestDatabase: createQuery
 * supplies the two-parameter INSERT and bind fills it from each Item. Two inserts followed by a
 * row count show that both rows are stored.
 */
package data.statement;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import androidx.room.Room;
import androidx.sqlite.db.SupportSQLiteStatement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * EntityInsertionAdapter inserts through the shared statement of a Room database.
 */
@RunWith(RobolectricTestRunner.class)
public class EntityInsertionAdapterTest {
    private TestDatabase db;
    private EntityInsertionAdapter<TestDatabase.Item> adapter;

    @Before
    public void setUp() {
        // A new in-memory database is made for each test, so no rows carry over.
        // allowMainThreadQueries is needed because Room rejects queries on the main thread, where
        // the test runs.
        db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), TestDatabase.class)
                .allowMainThreadQueries().build();
        adapter = new EntityInsertionAdapter<TestDatabase.Item>(db) {
            @Override
            protected String createQuery() {
                // The placeholders are 1-based, matching the indexes used in bind.
                return "INSERT INTO Item (id, name) VALUES (?, ?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, TestDatabase.Item entity) {
                statement.bindLong(1, entity.id);
                statement.bindString(2, entity.name);
            }
        };
    }

    @After
    public void tearDown() {
        // Closes the database after each test so its memory is released.
        db.close();
    }

    @Test
    public void insertsEntities() {
        adapter.insert(item(1, "a"));
        adapter.insert(item(2, "b"));
        // A count of 2 shows that the second insert stored a new row rather than repeating the
        // first binding.
        try (Cursor c = db.query("SELECT COUNT(*) FROM Item", null)) {
            c.moveToFirst();
            assertEquals(2, c.getInt(0));
        }
    }

    private static TestDatabase.Item item(long id, String name) {
        TestDatabase.Item item = new TestDatabase.Item();
        item.id = id;
        item.name = name;
        return item;
    }
}
