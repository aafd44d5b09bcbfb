/*
 * Robolectric checks of the daily alarm path. A boot broadcast must schedule a repeating 10:00
 * wake-up aimed at the notification receiver, start the reminder service and write a dated backup,
 * and firing the alarm must do both again. The second test runs the reminder service at fixed
 * clock times with texting and period notifications on. It checks that only the right minute on
 * the right day notifies and texts, and that launching the app clears the notification.
 */
package net.caldelia.periodjournaltracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.telephony.SmsManager;

import java.io.File;
import java.util.Calendar;

import net.caldelia.periodjournaltracker.Main.Act_Main_Menu;
import net.caldelia.periodjournaltracker.Settings.S_Backup_Restore;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class AlarmAndReminderTest {

    @After
    public void realClock() {
        // The tests fix Joda's clock, and restoring the system clock keeps a fixed time from
        // leaking into later tests.
        DateTimeUtils.setCurrentMillisSystem();
    }

    @Test
    public void bootArmsTheDailyAlarmWhichStartsTheReminderAndBacksUp() {
        // Storage is marked mounted so the storage check passes and the backup can be written to
        // the external folder.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A logged day makes sure a database exists to be backed up.
        Journal.note(Journal.day(0), "backed up", false, false);
        Journal.app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(Journal.app().getPackageName()));
        Journal.idle();

        ShadowAlarmManager alarms = shadowOf((AlarmManager) Journal.app().getSystemService(Context.ALARM_SERVICE));
        // Only the first scheduled alarm is inspected.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getScheduledAlarms().get(0);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        // Compares minutes since midnight: 10 * 60 = 600 means the trigger falls at 10:00 local
        // time.
        assertEquals(10 * 60, at.get(Calendar.HOUR_OF_DAY) * 60 + at.get(Calendar.MINUTE));
        assertEquals(Broad_Reciever_Notifications.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        assertEquals(S_Notification_Center.class.getName(),
                shadowOf(Journal.app()).getNextStartedService().getComponent().getClassName());
        // The expected backup is named after today's date with the .PRV extension, inside the
        // external backup folder.
        File backup = new File(S_Backup_Restore.DATABASE_EXTERNAL_DIRECTORY, new DateTime().toString("yyyy-MM-dd") + ".PRV");
        assertTrue(backup.isFile());

        // Deleting the boot backup first shows that firing the alarm writes a new one.
        backup.delete();
        alarms.fireAlarm(alarm);
        Journal.idle();
        assertEquals(S_Notification_Center.class.getName(),
                shadowOf(Journal.app()).getNextStartedService().getComponent().getClassName());
        assertTrue(backup.isFile());
    }

    private static ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) Journal.app().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /** Starts the reminder service at the given time, as the receiver does, and checks it stopped itself. */
    private static void remindAt(DateTime now) {
        // With Joda's clock fixed, the service reads now as the current time.
        DateTimeUtils.setCurrentMillisFixed(now.getMillis());
        ServiceController<S_Notification_Center> service =
                Robolectric.buildService(S_Notification_Center.class).create().startCommand(0, 1);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void reminderAtTenAWeekBeforeThePredictedStartNotifiesAndTexts() {
        PreferenceManager.getDefaultSharedPreferences(Journal.app()).edit().putBoolean("texting", true)
                .putBoolean("period_notification", true).putString("phone_number", "5551234")
                .putString("cycle_length", "28").commit();
        // A period starting 2026-03-02 with a 28-day cycle predicts the next one on 2026-03-30; a
        // week before that is 2026-03-23.
        Journal.note("2026-03-02 00:00:00", "", true, false);

        // 10:01 on the right day and 10:00 one day early must both stay silent.
        remindAt(new DateTime(2026, 3, 23, 10, 1));
        remindAt(new DateTime(2026, 3, 22, 10, 0));
        assertEquals(0, notifications().size());

        remindAt(new DateTime(2026, 3, 23, 10, 0));
        // The notification is looked up by the resource id R.string.reminder_started used as its
        // id.
        Notification reminder = notifications().getNotification(R.string.reminder_started);
        assertEquals(Act_Main_Menu.class.getName(),
                shadowOf(reminder.contentIntent).getSavedIntent().getComponent().getClassName());
        // The SMS goes to the phone_number preference and carries the week-before text.
        assertEquals("5551234", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
        assertEquals(Journal.app().getString(R.string.weekbeforepreditedperiod),
                shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());

        // Opening the app must remove the reminder notification.
        Journal.launch();
        assertEquals(0, notifications().size());
    }
}
