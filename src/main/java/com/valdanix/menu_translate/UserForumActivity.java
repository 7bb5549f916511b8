package com.valdanix.menu_translate;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.valdanix.device.StreamUtils;

import java.io.File;

public class UserForumActivity extends BaseTitledActivity {
    private WebView webView;
    /**
     * Pending file-chooser callback. It is answered once in onActivityResult and then cleared so
     * it is never answered twice.
     */
    private ValueCallback<Uri> filePathCallback;

    /**
     * Static, so the path is fixed when the class loads, and OcrManager's temp dir must be
     * available by then.
     */
    private static final File uploadFile = new File(
            OcrManager.getInstance().getTempDir(), "userforum_upload.png");

    public UserForumActivity() {
        super(R.layout.activity_userforum, R.string.feedback_userforum);
    }

    /**
     * Maps a content URI to a file path through the MediaStore DATA column. It reads the first row
     * of the cursor, and answers null when there is no cursor, no row or no path.
     */
    private File resolveUriToFile(Uri uri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor actualImageCursor = null;
        try {
            actualImageCursor = getContentResolver().query(uri, proj, null, null, null);
            if (actualImageCursor == null || !actualImageCursor.moveToFirst()) {
                return null;
            }
            int actualImageColumnIndex = actualImageCursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

            String path = actualImageCursor.getString(actualImageColumnIndex);
            return path == null ? null : new File(path);
        } finally {
            StreamUtils.closeQuietly(actualImageCursor);
        }
    }

    /**
     * Keeps the page's callback and opens a picker for images with request code 1234.
     */
    void openFileChooser(ValueCallback<Uri> callback) {
        filePathCallback = callback;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        startActivityForResult(intent, 1234);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // 1234 is the request code used for the file chooser.
        if (requestCode == 1234 && filePathCallback != null) {
            Uri result = null;

            if (intent != null && resultCode == Activity.RESULT_OK) {
                result = intent.getData();
            }
            if (result != null) {
                // Non-file URIs are resolved to a real path where the media store has one, so the
                // page receives a file: URI; else it receives the picked URI as it is.
                if (result.getScheme().compareToIgnoreCase("file") != 0) {
                    File actualFile = resolveUriToFile(result);

                    if (actualFile != null) {
                        result = Uri.fromFile(actualFile);
                    }
                }
            } else {
                // On cancel or missing data, the fixed upload file is returned instead of null.
                result = Uri.fromFile(uploadFile);
            }
            filePathCallback.onReceiveValue(result);
            filePathCallback = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = findViewById(R.id.webView1);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.setWebViewClient(new UserForumWebViewClient(this));

        // Remove this from a WebView instance before it is used to render
        // the page to prevent it from accessing the interface.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");

        webView.setWebChromeClient(new UserForumChromeClient(this));

        // The "action" extra must be present. Any value other than feedback opens the forum page.
        if (getIntent().getStringExtra("action").equals(ForumAction.feedback.name())) {
            webView.loadUrl("file:///android_asset/ui/feedback.html");
        }
        else {
            webView.loadUrl("file:///android_asset/ui/userforum.html");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        OcrManager.getInstance().getSdk().resetSdk();
    }

    @Override
    protected void onResume() {
        super.onResume();
        OcrManager.getInstance().getSdk().bindSdk(this, "UserForumActivity");
    }
}
