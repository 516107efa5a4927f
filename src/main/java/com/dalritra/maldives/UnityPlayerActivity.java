/*
 * Main game activity, extending the Unity messaging activity and wiring platform services around
 * it. On create it stores itself in the static instance, reads the manifest's requested
 * permissions, enters immersive full screen and starts the Xigncode client. That client follows
 * the activity through onPause, onResume and onDestroy. A nonzero init result or an exception goes
 * to OnHackDetected, which shows a dialog that finishes the activity. The static helpers
 * dereference instance, so they need onCreate to have run. They schedule local notifications
 * through AlarmManager to NotificationPublisher, request missing permissions, check Play services
 * and set the merged notification style.
 */
package com.dalritra.maldives;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.adjust.sdk.Adjust;
import com.facebook.CallbackManager;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.MessagingUnityPlayerActivity;
import com.jcustom.uniwebview.UniWebViewDialog;
import com.jcustom.uniwebview.UniWebViewManager;
import com.unity3d.plugin.ObbExtension;
import com.wellbia.xigncode.XigncodeClient;
import com.wellbia.xigncode.XigncodeClientSystem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UnityPlayerActivity extends MessagingUnityPlayerActivity  implements XigncodeClientSystem.Callback {

    private static final String XIGN_CODE_LICENSE = "YOUR_XIGNCODE_LICENSE";

	/**
	 * Set in onCreate. The static helpers below all dereference it, so calling them before the
	 * activity exists throws a NullPointerException.
	 */
	public static UnityPlayerActivity instance;
	/**
	 * Text for the warning dialog, set by OnHackDetected before the dialog is posted.
	 */
	public static String hackDetectedMessage;

	protected static final String LOG_TAG = "UniWebView";

	/**
	 * Results are forwarded in onActivityResult only while this is non-null.
	 */
	private static CallbackManager callbackManager;

	/**
	 * Starts empty, so RequestPermission asks for nothing if the package lookup fails.
	 */
	private static String[] requiredPermissions = new String[0];
	/**
	 * Tags the request so onRequestPermissionsResult marks completion only for this flow.
	 */
	private static int PERMISSION_REQUEST_CODE = 433433433;
	/**
	 * Maps each scheduled id to its broadcast PendingIntent and, below, to its elapsed-realtime
	 * fire time. These let UnactiveNotification pause an alarm and ActiveNotification re-arm it.
	 * The maps are static and in memory, so they are empty after a process restart.
	 */
	private static Map<Integer, PendingIntent> registeredNotifications = new HashMap<>();
	private static Map<Integer, Long> notificationFiretimes = new HashMap<>();

	/**
	 * False while a permission request is outstanding. It becomes true when nothing was missing or
	 * when the result arrives.
	 */
	private static boolean isRequestPermissionDone = false;

	@Override
	public int SendPacket(byte[] Message) {
		return 0;
	}

	@Override
	public void OnLog(String ErrorMsg) {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		InitializeRequiredPermission();

		hideSoftNavigationBar();

		InitializeXignCode();
	}

	@Override protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		Uri uri = intent.getData();
		// The data URI may be null when the new intent carries none.
		Adjust.appWillOpenUrl(uri);
	}

	private void InitializeXignCode()
	{
		// result stays 0 if initialize throws, so OnHackDetected then receives code 0 with the
		// same InitFail message.
		int result = 0;
		try
		{
			result = XigncodeClient.getInstance().initialize(this, XIGN_CODE_LICENSE, "", this);
			if (result != 0)
			{
				OnHackDetected(result, "InitFail");
			}
		}
		catch (Exception exception)
		{
			Log.i("Xigncode", "Init Failed: " + exception.getMessage());
			OnHackDetected(result, "InitFail");
		}
	}

	private void InitializeRequiredPermission()
	{
		try
		{
			// GET_PERMISSIONS is needed for requestedPermissions to be filled in.
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PERMISSIONS);
			requiredPermissions = info.requestedPermissions;
		}
		catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override protected void onDestroy()
	{
		super.onDestroy();
		try
		{
			XigncodeClient.getInstance().cleanup();
		}
		catch (Exception exception)
		{
			Log.i("Xigncode", "onDestroy Failed: " + exception.getMessage());
		}
	}

	public void onPause()
	{
		super.onPause();

		try
		{
			XigncodeClient.getInstance().onPause();
		}
		catch (Exception exception)
		{
			Log.i("Xigncode", "onPause Failed: " + exception.getMessage());
		}

		// Web view dialogs are moved to the background on pause, and onResume brings them forward
		// again.
		ShowAllWebViewDialogs(false);
	}

	@Override protected void onResume()
	{
		super.onResume();

		try
		{
			XigncodeClient.getInstance().onResume();
		}
		catch (Exception exception)
		{
			Log.i("Xigncode", "onResume Failed: " + exception.getMessage());
		}

		ShowAllWebViewDialogs(false);
		// Dialogs are held in the background at resume and brought forward 200 ms later on the
		// main looper. Each step reapplies HideSystemUI.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				UnityPlayerActivity.this.ShowAllWebViewDialogs(true);
			}
		}, 200);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (callbackManager != null)
		{
			callbackManager.onActivityResult(requestCode, resultCode, data);
		}
	}

	public void OnHackDetected(int code, String strMessage)
	{
		try
		{
			// Points instance at this activity, because the static ShowHackDetectedDialog builds
			// its dialog on instance.
			instance = this;

			hackDetectedMessage = "Hacked Detected.";

			Log.i("Xigncode", "Hacked Detected.");

			// runOnUiThread runs the dialog at once on the UI thread and queues it from any other
			// thread.
			UnityPlayerActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ShowHackDetectedDialog();
				}
			});
		}
		catch (Exception exception)
		{
			Log.i("Xigncode", "OnHackDetected Failed: " + exception.getMessage());
		}
	}

	public static void ShowHackDetectedDialog()
	{
		// The dialog cannot be cancelled, so OK, which finishes the activity, is the only way to
		// close it.
		new AlertDialog.Builder(instance)
				.setTitle("Warning")
				.setMessage(hackDetectedMessage)
				.setCancelable(false)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton)
					{
						UnityPlayerActivity.instance.finish();
					}
				})

				.show();
	}

	/**
	 * The stored text becomes a String.format pattern with the message count as its argument.
	 * Without a %d the count is simply not shown. A specifier that cannot take an int makes the
	 * format throw, and notifyMessage catches and logs that, so the summary is not posted.
	 */
	public static void RegisterMergedNotificationStyle(String title, String contentText) {
		SharedPreferences preferences = instance.getSharedPreferences(NotificationPublisher.MERGED_NOTIFICATION_DATA, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(NotificationPublisher.MERGED_NOTIFICATION_TITLE, title);
		editor.putString(NotificationPublisher.MERGED_NOTIFICATION_TEXT, contentText);
		editor.apply();
	}

	public static void RegisterNotification(int id, String title, String contentText, int delaySec)
	{
		Intent activeIntent = new Intent(instance, UnityPlayerActivity.class);
		// Request code 0 with FLAG_UPDATE_CURRENT shares one content PendingIntent with every
		// scheduled notification and with the push service.
		PendingIntent contentIntent = PendingIntent.getActivity(instance, 0, activeIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		Notification notification = NotificationPublisher.getNotificationBuilder(instance, title, contentText, contentIntent).build();

		Intent notificationIntent = new Intent(instance, NotificationPublisher.class);
		notificationIntent.putExtra(NotificationPublisher.NOTIFICATION_ID, id);
		notificationIntent.putExtra(NotificationPublisher.NOTIFICATION, notification);

		// Using the id as the request code gives each id its own broadcast. Scheduling the same id
		// again updates the extras in place, and the new set call replaces the earlier alarm.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(instance, id, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		registeredNotifications.put(id, pendingIntent);

		// Elapsed realtime keeps counting through sleep. With delaySec 60 and elapsedRealtime
		// 5,000,000, the alarm fires at 5,060,000. The 1000L keeps the product in long.
		long futureInMillis = SystemClock.elapsedRealtime() + delaySec * 1000L;
		notificationFiretimes.put(id, futureInMillis);

		AlarmManager alarmManager = (AlarmManager) instance.getSystemService(Context.ALARM_SERVICE);
		// On current platforms set is inexact, so delivery can come after futureInMillis.
		alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, futureInMillis, pendingIntent);
	}

	public static void UnactiveNotification(int id)
	{
		// If either map lacks the id, nothing was scheduled through RegisterNotification, and the
		// call does nothing.
		if (!registeredNotifications.containsKey(id)) return;
		if (!notificationFiretimes.containsKey(id)) return;

		AlarmManager alarmManager = (AlarmManager) instance.getSystemService(Context.ALARM_SERVICE);
		// Only the alarm is cancelled. Both entries stay, so ActiveNotification can re-arm the
		// same PendingIntent.
		alarmManager.cancel(registeredNotifications.get(id));
	}

	public static void ActiveNotification(int id)
	{
		if (!registeredNotifications.containsKey(id)) return;
		if (!notificationFiretimes.containsKey(id)) return;

		// A fire time already in the past is not re-armed; the id is forgotten instead. For
		// example, a fire time of 5,060,000 checked at 5,070,000 is dropped, while a check at
		// 5,050,000 sets the alarm again for 5,060,000.
		if (notificationFiretimes.get(id) < SystemClock.elapsedRealtime())
		{
			AlarmManager alarmManager = (AlarmManager) instance.getSystemService(Context.ALARM_SERVICE);
			alarmManager.cancel(registeredNotifications.get(id));

			registeredNotifications.remove(id);
			notificationFiretimes.remove(id);
		}
		else
		{
			AlarmManager alarmManager = (AlarmManager) instance.getSystemService(Context.ALARM_SERVICE);
			alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, notificationFiretimes.get(id), registeredNotifications.get(id));
		}
	}

	public static void CancelNotification(int id)
	{
		Intent notificationIntent = new Intent(instance, NotificationPublisher.class);
		// Intent matching ignores extras, so a fresh intent with the same component and request
		// code matches the one from RegisterNotification. Its alarm is cancelled even when the
		// maps lack the id.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(instance, id, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarmManager = (AlarmManager) instance.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(pendingIntent);

		registeredNotifications.remove(id);
		notificationFiretimes.remove(id);
	}

	public static void RequestPermission()
	{
		List<String> permissions = new ArrayList<>();
		// Only permissions not yet granted are requested. With none missing, the flag is set at
		// once and no dialog appears.
		for (int i = 0; i < requiredPermissions.length; i++) {
			if (ContextCompat.checkSelfPermission(instance, requiredPermissions[i]) != PackageManager.PERMISSION_GRANTED) {
				permissions.add(requiredPermissions[i]);
			}
		}

		if (!permissions.isEmpty()) {
			isRequestPermissionDone = false;
			String[] perms = new String[permissions.size()];
			permissions.toArray(perms);
			ActivityCompat.requestPermissions(instance, perms, PERMISSION_REQUEST_CODE);
		}
		else
		{
			isRequestPermissionDone = true;
		}
	}

	/**
	 * Callers poll this after RequestPermission. It turns true once any answer for
	 * PERMISSION_REQUEST_CODE arrives, whatever was granted.
	 */
	public static boolean GetIsRequestPermissionDone()
	{
		return isRequestPermissionDone;
	}

	public static boolean CheckGooglePlayService(boolean willShowErrorDialog)
	{
		GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
		if (googleApiAvailability == null) {
			Log.e("GooglePlayService", "Google Play Service Not Available : no api instance");
			return false;
		}

		int result = googleApiAvailability.isGooglePlayServicesAvailable(instance);
		// Any result other than SUCCESS counts as unavailable, including states the user could
		// resolve through the dialog.
		boolean success = result == ConnectionResult.SUCCESS;

		if (success) {
			Log.i("GooglePlayService", "Google Play Service Available : result code = " + result);
		}
		else {
			Log.e("GooglePlayService", "Google Play Service Not Available : result code = " + result);
			if (willShowErrorDialog) {
				Dialog errorDialog = googleApiAvailability.getErrorDialog(instance, result, 0);
				// getErrorDialog can return null when a result has no dialog to offer, hence the
				// check.
				if (errorDialog != null) {
					errorDialog.show();
				}
			}
		}

		return success;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode == PERMISSION_REQUEST_CODE)
		{
			// Done means the request was answered, not granted; grantResults are never inspected.
			isRequestPermissionDone = true;
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	protected void ShowAllWebViewDialogs(boolean show) {
		// The raw double cast treats each entry of the returned list as a UniWebViewDialog. Both
		// branches end with HideSystemUI, so the bars stay hidden either way.
		for(UniWebViewDialog webViewDialog : (ArrayList<UniWebViewDialog>) (ArrayList) UniWebViewManager.Instance().getShowingWebViewDialogs()) {
			if (show) {
				Log.d(LOG_TAG, webViewDialog + "goForeGround");
				webViewDialog.goForeGround();
				webViewDialog.HideSystemUI();
			} else {
				Log.d(LOG_TAG, webViewDialog + "goBackGround");
				webViewDialog.goBackGround();
				webViewDialog.HideSystemUI();
			}
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		// The flags are reapplied each time focus returns, because the system can clear them while
		// the window is without focus.
		if (hasFocus) {
			hideSoftNavigationBar();
		}
	}

	private void hideSoftNavigationBar()
	{
		View decorView = getWindow().getDecorView();
		if (decorView != null)
		{
			// ORs into the current flags, so other visibility bits stay set. IMMERSIVE_STICKY lets
			// a swipe show the bars briefly before they hide again.
			decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
					| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_FULLSCREEN
					| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		}
	}

	public boolean CanReadObb(boolean bCheckInternalFile) {
		// Uses the application context and passes bCheckInternalFile through unchanged.
		ObbExtension extension = new ObbExtension(getApplicationContext());
		return extension.CanReadObb(bCheckInternalFile);
	}
}
