/*
 * Defines the contract for one SQLite table of a content provider: its content URIs, its columns
 * with their SQL types, the projection, and the SQL that creates, upgrades and fills it. The
 * column enum is the single source of names and types, so createTable, PROJECTION, getInsertSql
 * and bindValues all list the 26 columns in the enum's declaration order. Rows are written by
 * compiling getInsertSql into a SQLiteStatement and passing it to bindValues with a ContentValues
 * row, which relies on bind position n holding the column of enum ordinal n-1. onUpgrade rebuilds
 * the table from createTable when the stored version is below 1 and otherwise only accepts an
 * unchanged version.
 */
package com.welvitor.torvania.data.provider;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.util.Log;

public abstract class HkWifiProviderContract {

    /**
     * Base URI that each table URI extends with a slash and the table name.
     */
    public static final Uri AUTHORITY_URI = Uri.parse("content://com.welvitor.torvania.provider.HkWifiProvider");

    /**
     * TorvaNiaTable gathers the table name, column set, schema creation, upgrade handling and
     * insert binding for one table, so they can be kept consistent in one place.
     */
    public static final class TorvaNiaTable extends HkWifiProviderContract {

        /**
         * Log tag used only by onUpgrade when it drops and recreates the table.
         */
        private static final String TAG = TorvaNiaTable.class.getSimpleName();

        /**
         * TABLE_NAME is a compile-time constant string, so it is inlined here and this forward
         * reference resolves to AUTHORITY_URI followed by "/torvaNia", not to a null name.
         */
        public static final Uri TABLE_URI = Uri.parse(AUTHORITY_URI + "/" + TorvaNiaTable.TABLE_NAME);

        /**
         * Single table name shared by the URI, CREATE TABLE, DROP TABLE and INSERT statements, so
         * renaming it here changes all four together.
         */
        private static final String TABLE_NAME = "torvaNia";

        /**
         * Lists every column in enum order, matching the column order of CREATE TABLE and INSERT;
         * a column added to the enum must also be added here, since this array is written out by
         * hand.
         */
        public static final String[] PROJECTION = new String[] {
                TorvaNiaColumn._ID.getColumnName(),
                TorvaNiaColumn.EN_CATE.getColumnName(),
                TorvaNiaColumn.TC_CATE.getColumnName(),
                TorvaNiaColumn.EN_NAME.getColumnName(),
                TorvaNiaColumn.TC_NAME.getColumnName(),
                TorvaNiaColumn.EN_ADDR.getColumnName(),
                TorvaNiaColumn.TC_ADDR.getColumnName(),
                TorvaNiaColumn.LONGITUDE.getColumnName(),
                TorvaNiaColumn.LATITUDE.getColumnName(),
                TorvaNiaColumn.EASTING.getColumnName(),
                TorvaNiaColumn.NORTHING.getColumnName(),
                TorvaNiaColumn.EN_DISTRICT.getColumnName(),
                TorvaNiaColumn.TC_DISTRICT.getColumnName(),
                TorvaNiaColumn.EN_VENUE.getColumnName(),
                TorvaNiaColumn.TC_VENUE.getColumnName(),
                TorvaNiaColumn.EN_OPENING_HOUR.getColumnName(),
                TorvaNiaColumn.TC_OPENING_HOUR.getColumnName(),
                TorvaNiaColumn.PHONE.getColumnName(),
                TorvaNiaColumn.FAX.getColumnName(),
                TorvaNiaColumn.EMAIL_ADDR.getColumnName(),
                TorvaNiaColumn.EN_WEBSITE.getColumnName(),
                TorvaNiaColumn.TC_WEBSITE.getColumnName(),
                TorvaNiaColumn.EN_REMARKS.getColumnName(),
                TorvaNiaColumn.TC_REMARKS.getColumnName(),
                TorvaNiaColumn.EN_COVERAGE.getColumnName(),
                TorvaNiaColumn.TC_COVERAGE.getColumnName()};

