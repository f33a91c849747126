package data.statement;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.concurrent.atomic.AtomicBoolean;

import sqlite.SqlStatement;

/**
 * Hands out one statement, compiled once through the database, to one caller at a time. A caller
 * that acquires while the shared statement is held gets a freshly compiled one instead.
 */
public abstract class SharedStatement {
    private final AtomicBoolean lock = new AtomicBoolean(false);
    private final RoomDatabase database;
    private volatile SqlStatement stmt;

    public SharedStatement(RoomDatabase database) {
        this.database = database;
    }

    /**
     * Returns the SQL of the statement.
     *
     * @return the SQL compiled by {@link #acquire()}
     */
    protected abstract String createQuery();

    /**
     * Returns the shared statement if no other caller holds it, otherwise a new one. Pass the
     * result to {@link #release(SqlStatement)} when done.
     *
     * @return a statement for {@link #createQuery()}
     */
    public SqlStatement acquire() {
        // Only the caller that flips the lock from free to held gets the shared statement.
        if (lock.compareAndSet(false, true)) {
            if (stmt == null) {
                stmt = createNewStatement();
            }
            return stmt;
        }
        return createNewStatement();
    }

    /**
     * Frees the shared statement for the next caller. Any other statement is ignored.
     *
     * @param statement statement returned by {@link #acquire()}
     */
    public void release(SqlStatement statement) {
        if (statement == stmt) {
            lock.set(false);
        }
    }

    private SqlStatement createNewStatement() {
        return new RoomStatement(database.compileStatement(createQuery()));
    }

    /**
     * Passes every call to a Room statement.
     */
    private static class RoomStatement implements SqlStatement {
        private final SupportSQLiteStatement statement;

        RoomStatement(SupportSQLiteStatement statement) {
            this.statement = statement;
        }

        @Override
        public void bindNull(int index) {
            statement.bindNull(index);
        }

        @Override
        public void bindLong(int index, long value) {
            statement.bindLong(index, value);
        }

        @Override
        public void bindDouble(int index, double value) {
            statement.bindDouble(index, value);
        }

        @Override
        public void bindString(int index, String value) {
            statement.bindString(index, value);
        }

        @Override
        public void bindBlob(int index, byte[] value) {
            statement.bindBlob(index, value);
        }

        @Override
        public void close() {
            try {
                statement.close();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }

        @Override
        public long executeInsert() {
            return statement.executeInsert();
        }
    }
}
