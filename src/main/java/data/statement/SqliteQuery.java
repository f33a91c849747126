/*
 * Holds a SQL string with typed bind arguments kept in parallel arrays, and reuses instances
 * through a static pool keyed by capacity. obtain hands out a pooled instance big enough for the
 * argument count, or makes a new one. The bind methods record values, bindTo replays them onto
 * another program, and release puts the instance back in the pool. An instance must not be used
 * after release, since obtain may give it to another query.
 */
package data.statement;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import sqlite.SqlProgram;
import sqlite.SqlQuery;

public class SqliteQuery implements SqlQuery, SqlProgram {
    /**
     * Sorted by capacity so obtain can find the smallest fit. A put for a capacity already present
     * replaces the instance stored there.
     */
    static final TreeMap<Integer, SqliteQuery> queryPool = new TreeMap<>();
    final byte[][] blobValues;
    final int capacity;
    final double[] doubleValues;
    final long[] longValues;
    final String[] stringValues;
    int argCount;
    /**
     * Type codes read by bindTo: 1 null, 2 long, 3 double, 4 string, 5 blob.
     */
    private final int[] bindTypes;
    private volatile String sql;

    private SqliteQuery(int capacity) {
        this.capacity = capacity;
        // One slot more than the capacity, because bind indices start at 1 and slot 0 is never
        // used.
        int arraySize = capacity + 1;
        bindTypes = new int[arraySize];
        longValues = new long[arraySize];
        doubleValues = new double[arraySize];
        stringValues = new String[arraySize];
        blobValues = new byte[arraySize][];
    }

    public static SqliteQuery obtain(String query, int argCount) {
        SqliteQuery sqLiteQuery;
        synchronized (queryPool) {
            Map.Entry<Integer, SqliteQuery> entry = queryPool
                    .ceilingEntry(argCount);
            if (entry != null) {
                queryPool.remove(entry.getKey());
                sqLiteQuery = entry.getValue();
                sqLiteQuery.init(query, argCount);
                return sqLiteQuery;
            }
        }
        sqLiteQuery = new SqliteQuery(argCount);
        sqLiteQuery.init(query, argCount);
        return sqLiteQuery;
    }

    private static void trimPool() {
        // Past 15 entries, the largest capacities are dropped until 10 remain; for example, 16
        // entries lose their 6 largest.
        if (queryPool.size() > 15) {
            int unusedStmtCount = queryPool.size() - 10;
            Iterator<Integer> iter = queryPool.descendingKeySet().iterator();
            while (unusedStmtCount > 0) {
                iter.next();
                iter.remove();
                unusedStmtCount--;
            }
        }
    }

    @Override
    public void close() {
    }

    @Override
    public void bindString(int index, String value) {
        bindTypes[index] = 4;
        stringValues[index] = value;
    }

    @Override
    public void bindNull(int index) {
        bindTypes[index] = 1;
    }

    @Override
    public void bindDouble(int index, double value) {
        bindTypes[index] = 3;
        doubleValues[index] = value;
    }

    @Override
    public String getSql() {
        return sql;
    }

    @Override
    public void bindLong(int index, long value) {
        bindTypes[index] = 2;
        longValues[index] = value;
    }

    @Override
    public void bindBlob(int index, byte[] value) {
        bindTypes[index] = 5;
        blobValues[index] = value;
    }

    public void release() {
        synchronized (queryPool) {
            queryPool.put(capacity, this);
            trimPool();
        }
    }

    @Override
    public void bindTo(SqlProgram program) {
        // Only indices 1 through argCount are replayed. A slot with code 0 matches no case and
        // binds nothing.
        for (int index = 1; index <= argCount; index++) {
            switch (bindTypes[index]) {
                case 1:
                    program.bindNull(index);
                    break;
                case 2:
                    program.bindLong(index, longValues[index]);
                    break;
                case 3:
                    program.bindDouble(index, doubleValues[index]);
                    break;
                case 4:
                    program.bindString(index, stringValues[index]);
                    break;
                case 5:
                    program.bindBlob(index, blobValues[index]);
                    break;
            }
        }
    }

    void init(String query, int argCount) {
        sql = query;
        this.argCount = argCount;
    }
}
