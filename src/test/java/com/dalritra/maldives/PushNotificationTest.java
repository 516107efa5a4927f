/*
 * Feeds data messages straight to the Firebase messaging service and checks the notification it
 * posts. The picture is served from a local HTTP server on the loopback interface. setUp starts
 * the server and the service, and tearDown stops the server. push predicts the post's id by asking
 * NotificationPublisher for the next free id before delivering the message.
 */
package com.dalritra.maldives;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {
    private HttpServer images;
    private MaldivesFirebaseMessagingService service;
    private NotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        Host.startApp();
        // The app's own icon is served, so a successful download yields a real, decodable PNG.
        byte[] png = Files.readAllBytes(Path.of("src/main/res/drawable/app_icon.png"));
        // Port 0 lets the system pick a free port, which the tests read back through getAddress.
        images = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        images.createContext("/banner.png", exchange -> {
            // The response length is set to the PNG's size before the body is written.
            exchange.sendResponseHeaders(200, png.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(png);
            }
        });
        images.start();
        service = Robolectric.setupService(MaldivesFirebaseMessagingService.class);
        notifications = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @After
    public void tearDown() {
        images.stop(0);
    }

    private Notification push(String imageUrl) {
        // As the assertions show, fttbar becomes the title and alert the text. fttimagesrc carries
        // the picture URL and is left out for the no-picture case.
        RemoteMessage.Builder message = new RemoteMessage.Builder("maldives@fcm")
                .addData("fttbar", "Event").addData("alert", "Double rewards today");
        if (imageUrl != null) message.addData("fttimagesrc", imageUrl);
        // Read before delivery, because once the notification is posted that id is taken.
        int id = NotificationPublisher.getNextID(service);
        service.onMessageReceived(message.build());
        return shadowOf(notifications).getNotification(id);
    }

    @Test
    public void dataMessageIsPostedWithItsPictureAndOpensTheGame() {
        String url = "http://127.0.0.1:" + images.getAddress().getPort() + "/banner.png";
        Notification posted = push(url);

        assertEquals("Event", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Double rewards today", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertNotNull(posted.extras.getParcelable(Notification.EXTRA_PICTURE));
        assertEquals(UnityPlayerActivity.class.getName(),
                shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void withoutAPictureOrWhenItFailsTheNotificationHasNone() {
        Notification plain = push(null);
        assertNull(plain.extras.getParcelable(Notification.EXTRA_PICTURE));
        notifications.cancelAll();

        // The next free id: the first push still holds 0.
        assertEquals(1, NotificationPublisher.getNextID(service));
        // No handler serves this path, so the download fails; the notification is still posted
        // with its text but without a picture.
        Notification failed = push("http://127.0.0.1:" + images.getAddress().getPort() + "/missing.png");
        assertEquals("Double rewards today", failed.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertNull(failed.extras.getParcelable(Notification.EXTRA_PICTURE));
    }
}
