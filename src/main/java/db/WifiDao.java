/*
 * Turns a list of parsed hotspots into rows of HkWifiProvider's table and replaces the table's
 * contents with them. The constructor only keeps the context and the list. insertAll builds one
 * ContentValues per item through toValues, deletes every existing row, then bulk-inserts the new
 * ones. Each row's _id is the item's position in the list. Longitude and latitude go through
 * CoordinateParser, and every other value is stored as the text it was read as.
 */
package db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;

import com.welvitor.torvania.data.provider.HkWifiProviderContract.TorvaNiaTable;
import com.welvitor.torvania.data.provider.HkWifiProviderContract.TorvaNiaTable.TorvaNiaColumn;

import java.util.List;

import model.WifiItem;
import torvania.util.CoordinateParser;

/**
 * Stores imported hotspots in HkWifiProvider's table, so every screen that queries the provider
 * sees them.
 */
public class WifiDao {
    private final Context context;
    /**
     * The list reference is kept as given, so insertAll stores whatever the list holds at the
     * moment it is called.
     */
    private final List<WifiItem> items;

    public WifiDao(Context context, List<WifiItem> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Replaces the table's rows with the items, each under its position as _id.
     *
     * @return true when every item was stored
     */
    public boolean insertAll() {
        // One row per item. With an empty list, the table ends up with no rows after the delete
        // below.
        ContentValues[] rows = new ContentValues[items.size()];
        for (int i = 0; i < rows.length; i++) {
            // The position becomes the _id, so the third item gets _id 2, and each import numbers
            // its rows from 0 again.
            rows[i] = toValues(i, items.get(i));
        }
        ContentResolver resolver = context.getContentResolver();
        // The provider's insert is a plain INSERT, so the rows of an earlier import go first.
        resolver.delete(TorvaNiaTable.TABLE_URI, null, null);
        // The result is true only when bulkInsert reports exactly as many rows as were built. By
        // this point the earlier rows have been deleted, whatever this returns.
        return resolver.bulkInsert(TorvaNiaTable.TABLE_URI, rows) == rows.length;
    }

    /**
     * Puts each WifiItem value under its column, taking the column name from the TorvaNiaColumn
     * constant rather than from a literal string.
     */
    private static ContentValues toValues(int id, WifiItem item) {
        ContentValues values = new ContentValues();
        values.put(TorvaNiaColumn._ID.getColumnName(), id);
        values.put(TorvaNiaColumn.EN_CATE.getColumnName(), item.englishCategory);
        values.put(TorvaNiaColumn.TC_CATE.getColumnName(), item.chineseCategory);
        values.put(TorvaNiaColumn.EN_NAME.getColumnName(), item.englishName);
        values.put(TorvaNiaColumn.TC_NAME.getColumnName(), item.chineseName);
        values.put(TorvaNiaColumn.EN_ADDR.getColumnName(), item.englishAddress);
        values.put(TorvaNiaColumn.TC_ADDR.getColumnName(), item.chineseAddress);
        // Longitude and latitude are the only values converted before storing; CoordinateParser
        // parses the text, such as "114-09-30", into the stored value.
        values.put(TorvaNiaColumn.LONGITUDE.getColumnName(), CoordinateParser.parseCoordinate(item.longitude));
        values.put(TorvaNiaColumn.LATITUDE.getColumnName(), CoordinateParser.parseCoordinate(item.latitude));
        // Easting and northing are stored as their raw text, unlike the two coordinates above.
        values.put(TorvaNiaColumn.EASTING.getColumnName(), item.easting);
        values.put(TorvaNiaColumn.NORTHING.getColumnName(), item.northing);
        values.put(TorvaNiaColumn.EN_DISTRICT.getColumnName(), item.district);
        values.put(TorvaNiaColumn.TC_DISTRICT.getColumnName(), item.chineseDistrict);
        values.put(TorvaNiaColumn.EN_VENUE.getColumnName(), item.venueType);
        values.put(TorvaNiaColumn.TC_VENUE.getColumnName(), item.chineseVenueType);
        values.put(TorvaNiaColumn.EN_OPENING_HOUR.getColumnName(), item.openingHours);
        values.put(TorvaNiaColumn.TC_OPENING_HOUR.getColumnName(), item.chineseOpeningHours);
        values.put(TorvaNiaColumn.PHONE.getColumnName(), item.telephone);
        values.put(TorvaNiaColumn.FAX.getColumnName(), item.faxNumber);
        values.put(TorvaNiaColumn.EMAIL_ADDR.getColumnName(), item.emailAddress);
        values.put(TorvaNiaColumn.EN_WEBSITE.getColumnName(), item.website);
        values.put(TorvaNiaColumn.TC_WEBSITE.getColumnName(), item.chineseWebsite);
        values.put(TorvaNiaColumn.EN_REMARKS.getColumnName(), item.remarks);
        values.put(TorvaNiaColumn.TC_REMARKS.getColumnName(), item.chineseRemarks);
        values.put(TorvaNiaColumn.EN_COVERAGE.getColumnName(), item.wifiCoverage);
        values.put(TorvaNiaColumn.TC_COVERAGE.getColumnName(), item.chineseWifiCoverage);
        return values;
    }
}
