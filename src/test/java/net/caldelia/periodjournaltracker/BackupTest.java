/*
 * Robolectric tests of the backup screen. Before each test a day is logged, storage is mounted and
 * the screen is opened. Each test then works the spinners, checkbox and button and checks the
 * shared preferences, the files written and what the screen shows. One test covers local backups,
 * pruned to the chosen count. The other covers the email choice, which turns daily backups off and
 * offers the zip to a chooser.
 */
package net.caldelia.periodjournaltracker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import net.caldelia.periodjournaltracker.Settings.Act_Backup_Restore_Main;
import net.caldelia.periodjournaltracker.Settings.S_Backup_Restore;

import org.joda.time.DateTime;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BackupTest {

    private Act_Backup_Restore_Main screen;
    /**
     * These are the default preferences of the application context, the same store the screen
     * writes to.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(Journal.app());

    @Before
    public void logADayAndOpenBackups() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Journal.note(Journal.day(0), "backed up", false, false);
        screen = Robolectric.buildActivity(Act_Backup_Restore_Main.class).setup().visible().get();
        // Lets posted work finish so the screen's starting state is in place before the tests read
        // it.
        Journal.idle();
    }

    private void choose(int spinner, int position) {
        ((Spinner) screen.findViewById(spinner)).setSelection(position);
        // Idling lets the selection listener run, so the chosen value reaches the preferences
        // before it is checked.
        Journal.idle();
    }

    private void backupNow() {
        screen.findViewById(R.id.btnBackupNow).performClick();
        Journal.idle();
    }

    /** The zip's single entry, as bytes, after checking its name. */
    private static byte[] database(File zip) throws IOException {
        // Scans the entries until one has the database file name; any other entry is skipped.
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                if (entry.getName().equals(DbAdapter.DATABASE_NAME)) {
                    return in.readAllBytes();
                }
            }
        }
        // Reached only when no entry carries the database name.
        throw new AssertionError("no database in " + zip);
    }

    @Test
    public void localBackupZipsTheDatabaseKeepsTheNewestAndShowsTheDay() throws IOException {
        CheckBox daily = (CheckBox) screen.findViewById(R.id.cbScheduleDailyBackup);
        // Daily backups start out checked.
        assertTrue(daily.isChecked());
        assertEquals(S_Backup_Restore.DATABASE_EXTERNAL_DIRECTORY,
                ((TextView) screen.findViewById(R.id.tvBackupLocation)).getText().toString());
        // Position 1 of the count spinner stores "10".
        choose(R.id.spNumOfBackups, 1);
        assertEquals("10", prefs.getString("NumberOfBackups", null));
        // Two clicks turn the preference off and back on, showing that each click is saved.
        daily.performClick();
        assertFalse(prefs.getBoolean("ScheduleDailyBackups", true));
        daily.performClick();
        assertTrue(prefs.getBoolean("ScheduleDailyBackups", false));

        File folder = new File(S_Backup_Restore.DATABASE_EXTERNAL_DIRECTORY);
        folder.mkdirs();
        // Twelve empty dated files from 2020 sort before today's name, so pruning has to remove
        // them oldest first.
        for (int day = 1; day <= 12; day++) {
            new File(folder, String.format("2020-01-%02d.PJT", day)).createNewFile();
        }
        backupNow();
        String today = new DateTime().toString("yyyy-MM-dd");
        File zip = new File(folder, today + ".PJT");
        // The zipped entry must match the live database byte for byte.
        byte[] real = Files.readAllBytes(Journal.app().getDatabasePath(DbAdapter.DATABASE_NAME).toPath());
        assertArrayEquals(real, database(zip));
        String[] kept = folder.list();
        Arrays.sort(kept);
        // 13 files (12 dummies plus today's zip) minus the 3 oldest leaves 10, so the oldest kept
        // is 2020-01-04.
        assertEquals(10, kept.length);
        assertEquals("2020-01-04.PJT", kept[0]);
        assertEquals(screen.getString(R.string.sdSuccess), ShadowToast.getTextOfLatestToast());
        assertEquals(today, ((TextView) screen.findViewById(R.id.tvLastSaveDate)).getText().toString());
    }

    @Test
    public void emailBackupTurnsOffDailyAndSharesTheZip() throws IOException {
        // Position 1 of the location spinner is Email.
        choose(R.id.spBackupLocation, 1);
        CheckBox daily = (CheckBox) screen.findViewById(R.id.cbScheduleDailyBackup);
        assertEquals("Email", prefs.getString("BackupLocation", null));
        // The checkbox must be both unchecked and disabled.
        assertFalse(daily.isChecked() || daily.isEnabled());
        assertFalse(prefs.getBoolean("ScheduleDailyBackups", true));

        backupNow();
        // The backup is offered through a chooser that wraps an ACTION_SEND intent.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The attached stream is the single email zip path set at start-up.
        assertEquals(S_Backup_Restore.DATABASE_EXTERNAL_FILE, stream.getPath());
        assertTrue(database(new File(stream.getPath())).length > 0);

        // Switching back to Local enables the checkbox again.
        choose(R.id.spBackupLocation, 0);
        assertEquals("Local", prefs.getString("BackupLocation", null));
        assertTrue(daily.isEnabled());
    }
}
