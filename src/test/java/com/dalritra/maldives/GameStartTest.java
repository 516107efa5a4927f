/*
 * Checks what a cold launch of the game activity leaves behind. The ad SDK's init context is set,
 * the window has the immersive flags, and a warning dialog is showing whose OK button finishes the
 * activity. Unlike GameActivityTest, it builds the activity inside the test itself.
 */
package com.dalritra.maldives;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;

import com.galvivo.adiz.AdizInitializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class GameStartTest {
    private static final int IMMERSIVE = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    @Test
    public void launcherStartsFullScreenAndAntiCheatRefusalFinishesIt() {
        Host.startApp();
        ActivityController<UnityPlayerActivity> controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        UnityPlayerActivity activity = controller.get();

        // The ad SDK's init context is already set once setup returns.
        assertTrue(AdizInitializer.Companion.isInitContextInitialized());
        assertEquals(IMMERSIVE, activity.getWindow().getDecorView().getSystemUiVisibility() & IMMERSIVE);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Warning", shadowOf(dialog).getTitle().toString());
        assertEquals("Hacked Detected.", shadowOf(dialog).getMessage().toString());

        // The positive button is the dialog's only way forward checked here; pressing it must end
        // the game.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs any work the click posted before finishing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
