/*
 * Posts the app's notifications and folds them into one inbox-style summary once two or more are
 * tracked. notifyMessage is the shared posting path for the alarm broadcast in onReceive and for
 * the push service. It makes sure the channel exists, then checks whether any notification from
 * this package is already showing. Message texts are kept in the notification_data preferences
 * file, keyed by id. When nothing of ours is showing, that store is cleared first, so the count
 * restarts. getNextID, getMessageCount and getInboxStyle read the same store. The merged title and
 * format string come from a second file written by
 * UnityPlayerActivity.RegisterMergedNotificationStyle.
 */
package com.dalritra.maldives;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import java.util.Map;
import java.util.Set;

public class NotificationPublisher extends BroadcastReceiver {
    /**
     * This id is used both to create the channel and to build notifications on API 26+. Changing
     * it makes a new channel instead of renaming the existing one.
     */
    public static String CHANNEL_ID = "boxingstar_notification_channel_01";
    /**
     * These are the intent extra keys written by UnityPlayerActivity.RegisterNotification and read
     * back in onReceive.
     */
    public static String NOTIFICATION = "notification";
    public static String NOTIFICATION_ID = "notification_id";
    public static String BIG_CONTENT_TITLE = "big_content_title";

    /**
     * Preferences file and keys holding the merged summary's title and count format.
     */
    public static String MERGED_NOTIFICATION_DATA = "merged_notification_data";
    public static String MERGED_NOTIFICATION_TITLE = "merged_notification_title";
    public static String MERGED_NOTIFICATION_TEXT = "merged_notification_text";
    public static String MERGED_NOTIFICATION_SUMMARY = "merged_notification_summary";

