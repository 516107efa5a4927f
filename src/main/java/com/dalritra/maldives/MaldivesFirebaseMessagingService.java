/*
 * Turns incoming push data messages into status-bar notifications. onMessageReceived reads the
 * title, body and optional image URL from the message's data map and downloads the image when a
 * URL is present. It passes all three to sendNotification, which builds the notification through
 * NotificationPublisher and posts it with NotificationPublisher.notifyMessage under the lowest
 * free id from getNextID. Download and build errors are printed and swallowed. A bad image only
 * drops the picture, and a build error drops the notification.
 */
package com.dalritra.maldives;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class MaldivesFirebaseMessagingService extends FirebaseMessagingService {
    public MaldivesFirebaseMessagingService() {
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        String title = remoteMessage.getData().get("fttbar");
        String pushMessage = remoteMessage.getData().get("alert");
        String imageURL = remoteMessage.getData().get("fttimagesrc");

        Bitmap bitmap = null;
        // An absent or empty URL skips the network call, so bitmap stays null and the notification
        // is built without a picture.
        if (imageURL != null && !imageURL.isEmpty()) {
            bitmap = getBitmapfromUrl(imageURL);
        }

        sendNotification(title, pushMessage, bitmap);
    }

    private void sendNotification(String title, String messageBody, Bitmap bitmap) {
        try {
            Intent intent = new Intent(this, UnityPlayerActivity.class);
            // Request code 0 with FLAG_UPDATE_CURRENT makes every push reuse one PendingIntent
            // that opens UnityPlayerActivity.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationCompat.Builder builder = NotificationPublisher.getNotificationBuilder(this, title, messageBody, pendingIntent);
            // The same bitmap serves as the large icon and as the expanded big picture.
            if (bitmap != null) {
                builder.setLargeIcon(bitmap)
                        .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bitmap));
            }
            Notification notiInfo = builder.build();

            NotificationPublisher.notifyMessage(this, notiInfo, NotificationPublisher.getNextID(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Bitmap getBitmapfromUrl(String imageUrl) {
        try {
            URL url = new URL(imageUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            // try-with-resources closes the stream, and the finally disconnects even when decoding
            // throws. decodeStream returns null for data it cannot decode, which the caller treats
            // like no image.
            try (InputStream input = connection.getInputStream()) {
                return BitmapFactory.decodeStream(input);
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