        /**
         * Each constant pairs a SQL column name with its SQLite type; the declaration order
         * defines the column order, and a constant's ordinal plus one is its bind index in
         * bindValues, for example LONGITUDE has ordinal 7 and is bound at 8.
         */
        public enum TorvaNiaColumn {

            /**
             * Declared "integer" and made the table's primary key in createTable; its value is
             * always supplied by bindValues, so duplicate ids make an insert fail.
             */
            _ID("_id", "integer"),
            EN_CATE("en_cate", "text"),
            TC_CATE("tc_cate", "text"),
            EN_NAME("en_name", "text"),
            TC_NAME("tc_name", "text"),
            EN_ADDR("en_addr", "text"),
            TC_ADDR("tc_addr", "text"),
            /**
             * LONGITUDE and LATITUDE are the only "real" columns and are bound with bindDouble;
             * EASTING and NORTHING are text and are bound as strings.
             */
            LONGITUDE("longitude", "real"),
            LATITUDE("latitude", "real"),
            EASTING("easting", "text"),
            NORTHING("northing", "text"),
            EN_DISTRICT("en_district", "text"),
            TC_DISTRICT("tc_district", "text"),
            EN_VENUE("en_venue", "text"),
            TC_VENUE("tc_venue", "text"),
            EN_OPENING_HOUR("en_opening_hour", "text"),
            TC_OPENING_HOUR("tc_opening_hour", "text"),
            PHONE("phone", "text"),
            FAX("fax", "text"),
            EMAIL_ADDR("email_addr", "text"),
            EN_WEBSITE("en_website", "text"),
            TC_WEBSITE("tc_website", "text"),
            EN_REMARKS("en_remarks", "text"),
            TC_REMARKS("tc_remarks", "text"),
            EN_COVERAGE("en_coverage", "text"),
            TC_COVERAGE("tc_coverage", "text");

            /**
             * Used verbatim in SQL text, so it must be a valid identifier that does not clash with
             * another column.
             */
            private final String columnName;
            /**
             * Inserted after the column name in CREATE TABLE; only "integer", "text" and "real"
             * are used.
             */
            private final String columnType;

            private TorvaNiaColumn(String name, String type) {
                this.columnName = name;
                this.columnType = type;
            }

            public String getColumnName() {
                return columnName;
            }

            public String getColumnType() {
                return columnType;
            }
        }

