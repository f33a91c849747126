/*
 * ContentProvider that serves a single SQLite table through two URI patterns: torvaNia for the
 * whole table and torvaNia/# for one row by _id. A static UriMatcher is filled by the UriType
 * enum's constructors, and getUriType maps a match back to its enum constant. Every operation gets
 * its database from getDatabase, which opens the file lazily and caches the handle. insert,
 * bulkInsert, update and delete notify the request URI, and query registers that URI on the
 * returned cursor, so observers such as CursorLoader reload after writes.
 */
package com.welvitor.torvania.data.provider;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.provider.BaseColumns;
import android.util.Log;

import androidx.annotation.NonNull;

import com.welvitor.torvania.data.provider.HkWifiProviderContract.TorvaNiaTable;

import java.util.ArrayList;

public class HkWifiProvider extends ContentProvider {
    private static final String TAG = HkWifiProvider.class.getSimpleName();
    /**
     * Match codes are UriType ordinals, and unmatched URIs return NO_MATCH (-1).
     */
    private static final UriMatcher uriMatcher;
    private SQLiteDatabase database;

    static {
        Uri.parse("content://com.welvitor.torvania.provider.HkWifiProvider/integrityCheck");
        // Must be assigned before UriType is initialised, because each enum constructor calls
        // addURI on it.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        // Initializing the enum registers its URIs with the matcher
        UriType.values();
    }