    private static String NOTIFICATION_DATA = "notification_data";
    private static String NEXT_ID = "next_id";
    private static int MAX_NOTIFICATION_ID = 100;

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing id extra falls back to 0.
        int notificationId = intent.getIntExtra(NOTIFICATION_ID, 0);
        Notification notification = intent.getParcelableExtra(NOTIFICATION);
        notifyMessage(context, notification, notificationId);
    }

    public static void notifyMessage(Context context, Notification notification, int id) {
        try {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Bundle b = notification.extras;
            // The body text is what gets stored as this notification's line in the inbox summary.
            String notificationMessage = b.getString(NotificationCompat.EXTRA_TEXT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = notificationManager.getNotificationChannel(CHANNEL_ID);
                // The channel is created only on the first post and looked up on later ones.
                if (channel == null) {
                    channel = new NotificationChannel(CHANNEL_ID, "BoxingStar", NotificationManager.IMPORTANCE_DEFAULT);
                    notificationManager.createNotificationChannel(channel);
                }
            }

            StatusBarNotification[] statusBarNotifications = notificationManager.getActiveNotifications();
            boolean needMerge = false;
            // Any active notification from this package turns on merging. The incoming one is not
            // posted yet, so it is not counted here.
            for (int i = 0; i < statusBarNotifications.length; i++) {
                if (statusBarNotifications[i].getPackageName().equals(context.getPackageName())) {
                    needMerge = true;
                    break;
                }
            }
            if (needMerge) {
                // The message is recorded before counting, so messageCount includes the new
                // message. An id that is already stored overwrites its entry instead of adding
                // one.
                addNotificationData(context, id, notificationMessage);
                int messageCount = getMessageCount(context);
                // For example, id 0 is showing and stored, and id 1 arrives. The store now holds 2
                // entries, so a summary replaces both.
                if (messageCount >= 2) {
                    SharedPreferences preferences = context.getSharedPreferences(MERGED_NOTIFICATION_DATA, Context.MODE_PRIVATE);
                    String title = preferences.getString(MERGED_NOTIFICATION_TITLE, "");
                    // The default "%d" shows just the count when no merged style was registered. A
                    // registered text such as "%d new" with three stored entries gives "3 new".
                    String text = preferences.getString(MERGED_NOTIFICATION_TEXT, "%d");
                    PendingIntent contentIntent = notification.contentIntent;
                    NotificationCompat.Builder builder = getNotificationBuilder(context, title, String.format(text, messageCount), contentIntent);
                    NotificationCompat.InboxStyle inboxStyle = getInboxStyle(context);
                    builder.setStyle(inboxStyle);

                    // cancelAll removes the separate notifications being folded in, then the
                    // summary is posted under the new id.
                    notificationManager.cancelAll();
                    Notification not = builder.build();
                    notificationManager.notify(id, not);
                } else {
                    notificationManager.notify(id, notification);
                }
            } else {
                // Nothing of ours is showing, so the stored texts belong to dismissed
                // notifications. Clearing restarts the count at this message.
                clearNotificationData(context);
                addNotificationData(context, id, notificationMessage);
                notificationManager.notify(id, notification);
            }
        } catch (Exception e){
            Log.i("NotificationPublisher", "Notify Failed: " + e.getMessage());
        }
    }

    /**
     * Shared by single, push and merged notifications. It sets auto-cancel, default sound and
     * vibration, and the status bar icon. On API 26+ it binds to CHANNEL_ID, and below that it
     * uses the constructor without a channel.
     */
    public static NotificationCompat.Builder getNotificationBuilder(Context ctx, String title, String text, PendingIntent contentIntent) {
        NotificationCompat.Builder builder = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new NotificationCompat.Builder(ctx, CHANNEL_ID);
        } else {
            builder = new NotificationCompat.Builder(ctx);
        }
        builder.setContentTitle(title);
        builder.setContentText(text);
        builder.setAutoCancel(true);
        builder.setContentIntent(contentIntent);
        builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        builder.setSmallIcon(getStatusBarIcon(ctx));
        builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
        return builder;
    }

    public static int getAppIcon(Context context){
        // The drawable is looked up by name at runtime. An id of 0 means no drawable named
        // app_icon exists in this package.
        final int id = context.getResources().getIdentifier("app_icon", "drawable", context.getPackageName());

        if (id == 0) {
            Log.e("Maldives", "getAppIcon : Cannot find app icon.");
        }

        return id;
    }

    public static Bitmap getAppIconImage(Context context){
        return BitmapFactory.decodeResource(context.getResources(), getAppIcon(context));
    }

    public static int getStatusBarIcon(Context context) {
        // When status_bar_icon is missing, the app icon is used instead.
        final int id = context.getResources().getIdentifier("status_bar_icon", "drawable", context.getPackageName());

        if(id == 0) {
            Log.e("Maldives", "getStatusBarIcon : Cannot find status bar icon.");
            return getAppIcon(context);
        }

        return id;
    }

    private static NotificationCompat.InboxStyle getInboxStyle(Context context) {
        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
        SharedPreferences preferences = context.getSharedPreferences(NOTIFICATION_DATA, Context.MODE_PRIVATE);
        // getAll returns a plain Map with no specified order, so the inbox lines need not follow
        // arrival or id order.
        Map<String, ?> notifications = preferences.getAll();
        Set<? extends Map.Entry<String, ?>> keys = notifications.entrySet();

        for (Map.Entry<String, ?> entry : keys) {
            inboxStyle.addLine((String) entry.getValue());
        }

        return inboxStyle;
    }

    private static int getMessageCount(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(NOTIFICATION_DATA, Context.MODE_PRIVATE);
        // Counts every stored entry, not only the ones still showing.
        return preferences.getAll().size();
    }

    public static int getNextID(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(NOTIFICATION_DATA, Context.MODE_PRIVATE);
        Map<String, ?> notifications = sharedPreferences.getAll();

        // Lowest id not yet stored
        int i = 0;
        // For example, with keys "0", "1" and "3" stored, the loop stops at 2.
        for (; notifications.containsKey(Integer.toString(i)); i++) { }

        return i;
    }

    private static void clearNotificationData(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(NOTIFICATION_DATA, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // apply writes to disk later but updates the in-memory preferences at once. The following
        // addNotificationData and getMessageCount therefore see the cleared state.
        editor.clear();
        editor.apply();
    }

    private static void addNotificationData(Context context, int notiID, String message) {
        SharedPreferences preferences = context.getSharedPreferences(NOTIFICATION_DATA, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // The key is the id as a decimal string, the same form getNextID probes.
        editor.putString(String.valueOf(notiID), message);
        editor.apply();
    }
}
