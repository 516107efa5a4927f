/*
 * Exercises the game's local-notification calls by advancing the main looper's clock, so that
 * auto-scheduled alarms fire and the publisher posts. Each test registers a notification by
 * integer id, then reads alarms from the shadow AlarmManager and posted notifications from the
 * shadow NotificationManager. The ids tie the calls together: unactive, active and cancel act on
 * whatever was registered under the same id.
 */
package com.dalritra.maldives;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LocalNotificationTest {
    private UnityPlayerActivity activity;
    private AlarmManager alarms;
    private NotificationManager notifications;

    @Before
    public void setUp() {
        Host.startApp();
        // Alarms fire as the clock passes them, as on a device.
        ShadowAlarmManager.setAutoSchedule(true);
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * With auto-schedule on, advancing the clock fires every alarm whose time it passes.
     */
    private void waitSeconds(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private String text(Notification notification) {
        return notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    @Test
    public void registeredNotificationIsPostedWhenItsAlarmFires() {
        long now = SystemClock.elapsedRealtime();
        // The last argument is a delay in seconds; 60 becomes an elapsed-realtime wakeup alarm 60
        // 000 ms from now.
        UnityPlayerActivity.RegisterNotification(7, "Energy full", "Come back and play", 60);

        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.getType());
        assertEquals(now + 60_000, alarm.getTriggerAtMs());
        // One second short of the trigger nothing is posted; two more seconds pass it.
        waitSeconds(59);
        assertNull(shadowOf(notifications).getNotification(7));

        waitSeconds(2);
        Notification posted = shadowOf(notifications).getNotification(7);
        assertEquals("Energy full", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Come back and play", text(posted));
        // Posted on the publisher's channel, which exists by the time the notification is shown.
        assertEquals(NotificationPublisher.CHANNEL_ID, posted.getChannelId());
        assertNotNull(notifications.getNotificationChannel(NotificationPublisher.CHANNEL_ID));
        // Tapping the notification opens the game activity.
        assertEquals(UnityPlayerActivity.class.getName(),
                shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void aThirtyDayDelayIsPostedOnlyWhenItIsDue() {
        long now = SystemClock.elapsedRealtime();
        // 2 592 000 seconds. In milliseconds that is 2 592 000 000, above Integer.MAX_VALUE, so
        // the expected trigger is computed with a long multiply.
        int thirtyDays = 30 * 24 * 60 * 60;
        UnityPlayerActivity.RegisterNotification(45, "Treasure map", "Your map is ready", thirtyDays);

        assertEquals(now + thirtyDays * 1000L, shadowOf(alarms).peekNextScheduledAlarm().getTriggerAtMs());
        waitSeconds(thirtyDays - 1);
        assertNull(shadowOf(notifications).getNotification(45));
        waitSeconds(2);
        assertEquals("Your map is ready", text(shadowOf(notifications).getNotification(45)));
    }

    @Test
    public void unactiveKeepsTheTimeActiveSetsItAgainAndCancelRemovesIt() {
        long now = SystemClock.elapsedRealtime();
        UnityPlayerActivity.RegisterNotification(1, "Title", "Text", 30);
        // Unactive removes the scheduled alarm without forgetting the registration.
        UnityPlayerActivity.UnactiveNotification(1);
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());

        UnityPlayerActivity.ActiveNotification(1);
        // Reactivating brings back the alarm with its original trigger time.
        assertEquals(now + 30_000, shadowOf(alarms).peekNextScheduledAlarm().getTriggerAtMs());

        UnityPlayerActivity.CancelNotification(1);
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
        // After cancel the id is forgotten, so activating it again schedules nothing.
        UnityPlayerActivity.ActiveNotification(1);
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
    }

    @Test
    public void activeAfterItsFireTimeDropsTheNotification() {
        UnityPlayerActivity.RegisterNotification(2, "Title", "Text", 10);
        UnityPlayerActivity.UnactiveNotification(2);
        // The clock passes the 10 s fire time while the notification is inactive; activating it
        // afterwards neither reschedules nor posts.
        waitSeconds(20);
        UnityPlayerActivity.ActiveNotification(2);

        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
        assertNull(shadowOf(notifications).getNotification(2));
    }

    @Test
    public void aSecondNotificationWhileOneShowsBecomesOneSummary() {
        // A summary title and a count format: with two texts pending, %d becomes 2, giving "2
        // new".
        UnityPlayerActivity.RegisterMergedNotificationStyle("Maldives", "%d new");
        UnityPlayerActivity.RegisterNotification(1, "Title", "First", 10);
        // Due at 20 s, while the first notification is still showing.
        UnityPlayerActivity.RegisterNotification(2, "Title", "Second", 20);
        waitSeconds(11);
        assertEquals("First", text(shadowOf(notifications).getNotification(1)));

        waitSeconds(10);
        // Only one notification remains: the summary, posted under the second id, has replaced the
        // first.
        assertEquals(1, shadowOf(notifications).size());
        Notification summary = shadowOf(notifications).getNotification(2);
        assertEquals("Maldives", summary.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("2 new", text(summary));
        CharSequence[] lines = summary.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES);
        // Sorted because the order of the lines is not part of the contract.
        String[] sorted = Arrays.stream(lines).map(CharSequence::toString).sorted().toArray(String[]::new);
        assertArrayEquals(new String[] {"First", "Second"}, sorted);
    }

    @Test
    public void theSameIdAgainWhileItShowsIsPostedUnchanged() {
        UnityPlayerActivity.RegisterNotification(5, "Title", "Old", 10);
        waitSeconds(11);
        // The id is registered again while its notification is shown; once it fires, the single
        // entry carries the new text.
        UnityPlayerActivity.RegisterNotification(5, "Title", "New", 10);
        waitSeconds(11);

        assertEquals(1, shadowOf(notifications).size());
        assertEquals("New", text(shadowOf(notifications).getNotification(5)));
    }
}
