/*
 * Robolectric tests of HkWifiProvider through the app's ContentResolver. Before each test, fill()
 * bulk-inserts row 1 "A" and row 2 "B", and row(id) sets latitude 22 + id. names() returns the
 * en_name values of the matching rows in _id order, joined by commas, or an empty string when
 * nothing matches. The tests cover MIME types, insert, update, delete, batches, the row URIs that
 * limit each caller's selection to one _id, and the URIs the provider rejects.
 */
package com.welvitor.torvania.data.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.welvitor.torvania.data.provider.HkWifiProviderContract.TorvaNiaTable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/** HkWifiProvider's operations; its URI matching and the torvaNia/# id-limited selections. */
@RunWith(RobolectricTestRunner.class)
public class HkWifiProviderTest {
    private static final Uri TABLE = TorvaNiaTable.TABLE_URI;
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    /**
     * _id is set explicitly so row URIs are predictable. For example, row(2) gets latitude 24.0,
     * which the query below reads back.
     */
    private static ContentValues row(long id, String name) {
        ContentValues values = new ContentValues();
        values.put("_id", id);
        values.put("en_name", name);
        values.put("latitude", 22.0 + id);
        values.put("longitude", 114.0);
        return values;
    }

    /**
     * Builds the torvaNia/# form, for example TABLE/3 for id 3.
     */
    private static Uri rowUri(long id) {
        return ContentUris.withAppendedId(TABLE, id);
    }

    private String names(Uri uri, String selection, String... args) {
        try (Cursor c = resolver.query(uri, new String[]{"en_name"}, selection, args, "_id")) {
            StringBuilder sb = new StringBuilder();
            while (c.moveToNext()) {
                // A comma is put before every name except the first.
                sb.append(sb.length() > 0 ? "," : "").append(c.getString(0));
            }
            return sb.toString();
        }
    }

    @Before
    public void fill() {
        // bulkInsert returns how many rows were stored, here 2.
        assertEquals(2, resolver.bulkInsert(TABLE, new ContentValues[]{row(1, "A"), row(2, "B")}));
    }

    @Test
    public void servesTableAndRowUris() throws Exception {
        assertEquals("vnd.android.cursor.dir/hkwifi-torvania", resolver.getType(TABLE));
        assertEquals("vnd.android.cursor.item/hkwifi-torvania", resolver.getType(rowUri(1)));
        try (Cursor c = resolver.query(TABLE, new String[]{"latitude", "en_cate"}, "_id = 2", null, null)) {
            c.moveToFirst();
            assertEquals(24.0, c.getDouble(0), 0);
            // en_cate is never set by row(), yet it reads back as an empty string, not null.
            assertEquals("", c.getString(1));
        }

        // insert returns the row URI built from the stored _id, 3.
        assertEquals(rowUri(3), resolver.insert(TABLE, row(3, "C")));
        assertEquals("A,B,C", names(TABLE, null));
        ContentValues renamed = new ContentValues();
        renamed.put("en_name", "Z");
        // "_id > 1" matches rows 2 and 3, so both are renamed to Z and the count is 2.
        assertEquals(2, resolver.update(TABLE, renamed, "_id > ?", new String[]{"1"}));
        // The row URI limits the delete to row 3 only, leaving A and Z.
        assertEquals(1, resolver.delete(rowUri(3), null, null));
        assertEquals("A,Z", names(TABLE, null));

        // The batch inserts D as row 4, renames row 1 to Y and deletes the row named Z (row 2).
        // Results come back in operation order, which leaves Y,D.
        ArrayList<ContentProviderOperation> ops = new ArrayList<>(Arrays.asList(
                ContentProviderOperation.newInsert(TABLE).withValues(row(4, "D")).build(),
                ContentProviderOperation.newUpdate(rowUri(1)).withValue("en_name", "Y").build(),
                ContentProviderOperation.newDelete(TABLE).withSelection("en_name = ?", new String[]{"Z"}).build()));
        ContentProviderResult[] results = resolver.applyBatch(TABLE.getAuthority(), ops);
        assertEquals(rowUri(4), results[0].uri);
        assertEquals(1, (int) results[1].count);
        assertEquals(1, (int) results[2].count);
        assertEquals("Y,D", names(TABLE, null));
    }

    @Test
    public void rowUriLimitsToItsIdAndCallersSelection() {
        assertEquals("A", names(rowUri(1), null));
        // The caller's OR stays inside the id limit.
        assertEquals("B", names(rowUri(2), "en_name = ? OR en_name = ?", "A", "B"));
        // Row 2 is B, so a selection asking for A finds nothing and names() returns an empty
        // string.
        assertEquals("", names(rowUri(2), "en_name = ?", "A"));

        ContentValues renamed = new ContentValues();
        renamed.put("en_name", "X");
        // Row 1 is A, so "en_name = B" matches nothing within the id limit and the count is 0. The
        // OR form that follows renames row 1 to X.
        assertEquals(0, resolver.update(rowUri(1), renamed, "en_name = ?", new String[]{"B"}));
        assertEquals(1, resolver.update(rowUri(1), renamed, "en_name = ? OR en_name = ?", new String[]{"A", "B"}));
        // The same pattern applies to the delete: A is not in row 2, but the OR form removes B.
        // Only X is left.
        assertEquals(0, resolver.delete(rowUri(2), "en_name = ?", new String[]{"A"}));
        assertEquals(1, resolver.delete(rowUri(2), "en_name = ? OR en_name = ?", new String[]{"A", "B"}));
        assertEquals("X", names(TABLE, null));

        // A path under the authority that is not the table is rejected with
        // IllegalArgumentException.
        Uri unknown = Uri.withAppendedPath(HkWifiProviderContract.AUTHORITY_URI, "other");
        assertThrows(IllegalArgumentException.class, () -> resolver.query(unknown, null, null, null, null));
        // A non-numeric segment after the table does not match the row form.
        assertThrows(IllegalArgumentException.class, () -> resolver.getType(Uri.withAppendedPath(TABLE, "abc")));
        // Insert and bulkInsert accept only the table URI; a row URI is rejected.
        assertThrows(IllegalArgumentException.class, () -> resolver.insert(rowUri(9), row(9, "I")));
        assertThrows(IllegalArgumentException.class, () -> resolver.bulkInsert(rowUri(9), new ContentValues[]{row(9, "I")}));
    }
}
