/*
 * Drives the game activity in Robolectric and checks its hooks from outside: permission requests,
 * the Play Services check, expansion-file reading, pause and resume forwarding, deep links and
 * immersive mode. setUp restarts App Startup through Host before each activity is built, so the
 * initializers run afresh for every test. Results are read from Robolectric shadows and from log
 * lines captured by ShadowLog.
 */
package com.dalritra.maldives;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustFactory;
import com.adjust.sdk.IActivityHandler;
import com.jcustom.uniwebview.UniWebViewDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
    /**
     * Tests grant all or part of this list; with all of it granted, RequestPermission must have
     * nothing left to ask for.
     */
    private static final String[] MANIFEST_PERMISSIONS = {
            Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.VIBRATE, Manifest.permission.WAKE_LOCK,
            "com.google.android.gms.permission.AD_ID"};
    /**
     * The six immersive flags. Tests mask the decor's visibility with this value, so extra flags
     * set by the activity do not break the comparison.
     */
    private static final int IMMERSIVE = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    private ActivityController<UnityPlayerActivity> controller;
    private UnityPlayerActivity activity;

    @Before
    public void setUp() {
        // App Startup runs before the activity is built, as a device runs its providers first.
        Host.startApp();
        controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        activity = controller.get();
    }

    private List<String> logs(String tag) {
        // Messages only, in log order, for the one tag.
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    @Test
    public void requestPermissionAsksForTheManifestsMissingPermissions() {
        Application app = activity.getApplication();
        // Everything but VIBRATE is granted, which leaves VIBRATE as the one permission to
        // request.
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.WAKE_LOCK, "com.google.android.gms.permission.AD_ID");
        UnityPlayerActivity.RequestPermission();

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[] {Manifest.permission.VIBRATE}, request.requestedPermissions);
        assertFalse(UnityPlayerActivity.GetIsRequestPermissionDone());
        // A denied answer still completes the request: the done flag follows receiving a result,
        // not getting a grant.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        assertTrue(UnityPlayerActivity.GetIsRequestPermissionDone());
    }

    @Test
    public void requestPermissionIsDoneAtOnceWhenAllAreGranted() {
        shadowOf(activity.getApplication()).grantPermissions(MANIFEST_PERMISSIONS);
        UnityPlayerActivity.RequestPermission();
        assertTrue(UnityPlayerActivity.GetIsRequestPermissionDone());
        assertEquals(null, shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void checkGooglePlayServiceFailsWithoutPlayServicesAndShowsItsDialogWhenAsked() {
        // At this point the latest dialog is the one the activity raised while starting; a false
        // argument must leave it as the latest.
        Dialog hackDialog = ShadowDialog.getLatestDialog();
        assertFalse(UnityPlayerActivity.CheckGooglePlayService(false));
        assertSame(hackDialog, ShadowDialog.getLatestDialog());

        // Robolectric has no Play Services, so the check still fails, but with true it shows a new
        // dialog.
        assertFalse(UnityPlayerActivity.CheckGooglePlayService(true));
        assertNotSame(hackDialog, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void canReadObbOnlyWithAReadableExpansionFile() throws Exception {
        // A device's shared storage, where the OBB folder lies.
        ShadowEnvironment.addExternalDir("sdcard");
        // Nothing exists at the OBB path yet, so even the unchecked read fails.
        assertFalse(activity.CanReadObb(false));
        // Expansion-file naming: main, the version code (here 1), then the package name.
        File obb = new File(activity.getObbDir(), "main.1.com.dalritra.maldives.obb");
        obb.getParentFile().mkdirs();
        // With false, any readable file passes. With true, this file is rejected until it becomes
        // a zip archive holding the data entry below.
        Files.write(obb.toPath(), "not a zip".getBytes());
        assertTrue(activity.CanReadObb(false));
        assertFalse(activity.CanReadObb(true));

        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(obb))) {
            zip.putNextEntry(new ZipEntry("assets/bin/Data/data.unity3d"));
            zip.write(new byte[] {1, 2, 3});
        }
        assertTrue(activity.CanReadObb(true));
    }

    @Test
    public void pauseAndResumeReachTheAntiCheatAndTheWebViewDialogs() {
        UniWebViewDialog webView = new UniWebViewDialog(activity, "about:blank");
        webView.show();
        // Counted before pausing, so only the lines logged by this pause and resume are compared.
        int logged = logs("Xigncode").size();

        controller.pause();
        // Pausing hides the dialog, and resuming does not bring it back at once.
        assertFalse(webView.isShowing());
        controller.resume();
        assertFalse(webView.isShowing());
        // After 200 ms of main-looper time the delayed re-show has run, and the dialog carries the
        // immersive flags.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(webView.isShowing());
        assertEquals(IMMERSIVE, webView.getWindow().getDecorView().getSystemUiVisibility() & IMMERSIVE);
        // Exactly these two lines follow, in this order, under the anti-cheat tag.
        assertEquals(List.of("onPause", "onResume"), logs("Xigncode").subList(logged, logged + 2));
    }

    @Test
    public void aLinkTappedOutsideTheGameReachesAdjust() {
        // The game's scripts start Adjust; Adjust's own factory hook records what it is handed.
        List<Uri> opened = new ArrayList<>();
        // The proxy returns null for every method it receives and keeps only readOpenUrl's Uri
        // argument.
        AdjustFactory.setActivityHandler((IActivityHandler) Proxy.newProxyInstance(
                IActivityHandler.class.getClassLoader(), new Class<?>[] {IActivityHandler.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("readOpenUrl")) opened.add((Uri) args[0]);
                    return null;
                }));
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        Adjust.onCreate(new AdjustConfig(activity, "abcdefghijkl", AdjustConfig.ENVIRONMENT_SANDBOX));

        Uri link = Uri.parse("maldives://invite?code=7");
        Intent tapped = new Intent(Intent.ACTION_VIEW, link).addCategory(Intent.CATEGORY_BROWSABLE);
        // Resolving the intent as the system would shows that the manifest routes this scheme to
        // the game activity, instead of the test naming the activity itself.
        ActivityInfo target = activity.getPackageManager()
                .resolveActivity(tapped, PackageManager.MATCH_DEFAULT_ONLY).activityInfo;
        assertEquals(UnityPlayerActivity.class.getName(), target.name);
        // Delivered to the running activity as a new intent; it must reach Adjust exactly once, as
        // the single-element list asserts.
        controller.newIntent(tapped.setClassName(target.packageName, target.name));
        assertEquals(List.of(link), opened);
    }

    @Test
    public void regainedFocusSetsTheImmersiveFlagsAgain() {
        View decor = activity.getWindow().getDecorView();
        // Cleared first so that the later assertion sees flags set by the focus handler, not flags
        // left over from startup.
        decor.setSystemUiVisibility(0);
        // Losing focus must leave the flags untouched.
        activity.onWindowFocusChanged(false);
        assertEquals(0, decor.getSystemUiVisibility());
        activity.onWindowFocusChanged(true);
        assertEquals(IMMERSIVE, decor.getSystemUiVisibility() & IMMERSIVE);
    }
}