        /**
         * Produces "CREATE TABLE torvaNia (_id integer, en_cate text, ..., tc_coverage text,
         * PRIMARY KEY (_id));" with the names and types taken from the enum; there is no IF NOT
         * EXISTS, so running it while the table exists throws, which is why onUpgrade drops first.
         */
        public static void createTable(final SQLiteDatabase db) {

            db.execSQL("CREATE TABLE " + TABLE_NAME + " ("
                    + TorvaNiaColumn._ID.getColumnName() + " " + TorvaNiaColumn._ID.getColumnType() + ", "
                    + TorvaNiaColumn.EN_CATE.getColumnName() + " " + TorvaNiaColumn.EN_CATE.getColumnType() + ", "
                    + TorvaNiaColumn.TC_CATE.getColumnName() + " " + TorvaNiaColumn.TC_CATE.getColumnType() + ", "
                    + TorvaNiaColumn.EN_NAME.getColumnName() + " " + TorvaNiaColumn.EN_NAME.getColumnType() + ", "
                    + TorvaNiaColumn.TC_NAME.getColumnName() + " " + TorvaNiaColumn.TC_NAME.getColumnType() + ", "
                    + TorvaNiaColumn.EN_ADDR.getColumnName() + " " + TorvaNiaColumn.EN_ADDR.getColumnType() + ", "
                    + TorvaNiaColumn.TC_ADDR.getColumnName() + " " + TorvaNiaColumn.TC_ADDR.getColumnType() + ", "
                    + TorvaNiaColumn.LONGITUDE.getColumnName() + " " + TorvaNiaColumn.LONGITUDE.getColumnType() + ", "
                    + TorvaNiaColumn.LATITUDE.getColumnName() + " " + TorvaNiaColumn.LATITUDE.getColumnType() + ", "
                    + TorvaNiaColumn.EASTING.getColumnName() + " " + TorvaNiaColumn.EASTING.getColumnType() + ", "
                    + TorvaNiaColumn.NORTHING.getColumnName() + " " + TorvaNiaColumn.NORTHING.getColumnType() + ", "
                    + TorvaNiaColumn.EN_DISTRICT.getColumnName() + " " + TorvaNiaColumn.EN_DISTRICT.getColumnType() + ", "
                    + TorvaNiaColumn.TC_DISTRICT.getColumnName() + " " + TorvaNiaColumn.TC_DISTRICT.getColumnType() + ", "
                    + TorvaNiaColumn.EN_VENUE.getColumnName() + " " + TorvaNiaColumn.EN_VENUE.getColumnType() + ", "
                    + TorvaNiaColumn.TC_VENUE.getColumnName() + " " + TorvaNiaColumn.TC_VENUE.getColumnType() + ", "
                    + TorvaNiaColumn.EN_OPENING_HOUR.getColumnName() + " " + TorvaNiaColumn.EN_OPENING_HOUR.getColumnType() + ", "
                    + TorvaNiaColumn.TC_OPENING_HOUR.getColumnName() + " " + TorvaNiaColumn.TC_OPENING_HOUR.getColumnType() + ", "
                    + TorvaNiaColumn.PHONE.getColumnName() + " " + TorvaNiaColumn.PHONE.getColumnType() + ", "
                    + TorvaNiaColumn.FAX.getColumnName() + " " + TorvaNiaColumn.FAX.getColumnType() + ", "
                    + TorvaNiaColumn.EMAIL_ADDR.getColumnName() + " " + TorvaNiaColumn.EMAIL_ADDR.getColumnType() + ", "
                    + TorvaNiaColumn.EN_WEBSITE.getColumnName() + " " + TorvaNiaColumn.EN_WEBSITE.getColumnType() + ", "
                    + TorvaNiaColumn.TC_WEBSITE.getColumnName() + " " + TorvaNiaColumn.TC_WEBSITE.getColumnType() + ", "
                    + TorvaNiaColumn.EN_REMARKS.getColumnName() + " " + TorvaNiaColumn.EN_REMARKS.getColumnType() + ", "
                    + TorvaNiaColumn.TC_REMARKS.getColumnName() + " " + TorvaNiaColumn.TC_REMARKS.getColumnType() + ", "
                    + TorvaNiaColumn.EN_COVERAGE.getColumnName() + " " + TorvaNiaColumn.EN_COVERAGE.getColumnType() + ", "
                    + TorvaNiaColumn.TC_COVERAGE.getColumnName() + " " + TorvaNiaColumn.TC_COVERAGE.getColumnType()
                    + ", PRIMARY KEY (" + TorvaNiaColumn._ID.getColumnName() + ")" + ");");
        }

        /**
         * Traced cases: old 0 and new 1 logs, drops and recreates the table; old 1 and new 1 does
         * nothing; old 1 and new 2, or old 2 and new 1, throws IllegalStateException, so any later
         * schema version needs a new branch here.
         */
        public static void onUpgrade(final SQLiteDatabase db, int oldVersion, int newVersion) {

            if (oldVersion < 1) {
                // Recreating the table discards every existing row, which the log message states.
                Log.i(TAG, "Upgrading from version " + oldVersion + " to " + newVersion
                        + ", data will be lost!");
                // IF EXISTS keeps this from failing on a database where the table was never
                // created; the drop must come before createTable or the CREATE would fail on an
                // existing table.
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
                createTable(db);
                // Returning here is required because after a rebuild oldVersion still differs from
                // newVersion, and falling through would throw.
                return;
            }

            // Equal versions are accepted silently; every other pair reaching this point is
            // treated as unsupported.
            if (oldVersion != newVersion) {
                throw new IllegalStateException("Error upgrading the database to version "
                        + newVersion);
            }
        }

