package com.welvitor.torvania.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.webkit.WebView;

import com.welvitor.torvania.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

/** About screen's version and its terms / privacy / data terms pages by locale, with English fallback. */
@RunWith(RobolectricTestRunner.class)
public class AppPreferenceActivityTest {
    /**
     * Read when the instance is constructed, before any test body changes the default locale.
     */
    private final Locale saved = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(saved);
    }

    /** Clicks the preference under locale and returns the URL WebViewActivity loads for the intent started. */
    private static String open(AppPreferenceActivity activity, String key, Locale locale, String file, String fallback) {
        // The same activity gives different file names under different locales, so the name is
        // taken from the default locale at click time and must be set before the click.
        Locale.setDefault(locale);
        PreferenceFragment fragment = (PreferenceFragment) activity.getFragmentManager()
                .findFragmentById(R.id.app_preference_fragment_frame);
        Preference pref = fragment.findPreference(key);
        // The listener is called directly, so no preference list row has to be laid out or
        // clicked.
        pref.getOnPreferenceClickListener().onPreferenceClick(pref);
        // Robolectric removes each started intent from its queue as it is returned, so each open
        // call sees only the intent its own click started.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(file, intent.getStringExtra("EXTRA_HTML_FILE"));
        assertEquals(fallback, intent.getStringExtra("EXTRA_HTML_FILE_EN"));
        // Running WebViewActivity's setup is what makes it choose between the two names, so the
        // loaded URL shows the page actually used.
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        return shadowOf((WebView) web.findViewById(R.id.web_view_webview)).getLastLoadedUrl();
    }

    @Test
    public void showsVersionAndOpensBundledPagesByLocale() {
        AppPreferenceActivity activity = Robolectric.buildActivity(AppPreferenceActivity.class).setup().get();
        PreferenceFragment fragment = (PreferenceFragment) activity.getFragmentManager()
                .findFragmentById(R.id.app_preference_fragment_frame);
        assertEquals("Version 1.0", fragment.findPreference("pref_key_copyright").getSummary().toString());

        assertEquals("file:///android_asset/tos_en.html",
                open(activity, "pref_key_tos", Locale.ENGLISH, "tos_en.html", "tos_en.html"));
        // tos_tc.html is not bundled: the English page is shown instead.
        assertEquals("file:///android_asset/tos_en.html",
                open(activity, "pref_key_tos", Locale.TRADITIONAL_CHINESE, "tos_tc.html", "tos_en.html"));
        // Hong Kong Chinese is given the same tc file name as Traditional Chinese, and as with the
        // terms page the English privacy page is loaded.
        assertEquals("file:///android_asset/privacy_en.html",
                open(activity, "pref_key_privacy", new Locale("zh", "HK"), "privacy_tc.html", "privacy_en.html"));
        // The data terms page carries an empty fallback name; the simplified Chinese page loads
        // directly, so that fallback is never reached here.
        assertEquals("file:///android_asset/dataone_sc.html",
                open(activity, "pref_key_data_one_tos", Locale.SIMPLIFIED_CHINESE, "dataone_sc.html", ""));
    }
}
