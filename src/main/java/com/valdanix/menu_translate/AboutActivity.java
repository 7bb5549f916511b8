/*
 * Shows a bundled HTML about page in a WebView, read as UTF-8, under the shared custom title bar.
 * Like the other screens, it releases the OCR manager's SDK on pause and binds it again on resume
 * with this screen's name as the tag.
 */
package com.valdanix.menu_translate;

import android.os.Bundle;
import android.webkit.WebView;

public class AboutActivity extends BaseTitledActivity {
    public AboutActivity() {
        super(R.layout.activity_about, R.string.about);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WebView web = findViewById(R.id.webViewAbout);
        web.getSettings().setDefaultTextEncodingName("utf-8");
        web.loadUrl("file:///android_asset/ui/about.html");
    }

    @Override
    protected void onPause() {
        super.onPause();
        OcrManager.getInstance().getSdk().resetSdk();
    }

    @Override
    protected void onResume() {
        super.onResume();
        OcrManager.getInstance().getSdk().bindSdk(this, "AboutActivity");
    }
}
