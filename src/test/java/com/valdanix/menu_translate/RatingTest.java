/*
 * Counts how many main-screen starts it takes before the rating dialog appears, and checks what
 * each of its three answers does to later starts. Each test begins from a restarted process with
 * permissions granted. It then starts MainActivity again and again with no restart in between, so
 * whatever the app counts carries over from one start to the next.
 */
package com.valdanix.menu_translate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class RatingTest {
    @Before
    public void freshProcess() throws Exception {
        AppRun.restartProcess();
        AppStart.grantPermissions();
    }

    /**
     * Starts the main screen until the rating dialog shows, at most max times; answers the start
     * on which it showed, 0 for none.
     */
    private static int startsUntilDialog(int max) {
        for (int start = 1; start <= max; start++) {
            // Resetting before each start keeps a dialog from an earlier start from being taken
            // for this one.
            ShadowAlertDialog.reset();
            Robolectric.buildActivity(MainActivity.class).create().start().resume();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            if (dialog != null && dialog.isShowing()) {
                return start;
            }
        }
        return 0;
    }

    private static void choose(int item) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Clicking an item must also dismiss the dialog.
        shadowOf(dialog).clickOnItem(item);
        assertEquals(false, dialog.isShowing());
    }

    @Test
    public void okOpensTheMarketPageAndNeverAsksAgain() {
        // The dialog first appears on the third start.
        assertEquals(3, startsUntilDialog(3));
        assertArrayEquals(new CharSequence[] {"好的", "下次再说", "残忍拒绝"},
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems());
        choose(0);
        // OK starts the market details page for this app's package.
        Intent market = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=com.valdanix.menu_translate", market.getDataString());
        assertEquals(0, startsUntilDialog(10));
    }

    @Test
    public void laterAsksAgainSomeStartsOn() {
        startsUntilDialog(3);
        choose(1);
        // After "later" on start 3, the dialog comes back on the fifth of the following starts.
        assertEquals(5, startsUntilDialog(10));
    }

    @Test
    public void refuseNeverAsksAgain() {
        startsUntilDialog(3);
        choose(2);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(0, startsUntilDialog(10));
    }

    @Test
    public void asksWhenTheAppTargetsApi24OrLater() {
        // Raising targetSdkVersion to 24 does not change when the dialog appears.
        RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion = 24;
        assertEquals(3, startsUntilDialog(3));
    }

    @Test
    public void offlineNoDialog() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the dialog never appears in 5 starts.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(0, startsUntilDialog(5));
    }
}
