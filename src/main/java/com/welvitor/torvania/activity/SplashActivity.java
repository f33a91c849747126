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

import com.google.android.gms.ads.MobileAds;
import com.welvitor.torvania.R;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVRecord;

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
            // The asset stream, which the reader and parser wrap, is closed on every path.
            try (InputStream stream = getAssets().open("TORVANIA_OGCIO.csv")) {
                // The stream is decoded as UTF-8 because the header names looked up below include
                // Chinese text.
                InputStreamReader inputStreamReader = new InputStreamReader(stream, "UTF-8");
                CSVParser parser = new CSVParser(inputStreamReader, CSVFormat.DEFAULT.withFirstRecordAsHeader());
                Iterator<CSVRecord> iterator = parser.iterator();
                ArrayList<WifiItem> result = new ArrayList<>();

                // Every record becomes one WifiItem. All rows are collected in memory first and
                // written in a single insertAll call after the loop.
                while (iterator.hasNext()) {
                    CSVRecord record = iterator.next();
                    WifiItem wifiItem = new WifiItem();
                    wifiItem.englishCategory = record.get("ENGLISH CATEGORY");
                    wifiItem.chineseCategory = record.get("中文類別");
                    wifiItem.englishName = record.get("ENGLISH NAME");
                    wifiItem.chineseName = record.get("中文名稱");
                    wifiItem.englishAddress = record.get("ENGLISH ADDRESS");
                    wifiItem.chineseAddress = record.get("中文地址");
                    wifiItem.longitude = record.get("LONGITUDE");
                    wifiItem.latitude = record.get("LATITUDE");
                    wifiItem.easting = record.get("EASTING");
                    wifiItem.northing = record.get("NORTHING");
                    wifiItem.district = record.get("DISTRICT");
                    wifiItem.chineseDistrict = record.get("地區");
                    wifiItem.venueType = record.get("VENUE TYPE");
                    wifiItem.chineseVenueType = record.get("場地類型");
                    wifiItem.openingHours = record.get("OPENING HOURS");
                    wifiItem.chineseOpeningHours = record.get("開放時間");
                    wifiItem.telephone = record.get("TELEPHONE");
                    wifiItem.faxNumber = record.get("FAX NUMBER");
                    wifiItem.emailAddress = record.get("EMAIL ADDRESS");
                    wifiItem.website = record.get("WEBSITE");
                    wifiItem.chineseWebsite = record.get("網頁");
                    wifiItem.remarks = record.get("REMARKS");
                    wifiItem.chineseRemarks = record.get("註");
                    wifiItem.wifiCoverage = record.get("WI-FI COVERAGE");
                    wifiItem.chineseWifiCoverage = record.get("WI-FI 覆蓋範圍");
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
            builder.setCancelable(false).setMessage(R.string.main_setting_up_data);
            progressDialog = builder.create();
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


        MobileAds.initialize(this);
        setContentView(R.layout.activity_splash);

        // Data version 2 means the bundled CSV has already been imported
        if (getAppState().getVersion() != 2) {
            startDataImport();
        } else {
            openMainActivity();
        }
    }

}