        /**
         * Expects a statement compiled from getInsertSql, since each bind index assumes its column
         * order; _id, longitude and latitude must be present and convertible to numbers, while
         * every text column may be absent.
         */
        static void bindValues(final SQLiteStatement stmt, final ContentValues values) {

            // getAsLong returns null when the key is missing or the value cannot be parsed as a
            // number, and unboxing that null for bindLong throws NullPointerException, so a row
            // without a usable id is rejected here.
            stmt.bindLong(1, values.getAsLong(TorvaNiaColumn._ID.getColumnName()));

            String encate = values.getAsString(TorvaNiaColumn.EN_CATE.getColumnName());
            // bindString does not accept null, so a missing text value is stored as an empty
            // string rather than SQL NULL; this substitution is repeated for every text column
            // below.
            stmt.bindString(2, encate==null ? "" : encate);

            String tccate = values.getAsString(TorvaNiaColumn.TC_CATE.getColumnName());
            stmt.bindString(3, tccate==null ? "" : tccate);

            String enname = values.getAsString(TorvaNiaColumn.EN_NAME.getColumnName());
            stmt.bindString(4, enname==null ? "" : enname);

            String tcname = values.getAsString(TorvaNiaColumn.TC_NAME.getColumnName());
            stmt.bindString(5, tcname==null ? "" : tcname);

            String enaddr = values.getAsString(TorvaNiaColumn.EN_ADDR.getColumnName());
            stmt.bindString(6, enaddr==null ? "" : enaddr);

            String tcaddr = values.getAsString(TorvaNiaColumn.TC_ADDR.getColumnName());
            stmt.bindString(7, tcaddr==null ? "" : tcaddr);

            // Like _id, a missing or unparsable longitude unboxes a null Double and throws, so
            // coordinates are mandatory for every row.
            stmt.bindDouble(8, values.getAsDouble(TorvaNiaColumn.LONGITUDE.getColumnName()));

            // Latitude follows the same rule as longitude and is bound at index 9, matching its
            // ordinal 8.
            stmt.bindDouble(9, values.getAsDouble(TorvaNiaColumn.LATITUDE.getColumnName()));

            // getAsString turns a numeric value into its text, so an Integer 836000 given for
            // easting is stored as "836000".
            String easting = values.getAsString(TorvaNiaColumn.EASTING.getColumnName());
            stmt.bindString(10, easting==null ? "" : easting);

            String northing = values.getAsString(TorvaNiaColumn.NORTHING.getColumnName());
            stmt.bindString(11, northing==null ? "" : northing);

            String endistrict = values.getAsString(TorvaNiaColumn.EN_DISTRICT.getColumnName());
            stmt.bindString(12, endistrict==null ? "" : endistrict);

            String tcdistrict = values.getAsString(TorvaNiaColumn.TC_DISTRICT.getColumnName());
            stmt.bindString(13, tcdistrict==null ? "" : tcdistrict);

            String venue = values.getAsString(TorvaNiaColumn.EN_VENUE.getColumnName());
            stmt.bindString(14, venue==null ? "" : venue);

            String tcvenue = values.getAsString(TorvaNiaColumn.TC_VENUE.getColumnName());
            stmt.bindString(15, tcvenue==null ? "" : tcvenue);

            String enopen = values.getAsString(TorvaNiaColumn.EN_OPENING_HOUR.getColumnName());
            stmt.bindString(16, enopen==null ? "" : enopen);

            String tcopen = values.getAsString(TorvaNiaColumn.TC_OPENING_HOUR.getColumnName());
            stmt.bindString(17, tcopen==null ? "" : tcopen);

            String phone = values.getAsString(TorvaNiaColumn.PHONE.getColumnName());
            stmt.bindString(18, phone==null ? "" : phone);

            String fax = values.getAsString(TorvaNiaColumn.FAX.getColumnName());
            stmt.bindString(19, fax==null ? "" : fax);

            String email = values.getAsString(TorvaNiaColumn.EMAIL_ADDR.getColumnName());
            stmt.bindString(20, email==null ? "" : email);

            String enweb = values.getAsString(TorvaNiaColumn.EN_WEBSITE.getColumnName());
            stmt.bindString(21, enweb==null ? "" : enweb);

            String tcweb = values.getAsString(TorvaNiaColumn.TC_WEBSITE.getColumnName());
            stmt.bindString(22, tcweb==null ? "" : tcweb);

            String enremarks = values.getAsString(TorvaNiaColumn.EN_REMARKS.getColumnName());
            stmt.bindString(23, enremarks==null ? "" : enremarks);

            String tcremarks = values.getAsString(TorvaNiaColumn.TC_REMARKS.getColumnName());
            // Index 24 belongs to TC_REMARKS, ordinal 23; the doubled space has no effect.
            stmt.bindString(24,  tcremarks==null ? "" : tcremarks);

            String encoverage = values.getAsString(TorvaNiaColumn.EN_COVERAGE.getColumnName());
            stmt.bindString(25, encoverage==null ? "" : encoverage);

            String tccoverage = values.getAsString(TorvaNiaColumn.TC_COVERAGE.getColumnName());
            // Index 26 is both the last placeholder in getInsertSql and TC_COVERAGE's ordinal 25
            // plus one, so every parameter is bound and none is left unset.
            stmt.bindString(26, tccoverage==null ? "" : tccoverage);
        }

