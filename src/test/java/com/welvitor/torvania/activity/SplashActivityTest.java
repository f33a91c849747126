/*
 * Robolectric tests of the first start and of WifiDao's import. TestSupport.startAndImport runs
 * the first start; the rows it leaves are then read through the app's content resolver, and a
 * second SplashActivity start is checked. The last test shows that a later WifiDao.insertAll
 * leaves only its own rows.
 */
package com.welvitor.torvania.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;

import org.robolectric.RuntimeEnvironment;

import com.welvitor.torvania.TestSupport;
import com.welvitor.torvania.TorvaNiaApp;
import com.welvitor.torvania.data.provider.HkWifiProviderContract.TorvaNiaTable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import db.WifiDao;
import model.WifiItem;

/** The first start imports the bundled CSV; WifiDao's replacing import. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * Returns the names and coordinates in _id order, so the first row is the first one stored;
     * callers close the cursor.
     */
    private static Cursor queryAll() {
        return RuntimeEnvironment.getApplication().getContentResolver().query(TorvaNiaTable.TABLE_URI,
                new String[]{"en_name", "tc_name", "latitude", "longitude"}, null, null, "_id");
    }

    @Test
    public void firstStartImportsBundledDataAndLaterStartGoesStraightToMain() {
        Intent next = TestSupport.startAndImport();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog shown during the import cannot be cancelled, and it is already dismissed once
        // the import has finished.
        assertFalse(shadowOf(dialog).isCancelable());
        assertFalse(dialog.isShowing());
        try (Cursor cursor = queryAll()) {
            // Eight sample rows, one without a Chinese name.
            assertEquals(7, cursor.getCount());
            cursor.moveToFirst();
            assertEquals("Harbour Street Library", cursor.getString(0));
            assertEquals("海港街圖書館", cursor.getString(1));
            // The stored latitude is already decimal degrees, 22.281944, not the
            // degree-minute-second text.
            assertEquals(22 + 16 / 60d + 55 / 3600d, cursor.getDouble(2), 1e-9);
            assertEquals(114 + 9 / 60d + 30 / 3600d, cursor.getDouble(3), 1e-9);
        }
        assertEquals(2, TorvaNiaApp.getInstance().getRepository().getVersion());

        // The imported data is still present within this test, so this start skips the import,
        // goes straight to MainActivity and finishes itself.
        Activity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void laterImportReplacesEarlierRows() {
        ArrayList<WifiItem> items = new ArrayList<>();
        WifiItem item = new WifiItem();
        item.englishName = "Only";
        // The coordinates are given as degree-minute-second text.
        item.latitude = "22-16-55";
        item.longitude = "114-09-30";
        items.add(item);
        // Imports the bundled rows first, so there are earlier rows for insertAll to replace.
        TestSupport.startAndImport();
        // insertAll reports success, and afterwards the single item is the only row left.
        assertTrue(new WifiDao(RuntimeEnvironment.getApplication(), items).insertAll());
        try (Cursor cursor = queryAll()) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals("Only", cursor.getString(0));
        }
    }
}
