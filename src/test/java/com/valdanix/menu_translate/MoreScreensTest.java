/*
 * Checks the More screen and the screens reached from it by clicking buttons and reading the
 * intents that Robolectric records instead of starting the activities. WebView screens are checked
 * by their last loaded URL, which loaded() also proves names an existing asset. The forum's chrome
 * client is driven directly to test picture attachment: it starts a picker for a result, and the
 * page's ValueCallback gets exactly one answer per pick. Content URIs are resolved through the
 * Pictures provider below. Every test starts from a restarted process.
 */
package com.valdanix.menu_translate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.valdanix.menu_translate.ui.IntroPagesActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MoreScreensTest {
    @Before
    public void freshProcess() {
        AppRun.restartProcess();
    }

    /**
     * Clicks the button and returns the next activity intent recorded by the shadow, taking it off
     * the queue. The result is null if the click started nothing.
     */
    private static Intent click(Activity activity, int button) {
        activity.findViewById(button).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String loaded(Activity activity, int webView) {
        String url = shadowOf((WebView) activity.findViewById(webView)).getLastLoadedUrl();
        try {
            activity.getAssets().open(url.substring("file:///android_asset/".length())).close();
        } catch (java.io.IOException e) {
            throw new AssertionError("no asset for " + url);
        }
        return url;
    }

    @Test
    public void moreScreenOpensEachAction() throws Exception {
        MainActivity main = AppRun.startMain();
        main.findViewById(R.id.btnMore).performClick();
        // btnMore starts the More screen for a result, so the intent is read from the for-result
        // queue.
        ShadowActivity.IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MoreActivity.class.getName(), opened.intent.getComponent().getClassName());

        Activity more = AppStart.launch(opened.intent);
        assertEquals("更多", ((TextView) more.findViewById(R.id.textTitle)).getText().toString());
        // The button with id btnMarketRating carries the clear-cache label;
        // clearCacheDeletesCacheFilesAndTellsTheUser clicks the same id.
        assertEquals("清除缓存", ((Button) more.findViewById(R.id.btnMarketRating)).getText().toString());
        // Feedback and the user forum both open UserForumActivity and differ only in the action
        // extra, which holds a ForumAction name, as forum() sets it.
        Intent feedback = click(more, R.id.btnFeedback);
        assertEquals("feedback", feedback.getStringExtra("action"));
        assertEquals(UserForumActivity.class.getName(), feedback.getComponent().getClassName());
        assertEquals("user_forum", click(more, R.id.btnUserForum).getStringExtra("action"));
        assertEquals(AboutActivity.class.getName(), click(more, R.id.btnAbout).getComponent().getClassName());
        assertEquals(IntroPagesActivity.class.getName(), click(more, R.id.btnIntro).getComponent().getClassName());
        // Back only finishes the More screen; it starts nothing.
        more.findViewById(R.id.btnBack).performClick();
        assertTrue(more.isFinishing());
    }

    @Test
    public void aboutLoadsItsPage() {
        Activity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("file:///android_asset/ui/about.html", loaded(about, R.id.webViewAbout));
        assertEquals("关于", ((TextView) about.findViewById(R.id.textTitle)).getText().toString());
    }

    /**
     * Starts the forum screen with the given action, passed as the enum constant's name in the
     * "action" extra.
     */
    private static UserForumActivity forum(ForumAction action) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserForumActivity.class)
                .putExtra("action", action.name());
        return Robolectric.buildActivity(UserForumActivity.class, intent).setup().get();
    }

    @Test
    public void feedbackAndForumLoadTheirPagesAndKeepLinksInside() {
        assertEquals("file:///android_asset/ui/feedback.html", loaded(forum(ForumAction.feedback), R.id.webView1));
        UserForumActivity forum = forum(ForumAction.user_forum);
        assertEquals("file:///android_asset/ui/userforum.html", loaded(forum, R.id.webView1));
        WebView web = forum.findViewById(R.id.webView1);
        // true means the screen handles the link itself; the next check shows the link was loaded
        // into the same WebView.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "file:///android_asset/ui/about.html"));
        assertEquals("file:///android_asset/ui/about.html", loaded(forum, R.id.webView1));
    }

    @Test
    public void attachingAPictureOpensThePickerAndAnswersThePageOnce() {
        UserForumActivity forum = forum(ForumAction.feedback);
        UserForumChromeClient chrome = (UserForumChromeClient) shadowOf((WebView) forum.findViewById(R.id.webView1))
                .getWebChromeClient();
        List<Uri> answers = new ArrayList<>();
        // The page's callback is a method reference that records every answer it gets.
        ValueCallback<Uri> page = answers::add;

        chrome.openFileChooser(page, "image/*", "");
        ShadowActivity.IntentForResult picker = shadowOf(forum).getNextStartedActivityForResult();
        // The chooser asks for an image with request code 1234, which the result below must carry
        // back.
        assertEquals(1234, picker.requestCode);
        assertEquals("image/*", picker.intent.getType());
        Uri picked = Uri.fromFile(new File("/sdcard/DCIM/menu.jpg"));
        shadowOf(forum).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // The same result is delivered twice, but the page must be answered only once.
        shadowOf(forum).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(List.of(picked), answers);

        chrome.openFileChooser(page, "image/*", "");
        // A cancelled pick still answers the page, so answers grows to 2.
        shadowOf(forum).receiveResult(shadowOf(forum).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(2, answers.size());
        assertEquals("file", answers.get(1).getScheme());
        // The answer to a cancel is a file URI for menu_ocr/temp/userforum_upload.png, not null.
        assertTrue(answers.get(1).getPath().endsWith("/menu_ocr/temp/userforum_upload.png"));
    }

    /**
     * The media store as a picker's content URIs reach it: "menu" has its file, "cloud" a row
     * without one, and any other picture no row.
     */
    public static class Pictures extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            SQLiteDatabase db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE images (_id TEXT, _data TEXT)");
            db.execSQL("INSERT INTO images VALUES ('menu', '/sdcard/DCIM/menu.jpg'), ('cloud', NULL)");
            return db.query("images", projection, "_id = ?", new String[] {uri.getLastPathSegment()}, null, null, null);
        }

        public boolean onCreate() { return true; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void aPickedContentPictureComesBackAsItsFileOrAsPicked() {
        // Registers Pictures under the authority "pictures", which three of the picks below name.
        Robolectric.buildContentProvider(Pictures.class).create("pictures");
        UserForumActivity forum = forum(ForumAction.feedback);
        UserForumChromeClient chrome = (UserForumChromeClient) shadowOf((WebView) forum.findViewById(R.id.webView1))
                .getWebChromeClient();
        List<Uri> answers = new ArrayList<>();
        List<Uri> picks = List.of(Uri.parse("content://pictures/menu"), Uri.parse("content://pictures/cloud"),
                Uri.parse("content://pictures/gone"), Uri.parse("content://nowhere/1"));
        // Each pick opens a new chooser, so every answer goes to its own callback and lands in
        // answers in the same order as picks.
        for (Uri picked : picks) {
            chrome.openFileChooser(answers::add, "image/*", "");
            shadowOf(forum).receiveResult(shadowOf(forum).getNextStartedActivityForResult().intent,
                    Activity.RESULT_OK, new Intent().setData(picked));
        }
        assertEquals(Uri.fromFile(new File("/sdcard/DCIM/menu.jpg")), answers.get(0));
        assertEquals(picks.subList(1, 4), answers.subList(1, 4));
        // Android requeries the cursors an activity manages when it restarts; a closed one crashes it.
        assertTrue(shadowOf(forum).getManagedCursors().stream().noneMatch(Cursor::isClosed));
    }

    @Test
    public void clearCacheDeletesCacheFilesAndTellsTheUser() throws Exception {
        Activity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        // A file one folder down shows whether clearing is recursive: the whole web folder must be
        // gone, not just the file.
        File nested = new File(more.getCacheDir(), "web/page.bin");
        nested.getParentFile().mkdirs();
        assertTrue(nested.createNewFile());
        more.findViewById(R.id.btnMarketRating).performClick();
        assertFalse(nested.getParentFile().exists());
        assertEquals("缓存已清除", ShadowToast.getTextOfLatestToast());
    }
}
