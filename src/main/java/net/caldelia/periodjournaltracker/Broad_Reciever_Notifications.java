/*
 * Receives a daily alarm, starts the notification service and, when the preferences allow, zips
 * the app's internal database files into a dated backup on external storage. setalarm schedules a
 * repeating wake-up broadcast back to this same receiver at 10:00. onReceive re-arms that alarm
 * after a boot, since alarms do not survive a reboot. Every delivery, boot or alarm, runs the
 * notification step and then the backup step.
 */
package net.caldelia.periodjournaltracker;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

import net.caldelia.periodjournaltracker.Settings.S_Backup_Restore;

import org.joda.time.DateTime;

public class Broad_Reciever_Notifications extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Alarm deliveries come from an explicit intent with no action, so the null check keeps
        // them out of this branch; only the boot broadcast re-arms the alarm.
        if (intent.getAction() != null && intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
            setalarm(context);
        }
        sendNotification(context);
        BackupNow(context);
    }

    private void BackupNow(Context context) {
        SharedPreferences getPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        // With the defaults, a fresh install backs up daily, locally, with the count setting "5".
        boolean bScheduleDailyBackups = getPrefs.getBoolean("ScheduleDailyBackups", true);
        String sNumberOfBackups = getPrefs.getString("NumberOfBackups", "5");
        String sBackupLocation = getPrefs.getString("BackupLocation", "Local");

        // Check if backup scheduling is turned off
        if (!bScheduleDailyBackups) return;

        // Check if backup location is not local
        if (!"Local".equals(sBackupLocation)) return;

        // Local Backups being on......
        if (S_Backup_Restore.SdIsPresent()) {

            // Create file list
            ArrayList<String> arrayList = new ArrayList<>();

            // Get directory
            File dir = new File(S_Backup_Restore.DATABASE_INTERNAL_DIRECTORY);

            // listFiles returns null when the directory is missing or cannot be listed, which ends
            // the backup quietly.
            if (dir.listFiles() == null) return;

            for (File child : dir.listFiles()) {
                arrayList.add(child.toString());
            }

            // date/time format
            DateTime dtToday = DateTime.now();

            // Create file name with date/time
            String saveto = S_Backup_Restore.DATABASE_EXTERNAL_DIRECTORY + dtToday.toString("YYYY-MM-dd") + ".PRV";

            try {
                // The count and location settings go to zip as given; a failure shows a short
                // toast and logs the trace instead of ending the receiver.
                S_Backup_Restore.zip(context, arrayList, saveto, sNumberOfBackups, sBackupLocation);
                Toast.makeText(context, R.string.sdSuccess, Toast.LENGTH_SHORT).show();
            } catch (IOException e) {
                Toast.makeText(context, R.string.sdFailure, Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }
    }

    private void sendNotification(Context context) {
        Intent i = new Intent(context, S_Notification_Center.class);
        context.startService(i);
    }

    public static void setalarm(Context context) {
        // Today at 10:00, or tomorrow once that time has passed, so the alarm does not fire at
        // once.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 10);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
            calendar.add(Calendar.DAY_OF_YEAR, 1);
        }

        Intent intent = new Intent(context, Broad_Reciever_Notifications.class);
        // Request code 0 with FLAG_CANCEL_CURRENT cancels any earlier matching PendingIntent, so
        // calling setalarm again replaces the schedule instead of adding another.
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP wakes the device at the wall-clock time and INTERVAL_DAY repeats it daily,
        // each firing arriving back in onReceive.
        am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY,
                pi);
    }
}
