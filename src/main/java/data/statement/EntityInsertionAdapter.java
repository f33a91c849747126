package data.statement;

import androidx.room.RoomDatabase;

import sqlite.SqlStatement;

/**
 * Inserts one entity at a time through a shared statement that is acquired per call and always
 * released, even when bind or insert throws.
 */
public abstract class EntityInsertionAdapter<T> extends SharedStatement {
    public EntityInsertionAdapter(RoomDatabase database) {
        super(database);
    }

    protected abstract void bind(SqlStatement statement, T entity);

    public final void insert(T entity) {
        SqlStatement stmt = acquire();
        try {
            bind(stmt, entity);
            stmt.executeInsert();
        } finally {
            release(stmt);
        }
    }
}