    /**
     * Non-static so onCreate and onUpgrade can call the provider's onDatabaseCreated and
     * onDatabaseUpgraded hooks. The schema version is fixed at 1.
     */
    private class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context, String databaseName) {
            super(context, databaseName, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.d(TAG, "Creating HkWifiProvider database");
            TorvaNiaTable.createTable(db);

            // Runs only when the database file is first created, after the table exists.
            onDatabaseCreated(db, 1);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Called when the database version has been increased.
            // Upgrade the table, then notify subclasses via onDatabaseUpgraded()
            TorvaNiaTable.onUpgrade(db, oldVersion, newVersion);
            onDatabaseUpgraded(db, oldVersion, newVersion);
        }

        @Override
        public void onOpen(SQLiteDatabase db) {

        }
    }

    /**
     * This method gets called after the table of a new database has been created.
     *
     * @param db A SQLiteDatabase for the database that was just created.
     * @param databaseVersion The version of the created database.
     */
    protected void onDatabaseCreated(SQLiteDatabase db, int databaseVersion) {

    }

    /**
     * This method gets called when the database is upgraded, which is *after* the table
     * upgrade has run.
     *
     * @param db A SQLiteDatabase for the *upgraded* database.
     * @param oldVersion The database version that the database was.
     * @param newVersion The database version that the database is *now*.
     */
    protected void onDatabaseUpgraded(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Synchronized so concurrent callers share one handle, and it opens a fresh one if the cached
     * handle is null or has been closed.
     */
    public synchronized SQLiteDatabase getDatabase(Context context) {
        if (database == null || !database.isOpen()) {
            SQLiteOpenHelper dbHelper = new DatabaseHelper(context, "HkWifiProvider.db");
            database = dbHelper.getWritableDatabase();

            if (database != null) {
                database.setLockingEnabled(true);
            }
        }
        return database;
    }

    @Override
    public boolean onCreate() {
        // Nothing is opened here; the database is created on the first getDatabase call.
        return true;
    }

    /**
     * Puts the row id in front of the caller's arguments so it binds to the leading "_id = ?". For
     * example, "5" and {"a"} give {"5", "a"}, and "5" with null gives {"5"}.
     */
    private String[] prependArg(String arg, String[] args) {
        if (args == null) {
            return new String[] {
                arg
            };
        } else {
            String[] total = new String[args.length + 1];
            total[0] = arg;
            System.arraycopy(args, 0, total, 1, args.length);
            return total;
        }
    }

    /**
     * The match code is an ordinal, so it indexes getEnumConstants directly: 0 is GOV_WIFI and 1
     * is GOV_WIFI_ID. Any negative code throws IllegalArgumentException.
     */
    private static UriType getUriType(Uri uri) {
        int matchCode = uriMatcher.match(uri);
        if (matchCode >= 0) {
            return UriType.class.getEnumConstants()[matchCode];
        } else {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    /**
     * Limits a selection to one row. For example, "name = ?" becomes "_id = ? AND (name = ?)", and
     * null becomes "_id = ?". The parentheses keep an OR in the caller's selection from escaping
     * the id check.
     */
    private String buildSelection(String selection) {
        StringBuilder buffer = new StringBuilder(256);
        buffer.append(BaseColumns._ID);
        buffer.append(" = ?");
        if (selection != null) {
            buffer.append(" AND (");
            buffer.append(selection);
            buffer.append(')');
        }
        return buffer.toString();
    }

    /**
     * Runs all operations in one transaction. results is passed to each apply so later operations
     * can refer back to earlier results. An exception skips setTransactionSuccessful, so
     * endTransaction rolls back.
     */
    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
        SQLiteDatabase db = getDatabase(getContext());
        db.beginTransaction();
        try {
            final int numOperations = operations.size();
            final ContentProviderResult[] results = new ContentProviderResult[numOperations];
            for (int i = 0; i < numOperations; i++) {
                final ContentProviderOperation operation = operations.get(i);
                results[i] = operation.apply(this, results, i);
                // If another thread is waiting, the work done so far is committed and a new
                // transaction begins, so a later failure rolls back only the operations after that
                // point.
                db.yieldIfContendedSafely();
            }
            db.setTransactionSuccessful();
            return results;
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        int numInserted;
        UriType type = getUriType(uri);
        Context context = getContext();
        SQLiteDatabase db = getDatabase(context);
        db.beginTransaction();
        try {
            switch (type) {
                case GOV_WIFI:
                    // Compiled once and reused for every row inside one transaction, which avoids
                    // a commit per row.
                    SQLiteStatement statement = db.compileStatement(TorvaNiaTable.getInsertSql());
                    for (ContentValues contentValues : values) {
                        TorvaNiaTable.bindValues(statement, contentValues);

                        statement.execute();

                        // Resets all parameters to null, so a column not bound for the next row
                        // does not keep the previous row's value.
                        statement.clearBindings();
                    }

                    statement.close();
                    db.setTransactionSuccessful();
                    // Counts every element of values, because any failed execute throws and rolls
                    // back the whole batch. An empty array commits nothing and returns 0.
                    numInserted = values.length;
                    break;
                default:
                    throw new IllegalArgumentException("Unknown URI " + uri);
            }
        } finally {
            db.endTransaction();
        }

        // Sent after endTransaction, so observers that query again see the committed rows.
        context.getContentResolver().notifyChange(uri, null);
        return numInserted;
    }

    @Override
    public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
        // Stays -1 only if the type matches neither case.
        int recordsDeleted = -1;
        UriType type = getUriType(uri);
        SQLiteDatabase db = getDatabase(getContext());
        switch (type) {
            case GOV_WIFI:
                recordsDeleted = db.delete(type.getTable(), selection, selectionArgs);
                break;
            case GOV_WIFI_ID:
                // For torvaNia/5 the path segments are ["torvaNia", "5"], so index 1 is the row id.
                String id = uri.getPathSegments().get(1);
                recordsDeleted = db.delete(
                        type.getTable(),
                        buildSelection(selection),
                        prependArg(id, selectionArgs)
                );
                break;

        }

        // Observers are notified even when no rows were deleted.
        getContext().getContentResolver().notifyChange(uri, null);
        return recordsDeleted;
    }

    @Override
    public String getType(Uri uri) {
        // Unknown URIs throw here as in every other method, rather than returning null.
        return getUriType(uri).getMimeType();
    }

    @Override
    public Uri insert(@NonNull Uri uri, ContentValues values) {
        Uri resultUri = null;
        UriType type = getUriType(uri);
        SQLiteDatabase db = getDatabase(getContext());
        long rowId = -1;
        switch (type) {
            case GOV_WIFI:
                // Observers are notified on the collection URI passed in, not on the returned row
                // URI.
                rowId = db.insertOrThrow(type.getTable(), "foo", values);
                if (rowId != -1) {
                    resultUri = ContentUris.withAppendedId(uri, rowId);
                }
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return resultUri;
    }

    @Override
    public Cursor query(@NonNull Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        UriType type = getUriType(uri);
        SQLiteDatabase db = getDatabase(getContext());
        Cursor result = null;
        switch (type) {
            case GOV_WIFI:
                result = db.query(
                        type.getTable(),
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder);
                break;
            case GOV_WIFI_ID:
                String id = uri.getPathSegments().get(1);
                result = db.query(
                        type.getTable(),
                        projection,
                        buildSelection(selection),
                        prependArg(id, selectionArgs),
                        null,
                        null,
                        sortOrder);
                break;
        }

        if (result != null) {
            // ContentProvider.isTemporary returns false by default, so results normally watch the
            // request URI and are flagged by the notifyChange calls in the write methods.
            if (!isTemporary()) {
                result.setNotificationUri(getContext().getContentResolver(), uri);
            }
        }

        return result;
    }

    @Override
    public int update(@NonNull Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int recordUpdated = -1;
        UriType type = getUriType(uri);
        SQLiteDatabase db = getDatabase(getContext());
        switch (type) {
            case GOV_WIFI:
                recordUpdated = db.update(type.getTable(), values, selection, selectionArgs);
                break;
            case GOV_WIFI_ID:
                String id = uri.getPathSegments().get(1);
                recordUpdated = db.update(
                        type.getTable(),
                        values,
                        buildSelection(selection),
                        prependArg(id, selectionArgs)
                );
                break;
        }
        // Sent even when no row matched.
        getContext().getContentResolver().notifyChange(uri, null);
        return recordUpdated;
    }

    /**
     * Each constructor registers its pattern under its own ordinal, so the constants may be
     * reordered or added to without any change in getUriType. "#" matches only a numeric path
     * segment.
     */
    private enum UriType {
        GOV_WIFI("torvaNia", "torvaNia", "vnd.android.cursor.dir/hkwifi-torvania"),
        GOV_WIFI_ID("torvaNia/#", "torvaNia", "vnd.android.cursor.item/hkwifi-torvania");

        private String table;
        private String mimeType;


        UriType(String uri, String table, String mimeType) {
            this.table = table;
            this.mimeType = mimeType;
            // Relies on uriMatcher having been assigned already, which the static block guarantees
            // by creating it before it calls UriType.values().
            uriMatcher.addURI("com.welvitor.torvania.provider.HkWifiProvider", uri, ordinal());
        }

        String getTable() {
            return table;
        }

        String getMimeType() {
            return mimeType;
        }

    }
}
