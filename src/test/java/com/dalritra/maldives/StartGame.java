/*
 * Builds the activity the way a launcher start does and prints three lines to stdout. They show
 * the activity's state and window flags, the dialog it raised, and whether pressing that dialog's
 * OK finished the activity. It makes no assertions.
 */
package com.dalritra.maldives;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Starts the game as a launcher tap does, in the Robolectric host, and prints what it shows:
 * mvn -q test -Dtest=StartGame
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {
    @Test
    public void start() {
        Host.startApp();
        UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // Visibility is printed in hex so the individual system UI flags can be read off.
        System.out.println("Activity: " + activity.getComponentName().getClassName()
                + " finishing=" + activity.isFinishing() + " systemUiVisibility=0x"
                + Integer.toHexString(activity.getWindow().getDecorView().getSystemUiVisibility()));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("Dialog: [" + shadowOf(dialog).getTitle() + "] " + shadowOf(dialog).getMessage()
                + " (button: " + dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText() + ")");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs any work the click posted, so the last line reflects the click.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("After OK: finishing=" + activity.isFinishing());
    }
}
