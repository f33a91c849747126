package com.welvitor.torvania.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.MenuItem;

import com.welvitor.torvania.R;

import torvania.util.LocaleUtils;

public class AppPreferenceActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_app_preference);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Replacing, rather than adding, into the frame leaves one SettingsFragment in the frame
        // when the layout is set again.
        getFragmentManager().beginTransaction()
                .replace(R.id.app_preference_fragment_frame, new SettingsFragment())
                .commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The home arrow closes the screen, then falls through to the superclass handler.
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    public static class SettingsFragment extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // Load the preferences from an XML resource
            addPreferencesFromResource(R.xml.preferences);
        }


        @Override
        public void onActivityCreated(Bundle bundle) {
            super.onActivityCreated(bundle);
            // Binding waits until here because it needs both the preference screen loaded in
            // onCreate and the hosting activity for package lookups.
            bindPreferences();
        }

        private void openDataOneTos(String htmlFilename) {
            // Passes an empty fallback name, so the data-one page has no English backup file.
            openWebPage(htmlFilename, "");
        }

        /**
         * WebViewActivity reads the primary file from EXTRA_HTML_FILE and the English backup from
         * EXTRA_HTML_FILE_EN.
         */
        private void openWebPage(String filename, String backupFilename) {
            // Show a bundled HTML page, with an English fallback file
            Intent webPageIntent = new Intent(getActivity(), WebViewActivity.class);
            webPageIntent.putExtra("EXTRA_HTML_FILE", filename);
            webPageIntent.putExtra("EXTRA_HTML_FILE_EN", backupFilename);
            startActivity(webPageIntent);
        }

        private void bindPreferences() {
            String version = "";
            try {
                PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
                version = pInfo.versionName;
            } catch (Exception e) {
                e.printStackTrace();
            }

            getPreferenceScreen().findPreference("pref_key_copyright").setSummary(getString(R.string.preference_copyright_desc, version));

            // Bind the TOS
            getPreferenceScreen().findPreference("pref_key_tos").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // Simplified Chinese is the default. The other-language check runs first and
                    // yields English; otherwise traditional Chinese yields the tc file.
                    String file = "tos_sc.html";
                    if (LocaleUtils.isOtherLanguage()) {
                        file = "tos_en.html";
                    } else if (LocaleUtils.isTraditionalChinese()) {
                        file = "tos_tc.html";
                    }
                    // English is the fallback for the chosen page.
                    openWebPage(file, "tos_en.html");
                    return true;
                }
            });

            // Bind the privacy policy
            getPreferenceScreen().findPreference("pref_key_privacy").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    String file = "privacy_sc.html";
                    if (LocaleUtils.isOtherLanguage()) {
                        file = "privacy_en.html";
                    } else if (LocaleUtils.isTraditionalChinese()) {
                        file = "privacy_tc.html";
                    }
                    openWebPage(file, "privacy_en.html");
                    return true;
                }
            });

            //Bind data.one term of service
            getPreferenceScreen().findPreference("pref_key_data_one_tos").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    String file = "dataone_sc.html";
                    if (LocaleUtils.isOtherLanguage()) {
                        file = "dataone_en.html";
                    } else if (LocaleUtils.isTraditionalChinese()) {
                        file = "dataone_tc.html";
                    }
                    openDataOneTos(file);
                    return true;
                }
            });

        }
    }
}