        /**
         * The column list and the count of question marks must stay in step with bindValues; there
         * are 26 of each, one per TorvaNiaColumn constant.
         */
        static String getInsertSql() {
            // A plain INSERT with no conflict clause, so a row whose _id already exists fails on
            // the primary key constraint instead of replacing the stored row.
            return "INSERT INTO " + TABLE_NAME + " ( "
                   + TorvaNiaColumn._ID.getColumnName() + ", "
                   + TorvaNiaColumn.EN_CATE.getColumnName() + ", "
                   + TorvaNiaColumn.TC_CATE.getColumnName() + ", "
                   + TorvaNiaColumn.EN_NAME.getColumnName() + ", "
                   + TorvaNiaColumn.TC_NAME.getColumnName() + ", "
                   + TorvaNiaColumn.EN_ADDR.getColumnName() + ", "
                   + TorvaNiaColumn.TC_ADDR.getColumnName() + ", "
                   + TorvaNiaColumn.LONGITUDE.getColumnName() + ", "
                   + TorvaNiaColumn.LATITUDE.getColumnName() + ", "
                   + TorvaNiaColumn.EASTING.getColumnName() + ", "
                   + TorvaNiaColumn.NORTHING.getColumnName() + ", "
                   + TorvaNiaColumn.EN_DISTRICT.getColumnName() + ", "
                   + TorvaNiaColumn.TC_DISTRICT.getColumnName() + ", "
                   + TorvaNiaColumn.EN_VENUE.getColumnName() + ", "
                   + TorvaNiaColumn.TC_VENUE.getColumnName() + ", "
                   + TorvaNiaColumn.EN_OPENING_HOUR.getColumnName() + ", "
                   + TorvaNiaColumn.TC_OPENING_HOUR.getColumnName() + ", "
                   + TorvaNiaColumn.PHONE.getColumnName() + ", "
                   + TorvaNiaColumn.FAX.getColumnName() + ", "
                   + TorvaNiaColumn.EMAIL_ADDR.getColumnName() + ", "
                   + TorvaNiaColumn.EN_WEBSITE.getColumnName() + ", "
                   + TorvaNiaColumn.TC_WEBSITE.getColumnName() + ", "
                   + TorvaNiaColumn.EN_REMARKS.getColumnName() + ", "
                   + TorvaNiaColumn.TC_REMARKS.getColumnName() + ", "
                   + TorvaNiaColumn.EN_COVERAGE.getColumnName() + ", "
                   + TorvaNiaColumn.TC_COVERAGE.getColumnName()
                   + " ) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        }

    }

}
