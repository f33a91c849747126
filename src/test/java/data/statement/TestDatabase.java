package data.statement;

import androidx.room.Database;
import androidx.room.Entity;
import androidx.room.PrimaryKey;
import androidx.room.RoomDatabase;

/**
 * DAO-free Room database with one table, Item(id, name), for the statement tests.
 */
@Database(entities = TestDatabase.Item.class, version = 1, exportSchema = false)
public abstract class TestDatabase extends RoomDatabase {
    @Entity
    public static class Item {
        @PrimaryKey
        public long id;
        public String name;
    }
}
