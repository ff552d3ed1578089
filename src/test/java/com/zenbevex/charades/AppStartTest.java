/*
 * Starts the app the way the launcher does and checks the main screen's buttons. It also checks
 * that the deck loading dialog closes when the main screen is destroyed before its background work
 * finishes.
 */
package com.zenbevex.charades;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherFromManifestShowsMainButtons() throws Exception {
        TestSupport.freshInstall();
        Context context = RuntimeEnvironment.getApplication();
        // The launch intent is resolved from the manifest, so this fails if another activity
        // becomes the launcher entry.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());

        Activity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

        assertEquals(context.getString(R.string.start), ((TextView) activity.findViewById(R.id.start_btn_text)).getText().toString());
        assertEquals(context.getString(R.string.download), ((TextView) activity.findViewById(R.id.download_btn_text)).getText().toString());
        assertEquals(context.getString(R.string.custom_word), ((TextView) activity.findViewById(R.id.input_btn_text)).getText().toString());
        assertTrue(activity.findViewById(R.id.settings_btn).isClickable());
    }

    // Turned or closed while the decks load: the loading dialog goes with the screen.
    @Test
    public void loadingDialogClosesWithTheScreen() throws Exception {
        TestSupport.freshInstall();
        // Async tasks go to a paused executor, so their background work waits for runAll and the
        // loading dialog is still up when the screen is destroyed.
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof ProgressDialog);
        assertTrue(loading.isShowing());

        // Destroying the screen while the load is pending must dismiss its dialog.
        main.destroy();
        assertFalse(loading.isShowing());
        // The held work then runs and posts its results, and idling the main looper delivers them
        // to a screen that is already gone without the test failing.
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
