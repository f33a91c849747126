/*
 * Tests SqliteQuery's static pool, which is keyed by capacity (lastKey returns a capacity), and
 * its bindTo. clearPool runs before and after every test because the pool outlives each test.
 * RecordingProgram writes each binding it receives to a log, which bindToCopiesBindings compares
 * against the expected text.
 */
package data.statement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import sqlite.SqlProgram;

/**
 * SqliteQuery copies its bindings onto another program, and its pool hands out the ceiling
 * capacity and trims past 15 entries back to 10.
 */
@RunWith(RobolectricTestRunner.class)
public class SqliteQueryTest {
    @Before
    @After
    public void clearPool() {
        SqliteQuery.queryPool.clear();
    }

    @Test
    public void bindToCopiesBindings() {
        // The capacity of 5 matches the five placeholders.
        SqliteQuery query = SqliteQuery.obtain("SELECT ?, ?, ?, ?, ?", 5);
        query.bindNull(1);
        query.bindLong(2, 7);
        query.bindDouble(3, 1.5);
        query.bindString(4, "s");
        query.bindBlob(5, new byte[] {9});
        RecordingProgram program = new RecordingProgram();
        query.bindTo(program);
        // null prints as "null" and the blob as "[9]", and every entry ends with a space, trailing
        // one included.
        assertEquals("1=null 2=7 3=1.5 4=s 5=[9] ", program.log.toString());
    }

    @Test
    public void obtainTakesCeilingCapacity() {
        SqliteQuery five = SqliteQuery.obtain("a", 5);
        five.release();
        // Releasing puts the capacity-5 query into the pool. A request for 3 is given the smallest
        // pooled capacity of at least 3, which is that same object.
        assertSame(five, SqliteQuery.obtain("b", 3));
    }

    @Test
    public void poolIsTrimmedPastFifteenToTen() {
        List<SqliteQuery> queries = new ArrayList<>();
        // Capacities 1 to 16 give sixteen distinct pool keys.
        for (int i = 1; i <= 16; i++) {
            queries.add(SqliteQuery.obtain("q", i));
        }
        for (int i = 0; i < 15; i++) {
            queries.get(i).release();
        }
        // Fifteen entries stay untrimmed.
        assertEquals(15, SqliteQuery.queryPool.size());
        queries.get(15).release();
        // The sixteenth release goes past 15, and the pool is cut to 10 entries. A lastKey of 10
        // shows the kept entries are capacities 1 to 10.
        assertEquals(10, SqliteQuery.queryPool.size());
        assertEquals(10, (int) SqliteQuery.queryPool.lastKey());
    }

    /**
     * Records every binding as "index=value ".
     */
    private static class RecordingProgram implements SqlProgram {
        final StringBuilder log = new StringBuilder();

        private void record(int index, Object value) {
            log.append(index).append('=').append(value).append(' ');
        }

        @Override
        public void bindNull(int index) {
            record(index, null);
        }

        @Override
        public void bindLong(int index, long value) {
            record(index, value);
        }

        @Override
        public void bindDouble(int index, double value) {
            record(index, value);
        }

        @Override
        public void bindString(int index, String value) {
            record(index, value);
        }

        @Override
        public void bindBlob(int index, byte[] value) {
            // Arrays.toString logs the blob's contents rather than the array's identity.
            record(index, Arrays.toString(value));
        }

        @Override
        public void close() {
        }
    }
}
