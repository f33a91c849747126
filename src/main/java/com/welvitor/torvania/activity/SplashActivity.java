/*
 * Runs at launch and checks the data version stored in the app state. If it is not 2, it reads the
 * bundled TORVANIA_OGCIO.csv asset on a pool thread, turns each record into a WifiItem and saves
 * all of them through WifiDao, with a non-cancelable dialog shown the whole time. When the task
 * finishes, the version is set to 2 and MainActivity starts. If the version is already 2,
 * MainActivity starts at once. Either way the splash screen finishes, so Back does not return to
 * it.
 */
package com.welvitor.torvania.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.MainThread;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import androidx.appcompat.app.AlertDialog;

import com.welvitor.torvania.R;

import db.WifiDao;
import model.WifiItem;
import torvania.util.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;

public class SplashActivity extends BaseActivity {

    /**
     * Inner class, so it can use the activity's assets, app state and openMainActivity.
     * onPreExecute runs on the main thread, doInBackground on a worker thread, and onPostExecute
     * back on the main thread.
     */
    private class ImportDataTask extends AsyncTask<Void, Void, Void> {
        /**
         * Holds the result of WifiDao.insertAll and is used only in the log message.
         */
        private boolean imported;
        private AlertDialog progressDialog;

        @WorkerThread
        @Override
        protected Void doInBackground(Void... voids) {
            try {
                InputStream stream = getAssets().open("TORVANIA_OGCIO.csv");
                // The stream is decoded as UTF-8 because the header names looked up below include
                // Chinese text.
                InputStreamReader inputStreamReader = new InputStreamReader(stream, "UTF-8");
                q1.c_2 parser = new q1.c_2(inputStreamReader, q1.b_2.q.u());
                Iterator<q1.d_2> iterator = parser.iterator();
                ArrayList<WifiItem> result = new ArrayList<>();

                // Every record becomes one WifiItem. All rows are collected in memory first and
                // written in a single insertAll call after the loop.
                while (iterator.hasNext()) {
                    q1.d_2 record = iterator.next();
                    WifiItem wifiItem = new WifiItem();
                    wifiItem.englishCategory = record.a("ENGLISH CATEGORY");
                    wifiItem.chineseCategory = record.a("中文類別");
                    wifiItem.englishName = record.a("ENGLISH NAME");
                    wifiItem.chineseName = record.a("中文名稱");
                    wifiItem.englishAddress = record.a("ENGLISH ADDRESS");
                    wifiItem.chineseAddress = record.a("中文地址");
                    wifiItem.longitude = record.a("LONGITUDE");
                    wifiItem.latitude = record.a("LATITUDE");
                    wifiItem.easting = record.a("EASTING");
                    wifiItem.northing = record.a("NORTHING");
                    wifiItem.district = record.a("DISTRICT");
                    wifiItem.chineseDistrict = record.a("地區");
                    wifiItem.venueType = record.a("VENUE TYPE");
                    wifiItem.chineseVenueType = record.a("場地類型");
                    wifiItem.openingHours = record.a("OPENING HOURS");
                    wifiItem.chineseOpeningHours = record.a("開放時間");
                    wifiItem.telephone = record.a("TELEPHONE");
                    wifiItem.faxNumber = record.a("FAX NUMBER");
                    wifiItem.emailAddress = record.a("EMAIL ADDRESS");
                    wifiItem.website = record.a("WEBSITE");
                    wifiItem.chineseWebsite = record.a("網頁");
                    wifiItem.remarks = record.a("REMARKS");
                    wifiItem.chineseRemarks = record.a("註");
                    wifiItem.wifiCoverage = record.a("WI-FI COVERAGE");
                    wifiItem.chineseWifiCoverage = record.a("WI-FI 覆蓋範圍");
                    // TextUtils.isEmpty is true for both null and "", so rows with no chineseName
                    // are dropped after their item has been filled in.
                    if (TextUtils.isEmpty(wifiItem.chineseName)) {
                        continue;
                    }
                    result.add(wifiItem);
                }

                WifiDao dao = new WifiDao(SplashActivity.this, result);
                imported = dao.insertAll();
                Logger.logInfo("insert into db success: " + imported);

            } catch (IOException e) {
                Logger.logWarning(e);
            }

            return null;
        }

        @MainThread
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressDialog.dismiss();
            // Runs whether or not the import succeeded, so the next launch skips the import in
            // both cases.
            getAppState().setVersion(2);
            openMainActivity();
        }

        @MainThread
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Built on the main thread before doInBackground starts, so the dialog is already
            // showing while the CSV is read.
            AlertDialog.Builder builder = new AlertDialog.Builder(SplashActivity.this);
            builder.d(false).g(R.string.main_setting_up_data);
            progressDialog = builder.a();
            progressDialog.show();
        }
    }


    private void openMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        // Removes the splash from the back stack once MainActivity has been started.
        finish();
    }


    private void startDataImport() {
        Logger.logInfo("update wifi data");
        // Runs on the shared thread pool rather than AsyncTask's default serial executor.
        new ImportDataTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    @MainThread
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        z.c_2.c(this);
        setContentView(R.layout.activity_splash);

        // Data version 2 means the bundled CSV has already been imported
        if (getAppState().getVersion() != 2) {
            startDataImport();
        } else {
            openMainActivity();
        }
    }

}
