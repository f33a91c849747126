/*
 * Shows one bundled HTML page from the assets: the one named by EXTRA_HTML_FILE, or the one named
 * by EXTRA_HTML_FILE_EN when the first is not bundled. The toolbar's home closes the screen.
 */
package com.welvitor.torvania.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.webkit.WebView;

import com.welvitor.torvania.R;

import java.io.IOException;
import java.io.InputStream;

public class WebViewActivity extends BaseActivity {

    private boolean isBundled(String filename) {
        try (InputStream stream = getAssets().open(filename)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        String file = getIntent().getStringExtra("EXTRA_HTML_FILE");
        String fallback = getIntent().getStringExtra("EXTRA_HTML_FILE_EN");
        if (!isBundled(file) && !TextUtils.isEmpty(fallback)) {
            file = fallback;
        }
        WebView webView = findViewById(R.id.web_view_webview);
        webView.loadUrl("file:///android_asset/" + file);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
